/*
 * Lets the player submit a new nickname and reports the server's answer. onEnter opens the input
 * page, and update polls its result. A confirmed non-empty entry is sent as a module 16, command
 * 20 packet, and its request id is kept in exchangeRequest. onPacket matches a flagged reply by
 * that id, or a module 16, command 21 reply by type alone, and replaces uiState.connection with a
 * notice. The screen sets uiState.finished only after the page is gone and uiState.connection is
 * null.
 */
package unnamed;

public final class ChangeNickname extends BaseScreen {

	public ChangeNickname() {
		super(true, true, true);
	}

	private int exchangeRequest;
	private NicknamePage dialog;

	@Override
	public final void update() {
		if (dialog != null) {
			dialog.update();
			// Result -2 just drops the page; -3 with an empty text keeps the page open so the
			// player can try again.
			switch (dialog.getParent().takeResult()) {
			case -2:
				dialog = null;
				break;
			case -3:
				String tx = ((TextInputWidget) dialog.getChildren()[0]).text;
				if (!"".equals(tx)) {
					// Dropping the page before sending makes later update calls wait on
					// uiState.connection instead of polling the page again.
					dialog = null;
					uiState.connection = new TimedDialog("系统提示", "正在提交新的名称，请稍候……", false, 30000);
					Packet pkg = new Packet((byte) 16, (byte) 20);
					pkg.writeString(tx);
					exchangeRequest = NetworkManager.send(pkg);
				}
				break;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet pkg) {
		// Flagged replies are checked first, so a flagged packet answering this request is shown
		// as an error message even if its type would match the success case.
		if (pkg.hasFlag() && pkg.requestId == exchangeRequest) {
			pkg.ready = true;
			int code = pkg.readInt();
			String message = pkg.readString();
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", message);
			new StringBuilder().append("error: ").append(pkg.module).append("-")
				.append(pkg.command > 9 ? String.valueOf(pkg.command) : "0" + (int) pkg.command).append(", ").append(pkg.requestId)
				.append(", code=").append(code).append(", msg=").append(message).toString();
		} else if (pkg.module == 16 && pkg.command == 21) {
			pkg.ready = true;
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			String nickname = pkg.readString();
			// The new name is both stored on the current world and passed to AccountStore.
			GameGlobals.currentWorld.name = nickname;
			AccountStore.sendActorName(nickname);
			uiState.connection = new TimedDialog("系统提示",
				"改名成功，你现在的新昵称是" + "<cFFFF00>" + nickname + "</c>" + "，很不错的名字哦～");
		}
	}

	@Override
	public final void onEnter() {
		dialog = new NicknamePage(
			new FormWindow(
				"修改昵称",
				"确定",
				"返回",
				220,
				100),
			true);
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (dialog != null)
			dialog.getParent().onInput(g);
	}

	@Override
	public final void onKey(int key) {
		if (dialog != null)
			dialog.onKey(key);
	}

	@Override
	public final void onTouch(int[] c) {
		if (dialog != null)
			dialog.onTouch(c);
	}

	@Override
	public final void onExit() {}

}
