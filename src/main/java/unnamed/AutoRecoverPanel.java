/*
 * Settings panel for automatic refilling, built as three label/dropdown rows: an on/off switch, an
 * HP threshold and an MP threshold. Each dropdown starts from a value read from the current
 * world's map. Each threshold row has a tip drawn under its dropdown. onInput paints one
 * background strip per row, then the tips, then the child widgets.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

/**
 * 自动恢复面板类
 */
public final class AutoRecoverPanel extends FocusGroup {
	private Image backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
	// Description of these two objects
	private RichText hpTip, mpTip;

	public AutoRecoverPanel(FormWindow win) {
		super(win);
		// Even indexes are labels and odd indexes are dropdowns; each row's position is read from
		// earlier children, so they must be created in this order.
		children = new ToggleWidget[6];

		/* create widgets */
		children[0] = new TextItem("自动补充：", x + 10 + 5, y + 10 + 3, FontMetrics.charWidth * 5,
		    FontMetrics.paddedLineHeight, false);
		// The second option is preselected only when the stored byte is nonzero; the dropdown
		// fills the width left after the label, less 30 px of margins.
		children[1] = new DropdownList(new String[] { "关闭", "开启" },
		    GameGlobals.currentWorld.map.getByte48() == 0 ? "关闭" : "开启", children[0].x + children[0].getWidth(),
		    children[0].y, width - children[0].getWidth() - 20 - 10, FontMetrics.paddedLineHeight);

		children[2] = new TextItem("HP低于：", x + 10 + 5, children[0].y + children[0].getHeight() + 10 + 10,
		    children[0].getWidth(), FontMetrics.paddedLineHeight, false);
		// The stored short is turned into its decimal string to match an option label, e.g. 500
		// preselects "500".
		children[3] = new DropdownList(new String[] { "200", "500", "1000", "3000" },
		    (int) GameGlobals.currentWorld.map.getShort49() + "", children[2].x + children[2].getWidth(), children[2].y,
		    width - children[2].getWidth() - 20 - 10, FontMetrics.paddedLineHeight);
		hpTip = new RichText("时消耗1回合花金币补满HP，价格:8点HP/1金币", width - 10, 0);

		// The MP row is pushed down by the HP tip's height, leaving room for that tip under the HP
		// dropdown.
		children[4] = new TextItem("MP低于：", x + 10 + 5, children[3].y + children[3].getHeight() + hpTip.height
		    + 10 + 10, children[0].getWidth(), FontMetrics.paddedLineHeight, false);

		children[5] = new DropdownList(new String[] { "50", "100", "200", "500" },
		    (int) GameGlobals.currentWorld.map.getShort51() + "", children[4].x + children[4].getWidth(), children[4].y,
		    width - children[4].getWidth() - 20 - 10, FontMetrics.paddedLineHeight);
		mpTip = new RichText("时消耗1回合花金币补满MP，价格:4点MP/1金币", width - 10, 0);

	}

	/**
	 * Backgrounds and tips are drawn before super.onInput, so the child widgets paint on top of
	 * them.
	 */
	@Override
	public final void onInput(ScreenGraphics g) {
		/* draw image*/
		g.drawImageInRect(backgroundImage, new Rect(x, y, x + width, children[0].y + children[0].getHeight() + 10 + 3));
		// Each strip begins where the previous one ends, 13 px below the last label, and the HP
		// and MP strips are stretched by their tip's height.
		g.drawImageInRect(backgroundImage, new Rect(x, children[0].y + children[0].getHeight() + 10 + 3, x + width,
		    children[2].y + children[2].getHeight() + 10 + 3 + hpTip.height));
		g.drawImageInRect(backgroundImage, new Rect(x, children[2].y + children[2].getHeight() + 10 + 3
		    + hpTip.height, x + width, children[4].y + children[4].getHeight() + 10 + 3 + mpTip.height));
		/*  draw text*/
		hpTip.drawWithColor(g, x + 10 + 5, children[3].y + children[3].getHeight(), 0xffffff);
		mpTip.drawWithColor(g, x + 10 + 5, children[5].y + children[5].getHeight(), 0xffffff);
		super.onInput(g);
	}
}
