/*
 * Lays out a top slot view under a row of star icons, four slot views 59 pixels apart, and three
 * labelled views on one row, the last of them disabled. onInput draws the background, an equipment
 * background frame and a nine-position star rating from starCount. It then draws the title under
 * the slot row, the description and a bottom label, icon and amount group, and finally lets
 * FocusGroup draw the children. The public fields title, description, amount and starCount are
 * read on every draw.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class StarUpgradePanel extends FocusGroup {
    private SpriteSheet itemCommonImage;
    private SpriteSheet smallNumberImage;
    private SpriteSheet starImage;
    private Image backImage;
    private SimpleSprite equipBgImage;
    public String description;
    public int amount;
    public String title;
    /**
     * Counted in halves: each pair is one full star and an odd remainder adds a half star. Values
     * 0 to 18 fill all nine positions.
     */
    public int starCount;

    public StarUpgradePanel(FormWindow window) {
        super(window);
        itemCommonImage = ImageManager.loadSprite("itemcommon.pmg");
        smallNumberImage = ImageManager.loadSprite("smallnumber.pmg");
        starImage = ImageManager.loadSprite("equipstar.pmg");
        backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        equipBgImage = ImageManager.loadTile("equipbg.apg");
        {
            String s2 = "";
            description = s2;
            amount = 100;
            String s = s2;
            title = s;
            starCount = 0;
        }
        children = new ToggleWidget[8];
        // Every row is pushed down by the star icon height so the slots clear the star row at y +
        // 10.
        children[0] = new InventorySlotView(0, null, x + (width - 44 >> 1), y + 10 + starImage.getHeight(0), true, 2);
        children[1] = new InventorySlotView(1, null, x + (width >> 1) - 118 + 8, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[2] = new InventorySlotView(2, null, x + (width >> 1) - 59 + 8, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[3] = new InventorySlotView(3, null, x + (width >> 1) + 8, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight << 1), true, 2);
        children[4] = new InventorySlotView(4, null, x + (width >> 1) + 59 + 8, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight << 1), true, 2);
        // The first two labelled views sit left and right of centre. The third, centred between
        // them, reuses id 5 and is constructed with false and disabled.
        children[5] = new InventorySlotView(5, "\u81ea\u52a8\u51b2\u661f", x + (width >> 1) - 130, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight + 2) * 5, true, 0);
        children[6] = new InventorySlotView(6, "\u5347\u661f\u79d8\u7c4d", x + (width >> 1) + 10, y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight + 2) * 5, true, 0);
        children[7] = new InventorySlotView(5, "\u53d6\u6d88\u81ea\u52a8", x + (width - 120 >> 1), y + 10 + starImage.getHeight(0) + (FontMetrics.paddedLineHeight + 2) * 5, false, 0);
        children[7].setEnabled(false);
    }

    @Override
    public final void onInput(ScreenGraphics screen) {
        if (enabled) {
            // Split point relative to y, 13 pixels below the right labelled view's bottom.
            final int n = children[6].y + children[6].getHeight() + 3 - y + 10;
            screen.drawImageInRect(backImage, new Rect(x, y, x + width, y + n));
            screen.drawImageInRect(backImage, new Rect(x, y + n, x + width, y + height));
            equipBgImage.drawFrame(screen, 1, 0, x + (width >> 1), y + 5);
            // The star row starts so that nine star widths are centred; the three loops below then
            // advance n2 one star width at a time.
            int n2 = x + (width - starImage.getWidth(0) * 9 >> 1);
            // Full stars use frame 2, one for every two points. With starCount 5 that is 2 full,
            // then 1 half star with frame 1, then (18 - 5) >> 1 = 6 empty with frame 0, nine in
            // all.
            for (int i = 0; i < starCount >> 1; ++i) {
                starImage.draw(screen, 2, n2, y + 10);
                n2 += starImage.getWidth(0);
            }
            if (starCount % 2 == 1) {
                starImage.draw(screen, 1, n2, y + 10);
                n2 += starImage.getWidth(0);
            }
            // Shift binds looser than minus, so this runs (18 - starCount) >> 1 times. For an odd
            // count the half star already fills the extra slot.
            for (int j = 0; j < 18 - starCount >> 1; ++j) {
                starImage.draw(screen, 0, n2, y + 10);
                n2 += starImage.getWidth(0);
            }
            // The title sits 2 pixels under the slot row, using the second slot's bottom edge.
            UiDrawing.drawTextOutlined(screen, 
                    title,
                    x + (width - FontMetrics.font.measureText(title) >> 1),
                    children[1].y + children[1].getHeight() + 2,
                    16777215, 0, 2);
            UiDrawing.drawTextOutlined(screen, 
                    description,
                    x + (width - FontMetrics.font.measureText(description) >> 1),
                    y + n + 10,
                    16777215, 0, 2);
            // This local shadows the field width, so the centring below reads this.width for the
            // panel size.
            final int width = FontMetrics.font.measureText("\u6240\u9700\uff1a");
            UiDrawing.drawTextOutlined(screen, 
                    "\u6240\u9700\uff1a",
                    x + (this.width - width - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10,
                    16777215, 0, 2);
            this.itemCommonImage.draw(screen, 0,
                    x + (this.width + width - itemCommonImage.getWidth(0) - 25 >> 1),
                    y + height - 10 - (FontMetrics.paddedLineHeight + itemCommonImage.getHeight(0) >> 1));
            // The number starts just past the icon, in the same group that is centred 10 pixels
            // above the bottom edge.
            UiDrawing.drawTextAdvance(screen, smallNumberImage, String.valueOf(amount),
                    x + (this.width + width + itemCommonImage.getWidth(0) - 18 >> 1),
                    y + height - FontMetrics.paddedLineHeight - 10 + 8);
            // Children are drawn last so the slot views and buttons cover the stars and text.
            super.onInput(screen);
        }
    }
}
