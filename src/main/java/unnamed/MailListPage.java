/*
 * Lists mail rows in a three-column SelectorWidget. It keeps a page counter that is shown as a
 * centered label below the table when there is more than one page. setMails refills the rows,
 * resets the counter to the first page and refreshes the label. Touches and keys step the counter
 * with wrap-around and refresh the label each time.
 */
package unnamed;

public final class MailListPage extends FocusGroup
{

    public SelectorWidget mailTable;
    private int pageIndex;
    private int pageCount;
    private String pageInfo;

    public MailListPage(FormWindow window)
    {
        super(window);
        // Table height is rounded down to whole rows plus 2 px. Height 100 with row height 20
        // gives 98 / 20 = 4 rows, so 82.
        this.mailTable = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        this.mailTable.setItemsWithWidths(new String[] { "发件人", "标题", "期限" }, new int[] { FontMetrics.charWidth * 5, 0, FontMetrics.charWidth << 1 });
        this.children = new ToggleWidget[] { this.mailTable };
        this.updatePageInfo();
    }

    /**
     * The label is empty for a single page, so nothing extra shows.
     */
    private void updatePageInfo()
    {
        if(this.pageCount > 1)
        {
            StringBuffer builder = new StringBuffer("点击翻页(");
            this.pageInfo = builder.append(this.pageIndex + 1).append("/").append(this.pageCount).append(")").toString();
        }
        else
        {
            this.pageInfo = "";
        }

    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
            if(this.pageCount > 1)
            {
                UiDrawing.drawTextOutlined(graphics, this.pageInfo, this.x + (this.width - FontMetrics.font.measureText(this.pageInfo) >> 1), this.y + this.height, 16776960, 0, 2);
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
            if(this.pageCount > 1 && pointInRect(touch, null))
            {
                ++this.pageIndex;
                if(this.pageIndex > this.pageCount - 1)
                {
                    this.pageIndex = 0;
                }

                this.updatePageInfo();
            }
        }
    }

    public final void setMails(SaveRecord[] mails, int pages)
    {
        this.mailTable.itemList.clearItems();
        for(int row = 0; row < mails.length; ++row)
        {
           // The subject gets an attachment prefix when hasCheckpoint is set. The term column
           // shows timestamp in whole hours, truncated, so 5400000 ms shows 1H.
           this.mailTable.setItems(new String[]
                   { mails[row].playerName, (mails[row].hasCheckpoint ? "[附]"
                           : "") + mails[row].saveName,
                     mails[row].timestamp / 3600000L + "H" });
            // autoSave rows are greyed in all three columns; 12303291 is 0xBBBBBB.
            if(mails[row].autoSave)
            {  
                this.mailTable.setItemColor(row, 0, 12303291);
                this.mailTable.setItemColor(row, 1, 12303291);
                this.mailTable.setItemColor(row, 2, 12303291);
            }

            // With less than two hours (7200000 ms) left, the term turns red, 0xFF0000, unless the
            // row is autoSave without a checkpoint. The red overrides the grey.
            if((!mails[row].autoSave || mails[row].hasCheckpoint) && mails[row].timestamp < 7200000L)
            {
                this.mailTable.setItemColor(row, 2, 16711680);
            }
        }
        // A page count of 0 is treated as 1, which hides the page label.
        if(pages == 0)
        {
            this.pageCount = 1;
        }
        else
        {
            this.pageCount = pages;
        }
        this.pageIndex = 0;
        this.updatePageInfo();
    }

    @Override
    public final void onKey(int key)
    {
        if(this.enabled)
        {
            super.onKey(key);
            if(this.pageCount > 1)
            {
                // Bits 8 and 16 step back and forward with wrap-around. Bit 2097152 (0x200000)
                // also steps forward, so a key carrying both bit 16 and 0x200000 advances twice.
                if((key & 8) != 0)
                {
                    --this.pageIndex;
                    if(this.pageIndex < 0)
                    {
                        this.pageIndex = this.pageCount - 1;
                    }
                }
                else if((key & 16) != 0)
                {
                    ++this.pageIndex;
                    if(this.pageIndex > this.pageCount - 1)
                    {
                        this.pageIndex = 0;
                    }
                }

                if((2097152 & key) != 0)
                {
                    ++this.pageIndex;
                    if(this.pageIndex > this.pageCount - 1)
                    {
                        this.pageIndex = 0;
                    }
                }

                this.updatePageInfo();
            }
        }
    }
}
