/*
 * Shows the current player's skills in a grid split across one or two tabs. Tab 0 holds category-0
 * skills. A second tab appears only when some skill has a non-zero category; it is named after the
 * first such category and holds every non-zero skill. Tab names and the title text are looked up
 * by getMaxHp() of the current world object. update() polls tab and cursor to refilter or rebuild
 * the paged description, and a touch or key bit 0x200000 pages it with wraparound.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class SkillTreePage
    extends FocusGroup {
    private Image background;
    private TabBar tabs;
    public ItemGrid3 skillList;
    private RichText detailText;
    private String titleText;
    private String skillPointText;
    private String detailLabel;

    private int selectedTab, selectedIndex;
    
    public SkillTreePage(FormWindow formWindow) {
        super(formWindow);
        this.background = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        PlayerCharacter player = GameGlobals.currentWorld;
        // The player's buffs are copied into an array so the scan below walks a fixed snapshot.
        Buff[] ownedSkills = new Buff[player.buffs.size()];
        player.buffs.copyInto(ownedSkills);

        // First non-zero tab among the player's skills, or 0 if there is none
        int index = 0;
        // The scan stops at the first skill with a non-zero category. If none has one, extraTab
        // stays 0 and only one tab is built.
        byte extraTab;
        while (true) {
            if (index >= ownedSkills.length) {
                extraTab = 0;
                break;
            }
            if (ownedSkills[index].getCategory() != 0) {
                extraTab = ownedSkills[index].getCategory();
                break;
            }
            index++;
        }

        // getMaxHp() selects the row of Buff.names, and column 0 names the base tab.
        String[] baseTabs = {Buff.names[GameGlobals.currentWorld.getMaxHp()][0]};
        // For example, if the first non-zero category is 3, the tabs are named from columns 0 and
        // 3 of that row.
        String[] tabNames = extraTab != 0
            ? new String[] {Buff.names[GameGlobals.currentWorld.getMaxHp()][0], Buff.names[GameGlobals.currentWorld.getMaxHp()][extraTab]}
            : baseTabs;

        this.tabs = new TabBar(tabNames, this.x, this.y);
        this.skillList = new ItemGrid3(this.x + 10, this.y + this.tabs
            .getHeight() + 10 + 3, this.width - 10 - 20, new Vector());
        this.children = new ToggleWidget[] {this.skillList, this.tabs};
        // This must run after tabs and skillList exist, since filtering reads both.
        this.filterSkills();
        // The title is the level, followed by a suffix and the profession name at the getMaxHp()
        // index.
        this.titleText = new StringBuffer().append(GameGlobals.currentWorld.level).append(
            "\u7EA7").append(BattleUnit.professionNames[GameGlobals.currentWorld.getMaxHp()])
            .toString();
        this.skillPointText = new StringBuffer("技能点:").append(
            GameGlobals.currentWorld.skillPoints).toString();
    }

    private void filterSkills() {
        PlayerCharacter player = GameGlobals.currentWorld;
        Buff[] ownedSkills = new Buff[player.buffs.size()];
        player.buffs.copyInto(ownedSkills);
        Vector filtered = new Vector();

        for (int i = 0; i < ownedSkills.length; ++i) {
            // The second tab collects every non-zero category, not only extraTab's.
            if (this.tabs.selected == 0) {
                if (ownedSkills[i].getCategory() == 0) {
                    filtered.addElement(ownedSkills[i]);
                }
            } else if (ownedSkills[i].getCategory() != 0) {
                filtered.addElement(ownedSkills[i]);
            }
        }

        // The cursor rule matches SkillPage: keep the old cursor only when focusIndex already
        // equals the selected tab, otherwise reset to 0.
        int previousCursor = this.skillList.cursor;
        if (this.skillList.focusIndex == this.tabs.selected) {
            this.skillList.setItems(this.tabs.selected, filtered);
            this.skillList.setCursor(previousCursor);
        } else {
            this.skillList.setItems(this.tabs.selected, filtered);
            this.skillList.setCursor(0);
        }

        updateDetail();
    }

    private void updateDetailLabel() {
        if (this.detailText == null) {
            this.detailLabel = "";
        } else {
            // The page is shown one-based, for example (2/4) on page 1 of 4.
            this.detailLabel = new StringBuffer("点击翻页(").append(this.detailText.page + 1).append("/").append(this.detailText.pageCount).append(")").toString();
        }

    }

    @Override
    public final void update() {
        super.update();
        // Refiltering runs once per tab change, not on every frame.
        if (selectedTab != tabs.selected) {
            selectedTab = tabs.selected;
            filterSkills();
        }

        // The description is rebuilt only when the cursor actually moves.
        if (selectedIndex != this.skillList.cursor) {
            selectedIndex = this.skillList.cursor;
            updateDetail();
        }

    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        if (this.enabled) {
            // The title sits on the top line, 10 pixels right of the tab bar.
            UiDrawing.drawTextOutlined(screenGraphics, this.titleText, this.x + this.tabs.getWidth() + 10, this.y, 16777215, 0, 2);
            UiDrawing.drawTextOutlined(screenGraphics, this.skillPointText, this.x + this.width - FontMetrics.font.measureText(this.skillPointText), this.y, 16776960, 0, 2);
            // detailTop is the offset of the detail area below y. Touch hit-testing uses the same
            // offset, and the no-description label is drawn 13 pixels below it.
            int detailTop = this.tabs.getHeight() + 3 + 5 + this.skillList.getHeight() + 3 + 3;
            // The background is split 20 pixels below the grid: the upper part covers the grid and
            // the lower part the detail area.
            screenGraphics.drawImageInRect(this.background, new Rect(this.x, this.y + this.tabs.getHeight() + 3, this.x + this.width, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20));
            screenGraphics.drawImageInRect(this.background, new Rect(this.x, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20, this.x + this.width, this.y + this.height));
            if (this.detailText != null) {
                // The description starts 30 pixels below the grid, which is 10 pixels below the
                // background split.
                this.detailText.drawWithColor(screenGraphics, this.x + 10 + 2, this.y + this.tabs.getHeight() + 3 + this.skillList.getHeight() + 30, 16777215);
                if (this.detailText.pageCount > 1) {
                    UiDrawing.drawTextOutlined(screenGraphics, this.detailLabel, this.x + (this.width - FontMetrics.font.measureText(this.detailLabel) >> 1), this.y + this.height - FontMetrics.paddedLineHeight - 10, 16776960, 0, 2);
                }
            } else {
                Buff selected;
                // A cursor past the filtered items shows no label.
                if (this.skillList.cursor < this.skillList.items.size()) {
                    selected = (Buff) this.skillList.items.elementAt(this.skillList.cursor);
                } else {
                    selected = null;
                }

                if (this.skillList.cursor != -1 && selected != null) {
                    UiDrawing.drawTextOutlined(screenGraphics, selected.getLabel(), this.x + (this.width - FontMetrics.font.measureText(selected.getLabel()) >> 1), this.y + detailTop + 10 + 3, 16777215, 0, 2);
                }
            }

            super.onInput(screenGraphics);
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (this.enabled) {
            super.onTouch(point);
            // The hit rectangle uses the laid-out description's own width and height, starting at
            // the page's left edge.
            if (this.detailText != null && pointInRect(point, new int[] {
                this.x, this.y + this.tabs.getHeight() + 3 + 5 + this.skillList.getHeight() + 3 + 3, this.detailText.width, this.detailText.height})) {
                // This advances one page and wraps on the last. With 3 pages the order is 0, 1, 2,
                // 0. A text with no pages is left unchanged.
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
        // A cursor at or beyond the item count leaves skill null, so the detail is cleared.
        if (list.cursor < this.skillList.items.size()) {
            skill = (Buff) this.skillList.items.elementAt(this.skillList.cursor);
        }

        if (skill != null && skill.getDesc() != null) {
            // Height left for the description is the page height less the tabs, grid and gaps, a
            // 20-pixel margin, and one line for the page indicator.
            this.detailText = new RichText(skill.getDesc(), this.width - 20, this.height - (this.tabs.getHeight() + 3 + this.skillList.getHeight() + 20) - 20 - FontMetrics.paddedLineHeight);
            this.updateDetailLabel();
        } else {
            this.detailText = null;
            this.updateDetailLabel();
        }

    }

    @Override
    public final void onKey(int keys) {
        if (this.enabled) {
            super.onKey(keys);
            // Key bit 0x200000 pages the description exactly like a touch.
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
}
