/*
 * Draws a vector of Buff items as a grid of 47 by 46 pixel cells, with columns fixed by the
 * constructor's width, and lets touch or keys move a cursor over it. Picking the cell already
 * under the cursor stores its index in result, which stays -1 until then. The inherited locked
 * flag follows checked and is cleared when input leaves the grid through its edges, such as moving
 * up from the first row. Rendering reuses buffers returned by UiDrawing for overlays and the
 * cursor frame.
 */
package unnamed;

import java.util.Vector;

/**
 * 项目网格3
 */
public final class ItemGrid3 extends ToggleWidget {
    /**
     * 数据项
     */
    public Vector items;

    /**
     * 项目边框
     */
    private Image iconBorder, itemBorder;
    /**
     * 每行列数
     */
    private int columns;
    /**
     * 数字字体
     */
    private SpriteSheet numberFont;
    /**
     * 焦点索引
     */
    public int focusIndex;
    /**
     * 光标位置
     */
    public int cursor;
    /**
     * 高亮缓冲
     */
    private int[] highlightBuffer;
    /**
     * 标记缓冲
     */
    private int[] markBuffer;
    /**
     * 光标缓冲
     */
    private int[] cursorBuffer;

    /**
     * 项目网格3
     *
     * @param x     绘制外框左上角X坐标
     * @param y     绘制外框左上角Y坐标
     * @param width 绘制外框宽度
     * @param items 数据项
     */
    public ItemGrid3(int x, int y, int width, Vector items) {
        this.numberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
        this.itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");

        this.x = x;
        this.y = y;
        // Width is rounded down to whole cells: a width of 200 gives 4 columns and a width of 188.
        this.columns = width / 47;
        this.width = this.columns * 47;
        this.setItems(-1, items);

        this.enabled = true;
        this.enabled2 = true;
        this.result = -1;
    }

    /**
     * 更新内容
     */
    @Override
    public final void update() {
    }

    /**
     * 设置数据项
     *
     * @param currIndex 焦点索引
     * @param items     数据项
     */
    public final void setItems(int currIndex, Vector items) {
        if (items != null) {
            this.focusIndex = currIndex;
            this.items = items;
            // Height is whole rows times 46, rounding up: 5 items in 4 columns give 2 rows and 92
            // pixels. An empty vector still keeps one row, and a null vector leaves the old items
            // and focus in place.
            this.height = ((this.items.size() + this.columns - 1) / this.columns) * 46;
            if (this.height == 0) {
                this.height += 46;
            }
        }
    }

    /**
     * 绘制内容
     *
     * @param canvas 画布
     */
    @Override
    public final void onInput(ScreenGraphics canvas) {
        if (this.enabled) {
            for (int i = 0; i < this.items.size(); i++) {
                // Cell i sits at column i % columns and row i / columns.
                canvas.drawImage(this.itemBorder, this.x + i % this.columns * 47, this.y + i / this.columns * 46);
                // Draws the first of six equal frames in the iconBorder strip, centred in a
                // 44-pixel cell; the subtraction binds tighter than the shift, so the spare space
                // is halved.
                canvas.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, this.x + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1) + i % this.columns * 47, this.y + (44 - this.iconBorder.bitmap.getHeight() >> 1) + i / this.columns * 46);//绘制物品外边框
            }

