/*
 * Starts the external payment activity on entry and then polls its static result fields each frame
 * to show a matching message. The screen ends once the activity reports resultReady and no dialog
 * is open. onPacket also shows server error replies and module 22 command 47 notices.
 */
package unnamed;

import com.valvatix.college.android.youlaoda.YLDSDKActivity;

public final class RechargePage extends BaseScreen {
	public RechargePage() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		// 2147483647 (Integer.MAX_VALUE) marks "no pending result"; it is written back after
		// handling, so each result is shown only once.
		if (YLDSDKActivity.resultCode != 2147483647) {
			switch (YLDSDKActivity.resultCode) {
			case -1:
				// Only result -1 shows a message, chosen by orderType 0, 1 or 2; orderType 3 or
				// any other value shows nothing.
				switch (YLDSDKActivity.orderType) {
				case 0:
					this.uiState.connection = new TimedDialog("系统提示", "充值成功。");
					break;
				case 1:
					this.uiState.connection = new TimedDialog("系统提示", "充值已提交，请耐心等待系统到帐，可以在充值查询里查看充值结果。");
					break;
				case 2:
					this.uiState.connection = new TimedDialog("系统提示", "充值失败，请重试。");
					break;
				case 3:
				}
				break;
			}
			YLDSDKActivity.resultCode = 2147483647;
		}
		if ((YLDSDKActivity.resultReady) && (this.uiState.connection == null))
			this.uiState.finished = true;
	}

	@Override
	public final void onPacket(Packet pkt) {
		// This screen sends no request of its own, so error replies are matched against request id
		// 0.
		if ((pkt.hasFlag()) && (pkt.requestId == 0)) {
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
		} else if ((pkt.module == 22) && (pkt.command == 47)) {
			pkt.ready = true;
			// The two leading ints are read only to reach the message string.
			pkt.readInt();
			pkt.readInt();
			String txt = pkt.readString();
			this.uiState.connection = new TimedDialog("系统提示", txt);
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
	}

	@Override
	public final void onTouch(int[] params) {
	}

	@Override
	public final void onEnter() {
		YLDSDKActivity.launch(2);
	}

	@Override
	public final void onKey(int k) {
	}

	@Override
	public final void onExit() {
	}
}
