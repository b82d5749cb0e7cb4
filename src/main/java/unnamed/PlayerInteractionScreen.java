/*
 * Lists the players near the local player, lets the user pick one and then runs an action on them
 * from a context menu that depends on GameGlobals.inventory.zoom. onEnter either builds that menu
 * at once, when selectedPlayer was set beforehand, or opens the list dialog, fills it from
 * GameGlobals.inventory.sprites and asks the server for a fresh list that onPacket later swaps in.
 * Each update polls only the topmost of the bet menu, the context menu and the list dialog, and
 * onKey and onTouch route input in that same order. Actions send packets, open other windows or
 * open the bet menu. The window marks itself finished once nothing is open and no message is
 * showing.
 */
package unnamed;

import java.util.Vector;

public final class PlayerInteractionScreen extends BaseScreen {
    /**
     * Id returned by the send in onEnter; onPacket shows an error message only for a flagged reply
     * carrying this same id.
     */
    private int requestId;
    /**
     * Nearest players, at most 20, in the same order as the dialog rows, so a row index from the
     * dialog can index this list directly.
     */
    private ObjectList playerList;
    /**
     * Target of every menu action. It is public, and when it is already set at onEnter the list is
     * skipped and the context menu opens straight away.
     */
    public Character selectedPlayer;
    /**
     * Waiting animation drawn until the player list or an error reply arrives; onPacket sets it to
     * null in both branches.
     */
    private AnimationCursor loadingSpinner;
    /**
     * Current action menu; its id selects the branch in update and its labels must match that
     * branch.
     */
    private OptionList contextMenu;
    /**
     * Stays null when onEnter opens the context menu directly or shows the message instead, which
     * changes which branch update takes.
     */
    private CharacterInfoPanel2 playerListDialog;
    /**
     * Set only by showBetMenu, and it takes input before every other menu while non-null.
     */
    private OptionList betMenu;

    public PlayerInteractionScreen() {
        super(true, true, true);
    }

    /**
     * Writes the target's width, then the betting type, then the amount, in that order. The bet
     * menu sends type 1, as does menu 10 item 0, while menus 0, 1 and 8 send type 2 with amount 0.
     * selectedPlayer must be non-null.
     */
    private void sendBet(int bettingType, int betAmount) {
        Packet packet = new Packet((byte) 20, (byte) 3);
        packet.writeInt(this.selectedPlayer.width);
        packet.writeInt(bettingType);
        packet.writeInt(betAmount);
        NetworkManager.send(packet);
    }

