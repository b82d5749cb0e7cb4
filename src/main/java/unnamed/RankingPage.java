/*
 * Shows a tab bar above a ranking table. sortModes maps each tab index to a layout code.
 * onRankingData clears the table, sets the header and column widths for the current tab's code,
 * then fills rows from the records array at that same tab index. Because the selected tab indexes
 * both sortModes and records directly, sortModes must be at least as long as the tab labels.
 */
package unnamed;

public final class RankingPage extends FocusGroup {
    public TabBar selector;
    private SelectorWidget rankTable;
    private int[] sortModes;

    public RankingPage(FormWindow formWindow, int[] sortModes, String[] tabLabels) {
        super(formWindow);
        this.sortModes = sortModes;
        selector = new TabBar(tabLabels, x, y);
        // The table sits one pixel below the tab bar, and its height is floored to whole rows plus
        // 2.
        rankTable = new SelectorWidget(x, y + selector.getHeight() + 1, width, (height - selector.getHeight() - 1 - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        children = new ToggleWidget[]{
            selector, rankTable
        };
    }

    public final void onRankingData(PlayerRecord[][] records) {
        // Clearing first keeps rows from a previously selected tab from staying on screen.
        rankTable.itemList.clearItems();
        // Every case uses a two-character rank column and a 0-width second column. Only the header
        // texts and the third column's width differ; for example, code 2 makes the third column
        // five characters wide. A code outside 1 to 8 leaves whatever header the table already
        // had.
        switch (sortModes[selector.selected]) {
            case 1:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u7B49\u7EA7"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth << 1
                });
                break;

            case 2:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u8D22\u5BCC"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth * 5
                });
                break;

            case 3:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u6740\u654C"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth << 1
                });
                break;

            case 4:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u7F6A\u6076"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth << 1
                });
                break;

            case 5:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u7ADE\u6280\u80DC\u5229"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth << 2
                });
                break;

            case 6:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u73A9\u5BB6", "\u9B45\u529B"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth << 2
                });
                break;

            case 7:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u793E\u56E2", "\u6D3B\u8DC3\u5EA6"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth * 3
                });
                break;

            case 8:
                rankTable.setItemsWithWidths(new String[]{
                    "\u6392\u540d", "\u793E\u56E2", "\u7EA6\u6218\u6218\u7EE9"
                }, new int[]{
                    FontMetrics.charWidth << 1, 0, FontMetrics.charWidth * 5
                });
                break;
        }
        // A null array, or no entry for this tab, leaves the table with just its header.
        if (records == null || records[selector.selected] == null) {
            return;
        }
        // Each row is the one-based rank, the record's key and its value. Record 0 becomes rank
        // "1".
        for (int index = 0; index < records[selector.selected].length; index++) {
            rankTable.setItems(new String[]{
                String.valueOf(index + 1), records[selector.selected][index].key, records[selector.selected][index].value
            });
            // Name cells are coloured by record type: type 1 is blue, type 2 is red, and anything
            // else is white.
            rankTable.setItemColor(index, 1,
                (records[selector.selected][index].type == 1 ? 0x0000ff : records[selector.selected][index].type == 2 ? 0xff0000 : 0xffffff));
            rankTable.setItemAlign(index, 2, 2);
        }

    }
}
