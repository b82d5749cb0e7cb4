/*
 * Holds one two-column table filling the panel: earned titles, and a usage-status column four
 * characters plus 2 px wide.
 */
package unnamed;

/**
 * 称号界面
 */
public final class TitleListPanel extends FocusGroup{
	
	public TitleListPanel(FormWindow gui){
		super(gui);
		this.table = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
	    this.table.setItemsWithWidths(new String[] { "获得称号", "使用状态" }, new int[] { 0, (FontMetrics.charWidth << 2) + 2 });
	    this.children = new ToggleWidget[] { this.table };
	}
	  
	public SelectorWidget table;
}
