/*
 * Runs the in-game system menu by replacing one OptionList with another rather than stacking them.
 * onEnter builds the label tables and the root list. Each update polls the current list and acts
 * on a pick: it swaps in a submenu, opens a slot on GameMain.windowStack, sends a packet, stores a
 * TimedDialog in uiState.connection, or resets the game. Back (-2) on a submenu rebuilds the root,
 * and back on the root disables it. Once the list is disabled and no dialog is pending, the screen
 * sets uiState.finished. Input, touch and key events all go to the active list.
 */
package unnamed;

import com.valvatix.college.android.youlaoda.YLDSDKActivity;

/**
 * Top-level system menu. Only one OptionList is live at a time. Id -1 is the root menu, and every
 * submenu takes the root index that opened it as its id, so update() switches on activeMenu.id to
 * find which submenu a choice belongs to.
 */
public final class MainMenuScreen extends BaseScreen {
    /**
     * Null until onEnter runs, so the null guards in update and the event handlers ignore calls
     * made before that. A submenu replaces the root here, so going back has to rebuild the root.
     */
    private OptionList activeMenu;
    private String[] menuNames;
    /**
     * Indexed by the root choice. Rows 3 and 6 are empty because root choices 3 and 6 never read
     * this table: 3 opens a window or a dialog, and 6 reads teamMenuNames.
     */
    private String[][] subMenuNames;
    /**
     * Row 0 is for the team leader, row 1 is for getState2() == 1, and row 2 covers every other
     * state. The column positions line up with the choices in the case 6 switch, so each row's
     * entry at index 0, 1 or 2 goes to the same handler.
     */
    private String[][] teamMenuNames;
    /**
     * Used in place of subMenuNames[5] when the nickname is non-empty. It has six entries, so
     * choices 4 and 5 in the case 5 switch can only be reached through this array.
     */
    private String[] socialTabNames;

    public MainMenuScreen() {
        super(true, true, true);
    }

    @Override
    public final void onEnter() {
        menuNames = new String[]{"充值商城", "物品装备", "人物属性", "骑宠管理", "任务管理", "社交关系", "队伍管理", "世界导航", "系统服务"};
        subMenuNames = new String[][]{
        /*0*/ {"点券商城", "代金券商城", "点券充值", "充值查询"},
        /*1*/ {"背包物品", "装备熔炼", "装备升星"},
        /*2*/ {"综　　合", "属　　性", "技　　能", "称　　号", "排　　行"},
        /*3*/ new String[0],
        /*4*/ {"已接任务", "可接任务", "活动列表", "副本查询"},
        /*5*/ {"聊　　天", "好　　友", "仇　　人", "黑  名  单", "社　　团"},
        /*6*/ new String[0],
        /*7*/ {"周围玩家", "周围队伍", "区域导航", "世界导航"},
        /*8*/ {"脱离卡死", "更换角色", "系统设置", "挂机设置", "游戏帮助", "客户服务",
                   "密保设置", "退出游戏"}
        };
        // Replaces the four-entry row 0 built just above with a five-entry row. Its fifth entry is
        // the only way to reach choice 4 in the case 0 switch.
        subMenuNames[0] = new String[]{"点券商城", "代金券商城", "点券充值", "充值查询", "帐号管理"};
        teamMenuNames = new String[][]{
                {"队伍公告", "管理成员", "离开队伍"},
                {"暂时离队", "查看成员", "离开队伍"},
                {"跟随队伍", "查看成员", "离开队伍"}
        };
        socialTabNames = new String[]{"聊　　天", "好　　友", "仇　　人", "黑  名  单", "社团信息", "社团成员"};

        // Every list this screen builds uses the same last argument 1 and gets the ui_close.png
        // icon. The root is rebuilt the same way when the player backs out of a submenu.
        activeMenu = new OptionList(-1, "系统菜单", menuNames, 1);
        activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
    }

    @Override
    public final void onExit() {
        // nothing to release
    }

    @Override
    public final void onPacket(Packet msg) {
    }

