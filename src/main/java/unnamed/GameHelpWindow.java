/*
 * Wraps one full-size selector list with a single header column. Its height is rounded down to
 * whole padded lines plus 2; for example, height 100 with line height 24 gives 98.
 */
package unnamed;

public final class GameHelpWindow extends FocusGroup {
	public SelectorWidget list;

	public GameHelpWindow(final FormWindow formWindow) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		super.children = new ToggleWidget[] { this.list };
		this.list.setItemsWithWidths(new String[] { "\u6e38\u620f\u5e2e\u52a9" }, new int[] { 0 });
	}
}
