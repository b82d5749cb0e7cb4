/*
 * Draws and hit-tests a sidebar that lists at most two entries from one of two sources: tab 0
 * pulls sorted entries from the current world through loadTasks, and tab 1 is filled by
 * setTaskGroups. The global GameGlobals.running flag chooses between the full panel and the lone
 * open icon, and taps on the close icon or the reopen area flip it. Each accepted tap starts a
 * 4-frame cooldown during which further taps are swallowed. When update counts the cooldown down
 * to zero, pendingIndex is copied into result and reset to -1. consumeClick reports whether the
 * last touch missed every control.
 */
package unnamed;

/**
 * Sidebar task panel component.
 * <p>
 * Collapsed, it shows only the open icon. Expanded, it shows a close icon,
 * two tabs and up to two selectable rows (task items or task groups).
 */
public final class TaskPanel extends ResultComponent {
    /**
     * Each tab slot is two character widths plus 25 pixels wide; tab bars are drawn 5 pixels
     * narrower, which leaves a gap between tabs.
     */
    private static int tabWidth = (FontMetrics.charWidth << 1) + 25;
    /**
     * Height of one list row; row text is centred vertically inside it.
     */
    private static int rowHeight = FontMetrics.paddedLineHeight + 15;

    private Image tabNormal1 = ImageManager.loadBitmapFile("ui_task_tab_normal1.png");
    private Image tabNormal2 = ImageManager.loadBitmapFile("ui_task_tab_normal2.png");
    private Image tabNormal3 = ImageManager.loadBitmapFile("ui_task_tab_normal3.png");
    private Image tabFocus1 = ImageManager.loadBitmapFile("ui_task_tab_foucs1.png");
    private Image tabFocus2 = ImageManager.loadBitmapFile("ui_task_tab_foucs2.png");
    private Image tabFocus3 = ImageManager.loadBitmapFile("ui_task_tab_foucs3.png");
    private Image charAbleNormal = ImageManager.loadBitmapFile("ui_task_tab_character_able_nomal.png");
    private Image charAbleFocus = ImageManager.loadBitmapFile("ui_task_tab_character_able_foucs.png");
    private Image charUnableNormal = ImageManager.loadBitmapFile("ui_task_tab_character_unable_nomal.png");
    private Image charUnableFocus = ImageManager.loadBitmapFile("ui_task_tab_character_unable_foucs.png");
    private Image openIcon = ImageManager.loadBitmapFile("ui_task_open.png");
    private Image closeIcon = ImageManager.loadBitmapFile("ui_task_close.png");

    /**
     * Tab bar height; it is also the height of the tab hit areas, and rows begin 5 pixels below
     * it.
     */
    private int tabHeight = this.tabNormal1.bitmap.getHeight();
    private int openIconWidth = this.openIcon.bitmap.getWidth();
    private int openIconHeight = this.openIcon.bitmap.getHeight();

    /**
     * Tab 0 source; null whenever tab 1 is shown.
     */
    private Quest[] taskItems;
    /**
     * Tab 1 source; null whenever tab 0 is shown.
     */
    private TaskEntry[] taskGroups;
    /**
     * Truncated names for the first two entries of whichever source is set; it is null while tab 1
     * waits for setTaskGroups, which makes onInput draw a fixed message and onTouch skip row hits.
     */
    private String[] taskLabels;

    /**
     * Set only in the constructor; when true the close icon sits right of the tabs, otherwise left
     * of them, in both drawing and hit testing.
     */
    private boolean expanded;
    /**
     * Set by onTouch when a touch outside the cooldown hit none of the panel's controls; read and
     * cleared by consumeClick.
     */
    private boolean clicked;
    private int tabIndex;
    /**
     * Row index into taskLabels, or -1 for no selection.
     */
    private int selectedIndex;
    /**
     * Value that update moves into result when the cooldown ends: -1 for nothing, -4 after
     * switching to tab 1, or the index of the tapped row.
     */
    private int pendingIndex;
    /**
     * Frames left before the next tap is accepted; set to 4 after each handled tap.
     */
    private int cooldown;
    /**
     * Buffer returned by drawAlphaFrame and handed back on the next highlight draw.
     */
    private int[] highlightCache;

