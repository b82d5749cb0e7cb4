/*
 * Runs a shortcut menu with three levels (main, VIP features, club) and opens the window chosen
 * from it. Each OptionList is tagged with its menu id, and update uses that id and the selected
 * row to decide the next step. The next step may open a window slot, rebuild a menu, show the VIP
 * text pager, or show a notice dialog. update clears currentMenu before acting on a choice. When
 * nothing is rebuilt, the next update with no open dialog marks the screen finished.
 */
package unnamed;

public final class ShortcutScreen extends BaseScreen {
	private TextPagerPage vipIntro;
	private OptionList currentMenu;

	public ShortcutScreen() {
		super(true, true, true);
	}

	/**
	 * The first argument becomes the list's id, which update switches on; any sub other than 1 or
	 * 2 gives the main menu.
	 */
	private final void buildMenu(int sub) {
		switch (sub) {
			default:
				currentMenu = new OptionList(0, "快捷菜单", new String[] {
						"周围玩家", "周围队伍", "区域导航", "VIP功能", "每日签到",
						"社　　团", "游戏助手", "脱离卡死", "系统设置" }, 1);
				break;
			case 1:
				currentMenu = new OptionList(1, "VIP功能", new String[] {
						"随身商店", "随身邮件", "随身储物", "随身修理", "随身拍卖",
						"装备镶嵌", "装备打孔", "装备转星", "物品打造", "宝石拆除",
						"骑宠继承", "骑宠蕴化", "骑宠幻化", "VIP介绍" }, 3);
				break;
			case 2:
				currentMenu = new OptionList(2, "社团", new String[] {
						"社团信息", "社团成员", "社团排行", "当前约战" }, 1);
		}
	}

