/*
 * Shows the current team as a table of leader, followers and reserves with role and follow status,
 * and offers an action menu for a chosen member. update calls refreshMembers each time it runs,
 * and the list and table are rebuilt only when the member count changes. Choosing a row other than
 * the player's own opens a menu whose kick and transfer entries appear only when the player leads
 * the team. Kick and transfer confirmations arrive in onPacket. Members are identified by their
 * width field, which is compared with the player's own and sent as the target id.
 */
package unnamed;

public final class TeamMemberScreen extends BaseScreen {
    private int requestId;
    private ObjectList members;
    private BattleUnit selected;
    private OptionList menu;
    private NameStatusPanel memberPanel;

    public TeamMemberScreen() {
        super(true, true, true);
    }

    private void refreshMembers() {
        // Nothing to do when the list is already empty and there is no team.
        if (members.size() == 0 && GameGlobals.currentUi == null) return;
        // Skips when the count equals leader plus followers plus reserves, e.g. 1 + 2 + 1 = 4; a
        // change that keeps the same total does not rebuild.
        if (GameGlobals.currentUi != null && members.size() == GameGlobals.currentUi.followers.size() + GameGlobals.currentUi.reserves.size() + 1) return;

        // If the team is gone, this leaves an empty table, since nothing is added below.
        members.clear();
        memberPanel.table.itemList.clearItems();
        if (GameGlobals.currentUi != null) {
            members.add(GameGlobals.currentUi.leader);
            // One index runs over followers, then reserves: with 2 followers and 1 reserve, i = 2
            // takes reserves.get(0).
            for (int i = 0; i < GameGlobals.currentUi.followers.size() + GameGlobals.currentUi.reserves.size(); i++) {
                if (i < GameGlobals.currentUi.followers.size()) {
                    members.add(GameGlobals.currentUi.followers.get(i));
                } else {
                    members.add(GameGlobals.currentUi.reserves.get(i - GameGlobals.currentUi.followers.size()));
                }
            }
            String[] names = new String[members.size()];
            String[] roles = new String[members.size()];
            String[] status = new String[members.size()];
            for (int i = 0; i < members.size(); i++) {
                names[i] = members.get(i).name;
                // The leader row gets the leader label; state 1 shows as following, and any other
                // state shows as away.
                roles[i] = members.get(i) == GameGlobals.currentUi.leader ? "队长" : "";
                status[i] = ((BattleUnit) members.get(i)).getState2() == 1 ? "跟随" : "暂离";
            }
            for (int i = 0; i < names.length; i++) {
                memberPanel.table.setItems(new String[]{names[i], roles[i], status[i]});
            }
            if (memberPanel.table.itemList.items.size() > 0) {
                memberPanel.table.selectItem(0);
            }
        }
    }

