/*
 * Shows details of the mount stored in the mount field, which must be assigned before onEnter
 * builds the PetInfoPanel from it. Either page result ends the screen, and packets are ignored.
 * Stance is 1 while the screen is entered and is reset to 0 on exit.
 */
package unnamed;

public final class MountView extends BaseScreen {

	public MountView() {
		super(false, true, true);
	}

	MonsterTemplate mount;

	private PetInfoPanel viewDialog;

	@Override
	public final void update() {
		if (viewDialog != null) {
			viewDialog.update();
			// Results -2 and -3 both only finish the screen; any other result keeps the panel
			// open.
			switch (viewDialog.getParent().takeResult()) {
			case -2:
				uiState.finished = true;
				break;
			case -3:
				uiState.finished = true;
				break;
			}
		}
	}

	@Override
	public final void onPacket(Packet pkg) {}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		viewDialog = new PetInfoPanel(new FormWindow("骑宠查看", "确定", "返回"), mount);
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (viewDialog != null)
			viewDialog.getParent().onInput(g);
	}

	@Override
	public final void onKey(int key) {
		if (viewDialog != null)
			viewDialog.onKey(key);
	}

	@Override
	public final void onTouch(int[] c) {
		if (viewDialog != null)
			viewDialog.onTouch(c);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

}
