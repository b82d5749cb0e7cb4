/*
 * Sets up one full-size selector list. When b is true it has one header column. Otherwise it has
 * three columns, and the last is as wide as six rendered digits plus 2 pixels.
 */
package unnamed;

public final class PlayerListWindow extends FocusGroup {
	public SelectorWidget list;

	public PlayerListWindow(final FormWindow formWindow, final boolean b) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		if (b) {
			this.list.setItemsWithWidths(new String[] { "\u73a9\u5bb6" }, new int[] { 0 });
		}
		else {
			this.list.setItemsWithWidths(new String[] { "\u73a9\u5bb6", "\u6027\u522b", "\u4eb2\u5bc6\u5ea6" }, new int[] { 0, FontMetrics.charWidth * 2 + 2, FontMetrics.font.measureText("888888") + 2 });
		}
		super.children = new ToggleWidget[] { this.list };
	}
}
