package unnamed;

/**
 * Screen for changing the account password. It sends the current account value followed by the new
 * text.
 */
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
			switch (dialog.getDialog().takeResult()) {
			case -2:
				dialog = null;
				break;
			case -3:
				String tx = ((TextField) dialog.getChildren()[0]).text;
				// An empty field leaves the form open and sends nothing.
				if (!"".equals(tx)) {
					dialog = null;
					uiState.dialog = new MessageBox("系统提示", "正在提交新密码，请稍候……", false, 30000);
					Packet pkg = new Packet((byte) 16, (byte) 7);
					// Field order matters: the current Client.account.value first, then the new
					// text.
					pkg.writeString(Client.account.value);
					pkg.writeString(tx);
					// This id lets onPacket match a flagged error reply to this request.
					exchangeRequest = PacketSender.send(pkg);
				}
				break;
			}
		} else if (uiState.dialog == null) {
			// The screen ends only after both the form and the message box are gone.
			uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet pkg) {
		if (pkg.hasFlag() && pkg.requestId == exchangeRequest) {
			pkg.ready = true;
			// The code int must be read before the message string.
			int code = pkg.readInt();
			String message = pkg.readString();
			if (uiState.dialog != null) {
				uiState.dialog.closed = true;
				AssetLoader.release("2130837506");
			}
			uiState.dialog = new MessageBox("系统提示", message);
			new StringBuilder().append("error: ").append(pkg.module).append("-")
				.append(pkg.command > 9 ? String.valueOf(pkg.command) : "0" + (int) pkg.command).append(", ").append(pkg.requestId)
				.append(", code=").append(code).append(", msg=").append(message).toString();
		} else if (pkg.module == 16 && pkg.command == 8) {
			pkg.ready = true;
			if (uiState.dialog != null) {
				uiState.dialog.closed = true;
				AssetLoader.release("2130837506");
			}
			// On success, the server returns the password. It replaces Client.account.value and is
			// saved through AccountStore with the account name.
			String password = pkg.readString();
			Client.account.value = password;
			AccountStore.sendAccountInfo(
				Client.account.name,
				Client.account.value);
			uiState.dialog = new MessageBox("系统提示",
				"修改密码成功，你现在的密码是" + "<cFF0000>" + password + "</c>" + "，要记住哦～");
		}
	}

	@Override
	public final void onEnter() {
		dialog = new NewPasswordPage(
			new TitleBar(
				"修改密码",
				"确定",
				"返回",
				220,
				100));
	}

	@Override
	public final void onInput(final Graphics g) {
		if (dialog != null)
			dialog.getDialog().onInput(g);
	}

	@Override
	public final void handleKey(int key) {
		if (dialog != null)
			dialog.handleKey(key);
	}

	@Override
	public final void handleTouch(int[] c) {
		if (dialog != null)
			dialog.handleTouch(c);
	}

	@Override
	public final void onExit() {}

}
