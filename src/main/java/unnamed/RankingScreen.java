/*
 * Shows a leaderboard with five tabs, fetching each tab's records from the server only the first
 * time it is viewed. onEnter builds the tabs, an empty cache and the panel, then requests the
 * first tab. update watches the tab selector and either sends a request (module 17, command 67) or
 * redraws from rankData. onPacket fills the cache from command 68 replies, or shows the server's
 * message for an error reply. A non-null waitingAnim marks a request in flight; onInput draws it
 * as a spinner.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class RankingScreen extends BaseScreen {
	private int[] rankTypes;
	private PlayerRecord[][] rankData;
	private RankingPage rankPanel;

	private AnimationCursor waitingAnim;
	private int requestId;

	public RankingScreen() {
		super(false, true, true);
	}

	/**
	 * Remembers the id NetworkManager returns so onPacket can match an error reply to this
	 * request; sending again replaces it.
	 */
	private final void sendRequest(int type) {
		if (waitingAnim == null) {
			final SimpleSprite cursorSpr = ImageManager
					.loadTile("waiting.apg");
			// The cursor sprite is loaded once and reused. The y value is (screenHeight - 30) >> 1,
			// since shift binds looser than minus; a height of 320 gives 145.
			waitingAnim = new AnimationCursor(cursorSpr, 0,
					DeviceEnv.screenWidth >> 1,
					DeviceEnv.screenHeight - 30 >> 1, true);
		}

		final Packet rpk = new Packet((byte) 17, (byte) 67);
		rpk.writeInt(type);
		requestId = NetworkManager.send(rpk);
	}

	@Override
	public final void update() {
		if (rankPanel != null) {
			rankPanel.update();

			final int rs = rankPanel.selector.takeResult();

			// A tab already in rankData is redrawn without contacting the server, so each type is
			// fetched at most once per visit.
			if (rs != -1) {
				if (rankData[rs] == null) {
					sendRequest(rankTypes[rs]);
				} else {
					rankPanel.onRankingData(rankData);
				}
			}

			if (rankPanel.getParent().takeResult() != -1) {
				this.uiState.finished = true;
			}
		}
	}

	@Override
	public final void onPacket(Packet rpk) {
		// Only error replies are matched against requestId; the success branch below accepts any
		// 17/68 packet.
		if (rpk.hasFlag() && rpk.requestId == this.requestId) {
			rpk.ready = true;

			int status = rpk.readInt(); // status
			String message = rpk.readString(); // details

			// Closes whatever dialog is open, such as the refresh notice from onEnter, before the
			// error message replaces it.
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			this.uiState.connection = new TimedDialog("系统提示", message);

			waitingAnim = null;

			// error summary; built but not output
			final String errorLog = "error: "
					+ rpk.module
					+ "-"
					+ (rpk.command > 9 ? String.valueOf(rpk.command) : "0"
							+ rpk.command) + ", " + rpk.requestId + ", code="
					+ status + ", msg=" + message;
		} else if (rpk.module == (byte) 17
				&& rpk.command == 68) {
			rpk.ready = true;

			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			int type = rpk.readInt();

			// The reply's type picks the cache slot by position in rankTypes; an unknown type
			// stores nothing, but the panel is still redrawn and the spinner cleared.
			for (int i = 0; i < rankTypes.length; i++) {
				if (type == rankTypes[i]) {
					try {
						DataInputStream dis = new DataInputStream(
								new ByteArrayInputStream(rpk.readBytes()));

						int recordCount = dis.readInt();
						// each record takes at least 5 bytes: UTF length (2), type (1), value (2 or more)
						if (recordCount < 0 || recordCount > dis.available() / 5) {
							throw new IOException("record count " + recordCount);
						}
						rankData[i] = new PlayerRecord[recordCount];
						for (int j = 0; j < recordCount; j++) {
							rankData[i][j] = new PlayerRecord();
							rankData[i][j].key = dis.readUTF();
							rankData[i][j].type = dis.readByte();
							rankData[i][j].value = type == 8 ? dis.readUTF()
									: String.valueOf(dis.readInt());
						}

						dis.close();
					} catch (IOException ioe) {
					}

					break;
				}
			}

			rankPanel.onRankingData(rankData);

			waitingAnim = null;
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (rankPanel != null) {
			rankPanel.getParent().onInput(g);
		}

		// The spinner is drawn after the panel so it stays on top, and it advances one frame per
		// call.
		if (waitingAnim != null) {
			waitingAnim.nextFrame();
			waitingAnim.draw(g, waitingAnim.stride, waitingAnim.limit);
		}
	}

	@Override
	public final void onTouch(int[] data) {
		if (rankPanel != null) {
			rankPanel.onTouch(data);
		}
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);

		// rankData and the tab titles below run parallel to these types by index.
		rankTypes = new int[] { 1, 2, 3, 5, 6 };

		rankData = new PlayerRecord[rankTypes.length][];
		rankPanel = new RankingPage(new FormWindow("排行榜", "确定", "返回"),
				rankTypes, new String[] { "等级", "财富", "杀敌", "竞技",
				"魅力" });

		rankPanel.onRankingData(rankData);

		this.uiState.connection = new TimedDialog("系统提示", "正在刷新排行榜，请稍候……",
				false, 30000);

		sendRequest(rankTypes[0]);
	}

	@Override
	public final void onKey(int key) {
		if (rankPanel != null) {
			rankPanel.onKey(key);
		}
	}

	@Override
	public final void onExit() {
		// Restores the stance that onEnter set to 1.
		GameGlobals.currentWorld.setStance(0);
	}
}
