/*
 * Lists string rows in one SelectorWidget, with two columns on screens 240 px wide or less and
 * three otherwise. setRows refills the list and gives rows whose first cell is "主" the color
 * 16776960 (0xFFFF00) and the rest 0xFFFFFF. It then selects the first row when any exist.
 */
package unnamed;

public final class ItemListPanel2 extends FocusGroup {
    /**
     * Height snaps down to whole padded lines plus 2: with height 100 and line height 18, (98 /
     * 18) * 18 + 2 = 92.
     */
    public SelectorWidget itemList = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);

    public ItemListPanel2(FormWindow window) {
        super(window);
        if (DeviceEnv.screenWidth <= 240) {
            this.itemList.setItemsWithWidths((String[]) null, new int[]{FontMetrics.charWidth + 2, 0});
        } else {
            this.itemList.setItemsWithWidths((String[]) null, new int[]{FontMetrics.charWidth + 2, 0, 100});
        }

        this.children = new ToggleWidget[]{this.itemList};
    }

    public final void setRows(String[][] rows) {
        this.itemList.itemList.clearItems();

        for (int row = 0; row < rows.length; ++row) {
            if (DeviceEnv.screenWidth <= 240) {
                this.itemList.setItems(new String[]{rows[row][0], rows[row][1]});
            } else {
                this.itemList.setItems(rows[row]);
            }

            this.itemList.setItemColor(row, 0, "主".equals(rows[row][0]) ? 16776960 : 16777215);
        }

        if (this.itemList.itemList.items.size() > 0) {
            this.itemList.selectItem(0);
        }

    }
}
