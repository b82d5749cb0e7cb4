/*
 * Prompts for an item to be placed in a centered slot. A hint line sits at the top, and the bottom
 * holds a cost row made of a label, an item icon and the fixed number 100000.
 */
package unnamed;

public final class ProposeRingPage extends FocusGroup
{

    private SpriteSheet ringIcon;
    private SpriteSheet numberFont;
    private String hintText;

    public ProposeRingPage(FormWindow window)
    {
        super(window);
        this.ringIcon = ImageManager.loadSprite("itemcommon.pmg");
        this.numberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.hintText = "请放入求婚戒指";
        this.children = new ToggleWidget[1];
        // The slot offset uses 23 px as its size, which centers it on both axes.
        this.children[0] = new InventorySlotView(0, null, this.x + (this.width - 23 >> 1), this.y + (this.height - 23 >> 1), true, 2);
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
             UiDrawing.drawTextOutlined(graphics, this.hintText, this.x + (this.width - FontMetrics.font.measureText(this.hintText) >> 1), this.y, 16777215, 0, 2);
             int labelWidth = FontMetrics.font.measureText("所需:");
             // The cost row is centered as one group. The label starts at half of what remains
             // after the label, icon and number widths, and the icon's x works out to the label's
             // end.
             UiDrawing.drawTextOutlined(graphics, "所需:", this.x + (this.width - labelWidth - this.ringIcon.getWidth(0) - UiDrawing.measureText(this.numberFont, String.valueOf(100000)) >> 1), this.y + this.height - FontMetrics.paddedLineHeight, 16777215, 0, 2);
             this.ringIcon.drawFrame(graphics, 0, this.x + (this.width + labelWidth - this.ringIcon.getWidth(0) - UiDrawing.measureText(this.numberFont, String.valueOf(100000)) >> 1), this.y + this.height - FontMetrics.paddedLineHeight, 0);
             UiDrawing.drawTextAdvance(graphics, this.numberFont, String.valueOf(100000), this.x + (this.width + labelWidth + this.ringIcon.getWidth(0) - 18 >> 1), this.y + this.height - FontMetrics.paddedLineHeight + 8);
             super.onInput(graphics);
        }
    }
}