    public TaskPanel() {
        // Example: charWidth 12 and a 30-pixel open icon give tabWidth 49, so width = max(8*12+6 =
        // 102, 30+5+98 = 133) = 133.
        this.width = Math.max((FontMetrics.charWidth << 3) + 6, this.openIconWidth + 5 + (tabWidth << 1));
        this.height = this.tabHeight + 5;
        this.expanded = true;
        this.x = this.expanded ? 2 : DeviceEnv.screenWidth - this.width;
        this.y = 100;
        // Requires GameGlobals.currentWorld to be set; it also grows height to fit the rows.
        this.loadTasks();
        this.result = -1;
        this.enabled = true;
    }

    public final RecordEntry getSelectedItem() {
        RecordEntry item = null;
        // A selected tab-0 entry of kind 5 yields null; in tab 1 taskItems is null, so this test
        // passes.
        if (this.selectedIndex != -1 && (this.taskItems == null || this.taskItems[this.selectedIndex].kind != 5)) {
            switch (this.tabIndex) {
                case 0:
                    if (this.taskItems != null && this.selectedIndex < this.taskItems.length) {
                        // Tab 0 resolves the entry through pickTarget with no actor, while tab 1
                        // returns the group's stored target.
                        item = this.taskItems[this.selectedIndex].pickTarget((Actor) null);
                    }
                    break;
                case 1:
                    if (this.taskGroups != null && this.selectedIndex < this.taskGroups.length) {
                        item = this.taskGroups[this.selectedIndex].target;
                    }
            }
        }
        return item;
    }

