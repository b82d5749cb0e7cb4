/*
 * Holds one team table filling the panel, its height rounded down to whole padded rows plus 2 px,
 * with team, member-count and blank columns.
 */
package unnamed;

/**
 * 组队界面
 */
public final class TeamPanel extends FocusGroup{
	
	public TeamPanel(FormWindow gui){
		super(gui);
		this.teamTable = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
	    this.teamTable.setItemsWithWidths(new String[] { "队伍", "人数", "" }, new int[] { 0, (FontMetrics.charWidth << 1) + 2, (FontMetrics.charWidth << 1) + 4 });
	    this.children = new ToggleWidget[] { this.teamTable };
	}
	
	public SelectorWidget teamTable;
}
