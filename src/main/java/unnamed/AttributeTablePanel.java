/*
 * Fills the panel with a three-column selector table and makes it the group's only child.
 */
package unnamed;

public final class AttributeTablePanel extends FocusGroup {
	public SelectorWidget table;

	public AttributeTablePanel(final FormWindow parent) {
		super(parent);
		// Height is cut to whole text rows plus 2: with height 100 and row height 24 this gives 2
		// + 4 * 24 = 98.
		this.table = new SelectorWidget(this.x, this.y, this.width,
				2 + (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight);
		this.table.setItemsWithWidths(
				new java.lang.String[] { "\u540d\u5b57", "\u4f4d\u7f6e", "\u5c5e\u6027" }, new int[] { 0,
				((FontMetrics.font.measureText("188,88") + 2)),
				(FontMetrics.charWidth << 1) });
		super.children = new ToggleWidget[] { this.table };
	}
}
