/*
 * Lets the player pick a mount and send a transform request whose kind is chosen by mode, 1 or 2,
 * which both onEnter and update read. The screen moves through two pages. onEnter opens listDialog
 * when GameGlobals.currentWorld.portals is non-empty, and picking a pet swaps that page for
 * transformDialog. Confirming there sends a module 21, command 7 packet with the pet index and
 * mode. onPacket turns a flagged reply with the stored requestId, or any module 21, command 8
 * reply, into a notice. Stance is set to 1 on enter and back to 0 on exit.
 */
package unnamed;

public final class MountTransform extends BaseScreen {

	public MountTransform() {
		super(true, true, true);
	}

	/**
	 * Only 1 and 2 lead anywhere. Any other value builds no confirmation page and sends nothing,
	 * so confirming a pet just closes the list, and the screen finishes once uiState.connection is
	 * null.
	 */
	public int mode;

	private MessageDialogPage transformDialog;

	private PetListPanel listDialog;

	private int requestId;

	@Override
	public final void update() {
		if (listDialog != null) {
			listDialog.update();
			// Result -2 leaves the whole screen; -3 needs a selected pet, otherwise the list stays
			// open.
			switch (listDialog.getParent().takeResult()) {
			case -2:
				listDialog = null;
				uiState.finished = true;
				break;
			case -3:
				MonsterTemplate avatar = listDialog.selectedPet();
				if (avatar != null) {
					if (mode == 1)
						transformDialog = new MessageDialogPage(
							new FormWindow(
								"宠物蕴化",
								"蕴化",
								"返回"
							),
							listDialog.selectedPet(),
							"骑宠蕴化条件："
							+ "\n1、等级达到20级"
							+ "\n2、特定的蕴化道具");
					else if (mode == 2)
						transformDialog = new MessageDialogPage(
							new FormWindow(
								"宠物幻化",
								"幻化",
								"返回"
							),
							listDialog.selectedPet(),
							"骑宠幻化条件："
							+ "\n1、品种符合"
							+ "\n2、特定的幻化道具"
							+ "\n3、等级达到60级并且已进行过蕴化");
					listDialog = null;
				}
				break;
			}
			// A pick made directly in the list also opens the confirmation page. The listDialog
			// null check skips this step when the switch above has already moved on, so one pick
			// cannot build the page twice.
			if (listDialog != null
			&& listDialog.petList.takeResult() != -1
			&& listDialog.selectedPet() != null) {
				if (mode == 1)
					transformDialog = new MessageDialogPage(
						new FormWindow(
							"宠物蕴化",
							"蕴化",
							"返回"
						),
						listDialog.selectedPet(),
						"骑宠蕴化条件："
						+ "\n1、等级达到20级"
						+ "\n2、特定的蕴化道具");
				else if (mode == 2)
					transformDialog = new MessageDialogPage(
						new FormWindow(
							"宠物幻化",
							"幻化",
							"返回"
						),
						listDialog.selectedPet(),
						"骑宠幻化条件："
						+ "\n1、品种符合"
						+ "\n2、特定的幻化道具"
						+ "\n3、等级达到60级并且已进行过蕴化");
				listDialog = null;
			}
		} else if (transformDialog != null) {
			transformDialog.update();
			MonsterTemplate reward;
			// The confirmation page is not cleared after sending, so it stays set while the wait
			// notice is shown; -2 ends the screen.
			switch (transformDialog.getParent().takeResult()) {
			case -2:
				uiState.finished = true;
				break;
			case -3:
				reward = transformDialog.avatar;
				// The avatar and mode checks guard the send, and the mode also picks which word
				// the wait notice shows.
				if (reward != null && (mode == 1 || mode == 2)) {
					uiState.connection = new TimedDialog("系统提示",
						"正在" + (mode == 1 ? "蕴化" : "幻化") + "中，请稍候……",
						false,
						30000);
					Packet pkg = new Packet((byte) 21, (byte) 7);
					pkg.writeInt(reward.getIndex());
					pkg.writeInt(mode);
					requestId = NetworkManager.send(pkg);
				}
				break;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet pkg) {
		if (pkg.hasFlag() && pkg.requestId == requestId) {
			pkg.ready = true;
			int code = pkg.readInt();
			String message = pkg.readString();
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", message);
			new StringBuilder().append("error: ").append(pkg.module).append("-")
				.append(pkg.command > 9 ? String.valueOf(pkg.command) : "0" + (int) pkg.command).append(", ").append(pkg.requestId)
				.append(", code=").append(code).append(", msg=").append(message).toString();
		} else if (pkg.module == 21 && pkg.command == 8) {
			pkg.ready = true;
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			String message = pkg.readString();
			uiState.connection = new TimedDialog("系统提示", message);
			// After a successful reply the chosen pet is marked for reloading, guarded in case no
			// confirmation page or pet exists.
			if (transformDialog != null && transformDialog.avatar != null)
				transformDialog.avatar.resetLoaded();
		}
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		// Only the count of copied entries is used here; PetListPanel is built without them.
		MonsterTemplate[] mounts = new MonsterTemplate[GameGlobals.currentWorld.portals.size()];
		GameGlobals.currentWorld.portals.copyInto(mounts);
		if (mounts.length > 0) {
			listDialog = new PetListPanel(
				new FormWindow("骑宠列表", "确定", "返回", 220, FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
		} else {
			// With no mounts neither page is created, so update finishes the screen as soon as
			// uiState.connection is null again.
			if (mode == 1)
				uiState.connection = new TimedDialog("系统提示", "骑宠栏中暂无骑宠，请先获得骑宠再来蕴化吧。");
			else if (mode == 2)
				uiState.connection = new TimedDialog("系统提示", "骑宠栏中暂无骑宠，请先获得骑宠再来幻化吧。");
		}
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (listDialog != null)
			listDialog.getParent().onInput(g);
		if (transformDialog != null)
			transformDialog.getParent().onInput(g);
	}

	@Override
	public final void onKey(int key) {
		// Key and touch input go to the confirmation page first. Both pages get onInput, but
		// update never leaves both non-null, because building the confirmation page also clears
		// the list.
		if (transformDialog != null)
			transformDialog.onKey(key);
		else if (listDialog != null)
			listDialog.onKey(key);
	}

	@Override
	public final void onTouch(int[] c) {
		if (transformDialog != null)
			transformDialog.onTouch(c);
		else if (listDialog != null)
			listDialog.onTouch(c);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

}
