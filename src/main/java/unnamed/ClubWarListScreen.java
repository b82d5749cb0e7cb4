/*
 * Lists the clubs that have sent this club a war challenge and lets the user view, accept or
 * reject one. onEnter builds the list window, shows a wait dialog and asks for the list (module
 * 20, command 23), and the command 24 reply fills wars and the rows. Picking a row opens an option
 * menu that either fetches the challenger's club info (module 23, command 38, filled in on command
 * 39) or sends accept or reject (module 20, command 19). The command 20 reply shows a message and
 * reloads the list. Every send stores its id in requestId, so error replies are matched only
 * against the latest request.
 */
package unnamed;

public final class ClubWarListScreen extends BaseScreen {
    private int requestId;
    private AnimationCursor waitingOverlay;
    private OptionList optionMenu = null;
    private GuildInfoWindow detailDialog = null;
    private GuildMemberListWindow listMenu = null;
    private ClubInfo selectedWar = null;
    private ClubInfo[] wars = null;

    public ClubWarListScreen() {
        super(false, true, true);
    }

    /**
     * Sends the answer for selectedWar, so a row must have been chosen first; the reply arrives as
     * module 20, command 20 or as an error matched by requestId.
     */
    private void respondToWar(boolean accept) {
        this.uiState.connection = new TimedDialog("系统提示", String.valueOf(accept ? "接受" : "拒绝") + "社团约战，请稍候……", false, 30000);
        Packet p = new Packet((byte) 20, (byte) 19);
        p.writeInt(this.selectedWar.warId);
        p.writeBoolean(accept);
        this.requestId = NetworkManager.send(p);
    }

    private void requestWarList() {
        // The spinner is built only once, from screenWidth >> 1 and (screenHeight - 30) >> 1, e.g.
        // 120 and 145 on a 240 by 320 screen.
        if (this.waitingOverlay == null) {
            this.waitingOverlay = new AnimationCursor(ImageManager.loadTile("waiting.apg"), 0, DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
        }
        Packet p = new Packet((byte) 20, (byte) 23);
        this.requestId = NetworkManager.send(p);
    }

    @Override // unnamed.BaseScreen
    public final void update() {
        // confirming the challenge dialog accepts the war
        if ((this.uiState.connection != null && (this.uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) this.uiState.connection).takeResult() : 0) == 1) {
            // Only a result of 1 leads here; any other value lets the frame fall through to the
            // window checks below.
            respondToWar(true);
        } else if (this.optionMenu != null) {
            this.optionMenu.update();
            // Menu items are, in order, view info, view club, accept, reject and cancel; index 4
            // matches no case and only closes the menu.
            int t = this.optionMenu.takeResult();
            if (t != -1) {
                switch (t) {
                    case 0:
                        // The stake is shown in units of 10,000 (万), so funds of 500000 appear as
                        // 50万; confirming is handled by the first branch of update.
                        this.uiState.connection = new ButtonDialog(-1, "系统信息", "<cFF0000>" + this.selectedWar.name + "</c>社团发来约战，下注为<cFFFF00>" + (this.selectedWar.funds / 10000) + "万</c>社团资金，并附言：" + this.selectedWar.message + "\n　按确定接受对方的约战，按取消返回。", 3);
                        break;
                    case 1:
                        // The window first shows the cached list entry, and the command 39 reply
                        // later replaces it with a full ClubInfo.
                        this.detailDialog = new GuildInfoWindow(new FormWindow("社团信息", "确定", "返回"));
                        this.detailDialog.guildInfo = this.selectedWar;
                        int clubId = this.selectedWar.clubId;
                        if (this.waitingOverlay == null) {
                            this.waitingOverlay = new AnimationCursor(ImageManager.loadTile("waiting.apg"), 0, DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
                        }
                        Packet p = new Packet((byte) 23, (byte) 38);
                        p.writeInt(clubId);
                        this.requestId = NetworkManager.send(p);
                        break;
                    case 2:
                        respondToWar(true);
                        break;
                    case 3:
                        respondToWar(false);
                        break;
                }
                // The menu is dropped after any choice, so the next frame serves whichever window
                // the choice opened.
                this.optionMenu = null;
                return;
            }
            return;
        } else if (this.detailDialog != null) {
            this.detailDialog.update();
            // Any result closes the info window and hands control back to the list.
            if (this.detailDialog.getParent().takeResult() != -1) {
                this.detailDialog = null;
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
                        this.selectedWar = this.wars[selectedIndex];
                        this.optionMenu = new OptionList(1, null, new String[]{"查看信息", "查看社团", "接受约战", "拒绝约战", "取消"}, 2);
                    }
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
            }
            // An index picked in the list maps straight into wars because rows were added in the
            // same order as the array.
            int t3 = this.listMenu.list.takeResult();
            if (t3 != -1) {
                this.selectedWar = this.wars[t3];
                this.optionMenu = new OptionList(1, null, new String[]{"查看信息", "查看社团", "接受约战", "拒绝约战", "取消"}, 2);
            }
        } else if ((this.uiState.connection != null ? 1 : 0) == 0) {
            this.uiState.finished = true;
        }
    }

