/*
 * Sets up one full-size selector list whose column headers and widths depend on the mode n. The
 * switch covers the values 1 to 5; any other value leaves the list with no headers set.
 */
package unnamed;

public final class GuildMemberListWindow extends FocusGroup {
	public SelectorWidget list;

	public GuildMemberListWindow(final FormWindow formWindow, final int n) {
		super(formWindow);
		this.list = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
		super.children = new ToggleWidget[] { this.list };
		switch (n) {
		case 1: {
			// The third column is as wide as eight rendered digits, so it fits numbers of up to
			// eight digits.
			this.list.setItemsWithWidths(new String[] { "\u56e2\u5458", "\u804c\u4f4d", "\u56e2\u8d21" }, new int[] { 0, FontMetrics.charWidth * 2 + 4, FontMetrics.font.measureText("88888888") });
			break;
		}
		case 2: {
			this.list.setItemsWithWidths(new String[] { "\u7533\u8bf7\u8005", "\u804c\u4e1a", "\u7b49\u7ea7" }, new int[] { 0, FontMetrics.charWidth * 3, FontMetrics.charWidth * 3 });
			break;
		}
		case 3: {
			// Mode 3 adds a leading column with an empty header, one character plus 2 pixels wide.
			// Here the 0 width moves to the second column.
			this.list.setItemsWithWidths(new String[] { "", "\u793e\u56e2", "\u7b49\u7ea7", "\u4eba\u6570" }, new int[] { FontMetrics.charWidth + 2, 0, FontMetrics.charWidth * 2 + 4, FontMetrics.charWidth * 2 + 4 });
			break;
		}
		case 4: {
			this.list.setItemsWithWidths(new String[] { "\u793e\u56e2", "\u7b49\u7ea7", "\u4eba\u6570" }, new int[] { 0, FontMetrics.charWidth * 2 + 4, FontMetrics.charWidth * 2 + 4 });
			break;
		}
		case 5: {
			// The last column is four characters plus 4 pixels wide, wider than the 2-character
			// columns of the other modes.
			this.list.setItemsWithWidths(new String[] { "\u793e\u56e2", "\u7b49\u7ea7", "\u7ea6\u6218\u4e0b\u6ce8" }, new int[] { 0, FontMetrics.charWidth * 2 + 4, FontMetrics.charWidth * 4 + 4 });
			break;
		}
		}
	}
}
