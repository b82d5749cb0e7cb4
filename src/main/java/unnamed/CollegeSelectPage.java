/*
 * Lets the player pick a college from a panel and confirm it in a yes/no dialog, then sends the
 * choice to the server (module 17, command 76). The confirmation dialog carries the chosen slot
 * index as its form id, and update() reads that id back once the dialog returns 1. onPacket shows
 * the server's reply and sets confirmed when command 77 arrives. The screen then finishes after
 * that message is dismissed.
 */
package unnamed;

public final class CollegeSelectPage extends BaseScreen {
	private int pendingRequestId;
	private SchoolPanel collegeMenu;
	private boolean confirmed = false;

	public CollegeSelectPage() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		// Both values come from the open ButtonDialog. The form id is the slot index passed in
		// when the dialog was built, and is used as the class index; any other dialog gives -1 and
		// 0.
		int color = (this.uiState.connection != null) && ((this.uiState.connection instanceof ButtonDialog)) ? ((ButtonDialog) this.uiState.connection).getFormId() : -1;
		int result = (this.uiState.connection != null) && ((this.uiState.connection instanceof ButtonDialog)) ? ((ButtonDialog) this.uiState.connection).takeResult() : 0;
		// A result of 1 sends the choice; for example, slot index 2 shows classNames[2] and writes
		// 2 into the packet.
		if (result == 1) {
			StringBuilder sb = new StringBuilder();
			this.uiState.connection = new TimedDialog("系统提示", sb.append("选择<cFF0000>").append(BattleUnit.classNames[color]).append("学院</c>中，请稍候……").toString(), false, 30000);
			Packet packet = new Packet((byte) 17, (byte) 76);
			packet.writeInt(color);
			this.pendingRequestId = NetworkManager.send(packet);
		} else if (this.collegeMenu != null) {
			this.collegeMenu.update();
			switch (this.collegeMenu.getParent().takeResult()) {
			case -3:
				StringBuilder b = new StringBuilder();
				// The selected child's slotIndex is passed twice: once as the dialog's form id and
				// once to look up the college name in the prompt.
				this.uiState.connection = new ButtonDialog(((InventorySlotView) this.collegeMenu.getChildren()[this.collegeMenu.getSelected()]).slotIndex, "系统提示", b.append("确定要选择<cFF0000>").append(BattleUnit.classNames[((InventorySlotView) this.collegeMenu.getChildren()[this.collegeMenu.getSelected()]).slotIndex]).append("学院</c>吗？").toString(), 3);
				break;
			case -2:
				// Dropping the menu sends later frames to the last branch, which ends the screen
				// once no dialog remains.
				this.collegeMenu = null;
			}
			// confirmed is set only by the command 77 reply, so the screen ends after the player
			// has seen the server's message.
			if ((this.confirmed) && (this.uiState.connection == null)) {
				this.uiState.finished = true;
			}
		} else if (this.uiState.connection == null) {
			this.uiState.finished = true;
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
		} else if ((pkt.module == 17) && (pkt.command == 77)) {
			pkt.ready = true;
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			this.uiState.connection = new TimedDialog("系统提示", pkt.readString());
			this.confirmed = true;
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.collegeMenu != null)
			this.collegeMenu.getParent().onInput(g);
	}

	@Override
	public final void onTouch(int[] params) {
		if (this.collegeMenu != null)
			this.collegeMenu.onTouch(params);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		this.collegeMenu = new SchoolPanel(new FormWindow("阵营选择", "确定", "返回"));
	}

	@Override
	public final void onKey(int k) {
		if (this.collegeMenu != null) {
			this.collegeMenu.onKey(k);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
