/*
 * Runs a sign-in exchange over module 17. onEnter shows an empty pager and sends command 83; a
 * command 84 reply fills the pager with text and adds the sign-in button only when its boolean is
 * false. Pressing that button sends command 85, and a command 86 reply shows its message and drops
 * the pager, after which update closes the screen once uiState.connection is null.
 */
package unnamed;

public final class SignInPanel extends BaseScreen {

	/**
	 * Id of the latest request, 83 or 85; error replies are matched against it.
	 */
	private int requestId;
	private TextPagerPage subPanel;

	public SignInPanel() {
		super(true, true, true);
	}

	// =========================================================
	// update
	// =========================================================

	@Override
	public final void update() {
		if (subPanel != null) {
			subPanel.update();

			// -3 sends the sign-in request; the 84 reply leaves the button label out when its
			// boolean is true.
			switch (subPanel.getParent().takeResult()) {
			case -3: {
				uiState.connection = new TimedDialog("系统消息", "正在请求签到……", false, 30000);
				requestId = NetworkManager.send(new Packet((byte) 17, (byte) 85));
				break;
			}

			case -2: {
				uiState.finished = true;
				break;
			}

			default: {
				break;
			}
			}

		} else if (uiState.connection != null);
		else {
			// With no pager left, the empty branch above waits on the dialog; the screen closes
			// only once uiState.connection is null.
			uiState.finished = true;
		}
	}

	// =========================================================
	// 网络
	// =========================================================

	@Override
	public final void onPacket(Packet p) {
		if (p.hasFlag() && p.requestId == requestId) {
			p.ready = true;
			int code = p.readInt();
			String msg = p.readString();

			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			uiState.connection = new TimedDialog("系统提示", msg);
			new StringBuilder().append("error: ").append(p.module).append("-")
					.append(p.command > 9 ? String.valueOf(p.command) : "0" + p.command).append(", ")
					.append(p.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (p.module == 17) {
			if (p.command == 84) {
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				boolean signed = p.readBoolean();
				String text = p.readString();
				// A false flag builds the form with the 签到 label; true leaves that label null.
				if (!signed) {
					subPanel = new TextPagerPage(new FormWindow("个人签到", "签到", "返回"), text);
				} else {
					subPanel = new TextPagerPage(new FormWindow("个人签到", null, "返回"), text);
				}
			} else if (p.command == 86) {
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				// The leading int is read and discarded to reach the message.
				p.readInt();
				String msg = p.readString();
				uiState.connection = new TimedDialog("系统消息", msg);
				// Dropping the pager lets update close the screen after the dialog is gone.
				subPanel = null;
			}
		}
	}

	// =========================================================
	// 生命周期
	// =========================================================

	@Override
	public final void onInput(ScreenGraphics g) {
		if (subPanel != null)
			subPanel.getParent().onInput(g);
	}

	@Override
	public final void onTouch(int keys[]) {
		if (subPanel != null)
			subPanel.onTouch(keys);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		// A placeholder pager with only the back label keeps the input hooks working until the 84
		// reply replaces it.
		subPanel = new TextPagerPage(new FormWindow("个人签到", null, "返回"), "");
		uiState.connection = new TimedDialog("系统消息", "正在请求签到奖励列表……", false, 30000);
		requestId = NetworkManager.send(new Packet((byte) 17, (byte) 83));
	}

	@Override
	public final void onKey(int keyHeld) {
		if (subPanel != null) {
			subPanel.onKey(keyHeld);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
