/*
 * Runs the equipment star-upgrade screen: a panel with five item slots and three buttons, plus
 * pop-ups for picking items, entering counts, choosing a target star level and reading help text.
 * update() feeds input to the topmost open pop-up, or to the panel when none is open, and turns
 * slot and button results into server requests. Upgrade requests are module 27 command 11 and
 * success-rate previews are command 13; onPacket applies their replies (command 12 and 14) to the
 * slots and inventory. In auto mode, each successful reply sends the next upgrade request until
 * the returned star value reaches the chosen threshold.
 */
package unnamed;

import java.util.Vector;

public final class EquipUpgradeScreen extends BaseScreen {
	/**
	 * Request id of the last packet sent, used in onPacket to match error replies to this screen.
	 */
	private int resultId;
	
	/**
	 * Created on first use in onInput and drawn only while auto mode is on.
	 */
	private AnimationCursor loading;
	
	/**
	 * Count-entry prompt for stackable items; its mode is used as the target slot index.
	 */
	private InputLauncher inputPrompt;
	
	/* UI Child */
	OptionList menu;
	
	ItemGridDialog picker;
	
	StarUpgradePanel panel;
	
	private TextPagerPage infoPanel;
	
	/**
	 * Item waiting for a count in the input prompt; onEnter also places a preset value in slot 0.
	 */
	RewardInfo pendingItem;
	
	/**
	 * Slot prompts for indices 0 to 4, with the auto-mode hint as the last entry.
	 */
	private String[] hints;
	
	/**
	 * Star value at which auto mode stops, set from the menu choice.
	 */
	private int threshold;
	
	private boolean upgrading;
	
	public EquipUpgradeScreen() {
		super(false, true, true);
	}
	
	/**
	 * Toggles auto mode: button 7 (cancel auto) is active only while auto runs, and buttons 5 and
	 * 6 only while it doesn't. The early return keeps the selection from moving when the state is
	 * unchanged.
	 */
	private void setUpgrading(boolean state) {
		if (upgrading == state) {
			return;
		}
		
		if ((upgrading = state)) {
			panel.getChildren()[5].setEnabled2(false);
			panel.getChildren()[6].setEnabled2(false);
			panel.getChildren()[7].setEnabled2(true);
			
			panel.getChildren()[5].setEnabled(false);
			panel.getChildren()[6].setEnabled(false);
			panel.getChildren()[7].setEnabled(true);
			panel.setSelected(7);
			
			panel.description = hints[hints.length - 1];
		} else {
			panel.getChildren()[5].setEnabled2(true);
			panel.getChildren()[6].setEnabled2(true);
			panel.getChildren()[7].setEnabled2(false);
			
			panel.getChildren()[5].setEnabled(true);
			panel.getChildren()[6].setEnabled(true);
			panel.getChildren()[7].setEnabled(false);
			panel.setSelected(5);
			
			panel.description = "";
		}
	}
	
	/**
	 * Slot 0 (equipment) and slot 1 (stone) are required. If either is empty, this shows a
	 * message, selects that slot, ends auto mode and sends nothing.
	 */
	private void startUpgrade() {
		if (((InventorySlotView) panel.getChildren()[0]).reward == null) {
			uiState.connection = new TimedDialog("系统提示", "无法升星，请放入升星装备。");
			panel.setSelected(0);
			setUpgrading(false);
			return;
		}
		
		if (((InventorySlotView) panel.getChildren()[1]).reward == null) {
			uiState.connection = new TimedDialog("系统提示", "无法升星，请放入升星石。");
			panel.setSelected(1);
			setUpgrading(false);
			return;
		}
		
		// Auto mode shows the loading animation in onInput instead of this blocking dialog.
		if (!upgrading) {
			uiState.connection = new TimedDialog("系统提示", "正在升星中，请稍候……", false, 30000);
		}
		
		// Payload order: equipment id, stone id, stone count, then the ids in slots 2 to 4, with
		// -1 for an empty slot. getAttack() supplies each item's id, matching the id lookup in
		// onPacket.
		Packet packet = new Packet((byte) 27, (byte) 11);
		packet.writeInt(((InventorySlotView) panel.getChildren()[0]).reward.getAttack());
		packet.writeInt(((InventorySlotView) panel.getChildren()[1]).reward.getAttack());
		packet.writeInt(((InventorySlotView) panel.getChildren()[1]).reward.maxCount);
		
		if (((InventorySlotView) panel.getChildren()[2]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[2]).reward.getAttack());
		}
		
