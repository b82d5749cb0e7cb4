/*
 * Shows the account's recharge records in a table. onEnter opens the panel, shows a waiting dialog
 * and sends a module 22 command 51 query. onPacket fills the table from the command 52 reply, or
 * shows the server error for that request. Either soft key on the panel ends the screen.
 */
package unnamed;

public final class RechargeQueryPage extends BaseScreen {
	private int pendingRequestId;
	private RechargeRecordPanel queryMenu;

	public RechargeQueryPage() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		if (this.queryMenu != null) {
			this.queryMenu.update();
			// Both -3 and -2 end the screen, so "操作" has no separate action here.
			switch (this.queryMenu.getParent().takeResult()) {
			case -3:
				this.uiState.finished = true;
				break;
			case -2:
				this.uiState.finished = true;
			}
		}
	}

	@Override
	public final void onPacket(Packet pkt) {
		if ((pkt.hasFlag()) && (pkt.requestId == this.pendingRequestId)) {
			pkt.ready = true;
			int code = pkt.readInt();
			String msg = pkt.readString();
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			this.uiState.connection = new TimedDialog("系统提示", msg);
			// Error summary; built but not used
			StringBuilder sb = new StringBuilder();
			sb.append("error: ").append(pkt.module).append("-").append(pkt.command > 9 ? String.valueOf(pkt.command) : new StringBuilder().append("0").append(pkt.command).toString()).append(", ").append(pkt.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if ((pkt.module == 22) && (pkt.command == 52)) {
			pkt.ready = true;
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			pkt.readInt();
			// The reply is read as an int, the order strings, an unused int array, the amounts and
			// the status codes; the order matters because reads are sequential.
			String[] orders = pkt.readStrings();
			pkt.readInts();
			int[] amounts = pkt.readInts();
			int[] statuses = pkt.readInts();
			// The loop runs over the status count, so the orders and amounts arrays must be at
			// least that long.
			for (int i = 0; i < statuses.length; i++) {
				// Amounts are divided by 100 in integer arithmetic; for example, 1050 shows as
				// "10". Status 1, 0 and 2 map to success, failure and processing; any other value
				// shows unknown.
				this.queryMenu.recordList.setItems(new String[] { orders[i], String.valueOf(amounts[i] / 100), statuses[i] == 1 ? "成功" : statuses[i] == 0 ? "失败" : statuses[i] == 2 ? "处理中" : "未知" });
				// Column 1 (amount) and column 2 (status) of each new row get their own alignment
				// values.
				this.queryMenu.recordList.setItemAlign(i, 1, 2);
				this.queryMenu.recordList.setItemAlign(i, 2, 1);
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.queryMenu != null)
			this.queryMenu.getParent().onInput(g);
	}

	@Override
	public final void onTouch(int[] params) {
		if (this.queryMenu != null)
			this.queryMenu.onTouch(params);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		this.queryMenu = new RechargeRecordPanel(new FormWindow("充值查询", "操作", "返回"));
		this.uiState.connection = new TimedDialog("系统提示", "正在查询，请稍候……", false, 30000);
		Packet packet = new Packet((byte) 22, (byte) 51);
		// The query sends the current scene index followed by 0.
		packet.writeInt(GameGlobals.currentScene.index);
		packet.writeInt(0);
		this.pendingRequestId = NetworkManager.send(packet);
	}

	@Override
	public final void onKey(int k) {
		if (this.queryMenu != null) {
			this.queryMenu.onKey(k);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
