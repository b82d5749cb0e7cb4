/*
 * Panel holding one selector sized to whole text lines, with three columns and no headers: widths
 * 0, then just enough for "LV88" and "MP888" plus 2 px each.
 */
package unnamed;

public final class ListPanel extends FocusGroup {
	public SelectorWidget itemList;
	
	public ListPanel(FormWindow win) {
		super(win);
		int selectorH = (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2;
		itemList = new SelectorWidget(x, y, width, selectorH);
		itemList.setItemsWithWidths(
		    (String[]) null,
		    new int[]
		        {
		            0,
		            FontMetrics.font.measureText("LV88") + 2,
		            FontMetrics.font.measureText("MP888") + 2 });
		children = new ToggleWidget[] { itemList };
	}	
}
