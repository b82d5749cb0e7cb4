/*
 * Draws a fixed label followed by a 100-pixel text input on one line. The label and input are
 * centred together as one group.
 */
package unnamed;

public final class GuildNameWindow extends FocusGroup {
    private int inputX;

    public GuildNameWindow(final FormWindow formWindow) {
        super(formWindow);
        // inputX is the label's left edge; for example, width 300 and label width 80 give x + (300
        // - 80 - 100) / 2 = x + 60. The input then starts 80 pixels further right.
        this.inputX = this.x + (this.width - FontMetrics.font.measureText("\u793e\u56e2\u540d\u79f0\uff1a") - 100 >> 1);
        (super.children = new ToggleWidget[1])[0] = new TextInputWidget(1, "", 6, this.inputX + FontMetrics.font.measureText("\u793e\u56e2\u540d\u79f0\uff1a"), this.y, 100, FontMetrics.paddedLineHeight);
    }

    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        if (super.enabled) {
            UiDrawing.drawTextOutlined(screenGraphics, "\u793e\u56e2\u540d\u79f0\uff1a", this.inputX, this.y, 16777215, 0, 2);
            super.onInput(screenGraphics);
        }
    }
}
