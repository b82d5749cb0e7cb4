/*
 * Lays out a top slot view, a row of five slot views spaced 54 pixels apart, and two labelled
 * views under them. onInput draws the background in two parts, a frame of the equipment
 * background, a success-rate line, wrapped rich text and a bottom label, icon and amount group
 * before FocusGroup draws the children. setInfoText replaces the wrapped text block, which onInput
 * draws below the background split point.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class RefinePanel extends FocusGroup {
    private SpriteSheet itemCommonImage;
    private SpriteSheet smallNumberImage;
    private SimpleSprite equipBgImage;
    private RichText infoText;
    private Image backImage;
    public int amount;
    /**
     * Built from a fixed label, the number 80 and a percent sign; callers can overwrite it because
     * the field is public.
     */
    public String successRateText;

    public RefinePanel(FormWindow window) {
        super(window);
        itemCommonImage = ImageManager.loadSprite("itemcommon.pmg");
        smallNumberImage = ImageManager.loadSprite("smallnumber.pmg");
        equipBgImage = ImageManager.loadTile("equipbg.apg");
        backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        String s = "";
        // Starts empty, wrapped to width - 10, with -1 passed as the height argument. setInfoText
        // swaps in a block limited to three lines.
        infoText = new RichText(s, width - 10, -1);
        {
            String s2 = "\u5f53\u524d\u6210\u529f\u7387\uff1a";
            int n = 80;
            successRateText = new StringBuffer(s2).append(n).append("%").toString();
        }
        children = new ToggleWidget[8];
        children[0] = new InventorySlotView(0, null, x + (width - 44 >> 1), y + 10, true, 2);
        // Five slots two line heights below the top one, at offsets -108, -54, 0, 54 and 108 from
        // the centred column.
        children[1] = new InventorySlotView(1, null, x + (width - 44 >> 1) - 108, y + 10 + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[2] = new InventorySlotView(2, null, x + (width - 44 >> 1) - 54, y + 10 + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[3] = new InventorySlotView(3, null, x + (width - 44 >> 1), y + 10 + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[4] = new InventorySlotView(4, null, x + (width - 44 >> 1) + 54, y + 10 + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[5] = new InventorySlotView(5, null, x + (width - 44 >> 1) + 108, y + 10 + (FontMetrics.paddedLineHeight << 1), true, 2);
        // The buttons sit five line-plus-2 rows below y + 10, one starting 130 pixels left of
        // centre and one 10 pixels right of it.
        children[6] = new InventorySlotView(6, "\u653e\u5165\u88c5\u5907", x + (width >> 1) - 130, y + 10 + (FontMetrics.paddedLineHeight + 2) * 5, true, 0);
        children[7] = new InventorySlotView(7, "\u7194\u70bc\u79d8\u7c4d", x + (width >> 1) + 10, y + 10 + (FontMetrics.paddedLineHeight + 2) * 5, true, 0);
    }

    public final void setInfoText(String text) {
        // Each call builds a new block instead of editing the old one, so the width and three-line
        // height are applied again.
        this.infoText = new RichText(text, width - 10, FontMetrics.paddedLineHeight * 3);
    }
    
    @Override
    public final void onInput(ScreenGraphics screen) {
        if (enabled) {
            // Split point relative to y, 13 pixels below the left button; the rich text starts 10
            // pixels under it.
            int n = children[6].y + children[6].getHeight() + 3 - y + 10;
            screen.drawImageInRect(backImage, new Rect(x, y, x + width, y + n));
            screen.drawImageInRect(backImage, new Rect(x, y + n, x + width, y + height));
            equipBgImage.drawFrame(screen, 1, 0, x + (width >> 1), y + 5);
            // The y offset is (line height + 2) << 2, four rows down; a line height of 20 gives
            // 88.
            UiDrawing.drawTextOutlined(screen, 
                    successRateText,
                    x + (width - FontMetrics.font.measureText(successRateText) >> 1),
                    y + (FontMetrics.paddedLineHeight + 2 << 2),
                    16777215, 0, 2);
            infoText.drawAligned(screen, x + 5, y + n + 10, 16777215, 0, 1);
            // Measured once so the label, icon and number can share one centred group 10 pixels
            // above the bottom.
            int n2 = FontMetrics.font.measureText("\u6240\u9700\uff1a");
            UiDrawing.drawTextOutlined(screen,
                    "\u6240\u9700\uff1a",
                    x + (width - n2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10,
                    16777215, 0, 2);
            this.itemCommonImage.draw(screen, 0,
                    x + (width + n2 - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + this.height - 10 - (FontMetrics.paddedLineHeight + itemCommonImage.getHeight(0) >> 1));
            UiDrawing.drawTextAdvance(screen, smallNumberImage, String.valueOf(amount),
                    x + (width + n2 + itemCommonImage.getWidth(0) - 18 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10 + 8);
            // Children go last so the slot views cover the drawn background.
            super.onInput(screen);
        }
    }
}
