/*
 * Draws two fixed hint strings, each centred across the width, above a single inventory slot that
 * is the group's only child. The slot sits two padded text lines plus four pixels below the top,
 * leaving room for both strings. onInput draws the strings first and then lets the parent draw the
 * slot.
 */
package unnamed;

public final class ExchangeHintWindow extends FocusGroup {
    private String hintText;
    private String subHintText;

    public ExchangeHintWindow(final FormWindow formWindow) {
        super(formWindow);
        this.hintText = "\u8bf7\u653e\u5165\u4f60\u9700\u8981\u5151\u6362\u7684\u7269\u54c1";
        this.subHintText = "(\u53ea\u67091-60\u7ea7\u88c5\u5907\u624d\u80fd\u5151\u6362)";
        (super.children = new ToggleWidget[1])[0] = new InventorySlotView(0, null, this.x + (this.width - 23 >> 1), this.y + (FontMetrics.paddedLineHeight + 2 << 1), true, 2);
    }

    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        // Nothing is drawn while the group is disabled, and the child slot is not drawn either.
        if (super.enabled) {
            final String hintText = this.hintText;
            final int x = this.x;
            // The shift binds after the subtraction, so the left edge is x + (width - textWidth) /
            // 2; for example, width 200 and text width 80 give x + 60.
            UiDrawing.drawTextOutlined(screenGraphics, hintText, x + (this.width - FontMetrics.font.measureText(this.hintText) >> 1), this.y, 16777215, 0, 2);
            final String subHintText = this.subHintText;
            final int x2 = this.x;
            UiDrawing.drawTextOutlined(screenGraphics, subHintText, x2 + (this.width - FontMetrics.font.measureText(this.subHintText) >> 1), this.y + FontMetrics.paddedLineHeight + 2, 16777215, 0, 2);
            super.onInput(screenGraphics);
        }
    }
}
