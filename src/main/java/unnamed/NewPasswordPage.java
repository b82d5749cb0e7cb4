/*
 * A single password input with its label on the left, the pair centered horizontally.
 */
package unnamed;

public final class NewPasswordPage extends FocusGroup
{

    private int inputX;

    public NewPasswordPage(FormWindow window)
    { 
        super(window);
        // Centers the label plus the 100-px input: inputX = x + (width - labelWidth - 100) / 2,
        // and the input starts where the label ends.
        this.inputX = this.x + (this.width - FontMetrics.font.measureText("新密码：") - 100 >> 1);
        this.children = new ToggleWidget[1];
        this.children[0] = new TextInputWidget(1, "", 20, this.inputX + FontMetrics.font.measureText("新密码："), this.y, 100, FontMetrics.paddedLineHeight);
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
            UiDrawing.drawTextOutlined(graphics, "新密码：", this.inputX, this.y, 16777215, 0, 2);
            super.onInput(graphics);
        }
    }
}
