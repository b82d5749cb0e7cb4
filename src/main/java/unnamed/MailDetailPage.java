/*
 * Shows one received mail: TextItems for the sender, subject, gold and fee rows, an attachment
 * slot and a paged RichText body. The constructor calls bindMail, which copies the RecordData
 * fields into the widgets and builds the pager that onInput sizes its body panel from. Tapping the
 * body area or pressing the page key advances the page, wrapping from the last page back to the
 * first, and each turn refreshes pageLabel.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class MailDetailPage extends FocusGroup
{

    private RichText textPager;
    public RecordData mail;
    private String pageLabel;
    private Image backgroundImage;

    public MailDetailPage(FormWindow window, RecordData mail)
    {
        super(window);
        this.mail = mail;
        backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);

        // children[0] to children[4] are sender, subject, attachment slot, gold and fee. Index 4
        // is built before 3 because the gold row is placed just above the fee row, in the right
        // half of the page.
        this.children = new ToggleWidget[5];
        children[0] = new TextItem("发件人：", x + 10, y + 10, width - 20,
                FontMetrics.lineHeight, true);
        children[1] = new TextItem("标题：", x + 10, children[0].y
                + children[0].getHeight() + 2, width - 20,
                FontMetrics.lineHeight, true);
        children[4] = new TextItem("收费：", x + 10 + (width - 20 >> 1), y
                + height - FontMetrics.lineHeight - 10, width - 20 >> 1,
                FontMetrics.lineHeight, true);
        children[3] = new TextItem("金币：", x + 10 + (width - 20 >> 1),
                children[4].y - children[4].getHeight() - 2, width - 20 >> 1,
                FontMetrics.lineHeight, true);

        // The slot's top is 10 + 44 + 2 px above the page bottom, which leaves the space between
        // the subject row and the slot for the body.
        children[2] = new InventorySlotView(0, null, x + FontMetrics.charWidth
                * 3 + 10, y + height - 10 - 44 - 2, false, 2);

        this.bindMail();
    }

    /**
     * Shows page + 1 over pageCount, so page 0 of 3 reads (1/3). With no pager the label is empty.
     */
    private void updatePageLabel()
    {
        if(this.textPager == null)
        {
            this.pageLabel = "";
        }
        else
        {
            StringBuffer builder = new StringBuffer("点击翻页(");
            this.pageLabel = builder.append(this.textPager.page + 1).append("/").append(this.textPager.pageCount).append(")").toString();
        }

    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
            // Draws the full page background, then a second panel behind the body whose height is
            // textPager.height plus 3 px.
            graphics.drawImageInRect(this.backgroundImage, new Rect(this.x,this.y, this.x + this.width, this.y+this.height));
            graphics.drawImageInRect(this.backgroundImage, new Rect(this.x + 10,
                    this.children[1].y + this.children[1].getHeight() + 3, this.x
                            + this.width - 10, this.children[1].y
                            + this.children[1].getHeight() + 3
                            + this.textPager.height + 3));

            // The attachment label sits three characters left of the slot, centered on the slot's
            // height. The reward name goes 3 px right of the slot, coloured by
            // ItemData.qualityColors at the reward's level.
            int labelX = this.children[2].x - FontMetrics.charWidth * 3;
            int slotY = this.children[2].y;
            
            UiDrawing.drawTextOutlined(graphics, "附件：", labelX, slotY + (this.children[2].getHeight() - FontMetrics.paddedLineHeight >> 1), 65280, 0, 2);
            if(this.mail.reward != null)
            {
                String rewardName = this.mail.reward.getName();
                labelX = this.children[2].x + this.children[2].getWidth() + 3;
                slotY = this.children[2].y;
                UiDrawing.drawTextOutlined(graphics, rewardName, labelX, slotY + (this.children[2].getHeight() - FontMetrics.paddedLineHeight >> 1), ItemData.qualityColors[this.mail.reward.getLevel()], 0, 2);
            }

            if(this.textPager != null)
            {
                this.textPager.drawWithColor(graphics, this.x + 20, this.children[1].y
                        + this.children[1].getHeight() + 5, 0x00FFFFFF);

                // The page label is yellow (0xFFFF00) and right-aligned to end 2 px left of the
                // gold row.
                UiDrawing.drawTextOutlined(graphics, this.pageLabel, this.children[3].x - FontMetrics.font.measureText(this.pageLabel) - 2, this.y + this.height - FontMetrics.paddedLineHeight - 10, 16776960, 0, 2);
            }

            super.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] touch)
    {
        if(this.enabled)
        {
            super.onTouch(touch);
            // The hit area starts 5 px right of x and 5 px below the subject row and is sized to
            // the pager.
            if(this.textPager != null
                    && pointInRect(touch, new int[] { this.x + 5,
                    this.children[1].y + this.children[1].getHeight() + 5,
                    this.textPager.width, this.textPager.height }))
            {
                // Advances until the last page, then goes back to 0: with pageCount 3, a run of
                // taps gives 0, 1, 2, 0. A pageCount of 0 leaves page unchanged.
                if(this.textPager.page < this.textPager.pageCount - 1)
                {
                    RichText pager = this.textPager;
                    ++pager.page;
                    if(this.textPager.page >= this.textPager.pageCount)
                    {
                        this.textPager.page = this.textPager.pageCount - 1;
                    }
                }
                else
                {
                    RichText pager = this.textPager;
                    int count = this.textPager.pageCount;
                    if(count > 0)
                    {
                        pager.page = 0;
                    }
                }

                this.updatePageLabel();
            }
        }
    }

    /**
     * Fills the TextItems from mail. The labels are green (65280 is 0x00FF00), the values of the
     * first two rows are white, and gold and fee are yellow (16776960). It then sets the slot's
     * reward and builds the pager.
     */
    public final void bindMail()
    {
        ((TextItem) this.children[0]).color = 65280;
        ((TextItem) this.children[0]).highlightColor = 16777215;
        ((TextItem) this.children[0]).subtext = this.mail.roleName;

        ((TextItem) this.children[1]).color = 65280;
        ((TextItem) this.children[1]).highlightColor = 16777215;
        ((TextItem) this.children[1]).subtext = this.mail.guild;

        ((InventorySlotView) this.children[2]).reward = this.mail.reward;

        ((TextItem) this.children[3]).color = 65280;
        ((TextItem) this.children[3]).highlightColor = 16776960;
        ((TextItem) this.children[3]).subtext = String.valueOf(this.mail.gold);

        ((TextItem) this.children[4]).color = 65280;
        ((TextItem) this.children[4]).highlightColor = 16776960;
        ((TextItem) this.children[4]).subtext = String.valueOf(this.mail.rank);

        // Pager height is the gap between the subject row's bottom and the slot's top, less 10 px.
        // Its width leaves 20 px on each side.
        this.textPager = new RichText("<c00FF00>内容：</c>" + this.mail.title, this.width - 40,this.children[2].y - this.children[1].y - this.children[1].getHeight() - 10);
        this.updatePageLabel();
        
    }

    @Override
    public final void onKey(int key)
    {
        if(this.enabled)
        {
            super.onKey(key);
            // 0x200000 turns the content page
            if(this.textPager != null && (0x200000 & key) != 0)
            {
                // Same advance-or-wrap rule as onTouch.
                if(this.textPager.page < this.textPager.pageCount - 1)
                {
                    RichText pager = this.textPager;
                    ++pager.page;
                    if(pager.page >= pager.pageCount)
                    {
                        pager.page = pager.pageCount - 1;
                    }
                }
                else
                {
                    RichText pager = this.textPager;
                    if(pager.pageCount > 0)
                    {
                        pager.page = 0;
                    }
                }

                this.updatePageLabel();
            }
        }
    }
}
