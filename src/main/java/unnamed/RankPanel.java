/*
 * Lists world entries as a three-column table, filled and refilled by refreshRanks.
 */
package unnamed;

/**
 * 显示名字、等级及完成状态的列表面板
 */
public final class RankPanel extends FocusGroup{
	
	public RankPanel(FormWindow gui){
		super(gui);
		this.rankTable = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
	    this.rankTable.setItemsWithWidths(null, new int[] { FontMetrics.charWidth + 2, 0, FontMetrics.charWidth });
	    this.children = new ToggleWidget[] { this.rankTable };
	    
	    refreshRanks();
	}
	
	/**
	 * 刷新排行信息
	 */
	  public final void refreshRanks()
	  {
	    // Rebuilds the rows from the world's sorted entries: name, level with faction label, and a
	    // marker for state 3. Rows with minLevel 0 get a different name color, state-3 rows
	    // recolor the other two columns, and the first row is selected when any exist.
	    this.items = GameGlobals.currentWorld.getSortedEntries();
	    this.rankTable.itemList.clearItems();

	    for (int i = 0; i < this.items.length; i++)
	    {
	      this.rankTable.setItems(new String[] { this.items[i].name, (new StringBuffer()).append("(").append(this.items[i].level).append("级)").append(this.items[i].getFactionLabel()).toString(), this.items[i].state == 3 ? "完" : "" });
	      this.rankTable.setItemColor(i, 0, this.items[i].minLevel == 0 ? 16776960 : 16777215);
	      if (this.items[i].state == 3)
	      {
	        this.rankTable.setItemColor(i, 1, 255);
	        this.rankTable.setItemColor(i, 2, 16776960);
	      }
	    }

	    if (this.rankTable.itemList.items.size() > 0)
	      this.rankTable.selectItem(0);
	  }

	  public SelectorWidget rankTable;
	  public Quest[] items;
}
