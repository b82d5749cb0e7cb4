package unnamed;

public final class ActivityListTask extends BaseScreen {

	private int pendingRequestId;
	private InfoPanel listPage;
	private TextPagerPage detailPage;
	private String titles[];
	private String actions[];

	public ActivityListTask() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		if (detailPage != null) {
			detailPage.update();
			if (detailPage.getContent().takeResult() != -1)
				detailPage = null;
		} else if (listPage != null) {
			listPage.update();
			switch (listPage.getContent().takeResult()) {
			case -3:
				if (listPage.listView.list.selectedIndex != -1) {
					detailPage = new TextPagerPage(new FormWindow(
							titles[listPage.listView.list.selectedIndex], null,
							"返回"), actions[listPage.listView.list.selectedIndex]);
				}
				break;
			case -2:
				uiState.finished = true;
				break;
			}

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
				listPage.listView.list.clear();
				for (int i = 0; i < titles.length; i++) {
					listPage.listView.addRow(new String[] {
							String.valueOf(i + 1), titles[i] });
				}
				if (listPage.listView.list.items.size() > 0)
					listPage.listView.setSelected(0);
			}
		}
	}

	@Override
	public final void onInput(Graphics g) {
		if (listPage != null)
			listPage.getContent().onInput(g);
		if (detailPage != null)
			detailPage.getContent().onInput(g);
	}

	@Override
	public final void handleSelection(int ai[]) {
		if (detailPage != null)
			detailPage.onTouch(ai);
		else if (listPage != null)
			listPage.onTouch(ai);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setState(1);
		listPage = new InfoPanel(
				new FormWindow("活动列表", "查看", "返回"));
		uiState.connection = new TimedDialog("系统提示",
				"正在刷新活动列表，请稍候……");
		pendingRequestId = NetworkManager.send(new Packet((byte) 17, (byte) 78));
	}

	@Override
	public final void scroll(int i) {
		if (detailPage != null)
			detailPage.onKey(i);
		else if (listPage != null)
			listPage.onKey(i);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setState(0);
	}
}
