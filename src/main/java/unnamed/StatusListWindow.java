/*
 * Sets up one full-size selector list with two column headers. The second column is two characters
 * plus 2 pixels wide.
 */
package unnamed;

public final class StatusListWindow extends FocusGroup {
	public SelectorWidget list;

	public StatusListWindow(final FormWindow formWindow) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		this.list.setItemsWithWidths(new String[] { "\u73a9\u5bb6", "\u72b6\u6001" }, new int[] { 0, FontMetrics.charWidth * 2 + 2 });
		super.children = new ToggleWidget[] { this.list };
	}
}
