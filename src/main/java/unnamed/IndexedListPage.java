/*
 * Holds a single selector list, sized to whole text rows, as its only child, and keeps the
 * caller's list id in index.
 */
package unnamed;

public final class IndexedListPage extends FocusGroup {
  public int index;
  public SelectorWidget list;

  public IndexedListPage(int listId, FormWindow formWindow) {
    super(formWindow);
    index = listId;
    // Height is floored to whole rows plus 2. For example, height 100 with 20-pixel rows gives 82.
    list = new SelectorWidget(x, y, width, (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
    list.setItemsWithWidths((String[]) null, new int[]{0});
    children = new ToggleWidget[]{list};
  }
}
