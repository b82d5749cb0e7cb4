/*
 * Builds a bet form of four children: a label with a dropdown of five fixed choices, the first
 * preselected, then a label with a text input four text lines tall. Each field starts where its
 * label ends. Its width is the window width minus the label width minus 10, so its right edge
 * lands 5 pixels inside the window.
 */
package unnamed;

public final class GuildBetWindow extends FocusGroup {
	public GuildBetWindow(final FormWindow formWindow) {
		super(formWindow);
		super.children = new ToggleWidget[4];
		super.children[0] = new TextItem("\u4e0b\u6ce8\uff1a", this.x + 5, this.y + 5, FontMetrics.charWidth * 3, FontMetrics.paddedLineHeight, false);
		super.children[1] = new DropdownList(new String[] { "\u4e0d\u4e0b\u6ce8\u7ea6\u6218", "\u4e94\u4e07\u793e\u56e2\u8d44\u91d1", "\u5341\u4e07\u793e\u56e2\u8d44\u91d1", "\u4e94\u5341\u4e07\u793e\u56e2\u8d44\u91d1", "\u4e00\u767e\u4e07\u793e\u56e2\u8d44\u91d1" }, "\u4e0d\u4e0b\u6ce8\u7ea6\u6218", super.children[0].x + super.children[0].getWidth(), super.children[0].y, this.width - super.children[0].getWidth() - 10, FontMetrics.paddedLineHeight);
		super.children[2] = new TextItem("\u4fe1\u606f\uff1a", this.x + 5, super.children[1].y + super.children[1].getHeight() + 5, FontMetrics.charWidth * 3, FontMetrics.paddedLineHeight, false);
		super.children[3] = new TextInputWidget(0, "", 50, super.children[2].x + super.children[2].getWidth(), super.children[2].y, this.width - super.children[2].getWidth() - 10, FontMetrics.paddedLineHeight << 2);
	}
}
