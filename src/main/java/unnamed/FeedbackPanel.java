/*
 * Panel holding one selector with two equal-width columns, sized to whole text lines.
 */
package unnamed;

public final class FeedbackPanel extends FocusGroup {
	public SelectorWidget tabList;

	public FeedbackPanel(FormWindow win) {
		super(win);
		// Rounds down to whole line heights plus 2: height 100 with 24 px lines gives 4 * 24 + 2 =
		// 98.
		int selectorH = (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2;
		tabList = new SelectorWidget(x, y, width, selectorH);
		tabList.setItemsWithWidths(
		    new String[] { "问题内容", "客服回答" },
		    new int[]
		        {
		            width / 2,
		            width / 2 });
		children = new ToggleWidget[] { tabList };

	}

}
