/*
 * Lists the clubs this club can challenge and lets the user view one or send a challenge with a
 * stake and a message. onEnter builds the list window, a wait dialog and a spinner, then asks for
 * the list (module 20, command 15), and the command 16 reply fills clubs and the rows. Choosing a
 * row opens an option menu. View info fetches the club (module 23, command 38, filled in on
 * command 39). Challenge opens a bet form whose confirm sends module 20, command 17, answered by
 * command 18 with a message. Only the topmost open window takes input, and requestId follows the
 * latest send, so only that request's errors are shown.
 */
package unnamed;

public final class ClubWarScreen extends BaseScreen {
    private int requestId;
    private AnimationCursor waitingOverlay;
    private OptionList optionMenu = null;
    private GuildInfoWindow detailDialog = null;
    private GuildMemberListWindow listMenu = null;
    private GuildBetWindow challengeDialog = null;
    private ClubInfo selectedClub = null;
    private ClubInfo[] clubs = null;

    public ClubWarScreen() {
        super(false, true, true);
    }

    @Override // unnamed.BaseScreen
    public final void update() {
        int t = -1;
        if (this.optionMenu != null) {
            this.optionMenu.update();
            t = this.optionMenu.takeResult();
            if (t != -1) {
                // Items are view info, challenge and cancel; index 2 matches no case and only
                // closes the menu.
                switch (t) {
                    case 0:
                        // The window starts with the cached list entry, and the command 39 reply
                        // later swaps in the full ClubInfo.
                        this.detailDialog = new GuildInfoWindow(new FormWindow("社团信息", "确定", "返回"));
                        GuildInfoWindow _dialog = this.detailDialog;
                        ClubInfo _guild = this.selectedClub;
                        _dialog.guildInfo = _guild;
                        int clubId = _guild.clubId;
                        if (this.waitingOverlay == null) {
                            this.waitingOverlay = new AnimationCursor(ImageManager.loadTile("waiting.apg"), 0, DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
                        }
                        Packet p = new Packet((byte) 23, (byte) 38);
                        p.writeInt(clubId);
                        this.requestId = NetworkManager.send(p);
                        break;
                    case 1:
                        // The last form argument adds one line height, 40 + 12 + 10 and five more
                        // line heights; with a line height of 20 that is 20 + 40 + 12 + 100 + 10 =
                        // 182.
                        this.challengeDialog = new GuildBetWindow(new FormWindow("发起约战", "确定", "返回", DeviceEnv.hudHeight, FontMetrics.paddedLineHeight + 40 + 12 + (FontMetrics.paddedLineHeight * 5) + 10));
                        break;
                }
                this.optionMenu = null;
                return;
            }
            return;
        } else if (this.detailDialog != null) {
            this.detailDialog.update();
            if (this.detailDialog.getParent().takeResult() != -1) {
                this.detailDialog = null;
                return;
            }
            return;
        } else if (this.challengeDialog != null) {
            this.challengeDialog.update();
            t = this.challengeDialog.getParent().takeResult();
            switch (t) {
                case -3:
                    // Children 1 and 3 of the bet form are read by position as the stake dropdown
                    // and the message field, so the order of the form's children must not change.
                    int fundIndex = ((DropdownList) this.challengeDialog.getChildren()[1]).findSelectedIndex();
                    String message = ((TextInputWidget) this.challengeDialog.getChildren()[3]).text;
                    // stake amount chosen by the dropdown index
                    int funds = new int[]{0, 50000, 100000, 500000, 1000000}[fundIndex];
                    // Index 2 sends 100000 and index 0 sends a stake of zero; the bet form stays
                    // open until the command 18 reply clears it.
                    this.uiState.connection = new TimedDialog("系统提示", "正在提交社团约战，请稍候……", false, 30000);
                    Packet p2 = new Packet((byte) 20, (byte) 17);
                    p2.writeInt(this.selectedClub.clubId);
                    p2.writeInt(funds);
                    p2.writeString(message);
                    this.requestId = NetworkManager.send(p2);
                    break;
                // -2 closes the form, and any other result, including -1, leaves it open and ends
                // the frame.
                case -2:
                    this.challengeDialog = null;
                    break;
                default:
                    return;
            }
            return;
        } else if (this.listMenu != null) {
            this.listMenu.update();
            int t2 = this.listMenu.getParent().takeResult();
            // A form result of -3 opens the option menu for the highlighted row if one is
            // selected; -2 finishes the screen.
            switch (t2) {
                case -3:
                    int selectedIndex = this.listMenu.list.itemList.selected;
                    if (selectedIndex != -1) {
                        this.selectedClub = this.clubs[selectedIndex];
                        this.optionMenu = new OptionList(1, null, new String[]{"查看信息", "社团约战", "取消"}, 2);
                    }
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
            }
            // A list index maps straight into clubs because rows were added in the same order as
            // the array.
            t = this.listMenu.list.takeResult();
            if (t != -1) {
                this.selectedClub = this.clubs[t];
                this.optionMenu = new OptionList(1, null, new String[]{"查看信息", "社团约战", "取消"}, 2);
            }
        } else if ((this.uiState.connection != null ? 1 : 0) == 0) {
            this.uiState.finished = true;
        }
    }

    @Override // unnamed.BaseScreen
    public final void onPacket(Packet packet) {
        // Only an error answering the most recent send is shown; the spinner is cleared so it no
        // longer draws over the error dialog.
        if (packet.hasFlag() && packet.requestId == this.requestId) {
            packet.ready = true;
            int errorCode = packet.readInt();
            String errorMessage = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", errorMessage);
            this.waitingOverlay = null;
            // debug line that is built but not output
            StringBuilder sb = new StringBuilder("error: ").append((int) packet.module).append("-");
            sb.append(packet.command > 9 ? String.valueOf((int) packet.command) : "0" + ((int) packet.command)).append(", ");
            sb.append(packet.requestId).append(", ").append("code=").append(errorCode).append(", ").append("msg=").append(errorMessage);
        } else if (packet.module == 23) {
            if (packet.command != 39) {
                return;
            }
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // Fields are read in wire order; the discarded byte and int reads keep later reads
            // aligned. If the info window has already closed, the reply is left unread.
            if (this.detailDialog != null) {
                this.detailDialog.guildInfo = new ClubInfo();
                this.detailDialog.guildInfo.clubId = packet.readInt();
                this.detailDialog.guildInfo.name = packet.readString();
                packet.readByte();
                this.detailDialog.guildInfo.leaderId = packet.readInt();
                this.detailDialog.guildInfo.leader = packet.readString();
                this.detailDialog.guildInfo.level = packet.readInt();
                this.detailDialog.guildInfo.memberCount = packet.readInt();
                packet.readInt();
                this.detailDialog.guildInfo.experience = packet.readInt();
                this.detailDialog.guildInfo.fund = packet.readInt();
                packet.readInt();
                this.detailDialog.guildInfo.announcement = packet.readString();
                this.detailDialog.guildInfo.upgradeFunds = packet.readInt();
                this.detailDialog.guildInfo.upgradeExperience = packet.readInt();
                this.detailDialog.guildInfo.upgradeMinMembers = packet.readInt();
                this.detailDialog.guildInfo.maxMembers = packet.readInt();
                this.detailDialog.fillGuildInfo();
            }
            this.waitingOverlay = null;
        } else if (packet.module == 20) {
            if (packet.command == 16) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Four parallel arrays, one entry per club, with the row count taken from clubIds.
                int[] clubIds = packet.readInts();
                String[] clubNames = packet.readStrings();
                int[] clubLevels = packet.readInts();
                int[] clubFunds = packet.readInts();
                // Rows, array and selection are rebuilt together, so selectedClub never refers to
                // an entry from an earlier list.
                if (this.listMenu != null) {
                    this.listMenu.list.itemList.clearItems();
                    this.clubs = new ClubInfo[clubIds.length];
                    this.selectedClub = null;
                    for (int i = 0; i < clubIds.length; i++) {
                        this.clubs[i] = new ClubInfo();
                        this.clubs[i].clubId = clubIds[i];
                        this.clubs[i].name = clubNames[i];
                        this.clubs[i].level = clubLevels[i];
                        this.clubs[i].fund = clubFunds[i];
                        // Unlike the challenge list screen, the fund column shows the raw value,
                        // e.g. 500000 rather than 50万.
                        this.listMenu.list.setItems(new String[]{this.clubs[i].name, String.valueOf(this.clubs[i].level), String.valueOf(this.clubs[i].fund)});
                        this.listMenu.list.setItemAlign(i, 2, 2);
                    }
                    // The first row is preselected when the list is not empty, so the -3 action in
                    // update has a target.
                    if (this.listMenu.list.itemList.items.size() > 0) {
                        this.listMenu.list.selectItem(0);
                    }
                }
                this.waitingOverlay = null;
            } else if (packet.command == 18) {
                packet.ready = true;
                String msg = packet.readString();
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                this.uiState.connection = new TimedDialog("系统提示", msg);
                this.challengeDialog = null;
            }
        }
    }

