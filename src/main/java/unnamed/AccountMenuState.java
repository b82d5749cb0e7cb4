/*
 * Shows a two-option account menu while the world stance is set to 1, pushes window slot 30 or 29
 * for the chosen option, then finishes once no dialog is open.
 */
package unnamed;

public final class AccountMenuState extends BaseScreen {
	private OptionList menu;

	public AccountMenuState() {
		super(true, true, true);
	}

	@Override
	public final void update() {
		if (this.menu != null) {
			this.menu.update();
			// takeResult gives -1 until an option is chosen; index 0 pushes slot 30 and index 1
			// pushes slot 29.
			int selected = this.menu.takeResult();
			if (selected != -1) {
				switch (selected) {
				case 0:
					GameMain.windowStack.addSlot(30);
					break;

				case 1:
					GameMain.windowStack.addSlot(29);
					break;
				}
				// Dropping the menu moves update to the else branch, which ends this screen once
				// uiState.connection is null.
				this.menu = null;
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
		if (this.menu != null) {
			this.menu.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] touches) {
		if (this.menu != null) {
			this.menu.onTouch(touches);
		}
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);

		this.menu = new OptionList(0, "修改账户", new String[] { "修改昵称", "修改密码" }, 1);
	}

	@Override
	public final void onKey(int keyCode) {
		if (this.menu != null)
			this.menu.onKey(keyCode);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
