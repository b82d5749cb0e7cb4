/*
 * Wraps one full-size selector list with a single header column. Its height is rounded down to
 * whole padded lines plus 2 pixels.
 */
package unnamed;

public final class HelpListWindow extends FocusGroup {
	public SelectorWidget list;

	public HelpListWindow(final FormWindow formWindow) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		super.children = new ToggleWidget[] { this.list };
		this.list.setItemsWithWidths(new String[] { "\u5e2e\u52a9\u5217\u8868" }, new int[] { 0 });
	}
}