    @Override
    public final void update() {
        // The result is published only on the frame the countdown reaches zero, so a tap is
        // reported on the fourth update after it lands.
        if (this.cooldown > 0) {
            --this.cooldown;
            if (this.cooldown == 0) {
                this.result = this.pendingIndex;
                this.pendingIndex = -1;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            if (GameGlobals.running) {
                int baseX = this.x;
                // Centres the open icon plus both tab slots inside width, with the shift applied
                // to the whole difference; for the example width of 133 the offset is 0.
                int tabX = (this.width - this.openIconWidth - 5 - (tabWidth << 1) >> 1) + baseX;
                // When not expanded, the close icon comes first and the tabs move right by the
                // icon width plus 5.
                if (!this.expanded) {
                    graphics.drawImage(this.closeIcon, tabX, this.y);
                    tabX += this.openIconWidth + 5;
                }

                int secondTabX;
                // The selected tab gets the focus bar images and the other tab the normal ones;
                // each tab carries an icon centred in its bar.
                if (this.tabIndex == 0) {
                    UiDrawing.drawBarSegments(graphics, tabX, this.y, tabWidth - 5, this.tabFocus1, this.tabFocus2, this.tabFocus3);
                    graphics.drawImage(this.charUnableFocus, (tabWidth - 5 - this.charAbleFocus.bitmap.getWidth() >> 1) + tabX, this.y + (this.tabHeight - this.charAbleFocus.bitmap.getHeight() >> 1));
                    secondTabX = tabX + tabWidth;
                    UiDrawing.drawBarSegments(graphics, secondTabX, this.y, tabWidth - 5, this.tabNormal1, this.tabNormal2, this.tabNormal3);
                    graphics.drawImage(this.charAbleNormal, (tabWidth - 5 - this.charUnableNormal.bitmap.getWidth() >> 1) + secondTabX, this.y + (this.tabHeight - this.charUnableNormal.bitmap.getHeight() >> 1));
                    tabX = secondTabX + tabWidth;
                } else {
                    UiDrawing.drawBarSegments(graphics, tabX, this.y, tabWidth - 5, this.tabNormal1, this.tabNormal2, this.tabNormal3);
                    graphics.drawImage(this.charUnableNormal, (tabWidth - 5 - this.charAbleNormal.bitmap.getWidth() >> 1) + tabX, this.y + (this.tabHeight - this.charAbleNormal.bitmap.getHeight() >> 1));
                    secondTabX = tabX + tabWidth;
                    UiDrawing.drawBarSegments(graphics, secondTabX, this.y, tabWidth - 5, this.tabFocus1, this.tabFocus2, this.tabFocus3);
                    graphics.drawImage(this.charAbleFocus, (tabWidth - 5 - this.charUnableFocus.bitmap.getWidth() >> 1) + secondTabX, this.y + (this.tabHeight - this.charUnableFocus.bitmap.getHeight() >> 1));
                    tabX = secondTabX + tabWidth;
                }

                if (this.expanded) {
                    graphics.drawImage(this.closeIcon, tabX, this.y);
                }

                int row;
                // While taskLabels is null, a fixed message is centred 10 pixels below the tabs
                // instead of the rows.
                if (this.taskLabels == null) {
                    row = this.x;
                    String loading = "\u52a0\u8f7d\u4e2d\u2026";
                    UiDrawing.drawTextOutlined(graphics, loading, (this.width - FontMetrics.font.measureText(loading) >> 1) + row, this.y + this.tabHeight + 10, 0, 16777215, 2);
                } else if (this.taskItems != null) {
                    row = this.y + this.tabHeight + 5;
                    // Rows start 5 pixels under the tabs, each rowHeight tall; the faction label
                    // leads each row, and the name starts one character width further right.
                    for (int i = 0; i < this.taskLabels.length; ++i) {
                        if (this.selectedIndex == i) {
                            // The highlight behind the selected row spans the full panel width.
                            this.highlightCache = UiDrawing.drawAlphaFrame(graphics, -863127833, this.x, row, this.width, rowHeight, 1, this.highlightCache);
                        }
                        // The leading label's colour depends on whether minLevel is 0, and the
                        // name's colour on whether kind is 3.
                        UiDrawing.drawTextOutlined(graphics, this.taskItems[i].getFactionLabel(), this.x + 3, row + (rowHeight - FontMetrics.paddedLineHeight >> 1), (this.taskItems[i].minLevel == 0) ? 16776960 : 65280, 0, 2);
                        UiDrawing.drawTextOutlined(graphics, this.taskLabels[i], this.x + 3 + FontMetrics.charWidth, row + (rowHeight - FontMetrics.paddedLineHeight >> 1), (this.taskItems[i].kind == 3) ? 255 : 0, 16777215, 2);
                        row += rowHeight;
                    }
                } else if (this.taskGroups != null) {
                    row = this.y + this.tabHeight + 5;
                    for (int i = 0; i < this.taskLabels.length; ++i) {
                        if (this.selectedIndex == i) {
                            this.highlightCache = UiDrawing.drawAlphaFrame(graphics, -863127833, this.x, row, this.width, rowHeight, 1, this.highlightCache);
                        }
                        // Groups colour the leading label by isMain; names use one fixed colour
                        // pair.
                        UiDrawing.drawTextOutlined(graphics, this.taskGroups[i].getFactionLabel(), this.x + 3, row + (rowHeight - FontMetrics.paddedLineHeight >> 1), (this.taskGroups[i].isMain) ? 16776960 : 65280, 0, 2);
                        UiDrawing.drawTextOutlined(graphics, this.taskLabels[i], this.x + 3 + FontMetrics.charWidth, row + (rowHeight - FontMetrics.paddedLineHeight >> 1), 0, 16777215, 2);
                        row += rowHeight;
                    }
                }
            } else {
                // With running false, only the open icon is drawn, 1 pixel in from x.
                graphics.drawImage(this.openIcon, this.x + 1, this.y);
            }
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        // Cleared first, so only a touch that falls through every control below leaves it true.
        this.clicked = false;
        if (this.enabled) {
            if (this.cooldown > 0) {
                // Taps during the cooldown are swallowed without selecting anything and leave
                // clicked false.
                GameMain.touchState.reset();
            } else {
                if (GameGlobals.running) {
                    int baseX = this.x;
                    int tabX = baseX + (this.width - this.openIconWidth - 5 - (tabWidth << 1) >> 1);
                    if (!this.expanded) {
                        if (pointInRect(touch, new int[]{tabX, this.y, this.openIconWidth, this.openIconHeight})) {
                            // Closing clears the global flag; onInput then draws only the open
                            // icon.
                            GameGlobals.running = false;
                            this.cooldown = 4;
                            GameMain.touchState.reset();
                            return;
                        }
                        tabX += this.openIconWidth + 5;
                    }

                    // Only the tab that is not currently selected reacts to a tap
                    if (pointInRect(touch, new int[]{tabX + tabWidth * (this.tabIndex == 0 ? 1 : 0), this.y, tabWidth - 1, this.tabHeight})) {
                        // When switching tabs, tab 0 reloads synchronously from the world and its
                        // pendingIndex stays -1. Tab 1 clears all data and reports -4 after the
                        // cooldown; the fixed message is drawn until setTaskGroups supplies rows.
                        this.tabIndex = this.tabIndex != 0 ? 0 : 1;
                        switch (this.tabIndex) {
                            case 0:
                                this.loadTasks();
                                this.cooldown = 4;
                                break;
                            case 1:
                                this.taskItems = null;
                                this.taskGroups = null;
                                this.taskLabels = null;
                                this.pendingIndex = -4;
                                this.cooldown = 4;
                                break;
                            default:
                                break;
                        }
                        GameMain.touchState.reset();
                        return;
                    }

                    // Skips past both tab slots to where the close icon sits when expanded.
                    tabX += tabWidth << 1;
                    if (this.expanded && pointInRect(touch, new int[]{tabX, this.y, this.openIconWidth, this.openIconHeight})) {
                        GameGlobals.running = false;
                        this.cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }

                    if (this.taskLabels != null) {
                        int row = this.y + this.tabHeight + 5;
                        for (int i = 0; i < this.taskLabels.length; ++i) {
                            // A row hit spans the full panel width; the row is selected at once
                            // and reported as result after the cooldown.
                            if (pointInRect(touch, new int[]{this.x, row, this.width, rowHeight})) {
                                this.selectedIndex = i;
                                this.pendingIndex = this.selectedIndex;
                                this.cooldown = 4;
                                GameMain.touchState.reset();
                                return;
                            }
                            row += rowHeight;
                        }
                    }
                } else if (this.expanded) {
                    // With running false, the reopen area is one tabWidth by tabHeight slot: at
                    // the left edge when expanded, or at the right edge otherwise.
                    if (pointInRect(touch, new int[]{this.x, this.y, tabWidth, this.tabHeight})) {
                        GameGlobals.running = true;
                        this.cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                } else if (pointInRect(touch, new int[]{this.x + this.width - tabWidth - 1, this.y, tabWidth, this.tabHeight})) {
                    GameGlobals.running = true;
                    this.cooldown = 4;
                    GameMain.touchState.reset();
                    return;
                }

                // Reached only when the touch hit none of the areas above.
                this.clicked = true;
            }
        }
    }

    public final void setTaskGroups(TaskEntry[] groups) {
        this.taskGroups = groups;
        int count = this.taskGroups.length;
        // Only the first two entries get labels: 5 groups give 2 rows, 1 group gives 1, and an
        // empty array gives none, so height stays tabHeight + 5.
        this.taskLabels = new String[count <= 2 ? count : 2];

        for (int i = 0; i < this.taskLabels.length; ++i) {
            // Names are cut to fit seven character widths.
            this.taskLabels[i] = DrawEntry.truncate(this.taskGroups[i].name, FontMetrics.charWidth * 7, FontMetrics.font);
        }

        this.taskItems = null;
        this.tabIndex = 1;
        // Panel height covers the tabs plus the rows shown.
        this.height = this.tabHeight + 5 + this.taskLabels.length * rowHeight;
        this.selectedIndex = -1;
        this.pendingIndex = -1;
    }

    public final void loadTasks() {
        // Requires GameGlobals.currentWorld, and the returned array must be non-null because its
        // length is read.
        this.taskItems = GameGlobals.currentWorld.getSortedEntries();
        int count = this.taskItems.length;
        this.taskLabels = new String[count <= 2 ? count : 2];

        for (int i = 0; i < this.taskLabels.length; ++i) {
            this.taskLabels[i] = DrawEntry.truncate(this.taskItems[i].name, FontMetrics.charWidth * 7, FontMetrics.font);
        }

        this.taskGroups = null;
        this.tabIndex = 0;
        this.height = this.tabHeight + 5 + this.taskLabels.length * rowHeight;
        this.selectedIndex = -1;
        this.pendingIndex = -1;
    }

    /**
     * Read and clear: a second call without a new touch returns false.
     */
    public final boolean consumeClick() {
        boolean wasTouched = this.clicked;
        this.clicked = false;
        return wasTouched;
    }

    /**
     * Keys are not handled.
     */
    @Override
    public final void onKey(int event) {
    }
}
