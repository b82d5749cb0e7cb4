/*
 * Runs the in-game mail screen: a mail list, a mail detail page, a compose form, an item picker, a
 * friend picker, a quantity prompt and a popup option menu, each held in its own field and open
 * while that field is non-null. update() serves only the topmost open layer, checked in a fixed
 * priority order, so opening one layer by assigning its field hides the ones below it until it is
 * nulled again. Server actions are module-25 packets whose even command numbers are requests; each
 * reply arrives in onPacket with the next odd command. The last request handle is kept in
 * requestId so error replies can be matched. onEnter picks between the list and a compose form
 * prefilled with receiver.
 */
package unnamed;

import java.util.Vector;

/*
 * 邮件系统。
 *
 */
public final class MailScreen extends BaseScreen {

	/* 正在等待服务器响应的请求 ID。 */
	private int requestId;
	
	/* 界面 */
	private AnimationCursor loader;
	/**
	 * Quantity prompt for a stackable item; while non-null it takes priority over every layer
	 * except the menu in update().
	 */
	private InputLauncher input;
	/**
	 * Popup menu; its id (0 to 5) selects which branch of update() interprets the chosen row.
	 */
	private OptionList menu;

	/**
	 * Item picker opened from the compose form's item slot.
	 */
	private AuctionCategoryPanel chooseItem;
	/**
	 * Friend picker opened from the compose form's recipient control.
	 */
	private PlayerListWindow chooseFriend;
	/**
	 * Currently opened mail; its mail record supplies reply name, attachment state and the mail id
	 * (held in roleLevel).
	 */
	private MailDetailPage mailDetail;
	private MailComposePage newMail;
	/**
	 * Mail list page, built only when the screen is entered without a receiver.
	 */
	public MailListPage mailList;
	
	/* 从背包选择的待提交道具。 */
	private RewardInfo item;

	/* 邮件记录列表。 */
	private SaveRecord[] mails;
	/**
	 * Count from the last list reply, passed unchanged to every setMails call; deleting a mail
	 * shrinks mails but does not change this value.
	 */
	private int mailCount;
	
	/** 收件人。 */
	public String receiver;

	public MailScreen() {
		super(false, true, true);
	}
	
	/**
	 * 提取附件。
	 */
	private void retrieveReward(int id) {
		/* 建立等待服务器响应对话框 */
		uiState.connection = new TimedDialog("系统提示", "正在提取附件，请稍候……", false, 30000);

		// Command 10 with the mail id; every caller passes mail.roleLevel, and the reply is
		// handled as command 11 in onPacket.
		Packet packet = new Packet((byte) 25, (byte) 10);
		packet.writeInt(id);
		requestId = NetworkManager.send(packet);
	}
	
