/*
 * Lets the player submit a new password and applies the one the server returns. onEnter opens the
 * input page, and update polls it. A confirmed non-empty entry is sent as module 16, command 7
 * together with the current GameGlobals.currentScene.value, and the request id is kept in
 * exchangeRequest. onPacket shows a flagged reply carrying that id as a message, while a module
 * 16, command 8 reply, accepted by type alone, updates the stored credentials. Once the page is
 * gone and uiState.connection is null, update marks the screen finished.
 */
package unnamed;

public final class ChangePassword extends BaseScreen {

	public ChangePassword() {
		super(true, true, true);
	}

	private int exchangeRequest;
	private NewPasswordPage dialog;

	@Override
	public final void update() {
		if (dialog != null) {
			dialog.update();
			// Result -2 abandons the change without sending anything; -3 with an empty text is
			// ignored and the page stays up.
			switch (dialog.getParent().takeResult()) {
			case -2:
				dialog = null;
				break;
			case -3:
				String tx = ((TextInputWidget) dialog.getChildren()[0]).text;
				if (!"".equals(tx)) {
					// Clearing the page here stops further result polling, so a repeated confirm
					// cannot send a second request.
					dialog = null;
					uiState.connection = new TimedDialog("系统提示", "正在提交新密码，请稍候……", false, 30000);
					Packet pkg = new Packet((byte) 16, (byte) 7);
					// Field order matters: the current GameGlobals.currentScene.value first, then the new
					// text.
					pkg.writeString(GameGlobals.currentScene.value);
					pkg.writeString(tx);
					// onPacket compares against this id to recognise a flagged reply to this
					// request; a reply to any earlier request carries a different id and does not
					// match.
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
		if (pkg.hasFlag() && pkg.requestId == exchangeRequest) {
			pkg.ready = true;
			int code = pkg.readInt();
			String message = pkg.readString();
			// Any pending wait notice is hidden before the reply notice replaces it; both reply
			// branches keep this order.
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", message);
			new StringBuilder().append("error: ").append(pkg.module).append("-")
				.append(pkg.command > 9 ? String.valueOf(pkg.command) : "0" + (int) pkg.command).append(", ").append(pkg.requestId)
				.append(", code=").append(code).append(", msg=").append(message).toString();
		} else if (pkg.module == 16 && pkg.command == 8) {
			pkg.ready = true;
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			// On success, the server returns the password. It replaces GameGlobals.currentScene.value and is
			// saved through AccountStore with the account name.
			String password = pkg.readString();
			GameGlobals.currentScene.value = password;
			AccountStore.sendAccountInfo(
				GameGlobals.currentScene.name,
				GameGlobals.currentScene.value);
			uiState.connection = new TimedDialog("系统提示",
				"修改密码成功，你现在的密码是" + "<cFF0000>" + password + "</c>" + "，要记住哦～");
		}
	}

	@Override
	public final void onEnter() {
		dialog = new NewPasswordPage(
			new FormWindow(
				"修改密码",
				"确定",
				"返回",
				220,
				100));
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