    @Override // unnamed.BaseScreen
    public final void onPacket(Packet packet) {
        // Error replies are taken only when they answer the most recent send; the spinner is
        // cleared so it no longer draws over the error dialog.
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
            // Only the club info reply (command 39) is handled; other module 23 commands are
            // ignored here.
            if (packet.command != 39) {
                return;
            }
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // Fields are read in wire order; the discarded byte and int reads skip values this
            // screen does not keep and must stay so that later reads line up. If the info window
            // was closed before the reply, nothing is read.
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
            if (packet.command == 24) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Seven parallel arrays arrive, and index i across all of them describes one
                // challenge; the row count is taken from clubIds.
                int[] warIds = packet.readInts();
                int[] clubIds = packet.readInts();
                String[] clubNames = packet.readStrings();
                int[] clubLevels = packet.readInts();
                int[] clubFunds = packet.readInts();
                String[] warMessages = packet.readStrings();
                int[] warFunds = packet.readInts();
                // Old rows and the selection are cleared together, so selectedWar never points
                // into the replaced array.
                if (this.listMenu != null) {
                    this.listMenu.list.itemList.clearItems();
                    this.wars = new ClubInfo[clubIds.length];
                    this.selectedWar = null;
                    for (int i = 0; i < clubIds.length; i++) {
                        this.wars[i] = new ClubInfo();
                        this.wars[i].clubId = clubIds[i];
                        this.wars[i].name = clubNames[i];
                        this.wars[i].level = clubLevels[i];
                        this.wars[i].fund = clubFunds[i];
                        this.wars[i].warId = warIds[i];
                        this.wars[i].message = warMessages[i];
                        this.wars[i].funds = warFunds[i];
                        // Each row shows name, level and stake in 万; e.g. funds of 1000000 show as
                        // 100万.
                        this.listMenu.list.setItems(new String[]{this.wars[i].name, String.valueOf(this.wars[i].level), String.valueOf(this.wars[i].funds / 10000) + "万"});
                        this.listMenu.list.setItemAlign(i, 2, 2);
                    }
                    // The first row is preselected when the list is not empty, so the -3 action in
                    // update has a row to act on.
                    if (this.listMenu.list.itemList.items.size() > 0) {
                        this.listMenu.list.selectItem(0);
                    }
                }
                this.waitingOverlay = null;
            } else if (packet.command == 20) {
                packet.ready = true;
                String msg = packet.readString();
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                this.uiState.connection = new TimedDialog("系统提示", msg);
                requestWarList();
            }
        }
    }

    @Override // unnamed.BaseScreen
    public final void onInput(ScreenGraphics g) {
        // Drawing order puts the list at the bottom, then the spinner, the info window and the
        // option menu on top.
        if (this.listMenu != null) {
            this.listMenu.getParent().onInput(g);
        }
        if (this.waitingOverlay != null) {
            this.waitingOverlay.nextFrame();
            AnimationCursor waitingOverlay = this.waitingOverlay;
            waitingOverlay.draw(g, waitingOverlay.stride, waitingOverlay.limit);
        }
        if (this.detailDialog != null) {
            this.detailDialog.getParent().onInput(g);
        }
        if (this.optionMenu != null) {
            this.optionMenu.onInput(g);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onTouch(int[] touch) {
        // Touch and keys go only to the topmost open window, in the same priority as update.
        if (this.optionMenu != null) {
            this.optionMenu.onTouch(touch);
        } else if (this.detailDialog != null) {
            this.detailDialog.onTouch(touch);
        } else if (this.listMenu != null) {
            this.listMenu.onTouch(touch);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        this.listMenu = new GuildMemberListWindow(new FormWindow("约战列表", "操作", "返回"), 5);
        // The wait dialog is set here because requestWarList only adds the spinner before sending.
        this.uiState.connection = new TimedDialog("系统提示", "正在加载已向我团约战的社团列表，请稍候……", false, 30000);
        requestWarList();
    }

    @Override // unnamed.BaseScreen
    public final void onKey(int keyCode) {
        if (this.optionMenu != null) {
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