	/**
	 * Each call serves only the first non-null layer in the order menu, input, chooseItem,
	 * chooseFriend, newMail, mailDetail, mailList; if none is open and no dialog is set, the
	 * screen finishes.
	 */
	@Override
	public final void update() {
		if (menu != null) {
			menu.update();
			// -1 means no choice yet; any other result is handled once and then the menu is
			// dropped at the end of this branch.
			int result = menu.takeResult();
			if (result != -1) {
				// Menu ids: 0 list with no selection, 1 list with a selection, 2 to 4 detail menus
				// by attachment kind, 5 item picker.
				switch (menu.id) {
				case 0:
					switch (result) {
					case 0: {
						// 新邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						newMail = new MailComposePage(newForm);
						break;
					}
					default:
					}
					break;
				case 1:
					switch (result) {
					// The list's selected row indexes mails directly, so rows must stay in the
					// same order as the mails array. Sends command 4; the reply (command 5) builds
					// mailDetail.
					case 0: {
						// 读邮件
						int id = mails[mailList.mailTable.itemList.selected].slot;
						uiState.connection = new TimedDialog("系统提示", "正在打开邮件，请稍候……", false, 30000);
						Packet packet = new Packet((byte) 25, (byte) 4);
						packet.writeInt(id);
						requestId = NetworkManager.send(packet);
						break;
					}
					// A playTime of -1 marks a system mail in the list record; the break leaves
					// only the inner switch, so the menu is still cleared.
					case 1: {
						// 回复
						if (mails[mailList.mailTable.itemList.selected].playTime == -1) {
							uiState.connection = new TimedDialog("系统提示", "不能回复系统邮件");
							break;
						}
						
						// 写邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						// Child 0 of the compose form is the recipient field, prefilled from the
						// selected record's playerName.
						newMail = new MailComposePage(newForm);
						((TextInputWidget)newMail.getChildren()[0]).setText(mails[mailList.mailTable.itemList.selected].playerName);
						break;
					}
					// Sends command 8 with the slot; the reply (command 9) removes that mail from
					// the list.
					case 2: {
						// 删除
						int id = mails[mailList.mailTable.itemList.selected].slot;

						uiState.connection = new TimedDialog("系统提示", "正在删除邮件，请稍候……", false, 30000);
						Packet packet = new Packet((byte) 25, (byte) 8);
						packet.writeInt(id);
						requestId = NetworkManager.send(packet);
						break;
					}
					case 3: {
						// 新邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						newMail = new MailComposePage(newForm);
						break;
					}
					default:
					}
					break;
				case 2:
					switch (result) {
					// In the detail record exp == -1 marks a system mail, which cannot be replied
					// to.
					case 0:
						// 回复
						if (mailDetail.mail.exp == -1) {
							uiState.connection = new TimedDialog("系统提示", "不能回复系统邮件");
							break;
						}
						
						// 写邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						newMail = new MailComposePage(newForm);
						((TextInputWidget)newMail.getChildren()[0]).setText(mailDetail.mail.roleName);
						// mailDetail is cleared because onTouch and onKey check it before newMail;
						// left open, it would keep taking input away from the new compose form.
						mailDetail = null;
						break;
					default:
					}
					break;
				case 3:
					switch (result) {
					case 0:
						if (mailDetail.mail.exp == -1) {
							uiState.connection = new TimedDialog("系统提示", "不能回复系统邮件");
							break;
						}
						
						// 写邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						newMail = new MailComposePage(newForm);
						((TextInputWidget)newMail.getChildren()[0]).setText(mailDetail.mail.roleName);
						mailDetail = null;
						break;
					case 1:
						// A positive rank is the gold price of the attachment, so a ButtonDialog
						// with form id 1 asks first; its confirmation is handled in the mailDetail
						// branch. Free attachments are requested at once.
						if (mailDetail.mail.rank > 0) {
							uiState.connection = new ButtonDialog(1, "系统提示",
									"提取该邮件附件需要支付" + mailDetail.mail.rank + "金币，确认提取吗？",
									3);
						} else {
							retrieveReward(mailDetail.mail.roleLevel);
						}
						break;
					default:
					}
					break;
				case 4:
					switch (result) {
					case 0:
						// 回复
						if (mailDetail.mail.exp == -1) {
							uiState.connection = new TimedDialog("系统提示", "不能回复系统邮件");
							break;
						}
						
						// 写邮件
						FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
						newMail = new MailComposePage(newForm);
						((TextInputWidget)newMail.getChildren()[0]).setText(mailDetail.mail.roleName);
						mailDetail = null;
						break;
					case 1:
						if (mailDetail.mail.rank > 0) {
							uiState.connection = new ButtonDialog(1, "系统提示",
									"提取该邮件附件需要支付" + mailDetail.mail.rank + "金币，确认提取吗？",
									3);
						} else {
							retrieveReward(mailDetail.mail.roleLevel);
						}
						break;
					case 2:
						if (mailDetail.mail.reward != null) {
							// Opens window slot 9 and hands it the attached item; the cast expects
							// that slot to hold an ItemScreen.
							GameMain.windowStack.addSlot(9);
							((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = mailDetail.mail.reward;
						} else {
							uiState.connection = new TimedDialog("系统提示", "邮件没有物品附件");
						}
						break;
					case 3:
						if (mailDetail.mail.exp == -1) {
							uiState.connection = new TimedDialog("系统提示", "不能退回系统邮件附件");
							break;
						}
						
						// Form id 2 is the return confirmation; once confirmed, the mailDetail
						// branch sends command 12.
						uiState.connection = new ButtonDialog(2, "系统提示", "附件将以系统邮件的方式退回到发件人邮箱，确认退回吗？",
								3);
						break;
					default:
					}
					break;	
				case 5:
					switch (result) {
						// 选择
						case 0:
							// Bound items are refused and the picker stays open so another item
							// can be chosen.
							RewardInfo reward = chooseItem.itemList.getSelectedItem();
							if (reward != null) {
								// 选择不可放入邮件物品
								if (reward.isBound()) {
									uiState.connection = new TimedDialog("系统提示",
											"此物品已绑定。");
									break;
								}
								
								// The picker is closed before the quantity prompt, so after this
								// menu is dropped update() goes straight to the input branch.
								chooseItem = null;
								
								// Single items are cloned straight into compose child 4. For
								// stacks the player enters a count, e.g. maxCount 5 gives the
								// range 1~5, and item keeps the original until the input branch
								// reads it.
								if (reward.maxCount <= 1) {
									((InventorySlotView)newMail.getChildren()[4]).reward = reward.clone();
								} else {
									// 输入数量
									int maxCount = reward.maxCount;
									String prompt = "请输入发送数量(1~" + maxCount + ")";
									input = new InputLauncher("发送物品", prompt);
									input.launchInput();
									
									// 保存当前道具
									item = reward;
								}
							}
							break;
						case 1:
							// Viewing an item leaves the picker open underneath.
							RewardInfo reward2 = chooseItem.itemList.getSelectedItem();
							if (reward2 != null) {
								// 属性
								GameMain.windowStack.addSlot(9);
								((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = reward2;
							}
							break;
					}
					break;
				}
				// Cleared for every result, including choices that opened a dialog or another
				// layer.
				menu = null;
			}
		} else if (input != null) {
			// Code 2 is handled as submitted text and 3 as a cancel; any other value leaves the
			// prompt open for the next update.
			int cmd = InputLauncher.takePendingCount();
			switch (cmd) {
			case 2:
				if (!"".equals(InputLauncher.pendingText)) {
					if (item != null) {
						// With maxCount 5: "3" stores a clone with maxCount 3, "7" is rejected as
						// too many, "0" and negatives are rejected, and non-numeric text gets its
						// own message. Empty text changes nothing.
						if (DrawEntry.isInteger(InputLauncher.pendingText)) {
							int count = Integer.parseInt(InputLauncher.pendingText);
							if (count < 0) {
								uiState.connection = new TimedDialog("系统提示", "请输入合法的数字。");
							} else if (count == 0) {
								uiState.connection = new TimedDialog("系统提示", "输入数量不能为零。");
							} else {
								int rewardCount = item.maxCount;
								if (count > rewardCount) {
									uiState.connection = new TimedDialog("系统提示",
											"输入数量超过物品数量。");
								} else {
									RewardInfo reward = item.clone();
									reward.maxCount = count;
									((InventorySlotView)newMail.getChildren()[4]).reward = reward;
								}
							}
						} else {
							uiState.connection = new TimedDialog("系统提示",
									"请输入数字。");
						}
					}
				}
				// Prompt and saved item are dropped on every submit, valid or not, so a bad count
				// means picking the item again.
				input = null;
				
				// 清理
				item = null;
				break;
			case 3:
				input = null;
				
				// 清理
				item = null;
				break;
			}
		} else if (chooseItem != null) {
			// Both a direct list pick and the form's action button (-3) open menu 5, and only when
			// an item is selected; -2 closes the picker.
			chooseItem.update();
			
			if (chooseItem.itemList.takeResult() != -1) {
				if (chooseItem.itemList.getSelectedItem() != null) {
					String[] items = { "确定", "查看", "取消" };
					menu = new OptionList(5, null, items, 2);
				}
			}
			
			switch (chooseItem.getParent().takeResult()) {
			case -3:
				if (chooseItem.itemList.getSelectedItem() != null) {
					// 确定
					String[] items = { "确定", "查看", "取消" };
					menu = new OptionList(5, null, items, 2);
				}
				break;
			case -2:
				chooseItem = null;
				break;
			default:
			}
		} else if (chooseFriend != null) {
			chooseFriend.update();
			
			switch (chooseFriend.getParent().takeResult()) {
			case -3: {
				// The selected row is used as an index into the current world's units vector,
				// copied to an array; the range check keeps a list that has drifted from units
				// from indexing past it.
				int friendIndex = chooseFriend.list.itemList.selected;
				if (friendIndex != -1) {
					PlayerCharacter target = GameGlobals.currentWorld;
					
					Attribute[] friends = new Attribute[target.units.size()];
					target.units.copyInto(friends);

					// 检查索引范围
					if (friendIndex >= 0 && friendIndex < friends.length) {
						((TextInputWidget)newMail.getChildren()[0]).setText(friends[friendIndex].label);
						chooseFriend = null;
					}
				}
				break;
			}
			case -2:
				// 返回
				chooseFriend = null;
				break;
			default:
			}
			
			// Skipped when the button handling above already closed the picker; otherwise a direct
			// pick in the list fills the recipient the same way.
			if (chooseFriend != null) {
				int friendIndex = chooseFriend.list.takeResult();
				if (friendIndex != -1) {
					PlayerCharacter target = GameGlobals.currentWorld;
					
					Attribute[] friends = new Attribute[target.units.size()];
					target.units.copyInto(friends);

					// 检查索引范围
					if (friendIndex >= 0 && friendIndex < friends.length) {
						((TextInputWidget)newMail.getChildren()[0]).setText(friends[friendIndex].label);
						chooseFriend = null;
					}
				}
			}
		} else if (newMail != null) {
			newMail.update();
			
			// Child 1 opens the friend picker; its height is one line, 52 fixed pixels, six list
			// lines and 2 more.
			if (newMail.getChildren()[1].takeResult() != -1) {
				// 选择好友
				FormWindow chooseFriendForm = new FormWindow("好友列表", "确定", "返回",
						DeviceEnv.hudHeight, FontMetrics.lineHeight + 40 + 12 + FontMetrics.lineHeight * 6 + 2);
				chooseFriend = new PlayerListWindow(chooseFriendForm, true);
				PlayerCharacter target = GameGlobals.currentWorld;
				
				Attribute[] friends = new Attribute[target.units.size()];
				target.units.copyInto(friends);

				for (int i = 0; i < friends.length; i++) {
					chooseFriend.list.setItems(new String[] { friends[i].label });
				}
				
				// The first friend is preselected when the list has any rows.
				if (chooseFriend.list.itemList.items.size() > 0) {
					chooseFriend.list.selectItem(0);
				}
			}
			
			// Child 4 is the item slot; activating it opens the item picker, whose height is one
			// line plus 275 fixed pixels.
			if (newMail.getChildren()[4].takeResult() != -1) {
				// 选择物品
				FormWindow chooseItemForm = new FormWindow("选择物品", "确定", "返回", DeviceEnv.hudHeight,
						FontMetrics.lineHeight + 40 + 12 + 180 + 10 + 30 + 3);
				chooseItem = new AuctionCategoryPanel(chooseItemForm);
			}
			
			// -3 (the send button) only asks for confirmation with dialog id -1; -2 closes the
			// form, or ends the whole screen when it was opened for a given receiver.
			switch (newMail.getParent().takeResult()) {
			case -3:
				// 发送
				uiState.connection = new ButtonDialog(-1, "系统提示", "是否发送邮件？",
						3);
				break;
			case -2:
				// 返回
				if (receiver == null) {
					newMail = null;
				} else {
					uiState.finished = true;
				}
				break;
			default:
			}
			
			// Reading the dialog result consumes it; 1 is the confirmed choice. The check runs
			// only while the compose form is the active layer.
			boolean send =
					uiState.connection != null && (uiState.connection instanceof ButtonDialog) &&
					(((ButtonDialog)uiState.connection).takeResult() == 1);
			
			// 确认发送
			if (send) {
				// Compose children: 0 recipient, 2 title, 3 body, 4 item slot, 5 and 6 cost and
				// fee. Fields 5 and 6 must hold integer text, or Integer.parseInt throws
				// NumberFormatException.
				String toPlayer = ((TextInputWidget)newMail.getChildren()[0]).text.trim();
				String title = ((TextInputWidget)newMail.getChildren()[2]).text.trim();
				String message = ((TextInputWidget)newMail.getChildren()[3]).text.trim();
				
				RewardInfo reward = ((InventorySlotView)newMail.getChildren()[4]).reward;
				
				int cost = Integer.parseInt(((TextInputWidget)newMail.getChildren()[5]).text);
				int fee = Integer.parseInt(((TextInputWidget)newMail.getChildren()[6]).text);

				// Checks run in order and only the first failure is shown: a fee with no
				// attachment, then empty recipient, title or body, all compared after trimming.
				if (reward == null && fee > 0) {
					uiState.connection = new TimedDialog("系统提示", "没附件不能收费，请添加附件。");
				} else if ("".equals(toPlayer)) {
					uiState.connection = new TimedDialog("系统提示", "请填写收件人。");
				} else if ("".equals(title)) {
					uiState.connection = new TimedDialog("系统提示", "请填写邮件标题。");
				} else if ("".equals(message)) {
					uiState.connection = new TimedDialog("系统提示", "请填写邮件正文。");
				} else {
					uiState.connection = new TimedDialog("系统提示", "正在发送邮件，请稍候……", false, 30000);
	
					// 已选择道具
					RewardInfo selectedItem = reward;
					
					// Command 6 body: recipient, title, text, cost, fee, then item type byte,
					// attack and count, or -1 in all three when no item is attached. The reply is
					// command 7.
					Packet packet = new Packet((byte) 25, (byte) 6);
					packet.writeString(toPlayer);
					packet.writeString(title);
					packet.writeString(message);
					packet.writeInt(cost);
					packet.writeInt(fee);
					if (selectedItem != null) {
						packet.writeByte(selectedItem.getType());
						packet.writeInt(selectedItem.getAttack());
						packet.writeInt(selectedItem.maxCount);
					} else {
						packet.writeByte((byte)-1);
						packet.writeInt(-1);
						packet.writeInt(-1);
					}
					requestId = NetworkManager.send(packet);
				}
			}
		} else if (mailDetail != null) {
			mailDetail.update();
			
			switch (mailDetail.getParent().takeResult()) {
			// The action menu follows the attachments: an item gives menu 4 with five choices,
			// gold only gives menu 3, otherwise menu 2 with reply only.
			case -3:
				// 操作
				if (mailDetail.mail.reward != null) {
					// 回复
					String[] items = { "回复邮件", "提取附件", "查看物品", "退回附件", "取消" };
					menu = new OptionList(4, null, items, 2);
				} else if (mailDetail.mail.gold > 0) {
					// 回复
					String[] items = { "回复邮件", "提取附件", "取消" };
					menu = new OptionList(3, null, items, 2);
				} else {
					// 回复
					String[] items = { "回复邮件", "取消" };
					menu = new OptionList(2, null, items, 2);
				}
				break;
			case -2:
				// 返回
				mailDetail = null;
				break;
			}
			
			// Form ids: 1 for a paid extraction, 2 for a return; the compose form's send dialog
			// (id -1) does nothing here.
			int dialogFormId = -1;
			if (uiState.connection != null) {
				if (uiState.connection instanceof ButtonDialog) {
					dialogFormId = ((ButtonDialog)uiState.connection).getFormId(); 
				}
			}

			// takeResult consumes the choice, so each confirmation sends its request only once.
			boolean dialogOK =
					uiState.connection != null && (uiState.connection instanceof ButtonDialog) &&
					(((ButtonDialog)uiState.connection).takeResult() == 1);
			
			// 提取附件
			if (dialogOK) {
				if (dialogFormId == 1) {
					// 提取附件
					retrieveReward(mailDetail.mail.roleLevel);
				} else if (dialogFormId == 2) {
					// 退回附件
					int id = mailDetail.mail.roleLevel;
	
					uiState.connection = new TimedDialog("系统提示", "正在退回附件，请稍候……", false, 30000);
					Packet packet = new Packet((byte) 25, (byte) 12);
					packet.writeInt(id);
					requestId = NetworkManager.send(packet);
				}
			}
		} else if (mailList != null) {
			mailList.update();
			
			switch (mailList.getParent().takeResult()) {
			case -3:
				// With no row selected only "new mail" is offered (menu 0); otherwise the full
				// menu 1.
				if (mailList.mailTable.itemList.selected == -1) {
					// 无选择
					String[] items = { "新建邮件", "取消" };
					menu = new OptionList(0, null, items, 2);
				} else {
					String[] items = { "阅读邮件", "回复邮件", "删除邮件", "新建邮件", "取消" };
					menu = new OptionList(1, null, items, 2);
				}
				break;
			case -2:
				// Back on the list ends the screen.
				uiState.finished = true;
				break;
			}
			
			// 查看内容
			int selectedRow = mailList.mailTable.takeResult();
			// Activating a row opens the same menu as the action button with a selection.
			if (selectedRow != -1) {
				// 阅读邮件
				String[] items = { "阅读邮件", "回复邮件", "删除邮件", "新建邮件", "取消" };
				menu = new OptionList(1, null, items, 2);
			}
		} else if (uiState.connection == null) {
			// Reached once every layer is closed and no dialog is set, e.g. after a compose-only
			// screen sends successfully and its result message has gone.
			uiState.finished = true;
		}
	}

	/**
	 * Requests the list (command 2 with a 0 argument); the reply is command 3. changeCount only
	 * changes the wait text, e.g. 2 gives a message about 2 new mails.
	 */
	public final void loadMailList(int changeCount) {
		if (loader == null) {
			SimpleSprite waitSprite = ImageManager.loadTile("waiting.apg");
			// The spinner is created once, centred horizontally and in the screen height less 30
			// pixels.
			loader = new AnimationCursor(waitSprite, 0, DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
		}

		// 显示等待
		if (mailDetail == null && newMail == null) {
			// No wait dialog while a mail is open or being written, so a refresh does not cover
			// those forms.
			if (changeCount == 0) {
				uiState.connection = new TimedDialog("系统提示", "正在读取邮件列表，请稍候……", false, 30000);
			} else {
				uiState.connection = new TimedDialog("系统提示", "你有" + changeCount + "封新邮件，正在刷新邮件列表，请稍候……", false, 30000);
			}
		}

		Packet packet = new Packet((byte) 25, (byte) 2);
		packet.writeInt(0);
		requestId = NetworkManager.send(packet);
	}

	/**
	 * A flagged packet with the pending requestId is an error reply: its message replaces the wait
	 * dialog and the spinner is dropped. Other packets are handled by module-25 command; flagged
	 * ones whose id does not match also fall through to that dispatch.
	 */
	@Override
	public final void onPacket(Packet packet) {
		if (packet.hasFlag() && packet.requestId == requestId) {
			// 错误信息
			packet.ready = true;
			
			int errorCode = packet.readInt();
			String errorMessage = packet.readString();
			
			// 关闭等待框
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", errorMessage);
			
			// 关闭等待
			loader = null;
		} else {
			if (packet.module == 25) {
				if (packet.command == 3) {
					// 邮件列表
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					
					// 读取数据
					mailCount = packet.readInt();
					// The server sends one array per field; all are indexed by the same i, with
					// the count taken from slots, so they are expected to have equal length.
					int[] slots = packet.readInts();
					String[] saveNames = packet.readStrings();
					boolean[] autoSaves = packet.readBooleans();
					int[] playTimes = packet.readInts();
					String[] playerNames = packet.readStrings();
					boolean[] hasCheckpoints = packet.readBooleans();
					// This boolean array is read only to advance past it in the stream.
					packet.readBooleans();
					long[] times = packet.readLongs();
					mails = new SaveRecord[slots.length];
					for (int i = 0; i < mails.length; i++) {
						mails[i] = new SaveRecord();
						mails[i].slot = slots[i];
						mails[i].saveName = saveNames[i];
						mails[i].playTime = playTimes[i];
						mails[i].playerName = playerNames[i];
						mails[i].autoSave = autoSaves[i];
						mails[i].hasCheckpoint = hasCheckpoints[i];
						mails[i].timestamp = times[i];
					}

					// The rebuilt list has its first row selected whenever it has rows.
					mailList.setMails(mails, mailCount);
					if (mailList.mailTable.itemList.items.size() > 0) {
						mailList.mailTable.selectItem(0);
					}
					
					// 关闭等待
					loader = null;
				} else if (packet.command == 5) {
					// 邮件内容
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					
					// Fields must be read in the server's order; the mail id is kept in roleLevel
					// and exp == -1 later marks a system mail.
					RecordData mailData = new RecordData();
					
					int mailId = packet.readInt();
					
					mailData.roleLevel = mailId;
					mailData.exp = packet.readInt();
					mailData.roleName = packet.readString();
					mailData.guild = packet.readString();
					mailData.title = packet.readString();
					
					// 物品附件
					mailData.reward = new RewardInfo(
							packet.readByte(),
							packet.readInt(),
							packet.readInt());
					RewardInfo reward = mailData.reward;
					reward.defense = packet.readInt();
					reward.maxCount = packet.readInt();
					reward.cost = packet.readInt();
					reward.name = packet.readString();
					reward.bindState = packet.readByte();
					// The item fields are always present; attack == -1 means no item, so reward is
					// set to null.
					if (mailData.reward.attack == -1) {
						mailData.reward = null;
					}
					
					// 金币附件
					mailData.gold = packet.readInt();
					
					mailData.rank = packet.readInt();
					
					FormWindow mailForm = new FormWindow("邮件详情", "操作", "返回");
					mailDetail = new MailDetailPage(mailForm, mailData);
					
					// 标记阅读
					for (int i = 0; i < mails.length; i++) {
						if (mails[i].slot == mailDetail.mail.roleLevel) {
							// 标记为已阅读
							mails[i].autoSave = true;
							
							mailList.setMails(mails, mailCount);
							mailList.mailTable.selectItem(i);
							break;
						}
					}
				} else if (packet.command == 7) {
					// 发送邮件
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}

					// 读取
					int errorCode = packet.readInt();
					String message = packet.readString();
					
					// On success the compose form closes; updatable is set true only when the
					// screen was opened for a given receiver.
					if (errorCode == 0) {
						newMail = null;
						updatable = receiver != null;
					}
					
					uiState.connection = new TimedDialog("系统提示", message);
				} else if (packet.command == 9) {
					// 删除邮件
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}

					// 读取
					int errorCode = packet.readInt();
					String message = packet.readString();
					int mailId = packet.readInt();
					if (errorCode == 0) {
						// On success the list is rebuilt without the deleted id and the first row
						// selected; mailCount is left as it was.
						Vector mailsVector = new Vector();
						for (int i = 0; i < mails.length; i++) {
							if (mails[i].slot != mailId) {
								mailsVector.addElement(mails[i]);
							}
						}
						
						mails = new SaveRecord[mailsVector.size()];
						mailsVector.copyInto(mails);
						
						mailList.setMails(mails, mailCount);
						if (mailList.mailTable.itemList.items.size() > 0) {
							mailList.mailTable.selectItem(0);
						}
					}
					// 提示
					uiState.connection = new TimedDialog("系统提示", message);
				} else if (packet.command == 11) {
					// 提取附件
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}

					// 提取附件
					int errorCode = packet.readInt();
					String message = packet.readString();
					
					// 附件所在邮件的 ID
					int mailId = packet.readInt();
					
					// On success the list record's hasCheckpoint is cleared and, if that mail is
					// open, its item, gold and price are zeroed and the page rebound.
					if (errorCode == 0) {
						// 去除附件成功
						for (int i = 0; i < mails.length; i++) {
							if (mails[i].slot == mailId) {
								mails[i].hasCheckpoint = false;
								
								mailList.setMails(mails, mailCount);
								mailList.mailTable.selectItem(i);
								break;
							}
						}
						
						if (mailDetail != null) {
							if (mailDetail.mail.roleLevel == mailId) {
								// 去掉附件
								mailDetail.mail.reward = null;
								mailDetail.mail.gold = 0;
								mailDetail.mail.rank = 0;
								mailDetail.bindMail();
							}
						}
					}
					// 提示
					uiState.connection = new TimedDialog("系统提示", message);
				} else if (packet.command == 13) {
					// 退回附件
					packet.ready = true;

					// 关闭等待
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}

					int errorCode = packet.readInt();
					String message = packet.readString();
					
					// 附件所在邮件的 ID
					int mailId = packet.readInt();
					
					// Handled like an extraction: the attachment is gone from both the list record
					// and any open detail page.
					if (errorCode == 0) {
						// 去除附件成功
						for (int i = 0; i < mails.length; i++) {
							if (mails[i].slot == mailId) {
								mails[i].hasCheckpoint = false;
								
								mailList.setMails(mails, mailCount);
								mailList.mailTable.selectItem(i);
								break;
							}
						}
						
						if (mailDetail != null) {
							if (mailDetail.mail.roleLevel == mailId) {
								// 去掉附件
								mailDetail.mail.reward = null;
								mailDetail.mail.gold = 0;
								mailDetail.mail.rank = 0;
								mailDetail.bindMail();
							}
						}
					}
					// 提示
					uiState.connection = new TimedDialog("系统提示", message);
				}
			}
		}
	}

	/**
	 * Passes the graphics to the layers in a fixed order, list first and menu last, with the
	 * spinner advanced and drawn just after the list.
	 */
	@Override
	public final void onInput(ScreenGraphics g) {
		if (mailList != null) {
			// 主界面
			mailList.getParent().onInput(g);
		}

		if (loader != null) {
			// 等待
			loader.nextFrame();
			// The frame is advanced before drawing, so the spinner animates once per call.
			loader.draw(g, loader.stride, loader.limit);
		}

		if (newMail != null) {
			// 写邮件
			newMail.getParent().onInput(g);
		}

		if (mailDetail != null) {
			// 邮件详情
			mailDetail.getParent().onInput(g);
		}
		
		if (chooseItem != null) {
			// 选择物品
			chooseItem.getParent().onInput(g);
		}

		if (chooseFriend != null) {
			// 好友列表
			chooseFriend.getParent().onInput(g);
		}
		
		if (menu != null) {
			// 菜单
			menu.onInput(g);
		}
	}

	/**
	 * Only the topmost layer gets touches. Here the detail page comes before the compose form,
	 * unlike the order in update().
	 */
	@Override
	public final void onTouch(int[] event) {
		if (menu != null) {
			menu.onTouch(event);
		} else if (chooseFriend != null) {
			// 好友列表
			chooseFriend.onTouch(event);
		} else if (chooseItem != null) {
			chooseItem.onTouch(event);
		} else if (mailDetail != null) {
			// 邮件详情
			mailDetail.onTouch(event);
		} else if (newMail != null) {
			// 新邮件
			newMail.onTouch(event);
		} else if (mailList != null) {
			// 邮件列表
			mailList.onTouch(event);
		}
	}

	/**
	 * Sets stance 1, which onExit resets to 0. Without a receiver the list opens and loads; with
	 * one, the compose form opens with the recipient filled in.
	 */
	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		
		if (receiver == null) {
			// 主界面
			FormWindow mailListForm = new FormWindow("邮件列表", "操作", "返回");
			mailList = new MailListPage(mailListForm);

			// 加载邮件列表
			loadMailList(0);
		} else {
			// 写邮件
			FormWindow newForm = new FormWindow("写邮件", "发送", "返回");
			newMail = new MailComposePage(newForm);
			((TextInputWidget)newMail.getChildren()[0]).setText(receiver);
		}
	}

	/**
	 * Keys go only to the topmost layer, in the same order as touches.
	 */
	@Override
	public final void onKey(int key) {
		if (menu != null) {
			// 菜单
			menu.onKey(key);
		} else if (chooseFriend != null) {
			// 好友列表
			chooseFriend.onKey(key);
		} else if (chooseItem != null) {
			// 选择物品
			chooseItem.onKey(key);
		} else if (mailDetail != null) {
			// 详情
			mailDetail.onKey(key);
		} else if (newMail != null) {
			// 新邮件
			newMail.onKey(key);
		} else if (mailList != null) {
			// 主界面
			mailList.onKey(key);
		}
	}

	/**
	 * Undoes the stance set in onEnter.
	 */
	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

}
