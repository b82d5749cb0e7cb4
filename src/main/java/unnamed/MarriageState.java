/*
 * Runs a proposal form with one ring slot: activating the slot opens a grid of inventory items of
 * type 38 to pick a ring, and confirming sends the target id with the chosen ring to the server.
 * While the grid exists it takes update, touch and key input ahead of the form. Once both are gone
 * and no dialog is open, the screen finishes, and the stance set on entry is reset on exit.
 */
package unnamed;

import java.util.Vector;

public final class MarriageState extends BaseScreen {
	private ProposeRingPage dialog;

	private ItemGridDialog candidateMenu;

	/**
	 * Not set in this class; whatever it holds when the form is confirmed goes into the proposal
	 * packet.
	 */
	public int targetId;

	public MarriageState() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		if (this.candidateMenu != null) {
			this.candidateMenu.update();
			int option = this.candidateMenu.takeResult();
			if (option != -1) {
				// Only a non-negative result carries a selection; any other value just closes the
				// grid.
				if (option >= 0) {
					RewardInfo item = this.candidateMenu.getSelectedItem();
					if (item != null) {
						((InventorySlotView) this.dialog.getChildren()[0]).reward = item;
					}
				}
				this.candidateMenu = null;
			}

		} else if (this.dialog != null) {
			this.dialog.update();
			if (this.dialog.getChildren()[0].takeResult() != -1) {
				// With no items of type 38 a short notice is shown instead of the grid, and the
				// form stays open.
				Vector items = GameGlobals.currentWorld.getItemsByType(38);
				if (items.size() > 0) {
					this.candidateMenu = new ItemGridDialog(0, "选择婚戒", items);
				} else {
					this.uiState.connection = new TimedDialog("系统提示", "背包里没有婚戒。");
				}
			}

			// -2 discards the form and ends the screen on a later update; -3 sends the proposal
			// only when a ring was placed in the slot, otherwise the form stays open.
			int result = this.dialog.getParent().takeResult();
			switch (result) {
			case -2:
				this.dialog = null;
				return;
			case -3:
				RewardInfo iconSprite = ((InventorySlotView) this.dialog.getChildren()[0]).reward;
				if (iconSprite != null) {
					Packet p = new Packet((byte) 0x1c, (byte) 0x12);
					p.writeInt(targetId);
					p.writeInt(iconSprite.getAttack());
					NetworkManager.send(p);
					this.dialog = null;
					return;
				}
			}
		} else {
			if (this.uiState.connection == null) {
				this.uiState.finished = true;
			}
		}
	}

	@Override
	public final void onPacket(Packet packet) {
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.dialog != null) {
			this.dialog.getParent().onInput(g);
		}
		if (this.candidateMenu != null) {
			this.candidateMenu.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] touches) {
		if (this.candidateMenu != null) {
			this.candidateMenu.onTouch(touches);
		} else if (this.dialog != null) {
			this.dialog.onTouch(touches);
		}
	}

	@Override
	public final void onEnter() {
		// Paired with setStance(0) in onExit.
		GameGlobals.currentWorld.setStance(1);
		this.dialog = new ProposeRingPage(new FormWindow("求婚", "确定", "返回", 220, 130));
	}

	@Override
	public final void onKey(int keyCode) {
		if (this.candidateMenu != null) {
			this.candidateMenu.onKey(keyCode);
		} else if (this.dialog != null) {
			this.dialog.onKey(keyCode);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