    @Override
    public final void update() {
        int v;
        refreshMembers();
        if (menu != null) {
            menu.update();
            if ((v = menu.takeResult()) != -1) {
                // Actions run only while a team exists, and the menu is closed whatever was
                // chosen.
                if (GameGlobals.currentUi != null) switch (v) {
                    case 0:
                        // Player details open in window slot 23 with the selected unit.
                        GameMain.windowStack.addSlot(23);
                        ((PlayerDetailPanel) GameMain.windowStack.getWindow(23)).player = selected;
                        break;
                    case 1:
                        String target = selected.name;
                        // Option 1 is the add-friend entry; it sends the member's name with module
                        // 28, command 1.
                        Packet packet = new Packet((byte) 28, (byte) 1);
                        packet.writeString(target);
                        NetworkManager.send(packet);
                        break;
                    case 2:
                        GameMain.windowStack.addSlot(20);
                        ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = selected.name;
                        break;
                    case 3:
                        // Shows a notice about sending mail when the chat name cannot be set.
                        if (!ChatNameSetter.trySetChatName(selected.name)) {
                            uiState.connection = new TimedDialog("系统提示", "非VIP玩家请到<cFFFF00>邮箱</c>处发送邮件");
                        }
                        break;
                    case 4:
                        int target2 = selected.width;
                        Packet packet2 = new Packet((byte) 23, (byte) 46);
                        packet2.writeInt(target2);
                        NetworkManager.send(packet2);
                        break;
                    case 5:
                        // Index 5 is kick only in the leader menu (id 1); in the member menu it is
                        // cancel, so nothing is sent.
                        if (menu.id == 1) {
                            uiState.connection = new TimedDialog("系统提示", "正在发送踢队信息，请稍候……", false, 30000);
                            Packet packet3 = new Packet((byte) 23, (byte) 8);
                            packet3.writeInt(selected.width);
                            // requestId is stored so that onPacket shows an error reply for the
                            // kick.
                            requestId = NetworkManager.send(packet3);
                        }
                        break;
                    case 6:
                        // Transfer also needs the leader menu; the member menu has no index 6.
                        if (menu.id != 1) break;
                        uiState.connection = new TimedDialog("系统提示", "正在发送转让信息，请稍候……", false, 30000);
                        Packet packet4 = new Packet((byte) 23, (byte) 14);
                        packet4.writeInt(selected.width);
                        requestId = NetworkManager.send(packet4);
                        break;
                }
                menu = null;
            }
        } else if (memberPanel != null) {
            memberPanel.update();
            // The row index is checked against members before it is used.
            if ((v = memberPanel.table.takeResult()) != -1 && v < members.size()) {
                selected = (BattleUnit) members.get(v);
                // Picking oneself, matched by width, only shows a prompt to choose a teammate.
                if (selected.width == GameGlobals.currentWorld.width) {
                    uiState.connection = new TimedDialog("系统提示", "请选择你的队友再进行操作。");
                } else if (GameGlobals.currentUi != null && GameGlobals.currentUi.leader == GameGlobals.currentWorld) {
                    menu = new OptionList(1, null, new String[]{"查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团", "踢除出队", "转让队长", "取消"}, 2);
                } else {
                    menu = new OptionList(0, null, new String[]{"查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团", "取消"}, 2);
                }
            }
            // The primary button acts on the highlighted row the same way a table selection does;
            // back finishes the screen.
            if ((v = memberPanel.getParent().takeResult()) == -3) {
                v = memberPanel.table.itemList.selected;
                if (v != -1 && v < members.size()) {
                    selected = (BattleUnit) members.get(v);
                    if (selected.width == GameGlobals.currentWorld.width) {
                        uiState.connection = new TimedDialog("系统提示", "请选择你的队友再进行操作。");
                    } else if (GameGlobals.currentUi != null && GameGlobals.currentUi.leader == GameGlobals.currentWorld) {
                        menu = new OptionList(1, null, new String[]{"查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团", "踢除出队", "转让队长", "取消"}, 2);
                    } else {
                        menu = new OptionList(0, null, new String[]{"查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团", "取消"}, 2);
                    }
                }
            } else if (v == -2) {
                uiState.finished = true;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        if (packet.hasFlag() && packet.requestId == requestId) {
            packet.ready = true;
            int errorCode = packet.readInt();
            String message = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", message);
            new StringBuilder().append("error: ").append(packet.module).append("-")
                    .append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId)
                    .append(", code=").append(errorCode).append(", msg=").append(message).toString();
        } else if (packet.module == 23) {
            if (packet.command == 9) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                if (selected != null) {
                    // Kick confirmed; selected is still the member chosen in the menu, so the
                    // notice names them.
                    uiState.connection = new TimedDialog("系统提示", "踢除" + selected.name + "出队伍成功。");
                } else {
                    uiState.connection = new TimedDialog("系统提示", "踢除出队伍成功。");
                }
            } else if (packet.command == 15) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Clearing the list makes the next refreshMembers rebuild it while a team exists,
                // so the new leader label shows.
                members.clear();
                if (selected != null) {
                    uiState.connection = new TimedDialog("系统提示", "转让队长给" + selected.name + "成功。");
                } else {
                    uiState.connection = new TimedDialog("系统提示", "转让队长成功。");
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        // Both receive input, the panel window first and then the menu.
        if (memberPanel != null) {
            memberPanel.getParent().onInput(gc);
        }
        if (menu != null) {
            menu.onInput(gc);
        }
    }

    @Override
    public final void onTouch(int[] lastKeys) {
        if (menu != null) {
            menu.onTouch(lastKeys);
        } else if (memberPanel != null) {
            memberPanel.onTouch(lastKeys);
        }
    }

    @Override
    public final void onEnter() {
        // The window height is seven padded lines plus 52, e.g. a line height of 20 gives 192.
        memberPanel = new NameStatusPanel(new FormWindow("队员列表", "操作", "返回", DeviceEnv.hudHeight, FontMetrics.paddedLineHeight * 6 + FontMetrics.paddedLineHeight + 40 + 12));
        members = new ObjectList((byte) 0);
        refreshMembers();
    }

    @Override
    public final void onKey(int key) {
        if (menu != null) {
            menu.onKey(key);
        } else if (memberPanel != null) {
            memberPanel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
    }
}
