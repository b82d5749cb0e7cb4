/*
 * Displays chat messages from the shared GameGlobals.pendingEvents, filtered by the selected
 * channel tab. A message's kind maps to a tab through channelTypes. Whenever update sees a tab
 * change, trimMessages rebuilds messageList from the shared list. A page button below the panel,
 * hit by touch or by key bit 0x200000, calls selectPage while the list has entries.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

/**
 * 聊天面板类
 */
public final class ChatPanel extends FocusGroup {
	private Image backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
	public TabBar channelTabs;

	private int[] pageCache;

	/**
	 * Indexed by -1 - msg.kind to give a tab index, e.g. kind -3 gives index 2 and tab 3; the -2
	 * entries match none of the tab indexes 0 to 6.
	 */
	private int[] channelTypes =
	{ 0, 4, 3, 3, 2, 5, 6, 1, 6, -2, -2, };
	public ItemListPanel messageList;
	/**
	 * x, y, width and height of the page button: 140 px wide, centered horizontally and placed 5
	 * px below the panel.
	 */
	private int[] pageButtonRect;
	
	public ChatPanel(FormWindow win) {
		super(win);

		/* create widgets */
		channelTabs = new TabBar(new String[] { "世", "私", "队", "团", "区", "阵", "系" }, x, y);
		messageList = new ItemListPanel(x + 10, channelTabs.y + channelTabs.getHeight() + 3 + 10, width - 20,
		    height - channelTabs.getHeight() - 3 - 20);
		pageButtonRect = new int[] { x + ((width - 120 - 20) >> 1), y + height + 5, 140, 34 };
		channelTabs.setEnabled2(true);
	}

	/**
	 * get current channel name
	 * @return current channel name
	 */
	public final String currentChannelName() {
		// Translates the tab index into an entry of ChatInputPanel.tabNames; tab 1 yields the
		// empty string, and tab 6 shares tab 0's name.
		String ret = "";
		switch (channelTabs.selected) {
			case 0: {
				ret = ChatInputPanel.tabNames[0];
			}
				break;
			case 1:
				break;
			case 2: {
				ret = ChatInputPanel.tabNames[4];
			}
				break;
			case 3: {
				ret = ChatInputPanel.tabNames[3];
			}
				break;
			case 4: {
				ret = ChatInputPanel.tabNames[2];
			}
				break;
			case 5: {
				ret = ChatInputPanel.tabNames[1];
			}
				break;
			case 6: {
				ret = ChatInputPanel.tabNames[0];
			}
				break;
			default:
				ret = ChatInputPanel.tabNames[1];
				break;
		}

		return ret;
	}

	/**
	 * get current selected message
	 * @return the selected message of the current channel, or null
	 *
	 */
	public final ChatMessage findSelectedMessage() {
		if (GameGlobals.pendingEvents == null || GameGlobals.pendingEvents.size() <= 0)
			return null;
		// Counts messages of the selected channel from the end of the shared list; the one whose
		// count equals messageList.selectedIndex is returned, so index 0 is the last matching
		// message.
		int j = -1;
		for (int i = GameGlobals.pendingEvents.size() - 1; i >= 0; --i) {
			ChatMessage msg = (ChatMessage) GameGlobals.pendingEvents.elementAt(i);

			// Kind -1 gives index 0; kinds of 0 or more, or below -11, fall outside the table and
			// count as tab 0.
			int idx = -1 - msg.kind;
			int type =
			    (idx >= 0 && idx < channelTypes.length) ? channelTypes[idx] : 0;
			if (type == channelTabs.selected) {
				j++;
				if (messageList.selectedIndex == j)
					return msg;
			}
		}
		return null;
	}

	@Override
	public final void update() {
		super.update();
		// The list and tabs are updated after super.update, and the tab change is read only after
		// channelTabs.update.
		messageList.update();
		channelTabs.update();

		//其中，messageList.update()用于对聊天内容进行更新，channelTabs.update()用于频道选择项的更新
		if (channelTabs.takeResult() != -1) {
			//处理频道间切换的渲染
			trimMessages();
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			// draw background
			g.drawImageInRect(backgroundImage, new Rect(x, channelTabs.y + channelTabs.getHeight() + 3, x + width, y
			    + height));

			//使用drawAll()对聊天内容进行渲染
			channelTabs.onInput(g);
			// Drawn after the tabs and over the background strip.
			messageList.drawAll(g);

			if (messageList.entries.size() > 0) {
				//使用drawAlphaFrame()方法对翻页按钮进行渲染
				pageCache = UiDrawing.drawAlphaFrame(g, 0xbb6fdfeb, pageButtonRect[0], pageButtonRect[1],
				    pageButtonRect[2], pageButtonRect[3], 2, pageCache);
				//绘制翻页按钮文字
				UiDrawing.drawTextOutlined(g, "点击翻页", pageButtonRect[0]
				    + ((pageButtonRect[2] - FontMetrics.font.measureText("点击翻页")) >> 1), pageButtonRect[1]
				    + ((pageButtonRect[3] - FontMetrics.paddedLineHeight) >> 1), 0xffffff, 0, 2);
			}
			super.onInput(g);
		}
	}

	/**
	 * add the message if it belongs to the selected channel
	 * @param msg
	 * @param removeAll
	 *
	 */
	public final void addMessage(ChatMessage msg, boolean removeAll) {
		int idx = -1 - msg.kind;
		int type = (idx >= 0 && idx < channelTypes.length) ? channelTypes[idx] : 0;

		if (type == channelTabs.selected) {
			// Messages of other channels are dropped here; they remain only in pendingEvents.
			messageList.addItem(msg, removeAll);
		}
	}

	//触屏获得交互事件的方法
	@Override
	public final void onTouch(int[] p) {
		if (enabled) {
			super.onTouch(p);

			channelTabs.onTouch(p);
			messageList.onTouch(p);

			//翻页功能
			if (messageList.entries.size() > 0 && pointInRect(p, pageButtonRect))
				messageList.selectPage();

		}
	}

	/**
	 * rebuild the message list for the selected channel and drop
	 * the messages beyond the first 20 of it
	 *
	 */
	public final void trimMessages() {
		// With no pending events the current list is kept as it is.
		if (GameGlobals.pendingEvents.size() == 0)
			return;
		// A fresh list replaces the old one, so its selection and page start over.
		messageList = new ItemListPanel(x + 10, channelTabs.y + channelTabs.getHeight() + 3 + 10, width - 20,
		    height - channelTabs.getHeight() - 3 - 20);

		for (int i = 0; i < GameGlobals.pendingEvents.size(); ++i)
			addMessage((ChatMessage) GameGlobals.pendingEvents.elementAt(i), false);

		// Extra entries are removed from the end of the list and from the shared pendingEvents, so
		// they are lost for all tabs; 25 entries drop indexes 24 down to 20.
		if (messageList.entries.size() > 20)
			for (int i = messageList.entries.size() - 1; i >= 20; --i) {
				ChatMessage msg = messageList.removeItem(i);
				GameGlobals.pendingEvents.removeElement(msg);
			}
	}

	//键盘获取事件的方法
	@Override
	public final void onKey(int keyState) {
		if (!enabled) return;
		super.onKey(keyState);
		channelTabs.onKey(keyState);
		messageList.onKey(keyState);
		//翻页
		if (messageList.entries.size() > 0 && (keyState & 0x200000) != 0)
			messageList.selectPage();
	}
}
