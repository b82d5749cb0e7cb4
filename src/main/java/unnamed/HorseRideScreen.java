/*
 * Manages the player's mounts. A status panel lists them, and choosing one opens an option menu.
 * The menu either sends a ride or dismount request at once, opens a rename page or a rebirth
 * panel, or raises a ButtonDialog. The form id of that dialog (1 to 5) tells update which module
 * 21 request to send when the player answers yes. onPacket treats a flagged packet matching
 * pendingRequest as an error and shows its text. For each other command it handles, it closes the
 * wait dialog, refreshes the list and shows any server message. Input goes to the topmost of menu,
 * rename page, rebirth panel and status panel, in that order.
 */
package unnamed;

public final class HorseRideScreen extends BaseScreen {

	/**
	 * Id of the latest request sent; only a flagged packet with this requestId is handled as this
	 * screen's error reply.
	 */
	private int pendingRequest;

	/**
	 * Mount that the open menu or dialog acts on. It is nulled after most requests and after a
	 * refusal so a later dialog cannot reuse it, but the rebirth path keeps it.
	 */
	private MonsterTemplate horse;
	OptionList horseMenu;

	private NicknamePage renameDialog;
	PetInfoPanel dyeDialog;
	PetStatusPanel manageDialog;

	public HorseRideScreen() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		// 当前确认对话框的编号
		int commandId = (uiState.connection != null && uiState.connection instanceof ButtonDialog ? ((ButtonDialog)uiState.connection).getFormId() : -1);

		// 处理确认对话框的结果
		{
			// buttonId is 1 for yes, 2 for no, and 0 when no ButtonDialog is showing. commandId,
			// read just before, is that dialog's form id.
			int buttonId = (uiState.connection != null && uiState.connection instanceof ButtonDialog ? ((ButtonDialog)uiState.connection).takeResult() : 0);

			if (buttonId == 1) { // 是
				switch (commandId) {
				case 1: // 骑宠涅槃
					if (horse != null) {
						// horse is not cleared here, so the rebirth panel can be rebirthed again
						// after the reply.
						uiState.connection = new TimedDialog("系统提示", "骑宠涅槃中，请稍候……", false, 30000);
						// 发送骑宠涅槃请求
						Packet request = new Packet((byte)21, (byte)13);
						request.writeInt(horse.getIndex());
						pendingRequest = NetworkManager.send(request);
					}
					break;
				case 2: // 骑宠封印
					if (horse != null) {
						// A tier equal to defaultTier marks the mount currently being ridden; the
						// same test picks the ride or dismount label in the menu.
						if (horse.getTier() == MonsterTemplate.defaultTier) {
							// 正在骑乘的骑宠不能封印
							uiState.connection = new TimedDialog("系统提示", "在骑骑宠不能封印，封印请先下骑骑宠。");
							horse = null;
						} else {
							uiState.connection = new TimedDialog("系统提示", "正在封印骑宠，请稍候……", false, 30000);
							// 发送骑宠封印请求
							Packet request = new Packet((byte)21, (byte)9);
							request.writeInt(horse.getIndex());
							pendingRequest = NetworkManager.send(request);
							horse = null;
						}
					}
					break;
				case 3: // 骑宠放生
					if (horse != null) {
						if (horse.getTier() == MonsterTemplate.defaultTier) {
							// 正在骑乘的骑宠不能放生
							uiState.connection = new TimedDialog("系统提示", "在骑骑宠不能放生，放生请先下骑骑宠。");
							horse = null;
						} else {
							uiState.connection = new TimedDialog("系统提示", "正在放生骑宠，请稍候……", false, 30000);
							// 发送骑宠放生请求
							Packet request = new Packet((byte)21, (byte)5);
							request.writeInt(horse.getIndex());
							pendingRequest = NetworkManager.send(request);
							horse = null;
						}
					}
					break;
				case 4: // 骑宠喂养
					if (horse != null) {
						uiState.connection = new TimedDialog("系统提示", "正在喂养骑宠，请稍候……", false, 30000);
						// 发送骑宠喂养请求
						Packet request = new Packet((byte)21, (byte)1);
						request.writeInt(horse.getIndex());
						pendingRequest = NetworkManager.send(request);
						horse = null;
					}
					break;
				case 5: // 寿命恢复
					if (horse != null) {
						uiState.connection = new TimedDialog("系统提示", "恢复骑宠寿命中，请稍候……", false, 30000);
						// 发送寿命恢复请求
						Packet request = new Packet((byte)21, (byte)15);
						request.writeInt(horse.getIndex());
						pendingRequest = NetworkManager.send(request);
						horse = null;
					}
					break;
				}
			} else if (buttonId == 2) { // 否
				// The rebirth panel stays open after a refusal and still acts on horse.
				if (commandId != 1) {
					horse = null;
				}
			}
		}

