/*
 * Draws an exchange panel with three inventory slots: two side by side, each centred in its half,
 * and a third centred below them. The panel also shows labels, two background textures, a row of
 * nine star icons driven by count, a wrapped notice, and a cost line with an item icon and the
 * price figure. computePrice derives price from the reward in slot 0. setNotice must run before
 * the first enabled onInput, because onInput draws notice directly.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class ExchangeWindow extends FocusGroup {
    private RichText notice;
    /**
     * Starts at 100 and changes only through computePrice.
     */
    private int price;
    private SpriteSheet itemCommonPack;
    private SpriteSheet smallNumberPack;
    private SpriteSheet equipStarPack;
    private SimpleSprite equipBgAnim;
    private Image backTexture;
    /**
     * Counts half-stars. The star row adds up to exactly nine icons only while count stays between
     * 0 and 18.
     */
    public int count;

    public ExchangeWindow(FormWindow window) {
        super(window);
        this.price = 100;
        this.itemCommonPack = ImageManager.loadSprite("itemcommon.pmg");
        this.smallNumberPack = ImageManager.loadSprite("smallnumber.pmg");
        this.equipStarPack = ImageManager.loadSprite("equipstar.pmg");
        this.equipBgAnim = ImageManager.loadTile("equipbg.apg");
        this.backTexture = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.count = 0;
        this.children = new ToggleWidget[3];
        // Slot 0 is centred in the left half for a 44-pixel slot; for example, width 240 gives x +
        // (120 - 44) / 2 = x + 38.
        this.children[0] = new InventorySlotView(0, null, this.x + ((this.width >> 1) - 44 >> 1), this.y + 50, true, 2);
        // Slot 1 uses the same formula, offset by half the width, so it is centred in the right
        // half.
        this.children[1] = new InventorySlotView(1, null, this.x + (this.width >> 1) + ((this.width >> 1) - 44 >> 1), this.y + 50, true, 2);
        // Slot 2 is centred across the full width. It sits 5 pixels plus one text line below slot
        // 0, which leaves room for the label drawn above it.
        this.children[2] = new InventorySlotView(2, null, this.x + (this.width - 44 >> 1), this.children[0].y + this.children[0].getHeight() + 5 + FontMetrics.paddedLineHeight, true, 2);
    }

    public final void setNotice(final String s) {
        this.notice = new RichText(s, this.width - 10, 0);
    }

    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        if (super.enabled) {
            final String str4;
            final String str3 = str4 = "\u8f6c\u51fa";
            final int x = this.x;
            // The label under slot 0 is centred within the left half. The matching label under
            // slot 1 uses the same formula shifted to the right half.
            UiDrawing.drawTextOutlined(screenGraphics, str3, x + ((this.width >> 1) - FontMetrics.font.measureText(str4) >> 1), super.children[0].y + super.children[0].getHeight(), 16777215, 0, 2);
            final String str6;
            final String str5 = str6 = "\u8f6c\u5165";
            final int n = this.x + (this.width >> 1);
            UiDrawing.drawTextOutlined(screenGraphics, str5, n + ((this.width >> 1) - FontMetrics.font.measureText(str6) >> 1), super.children[1].y + super.children[0].getHeight(), 16777215, 0, 2);
            final String str8;
            final String str7 = str8 = "\u8f6c\u661f\u7b26";
            final int x2 = this.x;
            UiDrawing.drawTextOutlined(screenGraphics, str7, x2 + (this.width - FontMetrics.font.measureText(str8) >> 1), super.children[2].y - FontMetrics.paddedLineHeight, 16777215, 0, 2);
            // n2 is the height of the upper background, measured from the top down to 10 pixels
            // below slot 2. The lower background and the notice both start at this offset.
            final int n2 = super.children[2].y + super.children[2].getHeight() - this.y + 10;
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.x, this.y, this.x + this.width, this.y + n2));
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.x, this.y + n2, this.x + this.width, this.y + this.height));
            this.equipBgAnim.drawFrame(screenGraphics, 1, 0, this.x + (this.width >> 1), this.y + 5);
            // Frame 1 is centred at the top. Frame 2 is centred between the two upper slots, at
            // the vertical middle of slot 0.
            this.equipBgAnim.drawFrame(screenGraphics, 2, 0, this.x + (this.width >> 1), super.children[0].y + (super.children[0].getHeight() >> 1));
            // Star row: each star covers two levels, drawn as full, half and empty icons
            int n3 = this.x + (this.width - this.equipStarPack.getWidth(0) * 9 >> 1);
            // n3 starts so that nine star widths are centred. For example, count 5 draws 5 >> 1 =
            // 2 full icons, one half icon, then (18 - 5) >> 1 = 6 empty icons, nine in all.
            for (int i = 0; i < this.count >> 1; ++i) {
                this.equipStarPack.draw(screenGraphics, 2, n3, this.y + 10);
                n3 += this.equipStarPack.getWidth(0);
            }
            if (this.count % 2 == 1) {
                this.equipStarPack.draw(screenGraphics, 1, n3, this.y + 10);
                n3 += this.equipStarPack.getWidth(0);
            }
            for (int j = 0; j < 18 - this.count >> 1; ++j) {
                this.equipStarPack.draw(screenGraphics, 0, n3, this.y + 10);
                n3 += this.equipStarPack.getWidth(0);
            }
            // The notice starts 10 pixels below the upper background and 5 pixels in from the
            // left, inside the lower background.
            this.notice.drawAligned(screenGraphics, this.x + 5, this.y + n2 + 10, 16777215, 0, 1);
            final String s = "\u6240\u9700\uff1a";
            final int measureText = FontMetrics.font.measureText(s);
            final String str9 = s;
            final int x3 = this.x;
            // The label, icon and number are laid out as one centred group. The icon starts
            // exactly one label width after the label's left edge, and the number starts about the
            // icon width plus 3 pixels after the icon.
            UiDrawing.drawTextOutlined(screenGraphics, str9, x3 + (this.width - measureText - this.itemCommonPack.getWidth(0) - 25 >> 1), this.y - 10 + this.height - FontMetrics.paddedLineHeight, 16777215, 0, 2);
            this.itemCommonPack.draw(screenGraphics, 0, this.x + (this.width + measureText - this.itemCommonPack.getWidth(0) - 25 >> 1), this.y - 10 + this.height - (FontMetrics.paddedLineHeight + this.itemCommonPack.getHeight(0) >> 1));
            UiDrawing.drawTextAdvance(screenGraphics, this.smallNumberPack, String.valueOf(this.price), this.x + (this.width + measureText + this.itemCommonPack.getWidth(0) - 18 >> 1), this.y - 10 + this.height - FontMetrics.paddedLineHeight + 8);
            super.onInput(screenGraphics);
        }
    }

    /**
     * The price grows with the square of the first slot's reward maxCount; for example, maxCount 3
     * gives 3 * 3 * 100 = 900. An empty slot, or a maxCount of zero or less, falls back to 100.
     */
    public final void computePrice() {
        final RewardInfo iconSprite = ((InventorySlotView)super.children[0]).reward;
        if (iconSprite == null || iconSprite.maxCount <= 0) {
            this.price = 100;
        }
        else {
            this.price = iconSprite.maxCount * iconSprite.maxCount * 100;
        }
    }
}