    @Override // unnamed.BaseScreen
    public final void onInput(ScreenGraphics g) {
        if (this.listMenu != null) {
            this.listMenu.getParent().onInput(g);
        }
        if (this.detailDialog != null) {
            this.detailDialog.getParent().onInput(g);
        }
        if (this.challengeDialog != null) {
            this.challengeDialog.getParent().onInput(g);
        }
        if (this.optionMenu != null) {
            this.optionMenu.onInput(g);
        }
        // The spinner is drawn last here, on top of every window.
        if (this.waitingOverlay != null) {
            this.waitingOverlay.nextFrame();
            AnimationCursor waitingOverlay = this.waitingOverlay;
            waitingOverlay.draw(g, waitingOverlay.stride, waitingOverlay.limit);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onTouch(int[] touch) {
        // The bet form is checked before the option menu; the two are never open together, because
        // the menu is cleared in the same frame the form opens and a new menu comes only from the
        // list branch, which update skips while the form exists.
        if (this.challengeDialog != null) {
            this.challengeDialog.onTouch(touch);
        } else if (this.optionMenu != null) {
            this.optionMenu.onTouch(touch);
        } else if (this.detailDialog != null) {
            this.detailDialog.onTouch(touch);
        } else if (this.listMenu != null) {
            this.listMenu.onTouch(touch);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onEnter() {
        // The stance is 1 while this screen is open, and onExit resets it to 0.
        GameGlobals.currentWorld.setStance(1);
        this.listMenu = new GuildMemberListWindow(new FormWindow("社团约战", "操作", "返回"), 4);
        this.uiState.connection = new TimedDialog("系统提示", "正在读取可约战社团列表，请稍候……", false, 30000);
        if (this.waitingOverlay == null) {
            this.waitingOverlay = new AnimationCursor(ImageManager.loadTile("waiting.apg"), 0, DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
        }
        // The list request is sent only after the wait dialog and spinner exist, so the reply can
        // clear both.
        Packet p = new Packet((byte) 20, (byte) 15);
        this.requestId = NetworkManager.send(p);
    }

    @Override // unnamed.BaseScreen
    public final void onKey(int keyCode) {
        if (this.challengeDialog != null) {
            this.challengeDialog.onKey(keyCode);
        } else if (this.optionMenu != null) {
            this.optionMenu.onKey(keyCode);
        } else if (this.detailDialog != null) {
            this.detailDialog.onKey(keyCode);
        } else if (this.listMenu != null) {
            this.listMenu.onKey(keyCode);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
