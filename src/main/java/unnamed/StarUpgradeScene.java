/*
 * Moves the star level from one equipment item to another using a star scroll. The ExchangeWindow
 * panel has three InventorySlotView children: source equipment at 0, target equipment at 1 and
 * scroll at 2. Tapping a slot opens an ItemGridDialog with filtered bag items, and the picker's
 * slotCount chooses which slot receives the pick. The action key checks all three slots and asks
 * for confirmation. A dialog result of 1 sends module 27, command 25; the module 27, command 26
 * reply updates the world's items and shows a success dialog; a result of 4 then clears the
 * equipment slots.
 */
package unnamed;

import java.util.Vector;

public final class StarUpgradeScene extends BaseScreen {
	private int requestId;

	/**
	 * Non-null only while an item is being chosen; it takes update, key and touch input ahead of
	 * the panel.
	 */
	private ItemGridDialog picker;
	private ExchangeWindow panel;

	/**
	 * Creates a new StarUpgradeScene object
	 */
	public StarUpgradeScene() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		// idx is 0 when no ButtonDialog is shown, and also for any unhandled result, so control
		// falls through to the picker or panel branches.
		int idx = this.uiState.connection != null && this.uiState.connection instanceof ButtonDialog ? ((ButtonDialog) this.uiState.connection).takeResult() : 0;

