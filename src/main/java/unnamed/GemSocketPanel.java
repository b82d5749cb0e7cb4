/*
 * Places eight slot views around the first frame of an equipment background image: one centred at
 * the top, four at fixed fractions of the frame's width, one near the vertical middle and two
 * labelled ones below the frame. onInput paints the split background, the frame, the description
 * and a bottom label, icon and amount row, then lets FocusGroup draw the children. All positions
 * are computed once in the constructor from the panel's bounds.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class GemSocketPanel extends FocusGroup {
    private SpriteSheet itemCommonImage;
    private SpriteSheet smallNumberImage;
    private SimpleSprite equipBgImage;
    private Image backImage;
    public String description;
    /**
     * Starts at 100; only the constructor assigns it in this class.
     */
    private int amount;

    public GemSocketPanel(FormWindow window) {
        super(window);
        
        itemCommonImage = ImageManager.loadSprite("itemcommon.pmg");
        smallNumberImage = ImageManager.loadSprite("smallnumber.pmg");
        equipBgImage = ImageManager.loadTile("equipbg.apg");
        backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        {
            String s = "";
            description = s;
            int n = 100;
            amount = n;
        }
        children = new ToggleWidget[8];
        {
            int n = x + (width - 44 >> 1);
            // Shadows the field y; this.y is used where the panel top is needed.
            int y = this.y + 10 + 5;
            children[0] = new InventorySlotView(0, null, n, y - 5, false, 2);
            // The upper pair is offset horizontally by 2/5 of the frame attribute and the lower
            // pair by 4/15 of it. A frame attribute of 150 gives 60 and 40 pixels.
            children[1] = new InventorySlotView(1, null, n - ((equipBgImage.getFrameAttr(0, 0) << 1) / 5), y + (equipBgImage.getFrameFlag(0) / 4), false, 2);
            children[2] = new InventorySlotView(2, null, n + ((equipBgImage.getFrameAttr(0, 0) << 1) / 5), y + (equipBgImage.getFrameFlag(0) / 4), false, 2);
            children[3] = new InventorySlotView(3, null, n - ((equipBgImage.getFrameAttr(0, 0) << 2) / 15), y + ((equipBgImage.getFrameFlag(0) * 3) / 4), false, 2);
            children[4] = new InventorySlotView(4, null, n + ((equipBgImage.getFrameAttr(0, 0) << 2) / 15), y + ((equipBgImage.getFrameFlag(0) * 3) / 4), false, 2);
            // Shift binds looser than minus, so this is (flag - 44) >> 1 below the row origin,
            // roughly centring a 44-pixel view in the frame's height.
            children[5] = new InventorySlotView(5, null, n, y + ((equipBgImage.getFrameFlag(0) - 44) >> 1), false, 2);
            // The labelled views sit 10 pixels below the frame. The second one is placed with its
            // left edge 130 pixels in from the panel's right side.
            children[6] = new InventorySlotView(6, "\u653e\u5165\u5b9d\u77f3", x + 10, this.y + 10 + 5 + equipBgImage.getFrameFlag(0) + 10, true, 0);
            children[7] = new InventorySlotView(7, "\u5408\u6210\u79d8\u7c4d", x + width - 120 - 10, this.y + 10 + 5 + equipBgImage.getFrameFlag(0) + 10, true, 0);
        }
    }
    
    @Override
    public final void onInput(ScreenGraphics g) {
        if (enabled) {
            // Background split point relative to y: 10 pixels below the left labelled view.
            int n = children[6].y + children[6].getHeight() + 10 - y;
            g.drawImageInRect(backImage, new Rect(x, y, x + width, y + n));
            g.drawImageInRect(backImage, new Rect(x, y + n, x + width, y + height));
            // Drawn at the same y + 15 origin the constructor used for the slot rows.
            equipBgImage.drawFrame(g, 0, 0, x + (width >> 1), y + 10 + 5);
            UiDrawing.drawTextOutlined(g, 
                    description,
                    x + (width - FontMetrics.font.measureText(description) >> 1),
                    y + n + 5,
                    16777215, 0, 2);
            // The label, icon and amount form one group centred in width and lifted 10 pixels from
            // the bottom. The icon starts one text width after the label, and the number starts
            // just past the icon.
            final int width2 = FontMetrics.font.measureText("\u6240\u9700\uff1a");
            UiDrawing.drawTextOutlined(g,
                    "\u6240\u9700\uff1a",
                    x + (width - width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10,
                    16777215, 0, 2);
            itemCommonImage.draw(g, 0,
                    x + (width + width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - 10 - (FontMetrics.paddedLineHeight + itemCommonImage.getHeight(0) >> 1));
            UiDrawing.drawTextAdvance(g, smallNumberImage, String.valueOf(amount),
                    x + (width + width2 + itemCommonImage.getWidth(0) - 18 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10 + 8);
            super.onInput(g);
        }
    }
}
