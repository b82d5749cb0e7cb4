/*
 * Splits the panel in two: the left half holds a ListPanel2 item grid, and the right half shows
 * the selected item's icon, its quality-colored name and a paged RichText with price and
 * description. The world's gold is drawn under the grid. update() rebuilds the text only when the
 * selection object changes, and onInput draws the panel before calling super.onInput. A tap on the
 * right area, or onKey with bit 2097152, steps the text pages and wraps from the last page back to
 * the first.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class ItemPricePanel extends FocusGroup {
    private SpriteSheet itemCommonFrame;
    private SpriteSheet smallNumberFont;
    private Image widgetBack;
    private RichText priceTip;
    public ListPanel2 pager;
    /**
     * Last selection seen by update(), compared by reference so the RichText and its current page
     * survive frames where nothing changed.
     */
    private RewardInfo selectedItem;

    public ItemPricePanel(FormWindow window) {
        super(window);
        this.itemCommonFrame = ImageManager.loadSprite("itemcommon.pmg");
        this.smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        // Half the width less 40 leaves 20 px of margin on each side of the grid; the height loses
        // 30 px.
        int freeWidth = (this.width >> 1) - 40;
        int freeHeight = this.height - 20 - 10;
        // snap the list area to whole 45px cells
        int gridWidth = freeWidth / 45 * 45;
        int gridHeight = freeHeight / 45 * 45;
        // The shift binds after the subtraction, which centers the pager in the left half: width
        // 480 gives freeWidth 200, gridWidth 180, pager width 220 and an x offset of (240 - 220)
        // >> 1 = 10.
        this.pager = new ListPanel2(this.x + ((this.width >> 1) - (gridWidth + 20 + 20) >> 1), this.y, gridWidth + 20 + 20, gridHeight + 20, 50, 0, 2);
        this.pager.list.selectedIndex = 0;
        this.children = new ToggleWidget[]{this.pager};
    }

    @Override
    public final void update() {
        super.update();
        RewardInfo current;
        // While the pager is not checked, the selection counts as none, which clears the text
        // below.
        if (this.pager.isChecked()) {
            current = this.pager.getSelectedItem();
        } else {
            current = null;
        }

        if (this.selectedItem != current) {
            this.selectedItem = current;
            if (this.selectedItem != null) {
                String price = this.selectedItem.describe();
                // Drops the first character of describe() before adding the price label.
                String header = "价格：" + price.substring(1) + "\n";
                String description = this.selectedItem.getDescription();
                // Width is the right area less 10 px on each side; height is the pager height less
                // the 4 px top offset, the 23 px icon row and 20 px of margins.
                this.priceTip = new RichText(header + description, this.x + this.width - this.pager.x - this.pager.getWidth() - 10 - 10, this.pager.getHeight() - 4 - 23 - 10 - 10);
            } else {
                this.priceTip = null;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            String text;
            graphics.drawImageInRect(this.widgetBack, new Rect(this.pager.x, this.pager.y, this.pager.x + this.pager.getWidth(), this.pager.y + this.pager.getHeight()));
            // The second background runs from the pager's right edge to the panel's right edge,
            // the same area onTouch tests.
            graphics.drawImageInRect(this.widgetBack, new Rect(this.pager.x + this.pager.getWidth(), this.pager.y, this.x + this.width, this.pager.y + this.pager.getHeight()));
            int textX = this.pager.x + this.pager.getWidth() + 10;
            int textY = this.pager.y + 10 + 4;
            if (this.selectedItem != null) {
                byte iconSize = 23;
                this.selectedItem.drawItem(graphics, textX + 5, textY + 2);
                text = this.selectedItem.getName();
                int nameX = textX + 5 + iconSize + 3;
                // Centers the name vertically on the 23 px icon row.
                int nameY = textY + (iconSize - FontMetrics.paddedLineHeight >> 1);
                int nameColor = ItemData.qualityColors[this.selectedItem.getQuality()];
                UiDrawing.drawTextOutlined(graphics, text, nameX, nameY, nameColor, 0, 2);
                textY += iconSize;
                if (this.priceTip != null) {
                    this.priceTip.drawWithColor(graphics, textX, textY, 16777215);
                    if (this.priceTip.pageCount > 1) {
                        text = "点击翻页(" + (this.priceTip.page + 1) + "/" + this.priceTip.pageCount + ")";
                        byte margin = 10;
                        int areaLeft = this.pager.x + this.pager.getWidth();
                        // Centers the hint in the right area; the measured string matches the one
                        // held in text.
                        int hintX = (this.x + this.width - this.pager.x - this.pager.getWidth() - FontMetrics.font.measureText("点击翻页(" + (this.priceTip.page + 1) + "/" + this.priceTip.pageCount + ")") >> 1) + areaLeft;
                        int hintY = this.pager.y + this.pager.getHeight() - FontMetrics.paddedLineHeight - margin;
                        UiDrawing.drawTextOutlined(graphics, text, hintX, hintY, 16776960, 0, 2);
                    }
                }
            }

            // The gold frame ends 3 px left of the center line and the amount starts at that line,
            // both just under the pager.
            int frameX = this.x + (this.width >> 1) - this.itemCommonFrame.getWidth(2) - 3;
            int frameY = this.pager.y + this.pager.getHeight();
            this.itemCommonFrame.draw(graphics, 2, frameX, frameY);
            UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(GameGlobals.currentWorld.gold), this.x + (this.width >> 1), this.pager.y + this.pager.getHeight() + 5);
            super.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled) {
            super.onTouch(touch);
            if (this.priceTip != null) {
                int areaX = this.pager.x + this.pager.getWidth();
                int areaY = this.pager.y;
                int areaWidth = this.x + this.width - this.pager.x - this.pager.getWidth();
                int areaHeight = this.pager.getHeight();
                int[] area = new int[]{areaX, areaY, areaWidth, areaHeight};
                if (pointInRect(touch, area)) {
                    // Steps forward until the last page, then wraps to 0: with 3 pages the order
                    // is 0, 1, 2, 0, and with no pages nothing changes.
                    if (this.priceTip.page < this.priceTip.pageCount - 1) {
                        RichText tip = this.priceTip;
                        tip.page++;
                        if (this.priceTip.page >= this.priceTip.pageCount) {
                            this.priceTip.page = this.priceTip.pageCount - 1;
                        }
                    } else if (this.priceTip.pageCount > 0) {
                        this.priceTip.page = 0;
                    }
                }
            }

        }
    }

    @Override
    public final void onKey(int keys) {
        if (this.enabled) {
            super.onKey(keys);
            // Same paging as a tap on the right area, driven by key bit 2097152.
            if (this.priceTip != null && (keys & 2097152) != 0) {
                if (this.priceTip.page < this.priceTip.pageCount - 1) {
                    RichText tip = this.priceTip;
                    tip.page++;
                    if (this.priceTip.page >= this.priceTip.pageCount) {
                        this.priceTip.page = this.priceTip.pageCount - 1;
                    }
                } else if (this.priceTip.pageCount > 0) {
                    this.priceTip.page = 0;
                }
            }
        }

    }
}
