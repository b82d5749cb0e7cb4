/*
 * Builds seven numbered slot views on a shared background and, when enabled, draws each slot's
 * number and the label of its buff beside it before the base group draws the children. Slot
 * positions are fixed in the constructor from the screen width and the row height. The draw pass
 * reads them back from each child's x and y, so the labels follow wherever the slots were placed.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class GridListPage
    extends FocusGroup {
    private Image background;
    private int itemHeight;

    public GridListPage(FormWindow formWindow) {
        super(formWindow);
        // Row height is the padded line height but never less than 49 pixels, so a 30-pixel line
        // still gets 49-pixel rows.
        this.itemHeight = FontMetrics.paddedLineHeight > 49 ? FontMetrics.paddedLineHeight : 49;
        this.background = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.children = new ToggleWidget[7];

        for (int i = 0; i < this.children.length; ++i) {
            // Wide screens lay the slots out in two columns
            if (DeviceEnv.screenWidth > 240) {
                // Even indices fill the left column and odd ones the right column, offset by half
                // the page width. i >> 1 gives the row, so slots 4 and 5 share row 2 at y + 10 + 2
                // * itemHeight.
                if (i % 2 == 0) {
                    this.children[i] = new InventorySlotView(i, null, this.x + 5 + FontMetrics.font.measureText("8.") + 5, this.y + 10 + (i >> 1) * this.itemHeight, true, 3);
                } else {
                    this.children[i] =
                        new InventorySlotView(i, null,
                        this.x + 5 + FontMetrics.font.measureText("8.") + 5 +
                        (this.width >> 1), this.y + 10 + (i >> 1) *
                        this.itemHeight, true, 3);
                }
            } else {
                // On narrow screens all seven slots stack in one column, one row per index.
                this.children[i] =
                    new InventorySlotView(i, null,
                    this.x + 10 + FontMetrics.font.measureText("8.") + 5,
                    this.y + 10 + this.itemHeight * i, true, 3);
            }
        }

    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        if (this.enabled) {
            screenGraphics.drawImageInRect(this.background, new Rect(this.x, this.y, this.x + this.width, this.y + this.height));

            for (int i = 0; i < this.children.length; ++i) {
                // Numbers are one-based, so slot 0 reads "1.".
                String label = i + 1 + ".";
                // This undoes the "8." width and 5-pixel gap added when the slot was placed, so
                // the number sits just left of its slot.
                int textX = this.children[i].x -
                    FontMetrics.font.measureText("8.") - 5;
                int slotY = this.children[i].y;
                // The (itemHeight - paddedLineHeight) >> 1 offset centres the text vertically in
                // the row. The subtraction binds before the shift.
                UiDrawing.drawTextOutlined(screenGraphics, label, textX,
                                        slotY +
                                        (this.itemHeight -
                                         FontMetrics.paddedLineHeight >>
                                         1), 16777215, 0, 2);
                // The cast holds because the constructor fills every child with an
                // InventorySlotView.
                Buff slotBuff = ((InventorySlotView) this.children[i]).buff;
                if (slotBuff != null) {
                    label = slotBuff.getLabel();
                    // The buff label starts one row height plus 5 pixels to the right of the
                    // slot's x.
                    textX = this.children[i].x + this.itemHeight + 5;
                    slotY = this.children[i].y;
                    UiDrawing.drawTextOutlined(screenGraphics, label, textX,
                                            slotY + (this.itemHeight -
                        FontMetrics.paddedLineHeight >> 1), 16777215, 0, 2);
                }
            }

            // Base drawing runs after the background and labels, so the slots paint on top.
            super.onInput(screenGraphics);
        }
    }
}
