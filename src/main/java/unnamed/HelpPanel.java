/*
 * Question entry panel with one text box four lines high, starting one line below the top; the
 * hint is drawn over the top after the box.
 */
package unnamed;

public final class HelpPanel extends FocusGroup {
	private RichText hintText;

	public HelpPanel(FormWindow win) {
		super(win);
		children = new ToggleWidget[1];

		children[0] = new TextInputWidget(1, "", 100, x + 5, y
		    + FontMetrics.paddedLineHeight, width - 10, FontMetrics.paddedLineHeight << 2);

		hintText = new RichText("请输入您的问题，我们的客服会及时解答", width, height);
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		super.onInput(g);
		hintText.drawAligned(g, x, y, 0xffffff, 0, 0);
	}
}