	@Override
	public final void update() {
		if (currentMenu != null) {
			currentMenu.update();
			final int cs = currentMenu.takeResult();
			final int ct = currentMenu.id;

			if (cs != -1) {
				// Cleared first so that any branch which neither rebuilds a menu nor opens
				// vipIntro ends the screen on a later update, once uiState.connection is null.
				currentMenu = null;

				switch (ct) {
					case 0:
						switch (cs) {
							case 0:
								GameMain.windowStack.addSlot(11);
								break;
							case 1:
								GameMain.windowStack.addSlot(77);
								break;
							case 2:
								GameMain.windowStack.addSlot(53);
								break;
							case 3:
								buildMenu(1);
								break;
							case 4:
								GameMain.windowStack.addSlot(103);
								break;
							case 5:
								// Membership is judged only by an empty nickname. In that case the
								// notice is shown and no menu is rebuilt, so the screen finishes
								// after the dialog goes.
								if ("".equals(GameGlobals.currentWorld.getNickname())) {
									this.uiState.connection = new TimedDialog(
											"系统提示", "你现在还没加入任何社团哦～");
								} else {
									buildMenu(2);
									return;
								}
								break;
							case 6:
								GameMain.windowStack.addSlot(99);
								break;
							case 7:
								((GameScene) GameMain.windowStack
										.getWindow(21)).moveToTarget();
								break;
							case 8:
								GameMain.windowStack.addSlot(67);
								break;
						}
						break;
					case 1:
						switch (cs) {
							case 0:
								// Each VIP item checks a minimum level: items 0-4 need level 1,
								// items 5-7 level 2, items 8-10 level 3, and items 11-12 level 4.
								// A refusal shows a notice and rebuilds the VIP menu so the player
								// can choose again.
								if (GameGlobals.currentWorld.getVipLevel() > 0) {
									GameMain.windowStack.addSlot(28);
									((ShopModule) GameMain.windowStack.getWindow(28))
											.setParams(new String[] { String.valueOf(-2), "随身商店" });
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未开通VIP无法使用随身商店，请到主城找装备店老板或杂货店老板买卖物品");
									buildMenu(1);
								}
								break;
							case 1:
								if (GameGlobals.currentWorld.getVipLevel() > 0) {
									GameMain.windowStack.addSlot(36);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未开通VIP无法使用随身邮件，请到主城找邮箱收发邮件");
									buildMenu(1);
								}
								break;
							case 2:
								if (GameGlobals.currentWorld.getVipLevel() > 0) {
									GameMain.windowStack.addSlot(39);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未开通VIP无法使用随身储物，请到主城使用储物箱");
									buildMenu(1);
								}
								break;
							case 3:
								if (GameGlobals.currentWorld.getVipLevel() > 0) {
									GameMain.windowStack.addSlot(96);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未开通VIP无法使用随身修理，请到主城找装备店老板修理");
									buildMenu(1);
								}
								break;
							case 4:
								if (GameGlobals.currentWorld.getVipLevel() > 0) {
									GameMain.windowStack.addSlot(37);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未开通VIP无法使用随身拍卖，请到主城找拍卖管理员拍卖");
									buildMenu(1);
								}
								break;
							case 5:
								if (GameGlobals.currentWorld.getVipLevel() > 1) {
									GameMain.windowStack.addSlot(43);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP2无法随身镶嵌装备，请到主城找装备店老板镶嵌");
									buildMenu(1);
								}
								break;
							case 6:
								if (GameGlobals.currentWorld.getVipLevel() > 1) {
									GameMain.windowStack.addSlot(44);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP2无法随身装备打孔，请到主城找装备店老板打孔");
									buildMenu(1);
								}
								break;
							case 7:
								if (GameGlobals.currentWorld.getVipLevel() > 1) {
									GameMain.windowStack.addSlot(74);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP2无法随身装备转星，请到主城找装备店老板转星");
									buildMenu(1);
								}
								break;
							case 8:
								if (GameGlobals.currentWorld.getVipLevel() > 2) {
									GameMain.windowStack.addSlot(63);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP3无法随身打造物品，请到主城找杂货店老板打造");
									buildMenu(1);
								}
								break;
							case 9:
								if (GameGlobals.currentWorld.getVipLevel() > 2) {
									GameMain.windowStack.addSlot(78);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP3无法随身拆除宝石，请到主城找杂货店老板拆除");
									buildMenu(1);
								}
								break;
							case 10:
								if (GameGlobals.currentWorld.getVipLevel() > 2) {
									GameMain.windowStack.addSlot(87);
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP3无法随身继承骑宠经验，请到主城找骑宠店老板继承骑宠经验");
									buildMenu(1);
								}
								break;
							case 11:
								if (GameGlobals.currentWorld.getVipLevel() > 3) {
									GameMain.windowStack.addSlot(69);
									// The same window, slot 69, serves both mount items; only mode
									// differs (1 here, 2 for item 12). The parse cannot fail,
									// because the string comes from an int.
									final MountTransform mountTransform = (MountTransform) GameMain.windowStack
											.getWindow(69);
									final String[] params = { String.valueOf(1) };
									try {
										mountTransform.mode = Integer.parseInt(params[0]);
									} catch (NumberFormatException nfe) {
									}
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP4无法随身骑宠蕴化，请到主城找骑宠店老板蕴化");
									buildMenu(1);
								}
								break;
							case 12:
								if (GameGlobals.currentWorld.getVipLevel() > 3) {
									GameMain.windowStack.addSlot(69);
									final MountTransform mountTransform = (MountTransform) GameMain.windowStack
											.getWindow(69);
									final String[] params = { String.valueOf(2) };
									try {
										mountTransform.mode = Integer.parseInt(params[0]);
									} catch (NumberFormatException nfe) {
									}
								} else {
									this.uiState.connection = new TimedDialog(
											"系统提示",
											"未达到VIP4无法随身骑宠幻化，请到主城找骑宠店老板幻化");
									buildMenu(1);
								}
								break;
							case 13:
								// Setting vipIntro while currentMenu is null makes later updates
								// drive the pager instead of a menu.
								vipIntro = new TextPagerPage(new FormWindow("VIP介绍", null,
										"返回"),
										"1：角色累积充值10元或连续签到14天将获得VIP1，可享受随身商店、随身邮件、随身储物、随身装备快速修理、随身拍卖等功能特权，且可以在道具商城享受VIP1专属折扣或专属道具；\n2：角色累积充值50元将获得VIP2，增加随身装备镶嵌、随身装备打孔、随身装备转星等功能特权，且可以在道具商城享受VIP2专属折扣或专属道具；\n3：角色累积充值100元将获得VIP3，增加随身物品打造、随身装备拆除宝石、随身骑宠经验继承等功能特权，且可以在道具商城享受VIP3专属折扣或专属道具；\n4：角色累积充值300元将获得VIP4，增加随身骑宠幻化、随身骑宠蕴化等功能特权，且可以在道具商城享受VIP4专属折扣或专属道具；\n5：角色累积充值500元将获得VIP5，增加享受无限世界聊天等功能特权，且可以在道具商城享受VIP5专属折扣或专属道具；");
								break;
							// Any row past the intro entry returns to the main menu.
							default:
								buildMenu(0);
								break;
						}
						break;
					case 2:
						// The membership check is repeated here because the club menu stays up
						// while its state may change.
						if ("".equals(GameGlobals.currentWorld.getNickname())) {
							this.uiState.connection = new TimedDialog(
									"系统提示", "你现在还没加入任何社团哦～");
						} else {
							switch (cs) {
								case 0:
									GameMain.windowStack.addSlot(19);
									return;
								case 1:
									GameMain.windowStack.addSlot(52);
									return;
								case 2:
									GameMain.windowStack.addSlot(109);
									return;
								case 3:
									GameMain.windowStack.addSlot(108);
									return;
							}
						}
						// not in a club, or no club entry chosen: back to the main menu
						buildMenu(0);
						break;
					default:
						break;
				}
			}
		} else if (vipIntro != null) {
			vipIntro.update();

			// Closing the pager returns to the VIP menu rather than ending the screen.
			if (vipIntro.getParent().takeResult() != -1) {
				buildMenu(1);
				vipIntro = null;
			}
		} else if (this.uiState.connection == null) {
			this.uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet pkt) {
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		// Both are drawn if both exist, with the menu on top; input goes to the menu first.
		if (vipIntro != null) {
			vipIntro.getParent().onInput(g);
		}

		if (currentMenu != null) {
			currentMenu.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] data) {
		if (currentMenu != null) {
			currentMenu.onTouch(data);
		} else if (vipIntro != null) {
			vipIntro.onTouch(data);
		}
	}

	@Override
	public final void onEnter() {
		buildMenu(0);
	}

	@Override
	public final void onKey(int key) {
		if (currentMenu != null) {
			currentMenu.onKey(key);
		} else if (vipIntro != null) {
			vipIntro.onKey(key);
		}
	}

	@Override
	public final void onExit() {
	}
}
