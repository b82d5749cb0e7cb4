/*
 * Lays out nine slot views around the first frame of an equipment background image: one at the top
 * centre, six around and inside the frame, and two labelled ones below it. onInput paints the
 * split background, the frame, the description text and a centred label, icon and amount group,
 * then lets FocusGroup draw the children over them. Every position depends on x, y and width at
 * construction, so moving the panel later does not move the views.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class ForgeScrollPanel extends FocusGroup {
    private SpriteSheet itemCommonImage;
    private SpriteSheet smallNumberImage;
    private SimpleSprite equipBgImage;
    private Image backImage;
    public String description;
    /**
     * Set to 100 in the constructor; this class has no other assignment.
     */
    private int amount;

    public ForgeScrollPanel(FormWindow window) {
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
        children = new ToggleWidget[9];
        {
            // Left edge that centres a 44-pixel-wide view: (width - 44) >> 1.
            int n = x + (width - 44 >> 1);
            // This local y shadows the field, so the rest of the constructor writes this.y for the
            // panel's own top.
            int y = this.y + 10 - 2;
            children[0] = new InventorySlotView(0, null, n, y, false, 2);
            // Side slots sit a fraction of the frame's half-width to the left or right: a frame
            // attribute of 230 gives (115) * 20 / 23 = 100 pixels.
            children[1] = new InventorySlotView(1, null, n - ((equipBgImage.getFrameAttr(0, 0) >> 1) * 20 / 23), y + (equipBgImage.getFrameFlag(0) >> 2), false, 2);
            children[2] = new InventorySlotView(2, null, n + ((equipBgImage.getFrameAttr(0, 0) >> 1) * 20 / 23), y + (equipBgImage.getFrameFlag(0) >> 2), false, 2);
            // Rows are placed at one quarter, three quarters, the full height and one half of the
            // frame's flag value below y.
            children[3] = new InventorySlotView(3, null, n - ((equipBgImage.getFrameAttr(0, 0) >> 1) * 20 / 23), y + ((equipBgImage.getFrameFlag(0) * 3) >> 2), false, 2);
            children[4] = new InventorySlotView(4, null, n + ((equipBgImage.getFrameAttr(0, 0) >> 1) * 20 / 23), y + ((equipBgImage.getFrameFlag(0) * 3) >> 2), false, 2);
            children[5] = new InventorySlotView(5, null, n, y + equipBgImage.getFrameFlag(0), false, 2);
            children[6] = new InventorySlotView(6, null, n, y + (equipBgImage.getFrameFlag(0) >> 1), false, 2);
            // Both labelled views share a row 44 pixels below the frame, raised by one line
            // height. The second view's left edge is 132 pixels in from the panel's right side.
            children[7] = new InventorySlotView(7, "\u653e\u6253\u9020\u4e66", x + 10 + 2, this.y + 10 - 2 + equipBgImage.getFrameFlag(0) + 22 + 22 - FontMetrics.paddedLineHeight, true, 0);
            children[8] = new InventorySlotView(8, "\u653e\u514d\u7ed1\u7b26", x + width - 120 - 10 - 2, this.y + 10 - 2 + equipBgImage.getFrameFlag(0) + 22 + 22 - FontMetrics.paddedLineHeight, true, 0);
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (enabled) {
            // Split point of the background, relative to y: 10 pixels below the bottom of the left
            // labelled view.
            final int n = children[7].y + children[7].getHeight() + 10 - y;
            g.drawImageInRect(backImage, new Rect(x, y, x + width, y + n));
            g.drawImageInRect(backImage, new Rect(x, y + n, x + width, y + height));
            this.equipBgImage.drawFrame(g, 0, 0, x + (width >> 1), y + 2 + 22);
            UiDrawing.drawTextOutlined(g,
                    description,
                    x + (width - FontMetrics.font.measureText(description) >> 1),
                    y + n + 5,
                    16777215, 0, 2);
            // Same group layout as the other panels, raised 10 pixels from the bottom edge. The
            // icon starts right after the text, and the number starts about the icon width plus 4
            // after the icon.
            final int width2 = FontMetrics.font.measureText("\u6240\u9700\uff1a");
            UiDrawing.drawTextOutlined(g,
                    "\u6240\u9700\uff1a",
                    x + (width - width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - 10 - FontMetrics.paddedLineHeight,
                    16777215, 0, 2);
            itemCommonImage.draw(g, 0,
                    x + (width + width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - 10 - (FontMetrics.paddedLineHeight + itemCommonImage.getHeight(0) >> 1));
            UiDrawing.drawTextAdvance(g, smallNumberImage, String.valueOf(amount),
                    x + (width + width2 + itemCommonImage.getWidth(0) - 18 >> 1),
                    y + height - 10 - FontMetrics.paddedLineHeight + 8);
            // Children are drawn after the background so they appear on top.
            super.onInput(g);
        }
    }
}
