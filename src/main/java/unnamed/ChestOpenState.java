/*
 * Opens a chest that selectChest picks before onEnter runs, matched among type-32 items by
 * getAttack against args[0]. onEnter shows a not-found message or a two-option key menu. Option 0
 * sends 18/40 with false and option 1 sends it with true. The reply is either an error matched by
 * request id or an 18/41 message, after which window 8's item panel is refreshed if that window is
 * open. The screen finishes once the menu is gone and no dialog shows.
 */
package unnamed;

import java.util.Vector;

public final class ChestOpenState extends BaseScreen
{
	private OptionList keyMenu;
	private RewardInfo selectedChest;
	private int pendingRequestId;

	public ChestOpenState()
	{
		super(true, true, true);
	}

	private void sendOpen(boolean useGoldKey)
	{
		uiState.connection = new TimedDialog("系统提示", "请稍候……", false, 30000);
		Packet request = new Packet((byte) 18, (byte) 40);
		// getAttack is the chest identifier, the same value selectChest compared against args[0].
		request.writeInt(selectedChest.getAttack());
		request.writeBoolean(useGoldKey);
		pendingRequestId = NetworkManager.send(request);
	}

	@Override
	public void update()
	{
		if (keyMenu != null) {
			keyMenu.update();
			// -1 means nothing chosen yet. Any other value closes the menu, and values outside 0
			// and 1 close it without sending.
			int choice = keyMenu.takeResult();
			if (choice != -1) {
				switch (choice) {
					case 0:
						sendOpen(false);
						break;
					case 1:
						sendOpen(true);
						break;
				}
				keyMenu = null;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}

	@Override
	public void onPacket(Packet packet)
	{
		if (packet.hasFlag() && packet.requestId == pendingRequestId) {
			packet.ready = true;
			int code = packet.readInt();
			String msg = packet.readString();
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", msg);
			// Error description is built but never used
			new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else {
			// Success path: the message replaces the current dialog and the menu is cleared.
			if ((packet.module == 18) && (packet.command == 41)) {
				packet.ready = true;
				String msg = packet.readString();
				uiState.connection = new TimedDialog("系统提示", msg);
				this.keyMenu = null;
				// The window at index 8 is cast to EquipmentScreen. When it is open, its item
				// panel is refreshed so it reflects the opened chest.
				EquipmentScreen task = (EquipmentScreen) GameMain.windowStack.getWindow(8);
				if (task != null) {
					task.itemPanel.refreshAll();
				}
			}
		}
	}

	@Override
	public void onInput(ScreenGraphics g)
	{
		if (keyMenu != null) {
			keyMenu.onInput(g);
		}
	}

	@Override
	public void onTouch(int[] k)
	{
		if (keyMenu != null) {
			keyMenu.onTouch(k);
		}
	}

  public void selectChest(String[] args) {
    try {
      Vector<RewardInfo> list = GameGlobals.currentWorld.getItemsByType(32);
      for (int i = 0; i < list.size(); i++) {
        // args[0] is parsed on every pass, and the last matching item wins. A non-numeric value
        // throws on the first pass, which is caught, so selectedChest keeps its earlier value and
        // onEnter may report no chest.
        if (((RewardInfo) list.elementAt(i)).getAttack() == Integer.parseInt(args[0])) {
          selectedChest = list.elementAt(i);
        }
      }
    }
    catch (NumberFormatException e) {
    }
  }

	@Override
	public void onEnter()
	{
		if (selectedChest == null) {
			uiState.connection = new TimedDialog("系统提示", "需要开启的宝箱不存在。");
		} else {
			keyMenu = new OptionList(0, "选择钥匙", new String[] { "用银钥匙", "用金钥匙" }, 1);
		}
	}

	@Override
	public void onKey(int k)
	{
		if (keyMenu != null) {
			keyMenu.onKey(k);
		}
	}

	@Override
	public void onExit()
	{}
}
