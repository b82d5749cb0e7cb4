/*
 * Holds one selector list with two column widths and no header as its only focusable child.
 */
package unnamed;

public final class OptionListPage extends FocusGroup {
    public SelectorWidget optionList;

    public OptionListPage(FormWindow formWindow) {
        super(formWindow);
        // (height - 2) is floored to a multiple of the row height, and then 2 is added back.
        optionList = new SelectorWidget(x, y, width, (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        optionList.setItemsWithWidths((String[]) null, new int[]{
            0, 100
        });
        children = new ToggleWidget[]{
            optionList
        };
    }
}
