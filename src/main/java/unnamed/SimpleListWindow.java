/*
 * Sets up one full-size selector list with no header strings and a single column width of 0.
 */
package unnamed;

public final class SimpleListWindow extends FocusGroup {
	public SelectorWidget list;

	public SimpleListWindow(final FormWindow formWindow) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		this.list.setItemsWithWidths(null, new int[]{0});
		super.children = new ToggleWidget[]{this.list};
	}
}