		if (horseMenu != null) {
			horseMenu.update();

			// takeResult gives -1 until a choice is made. Any choice closes the menu, including
			// the final cancel entry, which no case handles.
			int index = horseMenu.takeResult();
			if (index != -1) {
				if (horse != null) {
					switch (index) {
					case 0: // 骑宠上骑/下骑
						{
							// 发送骑宠上骑/下骑请求
							Packet request = new Packet((byte)21, (byte)3);
							request.writeInt(horse.getIndex());
							// The boolean asks to mount (true) or dismount (false), based on the
							// same ridden-mount tier test.
							if (horse.getTier() == MonsterTemplate.defaultTier) {
								request.writeBoolean(false); // 正在骑乘：下骑
							} else {
								request.writeBoolean(true); // 未骑乘：上骑
							}
							pendingRequest = NetworkManager.send(request);
							horse = null;
						}
						break;
					case 1: // 骑宠喂养
						uiState.connection = new ButtonDialog(4, "系统提示", "骑宠喂养将消耗背包内的骑宠饲料，按确定喂养该骑宠。", 3);
						break;
					case 2: // 骑宠改名
						// horse is kept while the rename page is open, because saving needs its
						// index.
						renameDialog = new NicknamePage(new FormWindow("骑宠改名", "确定", "返回", 220, 100), false);
						break;
					case 3: // 骑宠涅槃
						dyeDialog = new PetInfoPanel(new FormWindow("骑宠涅槃", "涅磐", "返回"), horse);
						break;
					case 4: // 寿命恢复
						uiState.connection = new ButtonDialog(5, "系统提示", "寿命恢复将消耗背包内的骑宠续命露，同时增加该骑宠寿命200，按确定恢复寿命。", 3);
						break;
					case 5: // 骑宠封印
						uiState.connection = new ButtonDialog(2, "系统提示", "骑宠封印会损失少量寿命并封印到背包，按确定封印该骑宠。", 3);
						break;
					case 6: // 骑宠放生
						uiState.connection = new ButtonDialog(3, "系统提示", "骑宠放生后将永久消失，你确定要放生该骑宠吗？", 3);
						break;
					}
				}
				horseMenu = null;
			}
		} else if (renameDialog != null) {
			renameDialog.update();

			switch (renameDialog.getParent().takeResult()) {
			case -3: // 保存
				if (horse != null) {
					String name = ((TextInputWidget)renameDialog.getChildren()[0]).text;
					// An empty name leaves the page open and sends nothing.
					if (!"".equals(name)) {
						renameDialog = null;
						uiState.connection = new TimedDialog("系统提示", "正在提交新的昵称，请稍候……", false, 30000);
						// 发送新的骑宠昵称
						Packet request = new Packet((byte)21, (byte)11);
						request.writeInt(horse.getIndex());
						request.writeString(name);
						pendingRequest = NetworkManager.send(request);
					}
				}
				break;
			case -2: // 返回表单
				renameDialog = null;
				break;
			}
		} else if (dyeDialog != null) {
			dyeDialog.update();

			switch (dyeDialog.getParent().takeResult()) {
			case -3: // 涅磐
				// Form id 1 ties this confirmation to the rebirth case at the top of update. Its
				// command 13 request is answered by command 14, which refreshes this panel.
				uiState.connection = new ButtonDialog(1, "系统提示", "骑宠涅槃将消耗背包内的涅盘丹，并重置骑宠的品质、成长及附加属性，按确定开始涅磐。", 3);
				break;
			case -2: // 返回表单
				// The list is reloaded before the panel closes so it shows the mount's state after
				// any rebirths.
				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
				dyeDialog = null;
				break;
			}
		} else if (manageDialog != null) {
			manageDialog.update();

			switch (manageDialog.getParent().takeResult()) {
			case -3: // 选中
				// The operate button and a direct pick in the list build the same menu; only the
				// first entry's text changes with the mount's ridden state.
				horse = manageDialog.currentPet;
				if (horse != null) {
					if (horse.getTier() == MonsterTemplate.defaultTier) {
						String[] items = { "骑宠下骑", "骑宠喂养", "骑宠改名", "骑宠涅槃", "寿命恢复", "骑宠封印", "骑宠放生", "取消" };
						horseMenu = new OptionList(0, null, items, 2);
					} else {
						String[] items = { "骑宠上骑", "骑宠喂养", "骑宠改名", "骑宠涅槃", "寿命恢复", "骑宠封印", "骑宠放生", "取消" };
						horseMenu = new OptionList(0, null, items, 2);
					}
				}
				break;
			case -2: // 返回表单
				// Backing out of the status panel ends the whole screen.
				uiState.finished = true;
				break;
			}

			if (manageDialog.petList.takeResult() != -1) {
				horse = manageDialog.currentPet;
				if (horse != null) {
					if (horse.getTier() == MonsterTemplate.defaultTier) {
						String[] items = { "骑宠下骑", "骑宠喂养", "骑宠改名", "骑宠涅槃", "寿命恢复", "骑宠封印", "骑宠放生", "取消" };
						horseMenu = new OptionList(0, null, items, 2);
					} else {
						String[] items = { "骑宠上骑", "骑宠喂养", "骑宠改名", "骑宠涅槃", "寿命恢复", "骑宠封印", "骑宠放生", "取消" };
						horseMenu = new OptionList(0, null, items, 2);
					}
				}
			}
		}
	}

	@Override
	public final void onPacket(Packet packet) {
		// Error replies carry a code and a text; only the text is shown, replacing whatever wait
		// dialog was open.
		if (packet.hasFlag() && packet.requestId == pendingRequest) {
			packet.ready = true;

			int resultCode = packet.readInt();
			String resultText = packet.readString();

			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			uiState.connection = new TimedDialog("系统提示", resultText);

			StringBuilder buf = new StringBuilder();
			buf.append("error: ");
			buf.append(packet.module).append('-');
			buf.append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command);
			buf.append(", ").append(packet.requestId);
			buf.append(", code=").append(resultCode);
			buf.append(", msg=").append(resultText);
		} else if (packet.module == 21) {
			// Each command handled here is one more than a request command sent in update: 3→4,
			// 13→14, 5→6, 9→10, 1→2, 15→16 and 11→12.
			if (packet.command == 4) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				int horseIndex = packet.readInt();
				boolean ride = packet.readBoolean();
				if (ride) {
					// After a ride, the world's active portal is set to the mount's index; after a
					// dismount it is set to -1.
					GameGlobals.currentWorld.setActivePortal(horseIndex);
					uiState.connection = new TimedDialog("系统提示", "上骑骑宠成功。");
				} else {
					GameGlobals.currentWorld.setActivePortal(-1);
					uiState.connection = new TimedDialog("系统提示", "下骑骑宠成功。");
				}

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			} else if (packet.command == 14) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}

				if (dyeDialog != null) {
					// The list is reloaded first, so the rebirth panel takes the status panel's
					// current mount as it is after the reload and then rebuilds its text.
					dyeDialog.pet = manageDialog.currentPet;
					dyeDialog.buildInfoText();
				}
			} else if (packet.command == 6) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			} else if (packet.command == 10) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			} else if (packet.command == 2) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				// The feeding, lifespan and rename replies (2, 16, 12) carry a message to show;
				// the release and seal replies (6, 10) only refresh the list.
				String resultText = packet.readString();
				uiState.connection = new TimedDialog("系统提示", resultText);

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			} else if (packet.command == 16) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				String resultText = packet.readString();
				uiState.connection = new TimedDialog("系统提示", resultText);

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			} else if (packet.command == 12) {
				packet.ready = true;

				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}

				String resultText = packet.readString();
				uiState.connection = new TimedDialog("系统提示", resultText);

				if (manageDialog != null) {
					manageDialog.reloadPets();
				}
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (manageDialog != null) {
			manageDialog.getParent().onInput(g);
		}

		if (dyeDialog != null) {
			dyeDialog.getParent().onInput(g);
		}

		if (renameDialog != null) {
			renameDialog.getParent().onInput(g);
		}

		if (horseMenu != null) {
			horseMenu.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] keys) {
		if (horseMenu != null) {
			horseMenu.onTouch(keys);
		} else if (renameDialog != null) {
			renameDialog.onTouch(keys);
		} else if (dyeDialog != null) {
			dyeDialog.onTouch(keys);
		} else if (manageDialog != null) {
			manageDialog.onTouch(keys);
		}
	}

	@Override
	public final void onEnter() {
		// Stance 1 is set on entry and reset to 0 in onExit.
		GameGlobals.currentWorld.setStance(1);
		manageDialog = new PetStatusPanel(new FormWindow("骑宠管理", "操作", "返回"));
	}

	@Override
	public final void onKey(int code) {
		if (horseMenu != null) {
			horseMenu.onKey(code);
		} else if (renameDialog != null) {
			renameDialog.onKey(code);
		} else if (dyeDialog != null) {
			dyeDialog.onKey(code);
		} else if (manageDialog != null) {
			manageDialog.onKey(code);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

}
