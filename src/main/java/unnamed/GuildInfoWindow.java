/*
 * Shows a guild's details as six labelled text rows over one background, with a paged announcement
 * over a second background below them. fillGuildInfo copies guildInfo into the rows and builds the
 * announcement, so guildInfo must be set before it is called; until then no announcement is drawn.
 * A tap on the announcement or a key with bit 0x200000 set advances one page, wrapping from the
 * last page to the first. After each change, updatePageText rebuilds the page caption.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class GuildInfoWindow extends FocusGroup {
    /**
     * Set by the caller before fillGuildInfo. If it is null, fillGuildInfo leaves every row and
     * the announcement unchanged.
     */
    public ClubInfo guildInfo;
    private Image backTexture;
    private RichText announcement;
    /**
     * A cached page caption, rebuilt only by updatePageText, so onInput does not rebuild the
     * string each frame.
     */
    private String pageText;

    public GuildInfoWindow(final FormWindow formWindow) {
        super(formWindow);
        this.backTexture = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        super.children = new ToggleWidget[6];
        super.children[0] = new TextItem("\u540d\u79f0:", this.x + 10, this.y + 10 + 2, this.width - 20, FontMetrics.paddedLineHeight, true);
        super.children[1] = new TextItem("\u56e2\u957f:", super.children[0].x, super.children[0].y + super.children[0].getHeight() + 3, super.children[0].getWidth(), FontMetrics.paddedLineHeight, true);
        // Rows 0 and 1 span the full inner width. Rows 2 and 4 form a left column, and rows 3 and
        // 5 form a right column starting at x + (width - 20) / 2. Rows 2 and 3 share a y, and so
        // do rows 4 and 5.
        super.children[2] = new TextItem("\u6210\u5458:", super.children[1].x, super.children[1].y + super.children[1].getHeight() + 3, (this.width - 20 >> 1) - 3, FontMetrics.paddedLineHeight, true);
        super.children[3] = new TextItem("\u7ecf\u9a8c:", this.x + (this.width - 20 >> 1), super.children[1].y + super.children[1].getHeight() + 3, this.width >> 1, FontMetrics.paddedLineHeight, true);
        super.children[4] = new TextItem("\u6d3b\u8dc3:", super.children[2].x, super.children[2].y + super.children[2].getHeight() + 3, super.children[2].getWidth(), FontMetrics.paddedLineHeight, true);
        super.children[5] = new TextItem("\u8d44\u91d1:", super.children[3].x, super.children[3].y + super.children[3].getHeight() + 3, super.children[3].getWidth(), FontMetrics.paddedLineHeight, true);
    }

    /**
     * The caption shows a one-based page number; for example, page 0 of 3 reads as (1/3). Without
     * an announcement it is empty.
     */
    private void updatePageText() {
        if (this.announcement == null) {
            this.pageText = "";
        }
        else {
            this.pageText = new StringBuffer().append("\u70b9\u51fb\u7ffb\u9875(").append(this.announcement.page + 1).append("/").append(this.announcement.pageCount).append(")").toString();
        }
    }

    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        if (super.enabled) {
            // The upper background runs from the top to 10 pixels below row 4. The lower
            // background fills the rest down to the window's bottom.
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.x, this.y, this.x + this.width, super.children[4].y + super.children[4].getHeight() + 10));
            final int n = super.children[4].y + super.children[4].getHeight();
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.x, n + 10, this.x + this.width, this.y + this.height));
            if (this.announcement != null) {
                // The announcement is drawn 10 pixels inside the lower background.
                this.announcement.drawWithColor(screenGraphics, this.x + 10, n + 20, 16777215);
                // The page caption appears only when the announcement has more than one page. It
                // is drawn on the window's last text line.
                if (this.announcement.pageCount > 1) {
                    final String pageText = this.pageText;
                    final int x = this.x;
                    UiDrawing.drawTextOutlined(screenGraphics, pageText, x + (this.width - FontMetrics.font.measureText(this.pageText) >> 1), this.y + this.height - FontMetrics.paddedLineHeight, 16776960, 0, 2);
                }
            }
            super.onInput(screenGraphics);
        }
    }

    @Override
    public final void onTouch(final int[] array) {
        if (super.enabled) {
            // The parent handles the touch first, so the child rows still receive it before the
            // announcement hit test.
            super.onTouch(array);
            if (this.announcement != null) {
                // The hit rectangle starts 3 pixels below row 4 at the window's left edge and
                // takes the announcement's own width and height.
                final int n = super.children[4].y + super.children[4].getHeight() + 3;
                if (pointInRect(array, new int[] { this.x, n, this.announcement.width, this.announcement.height })) {
                    // Pages advance up to the last page and then wrap to 0; for example, with
                    // pageCount 3 the sequence is 0, 1, 2, 0. With pageCount 0 the page is left
                    // unchanged and only the caption is refreshed.
                    if (this.announcement.page < this.announcement.pageCount - 1) {
                        ++this.announcement.page;
                        if (this.announcement.page >= this.announcement.pageCount) {
                            this.announcement.page = this.announcement.pageCount - 1;
                        }
                    }
                    else if (this.announcement.pageCount > 0) {
                        this.announcement.page = 0;
                    }
                    this.updatePageText();
                }
            }
        }
    }

    public final void fillGuildInfo() {
        if (this.guildInfo != null) {
            ((TextItem)super.children[0]).subtext = new StringBuffer().append(this.guildInfo.name).append("(").append(this.guildInfo.level).append("\u7ea7)").toString();
            ((TextItem)super.children[1]).subtext = this.guildInfo.leader;
            ((TextItem)super.children[2]).subtext = new StringBuffer().append(this.guildInfo.memberCount).append("/").append(this.guildInfo.maxMembers).toString();
            ((TextItem)super.children[3]).subtext = String.valueOf(this.guildInfo.experience);
            ((TextItem)super.children[4]).subtext = String.valueOf(this.guildInfo.activity);
            ((TextItem)super.children[5]).subtext = String.valueOf(this.guildInfo.fund);
            // The announcement's height is the space from row 4's bottom to the window bottom,
            // less 30 pixels and one text line reserved for the page caption.
            this.announcement = new RichText("\u516c\u544a:" + this.guildInfo.announcement, this.width - 20, this.y + this.height - (super.children[4].y + super.children[4].getHeight()) - 30 - FontMetrics.paddedLineHeight);
            this.updatePageText();
        }
    }

    @Override
    public final void onKey(final int n) {
        if (super.enabled) {
            super.onKey(n);
            // Keys follow the same paging rule as taps. The parent's onKey runs first regardless
            // of the bit.
            if (this.announcement != null && (0x200000 & n) != 0x0) {
                if (this.announcement.page < this.announcement.pageCount - 1) {
                    ++this.announcement.page;
                    if (this.announcement.page >= this.announcement.pageCount) {
                        this.announcement.page = this.announcement.pageCount - 1;
                    }
                }
                else if (this.announcement.pageCount > 0) {
                    this.announcement.page = 0;
                }
                this.updatePageText();
            }
        }
    }
}
