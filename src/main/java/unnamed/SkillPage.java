/*
 * Lists skills from the public skills vector, filtered to the category matching the selected tab,
 * and shows the selected skill's description as paged text below the grid. update() polls the tab
 * bar and the grid cursor, and reloads or rebuilds the detail only when one of them changes. A
 * touch on the detail area, or key bit 0x200000, advances one page and wraps to the first.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class SkillPage
    extends FocusGroup {
    private Image background;
    private TabBar tabs;
    public ItemGrid3 skillList;
    public String skillPointText;
    private RichText detailText;
    private String detailLabel;
    /**
     * The same Vector is passed to the grid's constructor. Callers fill it and then call
     * reloadSkills to show the filtered set.
     */
    public Vector skills;

    /**
     * These hold the last seen tab and cursor. Both start at 0, so a first reload happens only
     * once either one moves away from 0.
     */
    private int selectedIndex, selectedTab;

    public SkillPage(FormWindow formWindow, int tabGroup) {
        super(formWindow);
        this.skills = new Vector();
        this.background = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        // tabGroup picks the row of Buff.names that supplies the tab labels.
        String[] tabNames = Buff.names[tabGroup];
        this.tabs = new TabBar(tabNames, this.x, this.y);
        this.skillList = new ItemGrid3(this.x + 10, this.y + this.tabs
            .getHeight() + 10 + 3, this.width - 10 - 20, this.skills);
        children = new ToggleWidget[] {this.skillList, this.tabs};
        this.skillPointText = new StringBuffer("技能点:").append(
            GameGlobals.currentWorld.skillPoints).toString();
    }

    private void updateDetailLabel() {
        if (this.detailText == null) {
            this.detailLabel = "";
        } else {
            // The page is shown one-based, so page 0 of 3 reads (1/3).
            this.detailLabel = new StringBuffer("点击翻页(").append(this.detailText.page + 1).append("/").append(this.detailText.pageCount).append(")").toString();
        }
    }

    @Override
    public final void update() {
        super.update();
        // Comparing against the cached value runs the reload once per change, not on every frame.
        if (selectedTab != tabs.selected) {
            selectedTab = tabs.selected;
            reloadSkills();
        }
        if (selectedIndex != this.skillList.cursor) {
            selectedIndex = this.skillList.cursor;
            updateDetail();
        }
    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        if (this.enabled) {
            // The skill-point text is right-aligned against the page's right edge on the top line.
            UiDrawing.drawTextOutlined(screenGraphics, this.skillPointText, this.x + this.width - FontMetrics.font.measureText(this.skillPointText), this.y, 16776960, 0, 2);
            // The background is split 20 pixels below the grid. The upper rectangle sits behind
            // the grid, and the lower one behind the detail area down to the page bottom.
            screenGraphics.drawImageInRect(this.background, new Rect(this.x, this.y + this.tabs.getHeight() + 3, this.x + this.width, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20));
            screenGraphics.drawImageInRect(this.background, new Rect(this.x, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20, this.x + this.width, this.y + this.height));
            if (this.detailText != null) {
                this.detailText.drawWithColor(screenGraphics, this.x + 10 + 2, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20 + 10, 16777215);
                if (this.detailText.pageCount > 1) {
                    UiDrawing.drawTextOutlined(screenGraphics, this.detailLabel, this.x + (this.width - FontMetrics.font.measureText(this.detailLabel) >> 1), this.y + this.height - FontMetrics.paddedLineHeight - 10, 16776960, 0, 2);
                }
            } else {
                Buff selected;
                // When the cursor is past the filtered items, no label is drawn. The label is
                // shown only when there is no description.
                if (this.skillList.cursor < this.skillList.items.size()) {
                    selected = (Buff) this.skillList.items.elementAt(this.skillList.cursor);
                } else {
                    selected = null;
                }
                if (this.skillList.cursor != -1 && selected != null) {
                    UiDrawing.drawTextOutlined(screenGraphics, selected.getLabel(), this.x + (this.width - FontMetrics.font.measureText(selected.getLabel()) >> 1), this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20 + 10, 16777215, 0, 2);
                }
            }
            super.onInput(screenGraphics);
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (this.enabled) {
            super.onTouch(point);
            // The hit area starts at the page's left edge, just below the grid, and takes its size
            // from the laid-out description.
            if (this.detailText != null && pointInRect(point, new int[] {
                this.x, this.y + this.tabs.getHeight() + 3 + 5 + this.skillList.getHeight() + 3 + 3, this.detailText.width, this.detailText.height})) {
                // This advances by one page. On the last page it wraps to 0, so with 3 pages the
                // order is 0, 1, 2, 0. A text with no pages is left unchanged.
                if (this.detailText.page < this.detailText.pageCount - 1) {
                    RichText text = this.detailText;
                    ++text.page;
                    if (this.detailText.page >= this.detailText.pageCount) {
                        this.detailText.page = this.detailText.pageCount - 1;
                    }
                } else {
                    RichText text = this.detailText;
                    if (text.pageCount > 0) {
                        this.detailText.page = 0;
                    }
                }
                this.updateDetailLabel();
            }
        }
    }

    public final void reloadSkills() {
        Vector filtered = new Vector();

        for (int i = 0; i < this.skills.size(); ++i) {
            Buff skill;
            // A skill is kept only when its category equals the selected tab index.
            if ((skill = (Buff) this.skills.elementAt(i)).getCategory() == this.tabs.selected) {
                filtered.addElement(skill);
            }
        }

        // The cursor is captured before setItems. It is restored only when focusIndex already
        // equalled the selected tab; otherwise it resets to 0.
        int previousCursor = this.skillList.cursor;
        if (this.skillList.focusIndex == this.tabs.selected) {
            this.skillList.setItems(this.tabs.selected, filtered);
            this.skillList.setCursor(previousCursor);
        } else {
            this.skillList.setItems(this.tabs.selected, filtered);
            this.skillList.setCursor(0);
        }

        // The items have changed, so the description must be rebuilt for whatever the cursor now
        // points at.
        updateDetail();
    }

    @Override
    public final void onKey(int keys) {
        if (this.enabled) {
            super.onKey(keys);
            // Key bit 0x200000 pages the description the same way a touch does.
            if (this.detailText != null && (keys & 0x200000) != 0) {
                if (this.detailText.page < this.detailText.pageCount - 1) {
                    RichText text = this.detailText;
                    ++text.page;
                    if (this.detailText.page >= this.detailText.pageCount) {
                        this.detailText.page = this.detailText.pageCount - 1;
                    }
                } else {
                    RichText text = this.detailText;
                    if (text.pageCount > 0) {
                        this.detailText.page = 0;
                    }
                }
                this.updateDetailLabel();
            }
        }
    }

    public final void updateDetail() {
        ItemGrid3 list = this.skillList;
        Buff skill = null;
        // A cursor at or past the item count leaves skill null, which clears the description.
        if (list.cursor < this.skillList.items.size()) {
            skill = (Buff) this.skillList.items.elementAt(this.skillList.cursor);
        }

        if (skill != null && skill.getDesc() != null) {
            // The description height is the page height less the tabs, gaps, grid and a 20-pixel
            // margin, minus one line reserved for the page indicator.
            this.detailText = new RichText(skill.getDesc(), this.width - 20, this.height - (this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20) - 20 - FontMetrics.paddedLineHeight);
            this.updateDetailLabel();
        } else {
            this.detailText = null;
            this.updateDetailLabel();
        }
    }
}