    @Override
    public final void update() {
        if (activeMenu != null) {
            activeMenu.update();
            int choice = activeMenu.takeResult();
            // -2 means back, and -1 (checked in the else-if) means nothing was picked this frame.
            // Disabling the root is what lets the check after the switch finish the screen.
            if (choice == -2) {
                if (activeMenu.id == -1) {
                    activeMenu.setEnabled(false);
                } else {
                    activeMenu = new OptionList(-1, "系统菜单", menuNames, 1);
                    activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                }
            } else if (choice != -1) {
                ProcessSlotList ws = GameMain.windowStack;
                // The switch uses the id of the list that produced the choice. Each submenu's id
                // is the root index that opened it. For example, picking 2 on the root builds a
                // list with id 2, and choice 0 on that list opens slot 23.
                switch (activeMenu.id) {

                case -1: {
                    // The leader check comes before getState2(), so a leader always gets row 0
                    // whatever his status.
                    if (choice == 6) {
                        if (GameGlobals.currentUi == null) {
                            // 你现在还没加入任何队伍哦～
                            uiState.connection = new TimedDialog("系统提示", "你现在还没加入任何队伍哦～");
                        } else if (GameGlobals.currentUi.leader == GameGlobals.currentWorld) {
                            activeMenu = new OptionList(choice, menuNames[choice], teamMenuNames[0], 1);
                            activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                        } else if (GameGlobals.currentWorld.getState2() == 1) {
                            activeMenu = new OptionList(choice, menuNames[choice], teamMenuNames[1], 1);
                            activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                        } else {
                            activeMenu = new OptionList(choice, menuNames[choice], teamMenuNames[2], 1);
                            activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                        }
                    } else if (choice == 3) {
                        PlayerCharacter p = GameGlobals.currentWorld;
                        // The pet Vector is copied into an array only so its length can be tested.
                        // An empty result shows a dialog, and anything else opens slot 57.
                        MonsterTemplate[] pets = new MonsterTemplate[p.portals.size()];
                        p.portals.copyInto(pets);
                        if (pets.length == 0) {
                            // 你还没任何骑宠哦，等级达到10级以后可以获得拉风的骑宠～
                            uiState.connection = new TimedDialog("系统提示",
                                    "你还没任何骑宠哦，等级达到10级以后可以获得拉风的骑宠～");
                        } else {
                            ws.addSlot(57);
                        }
                    } else if (choice == 5) {
                        // players in a guild get the extended social menu
                        if ("".equals(GameGlobals.currentWorld.getNickname())) {
                            // An empty nickname gets the five-entry row, which has no choices 4 or
                            // 5. A non-empty nickname gets the six-entry socialTabNames.
                            activeMenu = new OptionList(choice, menuNames[choice], subMenuNames[choice], 1);
                            activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                        } else {
                            activeMenu = new OptionList(choice, menuNames[choice], socialTabNames, 1);
                            activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                        }
                    } else {
                        // The remaining root choices (0, 1, 2, 4, 7 and 8) index subMenuNames
                        // directly.
                        activeMenu = new OptionList(choice, menuNames[choice], subMenuNames[choice], 1);
                        activeMenu.icon = ImageManager.loadBitmapFile("ui_close.png");
                    }
                    break;
                }
                case 7: {
                    switch (choice) {
                    case 0: ws.addSlot(11); break;
                    case 1: ws.addSlot(77); break;
                    case 2: ws.addSlot(53); break;
                    case 3: ws.addSlot(18); break;
                    }
                    break;
                }
                case 6: {
                    switch (choice) {
                    // Follows the same branch order as the root menu. The leader opens chat slot
                    // 20 with channelIndex -5. If state2 is 1, the code sends module 23 command 3
                    // with int 0; if state2 is 0, it sends the same command with int 1. Any other
                    // state2 value does nothing.
                    case 0: // 队伍公告 / 暂时离队 / 跟随队伍
                        if (GameGlobals.currentUi == null) {
                            uiState.connection = new TimedDialog("系统提示", "你现在没有所在队伍");
                        } else if (GameGlobals.currentWorld == GameGlobals.currentUi.leader) {
                            ws.addSlot(20);
                            ((ChatScreen) ws.getWindow(20)).channelIndex = -5;
                        } else if (GameGlobals.currentWorld.getState2() == 1) {
                            Packet ndp = new Packet((byte) 23, (byte) 3);
                            ndp.writeInt(0);
                            NetworkManager.send(ndp);
                        } else if (GameGlobals.currentWorld.getState2() == 0) {
                            Packet ndp = new Packet((byte) 23, (byte) 3);
                            ndp.writeInt(1);
                            NetworkManager.send(ndp);
                        }
                        break;
                    case 1: // 管理成员 / 查看成员
                        // currentUi is read again here instead of relying on the check made when
                        // the submenu was built.
                        if (GameGlobals.currentUi == null) {
                            uiState.connection = new TimedDialog("系统提示", "你现在没有所在队伍");
                        } else {
                            ws.addSlot(51);
                        }
                        break;
                    case 2: { // 离开队伍
                        if (GameGlobals.currentUi == null) {
                            uiState.connection = new TimedDialog("系统提示", "你现在没有所在队伍");
                        } else {
                            ws.addSlot(35);
                            // The fields are set only after addSlot, so getWindow(35) returns the
                            // new window. parts[0] parses to 4 and parts[2] parses to -1.
                            ActionMenu ap = (ActionMenu) ws.getWindow(35);
                            // ActionMenu receives actionType 4, the confirmation prompt and param
                            // -1.
                            String[] parts = new String[]{String.valueOf(4), "你确定要离开队伍？", "-1"};
                            try {
                                ap.actionType = Integer.parseInt(parts[0]);
                                ap.targetName = parts[1];
                                ap.param      = Integer.parseInt(parts[2]);
                            } catch (NumberFormatException e) {
                                // leave the remaining fields unchanged
                            }
                        }
                        break;
                    }
                    }
                    break;
                }
                case 1: {
                    switch (choice) {
                    case 0: ws.addSlot(8); break;
                    case 1: ws.addSlot(64); break;
                    case 2: ws.addSlot(61); break;
                    }
                    break;
                }
                case 2: {
                    switch (choice) {
                    case 0: {
                        ws.addSlot(23);
                        ((PlayerDetailPanel) ws.getWindow(23)).player = GameGlobals.currentWorld;
                        break;
                    }
                    case 1: ws.addSlot(12); break;
                    case 2:
                        // The dialog appears when either getMaxHp() returns 0 or buffs is empty.
                        // Slot 66 opens only when both are non-zero.
                        if (GameGlobals.currentWorld.getMaxHp() == 0
                                || GameGlobals.currentWorld.buffs.size() == 0) {
                            uiState.connection = new TimedDialog("系统提示", "你还没任何技能哦，赶紧找去老师学习技能吧～");
                        } else {
                            ws.addSlot(66);
                        }
                        break;
                    case 3: ws.addSlot(81); break;
                    case 4: ws.addSlot(22); break;
                    }
                    break;
                }
                case 8: {
                    switch (choice) {
                    // Casts the window in slot 21 to GameScene and calls moveToTarget on it; no
                    // new slot is added.
                    case 0: ((GameScene) ws.getWindow(21)).moveToTarget(); break;
                    case 1:
                        // Role change resets the game and then flags the LoginState in window 2.
                        // Exit (choice 7) resets without the flag.
                        GameMain.resetGame();
                        ((LoginState) GameMain.windowStack.getWindow(2)).serverSwitch = true;
                        break;
                    case 2: ws.addSlot(67); break;
                    case 3: ws.addSlot(88); break;
                    case 4: ws.addSlot(100); break;
                    case 5: ws.addSlot(101); break;
                    case 6: ws.addSlot(106); break;
                    case 7:
                        GameMain.resetGame();
                        break;
                    }
                    break;
                }
                case 0: {
                    switch (choice) {
                    case 0: ws.addSlot(60); break;
                    case 1:
                        ws.addSlot(28);
                        ((ShopModule) ws.getWindow(28)).setParams(new String[]{String.valueOf(-1), "代金券商城"});
                        break;
                    case 2: ws.addSlot(55); break;
                    case 3: ws.addSlot(94); break;
                    case 4:
                        // Reached only through the five-entry row 0. It hands off to an external
                        // activity with argument 3 instead of opening a slot.
                        YLDSDKActivity.launch(3);
                        break;
                    }
                    break;
                }

                case 4: {
                    switch (choice) {
                    case 0: ws.addSlot(10); break;
                    case 1: ws.addSlot(54); break;
                    case 2: ws.addSlot(82); break;
                    case 3: ws.addSlot(102); break;
                    }
                    break;
                }

                case 5: {
                    switch (choice) {
                    case 0: ws.addSlot(20); break;
                    case 1: ws.addSlot(50); break;
                    case 2: ws.addSlot(58); break;
                    case 3: ws.addSlot(56); break;
                    case 4:
                        // The nickname is checked again here even though socialTabNames is only
                        // offered when the nickname is non-empty.
                        if ("".equals(GameGlobals.currentWorld.getNickname())) {
                            uiState.connection = new TimedDialog("系统提示", "你现在还没加入任何社团哦～");
                        } else {
                            ws.addSlot(19);
                        }
                        break;
                    case 5:
                        if ("".equals(GameGlobals.currentWorld.getNickname())) {
                            uiState.connection = new TimedDialog("系统提示", "你现在还没加入任何社团哦～");
                        } else {
                            ws.addSlot(52);
                        }
                        break;
                    }
                    break;
                }
                }
            }

            // Checked on every update, even when nothing was picked. While a dialog is in
            // uiState.connection, finishing waits until that field is cleared.
            if (!activeMenu.isEnabled() && uiState.connection == null) {
                uiState.finished = true;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (activeMenu != null) {
            // Input, touch and key events all pass only to the active list.
            activeMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keyState) {
        if (activeMenu != null) {
            activeMenu.onTouch(keyState);
        }
    }

    @Override
    public final void onKey(int key) {
        if (activeMenu != null) {
            activeMenu.onKey(key);
        }
    }
}
