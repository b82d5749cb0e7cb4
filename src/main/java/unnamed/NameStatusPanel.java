/*
 * Holds one three-column table filling the panel, its height rounded down to whole padded rows
 * plus 2 px; the last two columns are two characters plus 2 px wide.
 */
package unnamed;

/**
 * name and status panel
 */
public final class NameStatusPanel extends FocusGroup{
	public SelectorWidget table;
	public NameStatusPanel(FormWindow gui){
		super(gui);
		this.table = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
	    this.table.setItemsWithWidths(new String[] { "名字", "", "状态" }, new int[] { 0, (FontMetrics.charWidth << 1) + 2, (FontMetrics.charWidth << 1) + 2 });
	    this.children = new ToggleWidget[] { this.table };
	}
}