		if (((InventorySlotView) panel.getChildren()[3]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[3]).reward.getAttack());
		}
		
		if (((InventorySlotView) panel.getChildren()[4]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[4]).reward.getAttack());
		}
		
		resultId = NetworkManager.send(packet);
	}

	/**
	 * Same payload as startUpgrade, sent as command 13 to get a success rate. It silently returns
	 * when a required slot is empty, so it can be called after any slot change.
	 */
	private void requestPreview() {
		if (((InventorySlotView) panel.getChildren()[0]).reward == null || ((InventorySlotView) panel.getChildren()[1]).reward == null) {
			return;
		}
		
		Packet packet = new Packet((byte) 27, (byte) 13);
		packet.writeInt(((InventorySlotView) panel.getChildren()[0]).reward.getAttack());
		packet.writeInt(((InventorySlotView) panel.getChildren()[1]).reward.getAttack());
		packet.writeInt(((InventorySlotView) panel.getChildren()[1]).reward.maxCount);
		
		if (((InventorySlotView) panel.getChildren()[2]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[2]).reward.getAttack());
		}
		
		if (((InventorySlotView) panel.getChildren()[3]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[3]).reward.getAttack());
		}
		
		if (((InventorySlotView) panel.getChildren()[4]).reward == null) {
			packet.writeInt(-1);
		} else {
			packet.writeInt(((InventorySlotView) panel.getChildren()[4]).reward.getAttack());
		}
		
		resultId = NetworkManager.send(packet);
	}
	
	@Override
	public final void update() {
		if (uiState.connection != null && uiState.connection instanceof ButtonDialog) {
			((ButtonDialog) uiState.connection).takeResult();
		}
		
		// Only one layer is processed per frame, in the priority order menu, picker, count prompt,
		// help page, panel, the same order as onTouch and onKey.
		if (menu != null) {
			menu.update();
			int result = menu.takeResult();
			
			if (result != -1) {
				// Index 0 runs a single upgrade. Indices 1 to 8 start auto mode with threshold
				// (result + 1) * 2, so index 1 gives 4 and index 8 gives 18. Index 9 (cancel)
				// matches no case and just closes the menu.
				switch (result) {
				case 0:
					setUpgrading(false);
					startUpgrade();
					break;
					
				case 8:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					setUpgrading(true);
					threshold = (result + 1) << 1;
					startUpgrade();
					break;
				}

				menu = null;
			}
		} else if (picker != null) {
			picker.update();
			int result = picker.takeResult();
			
			if (result != -1) {
				if (result >= 0) {
					RewardInfo item = picker.getSelectedItem();
					
					if (item != null) {
						// Stackable items go through the count prompt first; the slot is filled
						// when the prompt is confirmed.
						if (item.maxCount > 1) {
							String.valueOf(item.maxCount).length();
							inputPrompt = new InputLauncher(picker.slotCount,
										"放入物品", "请输入物品数量(1~" + item.maxCount + ')');
							String.valueOf(item.maxCount);
							inputPrompt.launchInput();
							pendingItem = item;
						} else {
							// Slot 0 keeps the inventory object itself and copies its star value
							// to the panel, while other slots get a clone.
							if (picker.slotCount == 0) {
								((InventorySlotView) panel.getChildren()[0]).reward = item;
								panel.starCount = item.star;
							} else {
								((InventorySlotView) panel.getChildren()[picker.slotCount]).reward = (RewardInfo) item.clone();
							}
							
							if (((InventorySlotView) panel.getChildren()[0]).reward != null || picker.slotCount == 3
									|| picker.slotCount == 1) {
								requestPreview();
							}
						}
					}
				}
				
				picker = null;
			}
		} else if (inputPrompt != null) {
			// Polled every frame until the prompt reports confirm (2) or cancel (3); any other
			// value keeps the prompt open.
			int result = InputLauncher.takePendingCount();
			
			// 2: input confirmed, 3: input cancelled
			if (result == 2) {
				if (!"".equals(InputLauncher.pendingText) && pendingItem != null) {
					if (DrawEntry.isInteger(InputLauncher.pendingText)) {
						int count = Integer.parseInt(InputLauncher.pendingText);
						
						// Counts must be within 1 to the item's maxCount; for example, with 5 in
						// the stack, 0 and 6 are both rejected with a message.
						if (count < 0) {
							uiState.connection = new TimedDialog("系统提示", "请输入合法的数字。");
						} else if (count == 0) {
							uiState.connection = new TimedDialog("系统提示", "输入数量不能为零。");
						} else if (count > pendingItem.maxCount) {
							uiState.connection = new TimedDialog("系统提示", "输入数量超过物品数量。");
						} else {
							// A clone carries the chosen count so that the inventory stack is not
							// changed.
							RewardInfo clone = (RewardInfo) pendingItem.clone();
							clone.maxCount = count;
							((InventorySlotView) panel.getChildren()[inputPrompt.mode]).reward = clone;
							
							if (inputPrompt.mode == 0) {
								panel.starCount = clone.star;
							}
							
							if (((InventorySlotView) panel.getChildren()[0]).reward != null && (inputPrompt.mode == 3
									|| inputPrompt.mode == 1)) {
								requestPreview();
							}
						}
					} else {
						uiState.connection = new TimedDialog("系统提示", "请输入数字。");
					}
				}
				
				inputPrompt = null;
				pendingItem = null;
			} else if (result == 3) {
				inputPrompt = null;
				pendingItem = null;
			}
		} else if (infoPanel != null) {
			infoPanel.update();
			
			if (infoPanel.getParent().takeResult() != -1) {
				infoPanel = null;
			}
		} else if (panel != null) {
			panel.update();
			
			// The hint text follows the selection only for empty slots; indices 5 and above are
			// buttons and clear it.
			if (((InventorySlotView) panel.getChildren()[panel.getSelected()]).reward == null) {
				if (panel.getSelected() < 5) {
					panel.description = hints[panel.getSelected()];
				} else {
					panel.description = "";
				}
			}
			
			for (int i = 0; i < panel.getChildren().length; ++i) {
				if (panel.getChildren()[i].takeResult() != -1) {
					switch (i) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						String[] prompts = {"装备", "升星石", "免碎符", "幸运符", "保底符"};
						// Slot i looks up the inventory by the type code at the same index, so
						// slot 1 lists type 10, for example.
						Vector items = GameGlobals.currentWorld.getItemsByType(new int[] {1, 10, 13, 11, 12}[i]);
						
						if (items.size() > 0) {
							picker = new ItemGridDialog(i, "选择" + prompts[i], items);
						} else {
							uiState.connection = new TimedDialog("系统提示", "背包里没有" + prompts[i]);
						}
						
						break;
						
					case 5:
						menu = new OptionList(0, null, new String[] {"冲到一星", "冲到二星", "冲到三星", "冲到四星",
							"冲到五星", "冲到六星", "冲到七星", "冲到八星", "冲到九星", "取消"}, 2);
						break;
						
					case 6:
						FormWindow chrome = new FormWindow("升星秘籍", null, "返回");
						infoPanel = new TextPagerPage(chrome, "1.所有装备都可以进行强化升星，升星后各项属性将会明显提升\n" +
								"2.每件装备最多可以进行18阶强化，达到9星\n" +
								"3.装备升星需要消耗强化晶体或者精致强化晶体，强化晶体最多可以使装备升到6星，" +
								"精致强化晶体可以使装备升到9星，而且使用精致强化晶体比强化晶体升星成功率更高\n" +
								"4.每次升星需要消耗最少1颗/最多3颗强化晶体或精致强化晶体，使用的数量越多成功率越高，"
								+ "强化晶体和精致强化晶体不能在一次升星过程中混用\n" +
								"5.每次升星成功，装备属性会提高1阶，如果失败可能向下掉级，还有极小的几率造成装备碎掉，"+
								"可以使用免碎符避免这种情况发生\n" +
								"6.升星过程中可以使用升星幸运符来提高升星成功率\n" +
								"7.放入足够的强化晶体或精致强化晶体，可以使用“自动冲星”\n" +
								"8.不论升星前的装备是否绑定，升星后都会被绑定\n" +
								"9.每次升星需要消耗一定数量的游戏币");
						break;
						
					case 7:
						setUpgrading(false);
						break;
					}
				}
			}
			
			// -2: back, -3: upgrade
			switch (panel.getParent().takeResult()) {
			// Going back refreshes the item panel of the equipment screen at stack id 8, if it is
			// open, before this screen finishes.
			case -2:
			{
				EquipmentScreen characterWindow;
				
				if ((characterWindow = (EquipmentScreen) GameMain.windowStack.getWindow(8)) != null) {
					characterWindow.itemPanel.refreshAll();
				}
				
				uiState.finished = true;
				break;
			}
			
			case -3:
				startUpgrade();
				break;
			}
		}
	}
	
	@Override
	public final void onPacket(Packet packet) {
		// Flagged replies carrying the last request id count as errors: they close the waiting
		// dialog, show the server message and end auto mode.
		if (packet.hasFlag() && packet.requestId == resultId) {
			packet.ready = true;
			
			int code = packet.readInt();
			String message = packet.readString();
			
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			
			uiState.connection = new TimedDialog("系统提示", message);
			setUpgrading(false);
			new StringBuilder().append("error: ").append(packet.module)
					.append("-").append(packet.command > 9 ? String.valueOf(packet.command)
							: "0" + packet.command).append(", ").append(packet.requestId)
								.append(", code=").append(code).append(", msg=").append(message).toString();
		} else if (packet.module == 27) {
			if (packet.command == 12) {
				packet.ready = true;
				
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				
				int code = packet.readInt();
				String message = packet.readString();
				// The id locates the inventory item whose count and bind state are updated; the
				// same number also becomes the panel's star value below.
				int id = packet.readInt(),
					number = packet.readInt();
				byte type = packet.readByte();
				
				Vector items = GameGlobals.currentWorld.items;
				
				for (int i = 0; i < items.size(); ++i) {
					RewardInfo item = (RewardInfo) items.elementAt(i);
					
					if (id == item.getAttack()) {
						item.maxCount = number;
						item.setBindState(type);
						break;
					}
				}
				
				if (((InventorySlotView) panel.getChildren()[1]).reward != null) {
					RewardInfo sprite = ((InventorySlotView) panel.getChildren()[1]).reward;
					
					// Each attempt is counted locally as using 3 stones: a stack of 5 drops to 2,
					// and a stack of 3 or fewer empties the slot.
					if (sprite.maxCount > 3) {
						sprite.maxCount -= 3;
					} else {
						((InventorySlotView) panel.getChildren()[1]).reward = null;
					}
				}
				
				RewardInfo[] options = new RewardInfo[] {((InventorySlotView) panel.getChildren()[2]).reward,
						((InventorySlotView) panel.getChildren()[3]).reward, ((InventorySlotView) panel.getChildren()[4]).reward};
				
				// Optional items in slots 2 to 4 lose one per attempt, and the slot is emptied
				// when the last one is used.
				for (int i = 0; i < options.length; ++i) {
					if (options[i] != null) {
						if (options[i].maxCount > 1) {
							--options[i].maxCount;
						} else {
							((InventorySlotView) panel.getChildren()[2 + i]).reward = null;
						}
					}
				}
				
				panel.starCount = number;
				
				// Code 0 refreshes the rate and, in auto mode, stops once number >= threshold and
				// otherwise sends the next request. Codes 1 and 2 keep auto going without the
				// threshold check. Code 3 empties the equipment slot and resets the star value to
				// 0.
				if (code == 0) {
					requestPreview();
					
					if (upgrading) {
						if (number >= threshold) {
							setUpgrading(false);
							uiState.connection = new TimedDialog("系统提示", message);
						} else {
							startUpgrade();
						}
					} else if (!"".equals(message)) {
						uiState.connection = new TimedDialog("系统提示", message);
					}
				} else if (code == 1 || code == 2) {
					requestPreview();
					
					if (upgrading) {
						startUpgrade();
					} else if (!"".equals(message)) {
						uiState.connection = new TimedDialog("系统提示", message);
					}
				} else if (code == 3) {
					if (!"".equals(message)) {
						uiState.connection = new TimedDialog("系统提示", message);
					}
					
					((InventorySlotView) panel.getChildren()[0]).reward = null;
					panel.starCount = 0;
					setUpgrading(false);
				}
			} else if (packet.command == 14) {
				packet.ready = true;
				
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				
				// The preview reply holds the success percentage, shown in the title, followed by
				// an amount for the panel.
				panel.title = new StringBuffer("当前成功率：" + packet.readInt() + "%").toString();
				panel.amount = packet.readInt();
			}
		}
	}
	
	@Override
	public final void onInput(ScreenGraphics canvas) {
		// Layers are drawn bottom to top, so the menu ends up over the picker, the help page and
		// the panel.
		if (panel != null) {
			panel.getParent().onInput(canvas);
		}
		
		if (infoPanel != null) {
			infoPanel.getParent().onInput(canvas);
		}
		
		if (picker != null) {
			picker.onInput(canvas);
		}
		
		if (menu != null) {
			menu.onInput(canvas);
		}
		
		if (upgrading) {
			if (loading == null) {
				SimpleSprite waiting = ImageManager.loadTile("waiting.apg");
				// The animation is centred horizontally and placed at half of the screen height
				// minus 30.
				loading = new AnimationCursor(waiting, 0, DeviceEnv.screenWidth >> 1,
						(DeviceEnv.screenHeight - 30) >> 1, true);
			}
			
			loading.nextFrame();
			loading.draw(canvas, loading.stride, loading.limit);
		}
	}
	
	@Override
	public final void onTouch(int[] query) {
		if (menu != null) {
			menu.onTouch(query);
		} else if (picker != null) {
			picker.onTouch(query);
		} else if (infoPanel != null) {
			infoPanel.onTouch(query);
		} else if (panel != null) {
			panel.onTouch(query);
		}
	}
	
	@Override
	public final void onEnter() {
		// Sets stance 1 for the screen's lifetime; onExit puts it back to 0.
		GameGlobals.currentWorld.setStance(1);
		panel = new StarUpgradePanel(new FormWindow("装备升星", "升星", "返回"));
		
		// An item set before entering fills slot 0 and moves the selection to the stone slot.
		if (pendingItem != null) {
			((InventorySlotView) panel.getChildren()[0]).reward = pendingItem;
			panel.starCount = pendingItem.star;
			panel.setSelected(1);
			pendingItem = null;
		}
		
		hints = new String[] {"请放入装备(必选)", "请放入升星石(必选)", "请放入免碎符(可选)",
				"请放入幸运符(可选)", "请放入保底符(可选)", "按“取消自动”终止自动冲星"};
	}
	
	@Override
	public final void onKey(int id) {
		if (menu != null) {
			menu.onKey(id);
		} else if (picker != null) {
			picker.onKey(id);
		} else if (infoPanel != null) {
			infoPanel.onKey(id);
		} else if (panel != null) {
			panel.onKey(id);
		}
	}
	
	@Override
	public final void onExit() {
		ImageManager.release("equipbg.apg");
		GameGlobals.currentWorld.setStance(0);
	}
}
