/*
 * Fetches a list of copies (副本) from the server and lets the player travel to one or read its
 * text. onEnter builds the list window, shows a waiting dialog and sends a module 29, command 13
 * request. onPacket fills copyInfos, copyNames and the list rows from the module 29, command 14
 * reply, or shows the message from a flagged reply that carries the saved request id. update,
 * onKey and onTouch each serve only one layer at a time, checked in the order menu, detail page,
 * list, so an open popup blocks the layers beneath it.
 */
package unnamed;

public final class CopyListScene extends BaseScreen {
	/**
	 * Id returned by NetworkManager.send in onEnter; onPacket treats a flagged packet as this
	 * screen's error only when its requestId equals this value.
	 */
	private int requestId;
	
	// -- Controls --
	
	private OptionList menu; 
	private SimpleListWindow copyList; //副本列表
	private TextPagerPage detail;
	// --------------

	// -- Data --
	private RecordEntry[] copyInfos; //副本信息列表
	/**
	 * The reply's second string array, used as the body text of the information page, while the
	 * page title comes from copyInfos.
	 */
	private String[] copyNames;
	// ----------

	/**
	 * Creates a new CopyListScene object
	 */
	protected CopyListScene() {
        super(false, true, true);
	}

	@Override
	public final void update() {
		// Any ButtonDialog result is taken and dropped, because this screen reacts to none of
		// them.
		ProcessSlot screen = this.uiState;
		if (screen.connection != null && screen.connection instanceof ButtonDialog)
			((ButtonDialog) screen.connection).takeResult();

		if (this.menu != null) {
			this.menu.update();
			int result = this.menu.takeResult();
			if (result != -1) {
				// The menu can be opened straight from the list without a selection check, so the
				// choice is applied only when a row is selected.
				int selected = this.copyList.list.itemList.selected;
				if (selected != -1) {
					switch (result) {
						case 0: //Travel
							GameGlobals.currentWorld.setMoveOrder(this.copyInfos[selected]);
							this.uiState.finished = true;
							break;
						case 1: //Information
							this.detail = new TextPagerPage(new FormWindow(this.copyInfos[selected].name, null, "返回"), this.copyNames[selected]);
							break;
						default:
							break;
					}
				}
				// Cleared after any choice, including cancel (index 2), so the next frame goes to
				// the detail page if one was opened, else back to the list.
				this.menu = null;
			}
		} else if (this.detail != null) {
			this.detail.update();
			// Any result from the page's form closes it and returns control to the list.
			if (this.detail.getParent().takeResult() != -1)
				this.detail = null;
		} else if (this.copyList != null) {
			this.copyList.update();
			switch (this.copyList.getParent().takeResult()) {
				// -3 opens the menu only when a row is selected, and -2 closes the whole screen.
				case -3:
					if (this.copyList.list.itemList.selected != -1)
						this.menu = new OptionList(0, null, new String[] { "寻路", "查看", "取消" }, 1);
					break;
				case -2:
					this.uiState.finished = true;
					break;
				default:
					break;
			}

			// Activating a row in the list itself also opens the same three-option menu.
			if (this.copyList.list.takeResult() != -1)
				this.menu = new OptionList(0, null, new String[] { "寻路", "查看", "取消" }, 1);
		}
	}

	/**
	 * Handles incoming packets
	 */
	@Override
	public final void onPacket(Packet pkt) {
		if (pkt.hasFlag() && pkt.requestId == this.requestId) {
			pkt.ready = true;
			int code = pkt.readInt();
			String msg = pkt.readString();

			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			// The waiting dialog is hidden above and replaced by one that shows the server's
			// message.
			this.uiState.connection = new TimedDialog("系统提示", msg);

			new StringBuilder().append("error: ").append(pkt.module).append("-").append(pkt.command > 9 ? String.valueOf(pkt.command) : "0" + (int) pkt.command).append(", ").append(pkt.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (pkt.module == 29 && pkt.command == 14) {
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			pkt.ready = true;
			// The arrays are parallel, and the loop runs over ids.length, so every other array
			// must be at least that long.
			int[] ids = pkt.readInts();
			String[] names = pkt.readStrings();
			this.copyNames = pkt.readStrings();
			short[] mapIds = pkt.readShorts();
			short[] mapPosXs = pkt.readShorts();
			short[] mapPosYs = pkt.readShorts();
			this.copyInfos = new RecordEntry[ids.length];
			for (int i = 0; i < ids.length; i++) {
				this.copyInfos[i] = new RecordEntry(mapIds[i], names[i], mapPosXs[i], mapPosYs[i], -1);
				this.copyList.list.setItems(new String[] { names[i] });
			}
			// Selecting row 0 keeps selected from staying at -1 when the list has rows, so the
			// menu can act right away.
			if (this.copyList.list.itemList.items.size() > 0)
				this.copyList.list.selectItem(0);
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		// All live layers are drawn, list first and menu last, so later layers appear on top; only
		// input handling is exclusive.
		if (this.copyList != null)
			this.copyList.getParent().onInput(g);
		if (this.detail != null)
			this.detail.getParent().onInput(g);
		if (this.menu != null)
			this.menu.onInput(g);
	}

	@Override
	public final void onTouch(int[] pos) {
		if (this.menu != null)
			this.menu.onTouch(pos);
		else if (this.detail != null)
			this.detail.onTouch(pos);
		else if (this.copyList != null)
			this.copyList.onTouch(pos);
	}

	@Override
	public final void onEnter() {
		this.copyList = new SimpleListWindow(new FormWindow("副本列表", "操作", "返回"));

		this.uiState.connection = new TimedDialog("系统消息", "正在查询副本中，请稍候……", false, 30000);
		
		Packet pkt = new Packet((byte) 29, (byte) 13);
		this.requestId = NetworkManager.send(pkt);
	}

	@Override
	public final void onKey(int key) {
		if (this.menu != null)
			this.menu.onKey(key);
		else if (this.detail != null)
			this.detail.onKey(key);
		else if (this.copyList != null)
			this.copyList.onKey(key);
	}

	@Override
	public final void onExit() {
		// Stance is set back to 0 on leaving; this screen does not change it in onEnter.
		GameGlobals.currentWorld.setStance(0);
	}
}
