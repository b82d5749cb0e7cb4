/*
 * A single name input, labelled with one of two prompts chosen by isPlayerName and centered as a
 * label-plus-field pair.
 */
package unnamed;

public final class NicknamePage extends FocusGroup
{

    private String label;
    private int labelX;

    public NicknamePage(FormWindow window, boolean isPlayerName)
    {
        super(window);
        if(isPlayerName)
        {
            this.label = "新昵称：";
        }
        else
        {
            this.label = "骑宠昵称：";
        }
        // labelX centers the label and the 100-px field together. The field begins right after the
        // label, so a longer label shifts both to the left.
        this.labelX = this.x + (this.width - FontMetrics.font.measureText(this.label) - 100 >> 1);
        this.children = new ToggleWidget[1];
        this.children[0] = new TextInputWidget(1, "", 8, this.labelX + FontMetrics.font.measureText(this.label), this.y, 100, FontMetrics.paddedLineHeight);
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
            UiDrawing.drawTextOutlined(graphics, this.label, this.labelX, this.y, 16777215, 0, 2);
             
            super.onInput(graphics);
        }
    }
}
