/*
 * Chat compose panel with three stacked rows, each with a label on its left: a target row, a
 * message input, and an emote picker. In private mode the target row is a text input seeded with
 * the recipient; otherwise it is a channel dropdown over tabNames. update appends the chosen
 * emote's code to the message text. onInput draws the labels and children only while the panel is
 * enabled.
 */
package unnamed;

/**
 * 聊天输入面板类
 */
public final class ChatInputPanel extends FocusGroup {
	//频道的标签的名称
	public static final String[] tabNames = { "世界", "阵营", "地区", "社团", "队伍" };
	//标签的种类
	public static final int[] tabTypes =
	{ 0, 2, 3, 4, 4, 1, 0, -1, 0, 0, 0, };
	//是否为私聊，即判断个人频道与公共频道
	public boolean isPrivate;
	
	/**
	 * 构造函数
	 * @param win	所属窗口
	 * @param bPrivate	是否私聊
	 * @param val	初始私聊对象或频道
	 */
	public ChatInputPanel(FormWindow win, boolean bPrivate, String val) {
		super(win);
		this.isPrivate = bPrivate;
		children = new ToggleWidget[3];
		//获取标签内容长度
		int tabWidth = FontMetrics.font.measureText("输入内容：");
		// Both branches build the same message box and emote panel; only the first row differs.
		if (this.isPrivate) {
			children[0] = new TextInputWidget(1, val, 8, x + tabWidth, y, width - tabWidth,
			    FontMetrics.paddedLineHeight);
			// Screens 240 px tall or less get a message box three lines high; taller screens get
			// four (the shift by 2).
			if (DeviceEnv.screenHeight <= 240)
				children[1] = new TextInputWidget(1, "", 40, x + tabWidth, children[0].y
				    + children[0].getHeight() + 5, width - tabWidth, FontMetrics.paddedLineHeight * 3);
			else
				children[1] = new TextInputWidget(1, "", 40, x + tabWidth, children[0].y
				    + children[0].getHeight() + 5, width - tabWidth, FontMetrics.paddedLineHeight << 2);
			// The emote panel takes the height left after the first two rows and the two 5 px
			// gaps.
			children[2] = new EmotePanel(x + tabWidth, children[1].y + children[1].getHeight()
			    + 5, width - tabWidth, height - children[0].getHeight() - children[1].getHeight() - 10);
		} else {

			children[0] = new DropdownList(tabNames, val, x + tabWidth, y, width - tabWidth, FontMetrics.paddedLineHeight);
			if (DeviceEnv.screenHeight <= 240)
				children[1] = new TextInputWidget(1, "", 40, x + tabWidth, children[0].y
				    + children[0].getHeight() + 5, width - tabWidth, FontMetrics.paddedLineHeight * 3);
			else
				children[1] = new TextInputWidget(1, "", 40, x + tabWidth, children[0].y
				    + children[0].getHeight() + 5, width - tabWidth, FontMetrics.paddedLineHeight << 2);
			children[2] = new EmotePanel(x + tabWidth, children[1].y + children[1].getHeight()
			    + 5, width - tabWidth, height - children[0].getHeight() - children[1].getHeight() - 10);
		}
	}

	@Override
	public final void update() {
		super.update();
		// A result other than -1 means an emote was picked; the code at its selectedIndex is
		// appended to the current message text.
		if (children[2].takeResult() != -1) {
			((TextInputWidget) children[1]).setText(((TextInputWidget) children[1]).text
			    + ((EmotePanel) children[2]).emoteCodes[((EmotePanel) children[2]).selectedIndex]);
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			// 在屏幕上绘制聊天内容：私聊，输入内容，表情等等

			if (isPrivate)
				UiDrawing.drawTextOutlined(g, "私聊对象：", x, children[0].y + ((children[0].getHeight()
				    - FontMetrics.paddedLineHeight) >> 1), 0xffff00, 0, 2);
			else
				UiDrawing.drawTextOutlined(g, "发言频道：", x, children[0].y + ((children[0].getHeight()
				    - FontMetrics.paddedLineHeight) >> 1), 0xffff00, 0, 2);
			UiDrawing.drawTextOutlined(g, "输入内容：", x, children[1].y + ((children[1].getHeight()
			    - FontMetrics.paddedLineHeight) >> 1), 0xffff00, 0, 2);
			UiDrawing.drawTextOutlined(g, "插入表情：", x, children[2].y + ((children[2].getHeight()
			    - FontMetrics.paddedLineHeight) >> 1), 0xffff00, 0, 2);

			// Children are drawn after the labels, so the labels never cover them.
			super.onInput(g);
		}
	}
}
