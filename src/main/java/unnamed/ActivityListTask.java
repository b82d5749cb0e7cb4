/*
 * Shows a server-supplied list of entries and opens a paged text view of the one the user picks.
 * onEnter builds the list page, shows a waiting dialog and sends a module 17, command 78 request.
 * onPacket fills the list from the module 17, command 79 reply, or shows the error text when a
 * flagged packet answers that request. Input and updates go to the detail page while one is open
 * and otherwise to the list page.
 */
package unnamed;

public final class ActivityListTask extends BaseScreen {

	/**
	 * Id returned by NetworkManager.send in onEnter; a flagged packet is handled as this screen's
	 * error only when its requestId matches.
	 */
	private int pendingRequestId;
	private InfoPanel listPage;
	private TextPagerPage detailPage;
	/**
	 * Parallel arrays from the list reply: titles[i] names row i and actions[i] is the text its
	 * detail page shows; both are null until the reply arrives.
	 */
	private String titles[];
	private String actions[];

	public ActivityListTask() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		if (detailPage != null) {
			detailPage.update();
			// Any result other than -1 from the detail form closes it, so the next update goes
			// back to the list.
			if (detailPage.getParent().takeResult() != -1)
				detailPage = null;
		} else if (listPage != null) {
			listPage.update();
			switch (listPage.getParent().takeResult()) {
			// -3 opens the selected row and is ignored when nothing is selected; -2 finishes this
			// slot.
			case -3:
				if (listPage.listView.itemList.selected != -1) {
					detailPage = new TextPagerPage(new FormWindow(
							titles[listPage.listView.itemList.selected], null,
							"返回"), actions[listPage.listView.itemList.selected]);
				}
				break;
			case -2:
				uiState.finished = true;
				break;
			}

			// A row picked directly on the list view also opens its page; this runs after the
			// switch, so it replaces a page opened there in the same update.
			int i = listPage.listView.takeResult();
			if (i != -1)
				detailPage = new TextPagerPage(new FormWindow(titles[i], null,
						"返回"), actions[i]);
		}
	}

	@Override
	public final void onPacket(Packet packet) {
		if (packet.hasFlag() && packet.requestId == pendingRequestId) {
			packet.ready = true;
			int errorCode = packet.readInt();
			String errorMsg = packet.readString();
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			// The waiting dialog is hidden and its image released first, so only the error dialog
			// remains.
			uiState.connection = new TimedDialog("系统提示", errorMsg);
			String errorInfo = "" + packet.module;
			errorInfo = errorInfo + "-";
			if (packet.command > 9)
				errorInfo = errorInfo + packet.command;
			else {
				errorInfo = errorInfo + "0" + packet.command;
			}
			errorInfo = errorInfo + ", ";
			errorInfo = errorInfo + packet.requestId + ", code=" + errorCode
					+ ", msg=" + errorMsg;
			errorInfo = "error: " + errorInfo;
		} else if (packet.module == 17) {
			packet.ready = true;
			if (packet.command == 79) {
				packet.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				titles = packet.readStrings();
				actions = packet.readStrings();
				// Rows are numbered from 1, e.g. the third title becomes {"3", title}, and the
				// first row is selected whenever any exist.
				listPage.listView.itemList.clearItems();
				for (int i = 0; i < titles.length; i++) {
					listPage.listView.setItems(new String[] {
							String.valueOf(i + 1), titles[i] });
				}
				if (listPage.listView.itemList.items.size() > 0)
					listPage.listView.selectItem(0);
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (listPage != null)
			listPage.getParent().onInput(g);
		if (detailPage != null)
			detailPage.getParent().onInput(g);
	}

	@Override
	public final void onTouch(int ai[]) {
		if (detailPage != null)
			detailPage.onTouch(ai);
		else if (listPage != null)
			listPage.onTouch(ai);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		listPage = new InfoPanel(
				new FormWindow("活动列表", "查看", "返回"));
		uiState.connection = new TimedDialog("系统提示",
				"正在刷新活动列表，请稍候……");
		pendingRequestId = NetworkManager.send(new Packet((byte) 17, (byte) 78));
	}

	@Override
	public final void onKey(int i) {
		if (detailPage != null)
			detailPage.onKey(i);
		else if (listPage != null)
			listPage.onKey(i);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