            for (int i = 0; i < this.items.size(); i++) {
                // Null entries are skipped and show only the empty frames.
                Buff _buff = (Buff) this.items.elementAt(i);
                //绘制获得物品
                if (_buff != null) {
                    _buff.draw(canvas, this.x + 10 + i % this.columns * 47, this.y + 10 + i / this.columns * 46);

                    // Extra value 2 adds a light translucent overlay and 3 a dark one; other
                    // values add none.
                    switch (_buff.getExtra2()) {
                        case 2:
                            this.highlightBuffer = UiDrawing.drawDimmedPanel(canvas, 0x88FFFFE1, this.x + i % this.columns * 47 + 1, this.y + i / this.columns * 46 + 1, 43, 43, this.highlightBuffer);
                            break;
                        case 3:
                            this.markBuffer = UiDrawing.drawDimmedPanel(canvas, 0xBB000000, this.x + i % this.columns * 47 + 1, this.y + i / this.columns * 46 + 1, 43, 43, this.markBuffer);
                            break;
                    }

                    // The sub-type number is right-aligned 2 pixels from the cell's right edge and
                    // drawn 7 pixels above its bottom.
                    UiDrawing.drawTextAdvance(canvas, this.numberFont, String.valueOf(_buff.getSubType()), this.x + (1 + i % this.columns) * 47 - 2 - UiDrawing.measureText(this.numberFont, String.valueOf(_buff.getSubType())), this.y + (1 + i / this.columns) * 46 - 7);
                }
            }//- 绘制获得物品 -

            // The cursor frame is drawn only while checked and when the cursor points at an
            // existing item.
            if (this.checked && this.cursor < this.items.size()) {
                this.cursorBuffer = UiDrawing.drawBorderedFrame(canvas, 0x00FFFF00, this.x + this.cursor % this.columns * 47, this.y + this.cursor / this.columns * 46, 46, 46, 0, this.cursorBuffer);
            }
        }
    }

    /**
     * 设置是否选中
     */
    @Override
    public final void setChecked(boolean checked) {
        super.setChecked(checked);
        this.locked = checked;
    }

    // Touch Input
    @Override
    public final void onTouch(int[] touchPointA) {
        if (this.enabled2) {
            if (Region2.containsPoint(touchPointA, this)) {
                // A touch 100 pixels right of and 50 pixels below the origin in 4 columns maps to
                // column 2, row 1, index 6.
                int i = (touchPointA[0] - this.x) / 47 + ((touchPointA[1] - this.y) / 46) * this.columns;
                if (i >= 0 && i < this.items.size()) {
                    // The first tap moves the cursor; a second tap on the same cell selects it.
                    if (i == this.cursor) {
                        this.result = this.cursor;
                    } else {
                        this.cursor = i;
                    }
                }
            } else {
                this.locked = false;
            }
        }
    }

    // Keyboard Input
    @Override
    public final void onKey(int key) {
        if (this.enabled2) {
            // Only the first matching bit acts, in the order left, right, down, up, confirm. Left
            // and right step through the index, so they wrap across row ends.
            if ((key & 8) != 0) { // 左
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = 0;
                }
            } else if ((key & 0x10) != 0) { // 右
                this.cursor++;
                if (this.cursor > this.items.size() - 1) {
                    // Clamped to the last item, or 0 when the grid is empty.
                    this.cursor = Math.max(0, this.items.size() - 1);
                }
            } else if ((key & 4) != 0) { // 下
                // Moves down only if an item exists one row below: with 7 items in 4 columns,
                // cursor 2 moves to 6 but cursor 3 releases the lock.
                if (this.cursor <= this.items.size() - this.columns - 1) {
                    this.cursor += this.columns;
                } else {
                    this.locked = false;
                }
            } else if ((key & 2) != 0) { // 上
                // Moving up from the first row releases the lock instead of moving.
                if (this.cursor < this.columns) {
                    this.locked = false;
                } else {
                    this.cursor -= this.columns;
                }
            } else if ((key & 0x20) != 0) { // 确认
                this.result = this.cursor;
            }
        }
    }

    /**
     * 设置光标位置
     *
     * @param cursor 位置
     */
    public final void setCursor(int cursor) {
        // A negative value or an empty grid gives 0, and a value past the end gives the last
        // index.
        if (cursor < 0 || this.items.isEmpty()) {
            this.cursor = 0;
        } else if (cursor > this.items.size() - 1) {
            this.cursor = this.items.size() - 1;
        } else {
            this.cursor = cursor;
        }
    }
}
