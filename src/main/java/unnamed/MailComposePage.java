/*
 * Builds a mail-writing form. It has a recipient field with a slot widget beside it, a subject
 * field, a multi-line body, an attachment slot and two more one-line fields, all in a column to
 * the right of a label gutter. onInput paints each field's label right-aligned so that it ends
 * exactly at that field's left edge, then lets the group draw the widgets.
 */
package unnamed;

public final class MailComposePage extends FocusGroup
{

    public MailComposePage(FormWindow window)
    {
        super(window);
        // Local width is the label gutter, five characters wide, and it shadows this.width below;
        // fields start at x + width.
        int width = FontMetrics.charWidth * 5;
        
        this.children = new ToggleWidget[7];
        // Built before children[0] because the recipient field's width is what remains of the row
        // after this widget's width and 10 px.
        this.children[1] = new InventorySlotView(0, "好友", this.x + this.width
                - 72, this.y, true, 1);
        this.children[0] = new TextInputWidget(1, "", 8,
                width + this.x, this.y, this.width
                        - width - this.children[1].getWidth() - 10,
                FontMetrics.paddedLineHeight);
        this.children[2] = new TextInputWidget(1, "", 20,
                this.children[0].x, this.children[0].y
                        + this.children[0].getHeight() + 4, this.width - width,
                FontMetrics.paddedLineHeight);
        // The body is three lines tall on screens 240 px high or less, and five lines otherwise.
        this.children[3] = new TextInputWidget(1, "", 200,
                this.children[0].x, this.children[2].y
                        + this.children[2].getHeight() + 2, this.width - width,
                (DeviceEnv.screenHeight <= 240 ? FontMetrics.paddedLineHeight * 3
                        : FontMetrics.paddedLineHeight * 5));
        this.children[4] = new InventorySlotView(1, null, this.children[0].x,
                this.children[3].y + this.children[3].getHeight() + 2, true, 2);
        // On short screens this field goes on the attachment row, right of the slot plus room for
        // its five-character label. Otherwise it takes its own row below the slot.
        if(DeviceEnv.screenHeight <= 240)
        {
            this.children[5] = new TextInputWidget(2, "", 9,
                    this.children[4].x + this.children[4].getWidth() + 2
                            + FontMetrics.charWidth * 5,
                    this.children[3].y + this.children[3].getHeight() + 2,
                    this.width - width - this.children[4].getWidth() - 2
                            - FontMetrics.charWidth * 5,
                    FontMetrics.paddedLineHeight);
        }
        else
        {
            this.children[5] = new TextInputWidget(2, "", 9, this.children[0].x,
                    this.children[4].y + this.children[4].getHeight() + 2,
                    this.width - width, FontMetrics.paddedLineHeight);
        }

        this.children[6] = new TextInputWidget(2, "", 9, this.children[0].x,
                this.children[5].y + this.children[5].getHeight() + 2, this.width
                        - width, FontMetrics.paddedLineHeight);
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        // Labels are drawn before super.onInput so the widgets paint over them. 16777215 is
        // 0xFFFFFF, white.
        if(this.enabled)
        {
            UiDrawing.drawTextOutlined(graphics, "收件人：",
                    this.children[0].x
                            - FontMetrics.font.measureText("收件人："),
                    this.children[0].y, 16777215, 0, 2);
            
            UiDrawing.drawTextOutlined(graphics, "标题：", this.children[2].x
                    - FontMetrics.font.measureText("标题："),
                    this.children[2].y, 16777215, 0, 2);
            UiDrawing.drawTextOutlined(graphics, "内容：", this.children[3].x
                    - FontMetrics.font.measureText("内容："),
                    this.children[3].y, 16777215, 0, 2);
            UiDrawing.drawTextOutlined(graphics, "附件：", this.children[4].x
                    - FontMetrics.font.measureText("附件："),
                    this.children[4].y, 16777215, 0, 2);
            UiDrawing.drawTextOutlined(graphics, "附赠金币：", this.children[5].x
                    - FontMetrics.font.measureText("附赠金币："),
                    this.children[5].y, 16777215, 0, 2);
            UiDrawing.drawTextOutlined(graphics, "对方付费：", this.children[6].x
                    - FontMetrics.font.measureText("对方付费："),
                    this.children[6].y, 16777215, 0, 2);
            super.onInput(graphics);
        }
    }
}
