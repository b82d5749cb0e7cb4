package unnamed;

/**
 * Read-only mount view. Set mount before onEnter, because it is handed to the panel there.
 */
public final class MountView extends BaseScreen {

	public MountView() {
		super(false, true, true);
	}

	Mount mount;

	private PetInfoPanel viewDialog;

	@Override
	public final void update() {
		if (viewDialog != null) {
			viewDialog.update();
			// Confirm and back both simply end the screen.
			switch (viewDialog.getDialog().takeResult()) {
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
		// The stance stays at 1 while viewing; onExit restores 0.
		Client.player.setStance(1);
		viewDialog = new PetInfoPanel(new TitleBar("骑宠查看", "确定", "返回"), mount);
	}

	@Override
	public final void onInput(final Graphics g) {
		if (viewDialog != null)
			viewDialog.getDialog().onInput(g);
	}

	@Override
	public final void handleKey(int key) {
		if (viewDialog != null)
			viewDialog.handleKey(key);
	}

	@Override
	public final void handleTouch(int[] c) {
		if (viewDialog != null)
			viewDialog.handleTouch(c);
	}

	@Override
	public final void onExit() {
		Client.player.setStance(0);
	}

}
