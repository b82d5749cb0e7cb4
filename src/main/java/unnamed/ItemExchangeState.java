/*
 * Exchanges one bag item through a form window with a single slot. Activating the slot lists
 * type-1 items of quality above 3 in a grid, and choosing one fills the slot. Confirm (-3) sends
 * 18/38 with the slotted item's getAttack, and back (-2) closes the form. An 18/39 reply shows its
 * message and empties the slot. Keys and touches go to the grid while it is open, otherwise to the
 * form. The screen finishes when both are closed and no dialog shows.
 */
package unnamed;

import java.util.Vector;

public final class ItemExchangeState extends BaseScreen
{
	private ExchangeHintWindow exchangeDialog;
	private ItemGridDialog exchangeMenu;
	private int pendingRequestId;

	public ItemExchangeState()
	{
		super(true, true, true);
	}

	@Override
	public void update()
	{
		if (exchangeMenu != null) {
			exchangeMenu.update();
			int id = exchangeMenu.takeResult();
			if (id != -1) {
				// A non-negative id takes the grid's selection. Any other non -1 value closes the
				// grid and leaves the slot unchanged.
				if (id >= 0) {
					RewardInfo selected = exchangeMenu.getSelectedItem();
					if (selected != null) {
						((InventorySlotView) exchangeDialog.getChildren()[0]).reward = selected;
					}
				}
				exchangeMenu = null;
			}
		} else if (exchangeDialog != null) {
			ExchangeHintWindow dialog = exchangeDialog;
			dialog.update();
			// Child 0 is the slot. Any result from it rebuilds the candidate list from the current
			// bag.
			if (dialog.getChildren()[0].takeResult() != -1) {
				// Only items above grade 3 can be exchanged
				Vector<RewardInfo> exchangeable = new Vector<RewardInfo>();
				Vector<RewardInfo> items = GameGlobals.currentWorld.getItemsByType(1);
				for (int i = 0; i < items.size(); i++) {
					RewardInfo item = items.elementAt(i);
					if (item.getQuality() > 3)
						exchangeable.addElement(item);
				}
				// With an empty list no grid opens, and a notice is shown instead.
				if (exchangeable.size() > 0) {
					exchangeMenu = new ItemGridDialog(0, "选择物品", exchangeable);
				} else {
					uiState.connection = new TimedDialog("系统提示", "背包里没有可以兑换的物品。");
				}
			}
			switch (dialog.getParent().takeResult()) {
				case -3: {
					RewardInfo item = ((InventorySlotView) dialog.getChildren()[0]).reward;
					// With an empty slot, confirm sends nothing.
					if (item != null) {
						uiState.connection = new TimedDialog("系统提示", "正在兑换，请稍候……", false, 30000);
						Packet request = new Packet((byte) 18, (byte) 38);
						request.writeInt(item.getAttack());
						pendingRequestId = NetworkManager.send(request);
					}
					break;
				}
				case -2:
					exchangeDialog = null;
					break;
				default:
					break;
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
			String message = packet.readString();
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", message);
			// Error description is built but never used
			new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
		} else {
			if ((packet.module == 18) && (packet.command == 39)) {
				packet.ready = true;
				// A leading int precedes the message and is read only to reach it.
				packet.readInt();
				String message = packet.readString();
				uiState.connection = new TimedDialog("系统提示", message);
				// Emptying the slot means a second confirm sends nothing until another item is
				// chosen.
				if (exchangeDialog != null) {
					((InventorySlotView) exchangeDialog.getChildren()[0]).reward = null;
				}
			}
		}
	}

	@Override
	public void onInput(ScreenGraphics g)
	{
		if (exchangeDialog != null) {
			exchangeDialog.getParent().onInput(g);
		}
		if (exchangeMenu != null) {
			exchangeMenu.onInput(g);
		}
	}

	@Override
	public void onTouch(int[] k)
	{
		// Input is exclusive here: the open grid takes it, and the form only gets it when no grid
		// exists.
		if (exchangeMenu != null) {
			exchangeMenu.onTouch(k);
		} else {
			if (exchangeDialog != null) {
				exchangeDialog.onTouch(k);
			}
		}
	}

	@Override
	public void onEnter()
	{
		exchangeDialog = new ExchangeHintWindow(new FormWindow("物品兑换", "确定", "返回", 220, 180));
	}

	@Override
	public void onKey(int k)
	{
		if (exchangeMenu != null) {
			exchangeMenu.onKey(k);
		} else {
			if (exchangeDialog != null) {
				exchangeDialog.onKey(k);
			}
		}
	}

	@Override
	public void onExit()
	{}
}