    /**
     * Rebuilds playerList and the dialog rows. It needs playerList to have been created by
     * onEnter. If no player matches, the list and the dialog rows are both emptied.
     */
    private void refreshPlayerList(ObjectList players) {
        this.playerList.clear();
        if (this.playerListDialog != null) {
            this.playerListDialog.attrTable.itemList.clearItems();
        }
        // Each kept entry is a pair of squared distance to GameGlobals.currentWorld and the
        // player, so sorting needs no further distance calls.
        Vector tempvec = new Vector();

        for (int sorted = 0; sorted < players.size(); ++sorted) {
            // Only players whose height equals the local player's height are listed; the rest are
            // dropped before sorting.
            if (players.get(sorted).height == GameGlobals.currentWorld.height) {
                tempvec.addElement(new Object[]{
                    Integer.valueOf(GameGlobals.currentWorld.distanceSquared(players.get(sorted))), players.get(sorted)
                });
            }
        }

        if (tempvec.size() != 0) {
            Object[][] entries = new Object[tempvec.size()][];
            tempvec.copyInto(entries);
            // Set to true at the start of each pass and cleared by any swap, so a pass without
            // swaps ends the sort early.
            boolean inOrder = false;

            // bubble sort by distance, nearest first
            for (int i = 0; i < entries.length - 1 && !inOrder; ++i) {
                inOrder = true;

                // Walks from the end and moves the smaller distance forward. For distances 9, 4, 1
                // the first pass gives 1, 9, 4 and the second gives 1, 4, 9.
                for (int j = entries.length - 1; j > i; --j) {
                    if (((Integer) entries[j][0]).intValue() < ((Integer) entries[j - 1][0]).intValue()) {
                        Object[] swap = entries[j];
                        entries[j] = entries[j - 1];
                        entries[j - 1] = swap;
                        inOrder = false;
                    }
                }
            }

            // Keeps the 20 nearest at most; anyone farther away never appears in the dialog.
            for (int n = 0; n < entries.length && n < 20; ++n) {
                this.playerList.add((GameObject) entries[n][1]);
            }

            String[] names = new String[this.playerList.size()];
            String[] genders = new String[this.playerList.size()];
            String[] classes = new String[this.playerList.size()];
            String[] speeds = new String[this.playerList.size()];
            int selectedIndex = -1;

            for (int i = 0; i < this.playerList.size(); ++i) {
                // The cast needs every kept entry to be a Character, both from inventory sprites
                // and from onPacket.
                Character chara = (Character) this.playerList.get(i);
                // Finds the row of the previously selected player by width, so the pick survives a
                // refresh even though the order may change.
                if (this.selectedPlayer != null && this.selectedPlayer.width == chara.width) {
                    selectedIndex = i;
                }

                names[i] = chara.name;
                // getLevel() and getExp() are used as indexes into the name tables, so their
                // values must stay inside those arrays.
                genders[i] = BattleUnit.genderNames[chara.getLevel()];
                classes[i] = BattleUnit.classNames[chara.getExp()];
                speeds[i] = String.valueOf(chara.speed);
            }

            if (this.playerListDialog != null) {
                this.playerListDialog.attrTable.itemList.clearItems();

                for (int row = 0; row < names.length; ++row) {
                    this.playerListDialog.attrTable.setItems(new String[]{
                        names[row], genders[row], classes[row], speeds[row]
                    });
                    // Column 3 holds the speed text and gets alignment 2 for each row.
                    this.playerListDialog.attrTable.setItemAlign(row, 3, 2);
                }

                // Row 0 is selected first as a default, and the previous player's row replaces it
                // when it was found.
                if (this.playerListDialog.attrTable.itemList.items.size() > 0) {
                    this.playerListDialog.attrTable.selectItem(0);
                }

                if (selectedIndex != -1) {
                    this.playerListDialog.attrTable.selectItem(selectedIndex);
                }
            }
        }

    }