		if (idx == 1) {
			// confirmed: send the source equipment, target equipment and star scroll
			this.uiState.connection = new TimedDialog("系统提示", "正在进行装备转星，请稍候……", false, 30000);

			Packet pkt = new Packet((byte) 27, (byte) 25);
			// Each slot is sent as its item's getAttack() value, the same value onPacket uses to
			// find the items to update.
			pkt.writeInt(((InventorySlotView) this.panel.getChildren()[0]).reward.getAttack());
			pkt.writeInt(((InventorySlotView) this.panel.getChildren()[1]).reward.getAttack());
			pkt.writeInt(((InventorySlotView) this.panel.getChildren()[2]).reward.getAttack());
			this.requestId = NetworkManager.send(pkt);
		} else if (idx == 4) {
			// success dialog acknowledged: clear the equipment slots
			((InventorySlotView) this.panel.getChildren()[0]).reward = null;
			((InventorySlotView) this.panel.getChildren()[1]).reward = null;
			// The scroll slot is not cleared here because onPacket has already cleared it.
			this.panel.count = 0;
		} else if (this.picker != null) {
			this.picker.update();
			int result = this.picker.takeResult();
			if (result != -1) {
				if (result >= 0) {
					RewardInfo item = this.picker.getSelectedItem();
					if (item != null) {
						((InventorySlotView) this.panel.getChildren()[this.picker.slotCount]).reward = item.clone();
						// Only a pick for the source slot copies its maxCount into panel.count.
						if (this.picker.slotCount == 0)
							this.panel.count = item.maxCount;

						// The notice prompts for the first empty slot in order 0, 1, 2, and shows
						// the start hint once all three are filled.
						if (((InventorySlotView) this.panel.getChildren()[0]).reward == null)
							this.panel.setNotice("请选择转出星级装备（20级以上，极品品质以上，3星以上）");
						else if (((InventorySlotView) this.panel.getChildren()[1]).reward == null)
							this.panel.setNotice("请选择转入星级装备（35级以上，极品品质以上，无星级）");
						else if (((InventorySlotView) this.panel.getChildren()[2]).reward == null)
							this.panel.setNotice("请选择放入转星符");
						else
							this.panel.setNotice("请按“转星”开始转移装备星级（转入装备等级不能大于转出装备15级，每次需要转星符1颗）");
					}
				}
				// Closed on any result, including a negative cancel, so the panel gets input again
				// next frame.
				this.picker = null;
			}
		} else if (this.panel != null) {
			this.panel.update();
			switch (this.panel.getParent().takeResult()) {
				case -2: //返回
					// If window 8 is open, its item and equipment grids are rebuilt so changed
					// star values appear there after return.
					EquipmentScreen screen = (EquipmentScreen) GameMain.windowStack.getWindow(8);
					if (screen != null) {
						EquipSwapPanel panel = screen.itemPanel;
						panel.refreshItemGrid();
						panel.refreshEquipGrid();
					}
					this.uiState.finished = true;
					break;

				case -3:
					RewardInfo item0 = ((InventorySlotView) this.panel.getChildren()[0]).reward;
					RewardInfo item1 = ((InventorySlotView) this.panel.getChildren()[1]).reward;
					RewardInfo item2 = ((InventorySlotView) this.panel.getChildren()[2]).reward;

					if (item0 == null)
						this.uiState.connection = new TimedDialog("系统提示", "无法转星，请选择需要转出星级的装备。");
					else if (item1 == null)
						this.uiState.connection = new TimedDialog("系统提示", "无法转星，请选择需要转入星级的装备。");
					else if (item2 == null)
						this.uiState.connection = new TimedDialog("系统提示", "无法转星，转星需要转星符。");
					else if (item1.getLevel() - item0.getLevel() > 15)
						this.uiState.connection = new TimedDialog("系统提示", "无法转星，转入装备所需等级不能大于转出装备15级。");
					else
						this.uiState.connection = new ButtonDialog(-1, "系统提示", "装备转星将扣除转星符，完美转星符不损失星级，按确定开始转星。", 3);
					break;
				default:
					break;
			}
			// The slot checks use else-if, so only one slot tap is handled per frame, checked in
			// slot order.
			if (this.panel.getChildren()[0].takeResult() != -1) {
				Vector items = GameGlobals.currentWorld.getItemsByType(1);
				Vector list = new Vector();
				for (int i = 0; i < items.size(); i++) {
					RewardInfo item = (RewardInfo) items.elementAt(i);
					// Source candidates need maxCount above 0, and target candidates need maxCount
					// equal to 0; both need star of at least 4 and a level above 20.
					if (item.maxCount > 0 && item.star >= 4 && item.getLevel() > 20)
						list.addElement(item);
				}
				if (list.size() > 0)
					this.picker = new ItemGridDialog(0, "选择装备", list);
				else
					this.uiState.connection = new TimedDialog("系统提示", "背包里没有符合条件的装备。");

			} else if (this.panel.getChildren()[1].takeResult() != -1) {
				Vector items = GameGlobals.currentWorld.getItemsByType(1);
				Vector list = new Vector();
				for (int i = 0; i < items.size(); i++) {
					RewardInfo item = (RewardInfo) items.elementAt(i);
					if (item.maxCount == 0 && item.star >= 4 && item.getLevel() > 20)
						list.addElement(item);
				}
				if (list.size() > 0)
					this.picker = new ItemGridDialog(1, "选择装备", list);
				else
					this.uiState.connection = new TimedDialog("系统提示", "背包里没有符合条件的装备。");

			} else if (this.panel.getChildren()[2].takeResult() != -1) {
				// Type 40 items are offered for the scroll slot with no further filter.
				Vector items = GameGlobals.currentWorld.getItemsByType(40);
				if (items.size() > 0)
					this.picker = new ItemGridDialog(2, "选择转星符", items);
				else
					this.uiState.connection = new TimedDialog("系统提示", "背包里没有转星符。");

			}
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

			this.uiState.connection = new TimedDialog("系统提示", msg);

			new StringBuilder().append("error: ").append(pkt.module).append("-").append(pkt.command > 9 ? String.valueOf(pkt.command) : "0" + (int) pkt.command).append(", ").append(pkt.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (pkt.module == 27 && pkt.command == 26) {
			pkt.ready = true;
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			// The reply holds two pairs of id and new star value; each loop below updates only the
			// first item with a matching getAttack().
			int starId = pkt.readInt();
			int starLevel = pkt.readInt();
			int equipId = pkt.readInt();
			int equipLevel = pkt.readInt();

			Vector items = GameGlobals.currentWorld.items;
			for (int i = 0; i < items.size(); i++) {
				RewardInfo item = (RewardInfo) items.elementAt(i);
				if (starId == item.getAttack()) {
					item.star = starLevel;
					break;
				}
			}

			for (int i = 0; i < items.size(); i++) {
				RewardInfo item = (RewardInfo) items.elementAt(i);
				if (equipId == item.getAttack()) {
					item.star = equipLevel;
					break;
				}
			}

			// Star values count half stars: an equipLevel of 7 shows 3 stars plus 半 (half), and 6
			// shows 3 stars.
			this.uiState.connection = new ButtonDialog(1, "系统提示", "恭喜你，转星成功，转完后星级为" + (equipLevel / 2) + "星" + (equipLevel % 2 == 1 ? "半" : ""), 4);

			((InventorySlotView) this.panel.getChildren()[2]).reward = null;
			this.panel.count = equipLevel;
			this.panel.setNotice("");
			this.panel.computePrice();
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		// The picker is drawn after the panel so it appears on top.
		if (this.panel != null)
			this.panel.getParent().onInput(g);
		if (this.picker != null)
			this.picker.onInput(g);
	}

	@Override
	public final void onTouch(int[] pos) {
		if (this.picker != null)
			this.picker.onTouch(pos);
		else if (this.panel != null)
			this.panel.onTouch(pos);
	}

	@Override
	public final void onEnter() {
		// Stance is set to 1 while the screen is open, and onExit sets it back to 0.
		GameGlobals.currentWorld.setStance(1);

		this.panel = new ExchangeWindow(new FormWindow("装备转星", "转星", "返回"));
		this.panel.setNotice("请放入转出星级装备（20级以上，极品品质以上，3星以上）");
	}

	@Override
	public final void onKey(int key) {
		if (this.picker != null)
			this.picker.onKey(key);
		else if (this.panel != null)
			this.panel.onKey(key);
	}

	@Override
	public final void onExit() {
		ImageManager.release("equipbg.apg");
		GameGlobals.currentWorld.setStance(0);
	}
}
