/*
 * Recharge history panel: one selector sized to whole text lines, with time, amount and status
 * columns; time fits a sample timestamp, status three characters, each plus 2 px, and amount gets
 * width 0.
 */
package unnamed;

public final class RechargeRecordPanel extends FocusGroup {
	public SelectorWidget recordList;

	public RechargeRecordPanel(FormWindow win) {
		super(win);
		int itemListH = (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2;

		recordList = new SelectorWidget(x, y, width, itemListH);
		children = new ToggleWidget[] { recordList };
		recordList.setItemsWithWidths(
		    new String[] { "充值时间", "金额", "状态" },
		    new int[]
		        {
		            FontMetrics.font.measureText("88-88 88:88") + 2,
		            0,
		            FontMetrics.charWidth * 3 + 2 });
	}
}
