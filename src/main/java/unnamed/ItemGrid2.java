/*
 * Lays out itemCount slots as 45-pixel cells in a grid of columns and draws each entry of items
 * with its quality border, a bound marker and a count. Slots past the end of the vector are drawn
 * empty. Touches and key bits move selectedIndex. Touching the already selected slot, or key bit
 * 32, copies the selection into result. A tooltip for the selected item is built lazily in onInput
 * and cleared on every touch or key, so it is rebuilt for the new selection. Keeping the selection
 * visible moves y by one row and changes scrollRow by one, together.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class ItemGrid2 extends ResultComponent {
    public LabelWidget tooltip;
    private SpriteSheet smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");
    private Image iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
    private SpriteSheet itemCommonFont = ImageManager.loadSprite("itemcommon.pmg");
    private Image itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");
    private Image widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
    private Image focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
    private ListPanel2 host;
    /**
     * Number of slots drawn, which can exceed items.size(); slots beyond the vector are drawn
     * empty.
     */
    private int itemCount;
    public Vector items;
    public int columns;
    /**
     * How many whole rows fit the given height. Scrolling keeps the selected row between scrollRow
     * and scrollRow + visibleRows - 1.
     */
    private int visibleRows;
    /**
     * Bit 1 lets an up step from the first row clear the selection and give focus back to the
     * host. Bit 2 does the same for a down step past the last row.
     */
    private int flags;
    /**
     * Mode 0 draws the bound marker. Modes 1 and 2 append the item description to the tooltip
     * text.
     */
    private int mode;
    /**
     * First visible row. Every change is paired with a 45-pixel shift of y, so y + 45 * scrollRow
     * stays at the starting top.
     */
    private int scrollRow;
    private ScrollPane scrollBar;
    /**
     * -1 means no slot is selected, which suppresses both the focus frame and the tooltip in
     * onInput.
     */
    public int selectedIndex;

    ItemGrid2(ListPanel2 host, int x, int y, int gridWidth, int gridHeight, int itemCount, int flags, int mode) {
        this.host = host;
        this.x = x;
        this.y = y;
        this.itemCount = itemCount;
        this.items = new Vector(0, 1);
        // Only whole 45-pixel cells count. For example, a 200-pixel width gives 4 columns, a
        // 180-pixel grid, and 200 once the 20 pixels for the scroll bar are added.
        this.columns = gridWidth / 45;
        this.visibleRows = gridHeight / 45;
        this.width = this.columns * 45;
        this.height = this.visibleRows * 45;
        this.flags = flags;
        this.mode = mode;
        this.scrollRow = 0;
        this.scrollBar = new ScrollPane();
        this.width += 20;
        this.scrollBar.setTarget(this);
        // Height is then replaced by the slot count rounded up to whole rows. For example, 10
        // slots in 4 columns give (10 + 3) / 4 = 3 rows, 135 pixels.
        this.height = ((this.itemCount + this.columns) - 1) / this.columns * 45;
        this.enabled = true;
        this.selectedIndex = -1;
        this.result = -1;
    }

    @Override
    public final void update() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (!this.enabled) {
            return;
        }

        graphics.drawImageInRect(this.widgetBack, new Rect(this.x, this.y, this.x + this.width, this.y + this.height));
        // Slot i is placed at column i % columns and row i / columns, each 45 pixels apart.
        for (int i = 0; i < this.itemCount; ++i) {
            if (i < this.items.size()) {
                RewardInfo item = (RewardInfo) this.items.elementAt(i);
                graphics.drawImage(this.itemBorder, this.x + ((i % this.columns) * 45), this.y + ((i / this.columns) * 45));
                // The icon border image is cut into six equal frames side by side. The item's
                // quality picks the frame, which is centered in the 44-pixel cell.
                graphics.drawTransformedImage(this.iconBorder, (item.getQuality() * this.iconBorder.bitmap.getWidth()) / 6, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, this.x + ((i % this.columns) * 45) + ((44 - (this.iconBorder.bitmap.getWidth() / 6)) >> 1), this.y + ((i / this.columns) * 45) + ((44 - this.iconBorder.bitmap.getHeight()) >> 1));
                item.drawItem(graphics, this.x + 10 + ((i % this.columns) * 45), this.y + 10 + ((i / this.columns) * 45));
                if (this.mode == 0 && item.isBound()) {
                    this.itemCommonFont.draw(graphics, 9, this.x + 3 + ((i % this.columns) * 45), (this.y + (((i / this.columns) + 1) * 45)) - this.itemCommonFont.getHeight(9) - 3);
                }

                // A count is drawn only when cost is above 1 and maxCount is positive. It is
                // right-aligned 3 pixels inside the cell's bottom-right corner.
                if (item.cost <= 1 || item.maxCount <= 0) {
                    continue;
                }

                UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(item.maxCount), (this.x + (((i % this.columns) + 1) * 45)) - 3 - UiDrawing.measureText(this.smallNumberFont, String.valueOf(item.maxCount)), ((this.y + (((i / this.columns) + 1) * 45)) - this.smallNumberFont.getHeight(0)) - 3);
                continue;
            }

            graphics.drawImage(this.itemBorder, this.x + ((i % this.columns) * 45), this.y + ((i / this.columns) * 45));
            // Empty slots use the first sixth of the icon border, placed 10 pixels into the cell.
            graphics.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, this.x + 10 + ((i % this.columns) * 45), this.y + 10 + ((i / this.columns) * 45));
        }

        if (this.host.isChecked() && this.selectedIndex >= 0) {
            // The focus frame spans the 44-pixel cell plus 2 pixels, and is drawn only while the
            // host reports checked.
            graphics.drawImageInRect(this.focusImage, new Rect(this.x + ((this.selectedIndex % this.columns) * 45), this.y + ((this.selectedIndex / this.columns) * 45), this.x + ((this.selectedIndex % this.columns) * 45) + 44 + 2, this.y + ((this.selectedIndex / this.columns) * 45) + 44 + 2));
        }

        // The tooltip needs the selection to point at an existing item. Selecting an empty slot
        // falls through to the line that clears it.
        if (this.host.isChecked() && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            RewardInfo selected = (RewardInfo) this.items.elementAt(this.selectedIndex);
            if (this.tooltip == null) {
                StringBuffer buffer = new StringBuffer(selected.getName());
                if (this.mode == 1 || this.mode == 2) {
                    buffer.append(selected.describe());
                }

                String text = buffer.toString();
                // Tooltip width is the text width plus 10, capped at two thirds of the grid width.
                this.tooltip = new LabelWidget(text, (this.width << 1) / 3 > FontMetrics.font.measureText(text) + 10 ? FontMetrics.font.measureText(text) + 10 : (this.width << 1) / 3);
                // Selections in the left half of the columns anchor the tooltip at the cell's left
                // edge, and those in the right half at its right edge. Both are clamped to stay
                // inside the grid.
                if (this.selectedIndex % this.columns < (this.columns >> 1)) {
                    this.tooltip.x = ((this.selectedIndex % this.columns) * 45) < this.width - this.tooltip.getWidth() ? this.x + ((this.selectedIndex % this.columns) * 45) : (this.x + this.width) - this.tooltip.getWidth();
                } else {
                    this.tooltip.x = (((this.selectedIndex % this.columns) + 1) * 45) - this.tooltip.getWidth() > 0 ? (this.x + (((this.selectedIndex % this.columns) + 1) * 45)) - this.tooltip.getWidth() : this.x;
                }

                // A selected row in the lower half of the visible rows puts the tooltip above the
                // cell, otherwise below it. For example, with 4 visible rows, visible rows 2 and 3
                // go above.
                if (this.selectedIndex / this.columns - this.scrollRow >= (this.visibleRows >> 1)) {
                    this.tooltip.y = (this.y + ((this.selectedIndex / this.columns) * 45)) - this.tooltip.getHeight() - 2;
                } else {
                    this.tooltip.y = this.y + ((this.selectedIndex / this.columns) * 45) + 45;
                }
            }

            if (this.tooltip != null) {
                this.tooltip.onInput(graphics);
            }

            // Returning here keeps the built tooltip for the next frame; every other path drops
            // it.
            return;
        }

        this.tooltip = null;
    }

    @Override
    public final void onTouch(int[] point) {
        if (!this.enabled) {
            return;
        }

        int index;
        this.tooltip = null;
        // With no scroll bar the touch maps straight to a cell, and a touch outside the grid gives
        // focus back to the host.
        if (this.scrollBar == null) {
            if (Region2.containsPoint(point, this)) {
                // Cell index from the touch offset. For example, 100 pixels right and 50 down with
                // 4 columns gives column 2, row 1, index 6.
                index = ((point[0] - this.x) / 45) + (((point[1] - this.y) / 45) * this.columns);
                if (index < 0 || index >= this.itemCount) {
                    return;
                }

                // The first touch selects a slot, and a second touch on the same slot reports it
                // through result.
                if (index == this.selectedIndex) {
                    this.result = this.selectedIndex;
                } else {
                    this.selectedIndex = index;
                }
            } else {
                this.host.clearFocus();
            }
        } else if (Region2.containsPoint(point, this.scrollBar)) {
            // The 20-pixel arrow strip on the right acts only while this grid's height exceeds the
            // scroll bar's height; otherwise the touch is treated as a cell tap.
            if (this.height > this.scrollBar.getHeight()) {
                if (point[0] > (this.scrollBar.x + this.scrollBar.getWidth()) - 20) {
                    // The top half of the strip moves the selection up one row, dropping to -1
                    // from the first row. The bottom half moves it down.
                    if (pointInRect(point, new int[]{(this.scrollBar.x + this.scrollBar.getWidth()) - 20, this.scrollBar.y, 20, this.scrollBar.getHeight() >> 1})) {
                        if (this.selectedIndex < this.columns) {
                            this.selectedIndex = -1;
                        } else {
                            this.selectedIndex -= this.columns;
                        }
                    } else if (pointInRect(point, new int[]{(this.scrollBar.x + this.scrollBar.getWidth()) - 20, this.scrollBar.y + (this.scrollBar.getHeight() >> 1), 20, this.scrollBar.getHeight() >> 1})) {
                        if (this.selectedIndex == -1) {
                            this.selectedIndex = 0;
                        } else if (this.selectedIndex <= this.itemCount - this.columns - 1) {
                            this.selectedIndex += this.columns;
                        } else if ((this.selectedIndex + this.columns) / this.columns == this.itemCount / this.columns) {
                            this.selectedIndex = this.itemCount - 1;
                        }
                    }

                    // Scrolls at most one row per input, toward the selected row, and never above
                    // the first row or past the last one.
                    index = this.selectedIndex / this.columns;
                    if (index < this.scrollRow && this.scrollRow > 0) {
                        --this.scrollRow;
                        this.y += 45;
                    } else if (index >= this.scrollRow + this.visibleRows && this.scrollRow + this.visibleRows < ((this.itemCount + this.columns) - 1) / this.columns) {
                        ++this.scrollRow;
                        this.y -= 45;
                    }
                } else {
                    index = ((point[0] - this.x) / 45) + (((point[1] - this.y) / 45) * this.columns);
                    if (index < 0 || index >= this.itemCount) {
                        return;
                    }

                    if (index == this.selectedIndex) {
                        this.result = this.selectedIndex;
                    } else {
                        this.selectedIndex = index;
                    }
                }
            } else {
                index = ((point[0] - this.x) / 45) + (((point[1] - this.y) / 45) * this.columns);
                if (index < 0 || index >= this.itemCount) {
                    return;
                }

                if (index == this.selectedIndex) {
                    this.result = this.selectedIndex;
                } else {
                    this.selectedIndex = index;
                }
            }
        } else {
            this.host.clearFocus();
        }
    }

    @Override
    public final void onKey(int key) {
        if (!this.enabled) {
            return;
        }

        this.tooltip = null;
        // Bits 8 and 16 step back and forward one slot within 0 to itemCount - 1. Bits 4 and 2
        // step down and up one row. Bit 32 copies the selection into result.
        if ((key & 8) != 0) {
            --this.selectedIndex;
            // From -1, a back step gives -2 and is clamped to slot 0.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
        } else if ((key & 16) != 0) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }
        } else if ((key & 4) != 0) {
            if (this.selectedIndex == -1) {
                this.selectedIndex = 0;
            } else if ((this.flags & 2) != 0) {
                if (this.selectedIndex <= this.itemCount - this.columns - 1) {
                    this.selectedIndex += this.columns;
                } else if ((this.selectedIndex + this.columns) / this.columns < ((this.itemCount + this.columns) - 1) / this.columns) {
                    this.selectedIndex = this.itemCount - 1;
                } else {
                    this.selectedIndex = -1;
                    this.host.clearFocus();
                }
            } else if (this.selectedIndex <= this.itemCount - this.columns - 1) {
                this.selectedIndex += this.columns;
            } else if ((this.selectedIndex + this.columns) / this.columns <= this.itemCount / this.columns) {
                this.selectedIndex = this.itemCount - 1;
            }
        } else if ((key & 2) != 0) {
            if ((this.flags & 1) != 0) {
                if (this.selectedIndex < this.columns) {
                    this.selectedIndex = -1;
                    this.host.clearFocus();
                } else {
                    this.selectedIndex -= this.columns;
                }
            } else if (this.selectedIndex >= this.columns) {
                this.selectedIndex -= this.columns;
            }
        } else if ((key & 32) != 0) {
            this.result = this.selectedIndex;
        }

        // A selection of -1 gives row 0 by integer division, so a cleared selection scrolls back
        // toward the top.
        int row = this.selectedIndex / this.columns;
        if (row < this.scrollRow && this.scrollRow > 0) {
            --this.scrollRow;
            this.y += 45;
            return;
        }

        if (row >= this.scrollRow + this.visibleRows && this.scrollRow + this.visibleRows < ((this.itemCount + this.columns) - 1) / this.columns) {
            ++this.scrollRow;
            this.y -= 45;
        }
    }

    /**
     * With a scroll bar, drawing goes through the scroll bar's onInput; the constructor set this
     * grid as its target.
     */
    public final void drawContents(ScreenGraphics graphics) {
        if (!this.enabled) {
            return;
        }

        if (this.scrollBar == null) {
            this.onInput(graphics);
            return;
        }

        this.scrollBar.onInput(graphics);
    }

    /**
     * Resizes the height to whole rows for the new count. selectedIndex and scrollRow are left as
     * they are.
     */
    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        this.height = ((this.itemCount + this.columns) - 1) / this.columns * 45;
    }
}
