/*
 * Lets the player pick a source mount and a target mount, see how much experience the source can
 * pass on, and then send a request to move that experience to the target. update works through a
 * fixed priority each frame: first a pending confirm result, then the open mount-list panel, then
 * the transfer panel, and it ends the screen once all of these are gone. onPacket matches error
 * replies by the id kept in pendingRequest and handles the query and transfer replies by command.
 * Touch and key input go to the list panel while it is open, otherwise to the transfer panel.
 */
package unnamed;

public final class HorseInheritScreen extends BaseScreen {

	/**
	 * Id returned by NetworkManager.send for the latest request; a flagged packet is handled as
	 * this screen's error reply only when its requestId matches.
	 */
	private int pendingRequest;

	/**
	 * Spinner drawn by onInput while the experience query is outstanding; it is built once on
	 * first use and nulled when a reply arrives.
	 */
	private AnimationCursor waitingAnimation;

	private PetListPanel horseListDialog;
	private PetTransferPanel inheritDialog;

	/**
	 * Slot the open list panel is filling: 0 for the source mount, 1 for the target, -1 when no
	 * list is open.
	 */
	private int selectedIndex;

	public HorseInheritScreen() {
		super(true, true, true);
	}

	/**
	 * Stores the list's chosen mount into the slot being edited; for slot 0 it also clears the
	 * panel and asks the server (module 21, command 19) how much experience that mount can pass
	 * on, with the answer arriving as command 20.
	 */
	private void confirmSelection() {
		PetTransferPanel transfer = inheritDialog;
		int index = selectedIndex;
		MonsterTemplate pet = horseListDialog.selectedPet();
		if (index >= 0 && index < transfer.petSlots.length) {
			transfer.petSlots[index] = pet;
		}

		if (selectedIndex == 0) { // 查询转出骑宠可继承的经验
			inheritDialog.reset();
			if (waitingAnimation == null) {
				SimpleSprite waiting = ImageManager.loadTile("waiting.apg");
				// The vertical position is (screenHeight - 30) >> 1 because the shift binds more
				// loosely than the minus; for a height of 320 that gives 145.
				waitingAnimation = new AnimationCursor(waiting, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
			}
			Packet request = new Packet((byte)21, (byte)19);
			request.writeInt(inheritDialog.petSlots[0].getIndex());
			pendingRequest = NetworkManager.send(request);
		}

		// Clearing both fields makes update fall back to the transfer panel on the next frame.
		selectedIndex = -1;
		horseListDialog = null;
	}

	@Override
	public final void update() {
		// The transfer confirmation built below is the only ButtonDialog this screen creates, so a
		// result of 1 means the player accepted the transfer.
		boolean isConfirm = (uiState.connection != null && uiState.connection instanceof ButtonDialog ? ((ButtonDialog)uiState.connection).takeResult() : 0) == 1;
		if (isConfirm) {
			// Replacing the confirm dialog with a 30-second wait dialog means its result cannot be
			// read a second time.
			uiState.connection = new TimedDialog("系统提示", "正在转移骑宠经验，请稍候……", false, 30000);
			// 发送转移经验请求
			Packet request = new Packet((byte)21, (byte)21);
			request.writeInt(inheritDialog.petSlots[0].getIndex());
			request.writeInt(inheritDialog.petSlots[1].getIndex());
			pendingRequest = NetworkManager.send(request);
		} else if (horseListDialog != null) {
			horseListDialog.update();

			int keyCode = horseListDialog.getParent().takeResult();
			switch (keyCode) {
			case -3:
				if (horseListDialog.selectedPet() != null) {
					confirmSelection();
				}
				break;
			case -2:
				selectedIndex = -1;
				horseListDialog = null;
				break;
			}

			// Picking a row directly in the list also confirms, but only if the button handling
			// above has not already closed the list.
			if (horseListDialog != null && horseListDialog.petList.takeResult() != -1 && horseListDialog.selectedPet() != null) {
				confirmSelection();
			}
		} else if (inheritDialog != null) {
			inheritDialog.update();

			switch (inheritDialog.takeResult()) {
			case 0:
			case 1:
				selectedIndex = inheritDialog.selectedTab;
				if (selectedIndex != -1) {
					// The height is one padded line for the title, plus 52 pixels, plus six padded
					// lines for rows, plus 2.
					horseListDialog = new PetListPanel(new FormWindow("骑宠列表", "确定", "返回", 220, FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
				}
				break;
			}

			switch (inheritDialog.getParent().takeResult()) {
			case -3:
				// The checks run in order: source missing, target missing, source below level 10
				// (read through getAttack), then same mount in both slots. For example, a level 9
				// source gets the third message, and only when every check passes is the
				// confirmation shown.
				if (inheritDialog.petSlots[0] == null) {
					uiState.connection = new TimedDialog("系统提示", "请选择转出骑宠，等级必须达到10级。");
				} else if (inheritDialog.petSlots[1] == null) {
					uiState.connection = new TimedDialog("系统提示", "请选择转入骑宠");
				} else if (inheritDialog.petSlots[0].getAttack() < 10) {
					uiState.connection = new TimedDialog("系统提示", "转出骑宠等级必须达到10级。");
				} else if (inheritDialog.petSlots[0].getIndex() == inheritDialog.petSlots[1].getIndex()) {
					uiState.connection = new TimedDialog("系统提示", "转出骑宠不能同时是转入骑宠。");
				} else {
					StringBuilder message = new StringBuilder();
					message.append("确定将骑宠<cFFFF00>").append(inheritDialog.petSlots[0].getDescription()).append("</c>经验转移到<cFFFF00>").append(inheritDialog.petSlots[1].getDescription()).append("</c>上吗？");
					message.append("转移成功后骑宠<cFFFF00>").append(inheritDialog.petSlots[0].getDescription()).append("</c>将永久消失。");
					uiState.connection = new ButtonDialog(-1, "系统提示", new String(message), 3);
				}
				break;
			case -2:
				uiState.finished = true;
				break;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet packet) {
		if (packet.hasFlag() && packet.requestId == pendingRequest) {
			packet.ready = true;

			int resultCode = packet.readInt();
			String resultText = packet.readString();

			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			uiState.connection = new TimedDialog("系统提示", resultText);
			waitingAnimation = null;

			StringBuilder buf = new StringBuilder();
			buf.append("error: ");
			buf.append(packet.module).append('-');
			buf.append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command);
			buf.append(", ").append(packet.requestId);
			buf.append(", code=").append(resultCode);
			buf.append(", msg=").append(resultText);
		} else if (packet.module == 21) {
			// Command 20 answers the query sent from confirmSelection; its two ints become the
			// panel's tip text and requiredCount.
			if (packet.command == 20) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				PetTransferPanel transfer = inheritDialog;
				int earnedInheritance = packet.readInt();
				int desiredLevel = packet.readInt();
				transfer.tipText = "继承经验：" + earnedInheritance;
				transfer.requiredCount = desiredLevel;
				waitingAnimation = null;
			} else if (packet.command == 22) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				packet.readInt();

				String resultText = packet.readString();
				uiState.connection = new TimedDialog("系统提示", resultText);

				// Dropping the panel after a transfer result lets the null-panel branch in update
				// end the screen.
				inheritDialog = null;
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (inheritDialog != null) {
			inheritDialog.getParent().onInput(g);
		}

		if (horseListDialog != null) {
			horseListDialog.getParent().onInput(g);
		}

		if (waitingAnimation != null) {
			waitingAnimation.nextFrame();
			AnimationCursor c = waitingAnimation;
			c.draw(g, c.stride, c.limit);
		}
	}

	@Override
	public final void onTouch(int[] keys) {
		if (horseListDialog != null) {
			horseListDialog.onTouch(keys);
		} else if (inheritDialog != null) {
			inheritDialog.onTouch(keys);
		}
	}

	@Override
	public final void onEnter() {
		// Stance 1 is set on entry and reset to 0 in onExit.
		GameGlobals.currentWorld.setStance(1);
		inheritDialog = new PetTransferPanel(new FormWindow("骑宠继承", "继承", "返回"));
		selectedIndex = -1;
	}

	@Override
	public final void onKey(int code) {
		if (horseListDialog != null) {
			horseListDialog.onKey(code);
		} else if (inheritDialog != null) {
			inheritDialog.onKey(code);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

}