    /**
     * The first OptionList argument becomes contextMenu.id, and update() dispatches on that id plus
     * the item index. Each label array must keep the order of the matching cases in update().
     * Adding, removing or moving a label shifts every action after it.
     */
    private void buildContextMenu() {
        // The first condition in cases 0, 3, 4, 5 and default holds when both getExp() values are
        // non-zero and differ; it picks the shorter menu. Zoom 2 and any value without a case fall
        // to default. Cases 1 and 3 can only be reached with a preset selectedPlayer, because
        // onEnter shows a message for those zooms instead of the list.
        switch (GameGlobals.inventory.zoom) {
            case 0:
                if (GameGlobals.currentWorld.getExp() != 0 && this.selectedPlayer.getExp() != 0 && this.selectedPlayer.getExp() != GameGlobals.currentWorld.getExp()) {
                    this.contextMenu = new OptionList(3, this.selectedPlayer.name, new String[]{
                        "查看玩家", "玩家切磋"
                    }, 1);
                } else {
                    this.contextMenu = new OptionList(2, this.selectedPlayer.name, new String[]{
                        "邀请组队", "玩家切磋", "物品交易", "查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团"
                    }, 1);
                }
                break;
            case 1:
                // A single-item menu; update handles id 6 by item 0 only.
                this.contextMenu = new OptionList(6, this.selectedPlayer.name, new String[]{"查看玩家"}, 1);
                break;
            case 3:
                if (GameGlobals.currentWorld.getExp() != 0 && this.selectedPlayer.getExp() != 0 && this.selectedPlayer.getExp() != GameGlobals.currentWorld.getExp()) {
                    this.contextMenu = new OptionList(10, this.selectedPlayer.name, new String[]{
                        "阵营竞技", "查看玩家"
                    }, 1);
                } else {
                    this.contextMenu = new OptionList(9, this.selectedPlayer.name, new String[]{
                        "邀请组队", "查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团"
                    }, 1);
                }
                break;
            case 4:
                if (GameGlobals.currentWorld.getExp() != 0 && this.selectedPlayer.getExp() != 0 && this.selectedPlayer.getExp() != GameGlobals.currentWorld.getExp()) {
                    this.contextMenu = new OptionList(1, this.selectedPlayer.name, new String[]{
                        "查看玩家", "玩家切磋", "偷袭玩家"
                    }, 1);
                } else {
                    // Reuses menu id 2, so it behaves exactly like the equal-value menu of case 0.
                    this.contextMenu = new OptionList(2, this.selectedPlayer.name, new String[]{
                        "邀请组队", "玩家切磋", "物品交易", "查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团"
                    }, 1);
                }
                break;
            case 5:
                if (GameGlobals.currentWorld.getExp() != 0 && this.selectedPlayer.getExp() != 0 && this.selectedPlayer.getExp() != GameGlobals.currentWorld.getExp()) {
                    this.contextMenu = new OptionList(5, this.selectedPlayer.name, new String[]{"查看玩家"}, 1);
                } else {
                    this.contextMenu = new OptionList(4, this.selectedPlayer.name, new String[]{
                        "邀请组队", "物品交易", "查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团"
                    }, 1);
                }
                break;
            case 6:
                // Case 6 tests nicknames rather than getExp(): a non-empty nickname equal to the
                // target's gives menu 7, and anything else gives menu 8.
                if (!"".equals(GameGlobals.currentWorld.getNickname()) && GameGlobals.currentWorld.getNickname().equals(this.selectedPlayer.getNickname())) {
                    this.contextMenu = new OptionList(7, this.selectedPlayer.name, new String[]{
                        "邀请组队", "查看玩家", "加为好友", "私信聊天"
                    }, 1);
                } else {
                    this.contextMenu = new OptionList(8, this.selectedPlayer.name, new String[]{"社团竞技", "查看玩家"}, 1);
                }
                break;
            default:
                if (GameGlobals.currentWorld.getExp() != 0 && this.selectedPlayer.getExp() != 0 && this.selectedPlayer.getExp() != GameGlobals.currentWorld.getExp()) {
                    this.contextMenu = new OptionList(1, this.selectedPlayer.name, new String[]{
                        "查看玩家", "玩家切磋", "偷袭玩家"
                    }, 1);
                } else {
                    // The longest menu, with nine entries; update's id 0 branch handles item
                    // indexes 0 to 8.
                    this.contextMenu = new OptionList(0, this.selectedPlayer.name, new String[]{
                        "邀请组队", "玩家切磋", "偷袭玩家", "物品交易", "查看玩家", "加为好友", "私信聊天", "发送邮件", "邀请社团"
                    }, 1);
                }
        }

    }

    private void showBetMenu() {
        // The item index decides the amount in update, 0 being no bet and 1 to 4 mapping to 1000,
        // 4000, 7000 and 10000, so the labels must keep this order.
        this.betMenu = new OptionList(0, "切磋下注", new String[]{
            "不下注切磋", "下注1000金币", "下注4000金币", "下注7000金币", "下注10000金币"
        }, 1);
    }

