/*
 * Draws a fixed bar of four 47-pixel slots at the left edge, filled from a vector of RewardInfo
 * entries, with empty frames for positions beyond the vector. Touch and left or right keys move a
 * selection index from 0 to 3, and result receives the chosen index. getSelectedSlot returns the
 * entry under the selection or null.
 */
package unnamed;

import java.util.Vector;

/**
 * 槽条
 */
public final class SlotBar extends ToggleWidget {
    /**
     * 选中框缓冲
     */
    private int[] selectionBuffer;
    /**
     * 数字字体
     */
    private SpriteSheet numberFont;
    /**
     * 边框图片
     */
    private Image iconBorder, itemBorder;
    /**
     * 槽集
     */
    public Vector slots;
    /**
     * 选中的槽索引
     */
    private int selected;

    /**
     * 槽条
     *
     * @param y 左上角Y坐标
     */
    public SlotBar(int y) {
        this.numberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
        this.itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");

        this.x = 0;
        this.y = y;
        this.width = 185;
        this.height = 47;
        // Only the first four entries are drawn or selectable.
        this.slots = new Vector(4);
        this.selected = 0;
        this.result = -1;

        this.enabled = true;
        this.enabled2 = true;
    }

    /**
     * 获取选中的槽
     */
    public final RewardInfo getSelectedSlot() {
        // Returns null when the selection points past the filled slots, for example slot 3 with
        // two entries.
        return this.slots != null && this.selected < this.slots.size() ? (RewardInfo) this.slots.elementAt(this.selected) : null;
    }

    /**
     * 更新内容
     */
    @Override
    public final void update() {
    }

    //绘制内容
    @Override
    public final void onInput(ScreenGraphics canvas) {
        if (this.enabled) {
            // 绘制槽
            for (int i = 0; i < 4; i++) {
                if (i < this.slots.size()) {
                    RewardInfo slot = (RewardInfo) this.slots.elementAt(i);
                    canvas.drawImage(this.itemBorder, this.x + (47 * (i % 4)), this.y);
                    // The frame is chosen from a six-frame strip by quality: with a 300-pixel-wide
                    // strip, quality 2 starts the source at x = 100.
                    canvas.drawTransformedImage(this.iconBorder, slot.getQuality() * this.iconBorder.bitmap.getWidth() / 6, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, this.x + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1) + i % 4 * 47, this.y + (44 - this.iconBorder.bitmap.getHeight() >> 1));
                    slot.drawItem(canvas, this.x + 10 + i % 4 * 47, this.y + 10);
                    // The count is shown only when cost is above 1 and maxCount is positive,
                    // right-aligned in the 44-pixel cell.
                    if (slot.cost > 1 && slot.maxCount > 0) {
                        UiDrawing.drawTextAdvance(canvas, this.numberFont, String.valueOf(slot.maxCount), this.x + (i % 4) * 47 + 44 - 2 - UiDrawing.measureText(this.numberFont, String.valueOf(slot.maxCount)), this.y + 44 - 7);
                    }
                } else {
                    canvas.drawImage(this.itemBorder, this.x + (47 * (i % 4)), this.y);
                    canvas.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, this.x + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1) + i % 4 * 47, this.y + (44 - this.iconBorder.bitmap.getHeight() >> 1));
                }
            }//- 绘制槽 -

            // 绘制选中框
            if (this.checked) {
                // The frame follows selected, even on an empty slot.
                this.selectionBuffer = UiDrawing.drawBorderedFrame(canvas, 0x00FFFF00, this.x + this.selected * 47, this.y, 46, 46, 0, this.selectionBuffer);
            }
            //- 绘制选中框 -

        }
    }

    // Touch Input
    @Override
    public final void onTouch(int[] touchPointA) {
        if (this.enabled) {
            // Only the x coordinate picks the slot; y is not tested here.
            int i = (touchPointA[0] - this.x) / 47;
            if (i >= 0 && i < 4) {
                // A first tap moves the selection and a second tap on the same slot sets result.
                if (i == this.selected) {
                    this.result = this.selected;
                } else {
                    this.selected = i;
                }
            }
        }
    }

    // Keyboard Input
    @Override
    public final void onKey(int key) {
        if (this.enabled) {
            // Unlike confirm, left and right also set result at once, after clamping the selection
            // to 0..3.
            if ((key & 8) != 0) { // 左
                this.selected--;
                if (this.selected < 0) {
                    this.selected = 0;
                }
                this.result = this.selected;
            } else if ((key & 0x10) != 0) { // 右
                this.selected++;
                if (this.selected > 3) {
                    this.selected = 3;
                }
                this.result = this.selected;
            } else if ((key & 0x20) != 0) { // 确认
                this.result = this.selected;
            }
        }
    }
}