    private void updateTarget() {
        // The slot has to be added before getWindow can return it. The window is cast to
        // PlayerDetailPanel, so slot 23 must hold that type.
        GameMain.windowStack.addSlot(23);
        PlayerDetailPanel view = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);
        int uid = this.selectedPlayer.width;
        // Viewing oneself hands over the local player object itself; any other target passes only
        // its id, and the panel has to fetch the rest.
        if (GameGlobals.currentWorld.width == uid) {
            view.player = GameGlobals.currentWorld;
        } else {
            view.playerId = uid;
        }

    }

    private void showMailHint() {
        // A false return from trySetChatName leaves a timed message in uiState.connection; when it
        // returns true no message is set.
        if (!ChatNameSetter.trySetChatName(this.selectedPlayer.name)) {
            this.uiState.connection = new TimedDialog("系统提示", "非VIP玩家请到<cFFFF00>邮箱</c>处发送邮件");
        }

    }

    @Override
    public final void update() {
        // The bet menu comes first because it opens over a context menu that has already been set
        // to null.
        if (this.betMenu != null) {
            this.betMenu.update();
            int action = this.betMenu.takeResult();
            // A value of -1 means nothing has been picked yet. Any other value, including ones
            // outside 0 to 4, closes the bet menu, but only 0 to 4 send a bet.
            if (action != -1) {
                switch (action) {
                    case 0:
                        this.sendBet(1, 0);
                        break;
                    case 1:
                        this.sendBet(1, 1000);
                        break;
                    case 2:
                        this.sendBet(1, 4000);
                        break;
                    case 3:
                        this.sendBet(1, 7000);
                        break;
                    case 4:
                        this.sendBet(1, 10000);
                }

                // Once this is null, the next update falls through to the dialog branch or the
                // last branch, and with nothing else open the window finishes.
                this.betMenu = null;
            }
        } else if (this.contextMenu != null) {
            this.contextMenu.update();
            int result = this.contextMenu.takeResult();
            if (result != -1) {
                String playerName;
                int uid;
                Packet pkt;
                // Menus 0, 2, 4, 7 and 9 share the same few actions at different item positions. A
                // change to one action has to be repeated in each branch that has it, using the
                // index from that menu's label list.
                switch (this.contextMenu.id) {
                    case 0:
                        switch (result) {
                            case 0:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 1);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                                break;
                            case 1:
                                this.showBetMenu();
                                break;
                            case 2:
                                this.sendBet(2, 0);
                                break;
                            case 3:
                                pkt = new Packet((byte) 22, (byte) 20);
                                pkt.writeInt(this.selectedPlayer.width);
                                NetworkManager.send(pkt);
                                break;
                            case 4:
                                this.updateTarget();
                                break;
                            case 5:
                                playerName = this.selectedPlayer.name;
                                pkt = new Packet((byte) 28, (byte) 1);
                                pkt.writeString(playerName);
                                NetworkManager.send(pkt);
                                break;
                            case 6:
                                // The slot is opened first, and then the ChatScreen in it gets the
                                // selected name as its whisper target.
                                GameMain.windowStack.addSlot(20);
                                ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedPlayer.name;
                                break;
                            case 7:
                                this.showMailHint();
                                break;
                            case 8:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 46);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                        }
                        break;
                    case 1:
                        switch (result) {
                            case 0:
                                this.updateTarget();
                                break;
                            case 1:
                                this.showBetMenu();
                                break;
                            case 2:
                                this.sendBet(2, 0);
                        }
                        break;
                    case 2:
                        switch (result) {
                            case 0:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 1);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                                break;
                            case 1:
                                this.showBetMenu();
                                break;
                            case 2:
                                pkt = new Packet((byte) 22, (byte) 20);
                                pkt.writeInt(this.selectedPlayer.width);
                                NetworkManager.send(pkt);
                                break;
                            case 3:
                                this.updateTarget();
                                break;
                            case 4:
                                playerName = this.selectedPlayer.name;
                                pkt = new Packet((byte) 28, (byte) 1);
                                pkt.writeString(playerName);
                                NetworkManager.send(pkt);
                                break;
                            case 5:
                                GameMain.windowStack.addSlot(20);
                                ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedPlayer.name;
                                break;
                            case 6:
                                this.showMailHint();
                                break;
                            case 7:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 46);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                        }
                        break;
                    case 3:
                        switch (result) {
                            case 0:
                                this.updateTarget();
                                break;
                            case 1:
                                this.showBetMenu();
                        }
                        break;
                    case 4:
                        switch (result) {
                            case 0:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 1);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                                break;
                            case 1:
                                pkt = new Packet((byte) 22, (byte) 20);
                                pkt.writeInt(this.selectedPlayer.width);
                                NetworkManager.send(pkt);
                                break;
                            case 2:
                                this.updateTarget();
                                break;
                            case 3:
                                playerName = this.selectedPlayer.name;
                                pkt = new Packet((byte) 28, (byte) 1);
                                pkt.writeString(playerName);
                                NetworkManager.send(pkt);
                                break;
                            case 4:
                                GameMain.windowStack.addSlot(20);
                                ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedPlayer.name;
                                break;
                            case 5:
                                this.showMailHint();
                                break;
                            case 6:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 46);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                        }
                        break;
                    case 5:
                        switch (result) {
                            case 0:
                                this.updateTarget();
                        }
                        break;
                    case 6:
                        switch (result) {
                            case 0:
                                this.updateTarget();
                        }
                        break;
                    case 7:
                        switch (result) {
                            case 0:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 1);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                                break;
                            case 1:
                                this.updateTarget();
                                break;
                            case 2:
                                playerName = this.selectedPlayer.name;
                                pkt = new Packet((byte) 28, (byte) 1);
                                pkt.writeString(playerName);
                                NetworkManager.send(pkt);
                                break;
                            case 3:
                                GameMain.windowStack.addSlot(20);
                                ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedPlayer.name;
                        }
                        break;
                    case 8:
                        switch (result) {
                            case 0:
                                this.sendBet(2, 0);
                                break;
                            case 1:
                                this.updateTarget();
                        }
                        break;
                    case 9:
                        switch (result) {
                            case 0:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 1);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                                break;
                            case 1:
                                this.updateTarget();
                                break;
                            case 2:
                                playerName = this.selectedPlayer.name;
                                pkt = new Packet((byte) 28, (byte) 1);
                                pkt.writeString(playerName);
                                NetworkManager.send(pkt);
                                break;
                            case 3:
                                GameMain.windowStack.addSlot(20);
                                ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedPlayer.name;
                                break;
                            case 4:
                                this.showMailHint();
                                break;
                            case 5:
                                uid = this.selectedPlayer.width;
                                pkt = new Packet((byte) 23, (byte) 46);
                                pkt.writeInt(uid);
                                NetworkManager.send(pkt);
                        }
                        break;
                    case 10:
                        switch (result) {
                            case 0:
                                this.sendBet(1, 0);
                                break;
                            case 1:
                                this.updateTarget();
                        }
                }

                // If the action just opened the bet menu, betMenu is set, so the window is not finished
                // and the bet menu takes over on the next update. A -2 result returns control to
                // the list dialog when there is one. A message the action set keeps the window
                // open until it closes.
                this.contextMenu = null;
                // A -2 with no dialog, or any other result, falls through to the finish test
                // below.
                if (result == -2 && this.playerListDialog != null) {
                    this.playerListDialog.setEnabled(true);
                } else if (this.betMenu == null && this.uiState.connection == null) {
                    this.uiState.finished = true;
                }
            }
        } else if (this.playerListDialog != null) {
            this.playerListDialog.update();
            // A row pick is both the dialog row and the playerList index, since refreshPlayerList
            // adds rows in list order.
            int action = this.playerListDialog.attrTable.takeResult();
            if (action != -1) {
                this.selectedPlayer = (Character) this.playerList.get(action);
                this.buildContextMenu();
                // Disabling the dialog hands input and update priority to the new context menu;
                // the -2 path in the context menu branch turns it back on.
                this.playerListDialog.setEnabled(false);
            }

            // After a selection above the dialog is disabled, so this block is skipped and the new
            // context menu blocks the finish below.
            if (this.playerListDialog.isEnabled()) {
                action = this.playerListDialog.getParent().takeResult();
                // A -3 from the dialog's active menu uses the table's current row, the same as a
                // direct row pick. A -2 disables the dialog with no menu open, so the next update
                // finishes the window.
                if (action == -3) {
                    // This is checked against -1 because an empty table has no selected row; in
                    // that case the -3 does nothing.
                    int sel = this.playerListDialog.attrTable.itemList.selected;
                    if (sel != -1) {
                        this.selectedPlayer = (Character) this.playerList.get(sel);
                        this.buildContextMenu();
                        this.playerListDialog.setEnabled(false);
                    }
                } else if (action == -2) {
                    this.playerListDialog.setEnabled(false);
                }
            } else if (this.contextMenu == null && this.betMenu == null && this.uiState.connection == null) {
                this.uiState.finished = true;
            }
        } else {
            // Reached when no dialog or menu exists, for example after onEnter showed the message.
            // The window finishes on the first update where uiState.connection is null.
            boolean dlg = this.uiState.connection != null;
            if (!dlg) {
                this.uiState.finished = true;
            }
        }

    }

    @Override
    public final void onPacket(Packet pkt) {
        // The error body is read in the order int code, then string message. Any message already
        // showing is hidden and its image is released before the error replaces it.
        if (pkt.hasFlag() && pkt.requestId == this.requestId) {
            pkt.ready = true;
            int errorCode = pkt.readInt();
            String errorMsg = pkt.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", errorMsg);
            this.loadingSpinner = null;
            new StringBuilder().append("error: ").append(pkt.module).append("-").append(pkt.command > 9 ? String.valueOf(pkt.command) : "0" + (int) pkt.command).append(", ").append(pkt.requestId).append(", code=").append(errorCode).append(", msg=").append(errorMsg).toString();
        } else if (pkt.module == 18 && pkt.command == 8) {
            pkt.ready = true;
            // These are parallel arrays indexed by the same i up to uids.length, so each must be
            // at least as long as uids.
            int[] uids = pkt.readInts();
            String[] names = pkt.readStrings();
            byte[] ranks = pkt.readBytes();
            int[] levels = pkt.readInts();
            byte[] scores = pkt.readBytes();
            byte[] titles = pkt.readBytes();
            String[] classes = pkt.readStrings();
            ObjectList players = new ObjectList((byte) 0);

            for (int i = 0; i < uids.length; ++i) {
                Character chara = new Character(uids[i]);
                chara.name = names[i];
                chara.level = ranks[i];
                chara.speed = levels[i];
                chara.exp = scores[i];
                chara.maxHp = titles[i];
                // Every received player gets the local height, so all of them pass the same-height
                // filter in refreshPlayerList and only distance limits the list.
                chara.height = GameGlobals.currentWorld.height;
                chara.nickname = classes[i];
                players.add(chara);
            }

            this.loadingSpinner = null;
            // This list replaces the one built from GameGlobals.inventory.sprites in onEnter.
            this.refreshPlayerList(players);
        }

    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // Draws in layers: the dialog first, then the spinner, then the context menu, then the bet
        // menu, so the menus appear above the list.
        if (this.playerListDialog != null) {
            this.playerListDialog.getParent().onInput(g);
        }

        if (this.loadingSpinner != null) {
            this.loadingSpinner.nextFrame();
            // The spinner advances one frame each time it is drawn, so its speed follows the draw
            // rate.
            this.loadingSpinner.draw(g, this.loadingSpinner.stride, this.loadingSpinner.limit);
        }

        if (this.contextMenu != null) {
            this.contextMenu.onInput(g);
        }

        if (this.betMenu != null) {
            this.betMenu.onInput(g);
        }

    }

    @Override
    public final void onTouch(int[] keys) {
        // Only the topmost element gets touch input, in the same priority order as update and
        // onKey.
        if (this.betMenu != null) {
            this.betMenu.onTouch(keys);
        } else if (this.contextMenu != null) {
            this.contextMenu.onTouch(keys);
        } else if (this.playerListDialog != null) {
            this.playerListDialog.onTouch(keys);
        }

    }

    @Override
    public final void onEnter() {
        // A preset selectedPlayer skips both the list and the network request.
        if (this.selectedPlayer != null) {
            this.buildContextMenu();
        } else if (GameGlobals.inventory.zoom != 1 && GameGlobals.inventory.zoom != 3) {
            this.playerListDialog = new CharacterInfoPanel2(new FormWindow("周围玩家", "确定", "返回", DeviceEnv.hudHeight, DeviceEnv.screenHeight - 50));
            this.playerList = new ObjectList((byte) 0);
            this.refreshPlayerList(GameGlobals.inventory.sprites);
            if (this.loadingSpinner == null) {
                SimpleSprite frames = ImageManager.loadTile("waiting.apg");
                // The spinner is centred across the screen and placed at (screenHeight - 30) >> 1
                // down, since subtraction binds before the shift. With a screen height of 320 that
                // gives row 145.
                this.loadingSpinner = new AnimationCursor(frames, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
            }

            // The local sprites are shown first, so the list is not empty while this request is
            // pending, and the reply replaces them.
            this.requestId = NetworkManager.send(new Packet((byte) 18, (byte) 7));
        } else {
            this.uiState.connection = new TimedDialog("系统提示", "在竞技场不能查看周围玩家。");
        }

    }

    @Override
    public final void onKey(int key) {
        // Key input goes to the topmost element only, matching update, so a hidden list never
        // moves while a menu is open.
        if (this.betMenu != null) {
            this.betMenu.onKey(key);
        } else if (this.contextMenu != null) {
            this.contextMenu.onKey(key);
        } else if (this.playerListDialog != null) {
            this.playerListDialog.onKey(key);
        }

    }

    /**
     * The fields keep their values, so entering the same instance again with selectedPlayer still
     * set opens the context menu directly.
     */
    @Override
    public final void onExit() {
    }
}
