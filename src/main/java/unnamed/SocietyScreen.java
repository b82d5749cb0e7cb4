/*
 * Lists pending requests to join the player's society and lets the player view, approve, reject,
 * message or mail an applicant. onEnter sets stance 1, builds the panel, shows a wait dialog and
 * sends module 23 command 51, keeping its request id. onPacket fills members from the command 52
 * reply and removes one entry on command 54. A flagged reply that carries the pending id becomes
 * an error dialog. update drives the action popup when it exists and the panel otherwise, and the
 * popup, while open, takes all touch and key input. onExit puts the stance back to 0.
 */
package unnamed;

import java.util.Vector;

public final class SocietyScreen extends BaseScreen {
    private OptionList popupMenu;
    private GuildMemberListWindow societyPanel;
    private AnimationCursor waitAnimation;
    /**
     * Set from members at the chosen row. The action cases read its amount, name and height.
     */
    private Goods selectedMember;
    /**
     * Index i here matches row i of the panel list, because the array and the rows are rebuilt
     * together in the same loop. The fields used are amount (second int array), name, type (an
     * index into professionNames), itemId (shown in the third column) and height (the id from the
     * first array, sent in command 53 and matched in command 54).
     */
    private Goods[] members;
    /**
     * Holds the id returned by the most recent NetworkManager.send. Only a flagged packet with
     * this id is treated as an error reply.
     */
    private int pendingRequestId;

    public SocietyScreen() {
        super(false, true, true);
    }


    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        societyPanel = new GuildMemberListWindow(
                new FormWindow("社团申请", "操作", "返回"), 2);
        uiState.connection =
                new TimedDialog("系统提示", "正在读取社团申请列表，请稍候……", false, 30000);
        // The spinner is created only if it does not already exist. Setting it to null when a
        // reply arrives stops onInput from drawing it.
        if (waitAnimation == null) {
            SimpleSprite img = ImageManager.loadTile("waiting.apg");
            waitAnimation = new AnimationCursor(img, 0,
                    DeviceEnv.screenWidth >> 1, (DeviceEnv.screenHeight - 30) >> 1, true);
        }
        pendingRequestId = NetworkManager.send(new Packet((byte) 23, (byte) 51));
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }


    @Override
    public final void onPacket(Packet msg) {
        if (msg.hasFlag()) {
            // Reads the int code first and then the string message. Returning early stops an error
            // reply from also being parsed as module 23 data.
            if (msg.requestId == pendingRequestId) {
                msg.ready = true;
                int errCode = msg.readInt();
                String errMsg = msg.readString();
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                uiState.connection = new TimedDialog("系统提示", errMsg);
                waitAnimation = null;
                {
                    String mc = msg.command > 9 ? String.valueOf(msg.command) : "0" + msg.command;
                    String str = "error: " + msg.module + "-" + mc +
                            ", " + msg.requestId + ", code=" + errCode + ", msg=" + errMsg;
                }
                return;
            }
        }
        if (msg.module == 23) {
            if (msg.command == 52) {
                msg.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Five arrays are read in a fixed order. All of them are indexed by i up to
                // chans.length, so each reply must send arrays of equal length.
                int[] chans = msg.readInts();
                int[] lvls = msg.readInts();
                String[] casters = msg.readStrings();
                byte[] qualities = msg.readBytes();
                int[] statuses = msg.readInts();
                if (societyPanel != null) {
                    // The rows and selectedMember are cleared before the refill, so no old
                    // selection points into the replaced array.
                    societyPanel.list.itemList.clearItems();
                    members = new Goods[chans.length];
                    selectedMember = null;
                    for (int i = 0; i < chans.length; i++) {
                        members[i] = new Goods();
                        members[i].amount = lvls[i];
                        members[i].name = casters[i];
                        members[i].type = qualities[i];
                        members[i].itemId = statuses[i];
                        members[i].height = chans[i];
                        societyPanel.list.setItems(new String[]{members[i].name,
                                BattleUnit.professionNames[members[i].type],
                                String.valueOf(members[i].itemId)});
                    }
                    // Selects the first row only when the reply had at least one entry.
                    if (societyPanel.list.itemList.items.size() > 0) {
                        societyPanel.list.selectItem(0);
                    }
                }
                waitAnimation = null;
            } else if (msg.command == 54) {
                msg.ready = true;
                int chanId = msg.readInt();
                boolean action = msg.readBoolean();
                String targetName = "";
                // Keeps every entry whose height differs from the received id. targetName takes
                // the name of the last matching entry. For example, heights [7,9,7] with id 7 keep
                // only [9] and take the name at index 2. With no match the list is unchanged and
                // the name stays empty.
                Vector kept = new Vector();
                for (int i = 0; i < members.length; i++) {
                    if (members[i].height != chanId) {
                        kept.addElement(members[i]);
                    } else {
                        targetName = members[i].name;
                    }
                }
                members = new Goods[kept.size()];
                kept.copyInto(members);
                societyPanel.list.itemList.clearItems();
                for (int i = 0; i < members.length; i++) {
                    societyPanel.list.setItems(new String[]{members[i].name,
                            BattleUnit.professionNames[members[i].type],
                            String.valueOf(members[i].itemId)});
                }
                if (societyPanel.list.itemList.items.size() > 0) {
                    societyPanel.list.selectItem(0);
                }
                // The boolean read from the packet chooses between the approved and rejected
                // message.
                uiState.connection = new TimedDialog("系统提示",
                        action ? "批准" + targetName + "加入社团成功。"
                                : "已成功拒绝" + targetName + "加入社团。");
            }
        }
    }

    @Override
    public final void update() {
        if (popupMenu != null) {
            popupMenu.update();
            int menuItem = popupMenu.takeResult();
            if (menuItem != -1) {
                // A Character is built from the applicant's amount, and its width is then read as
                // the player id. If that id equals the current player's width, the panel shows the
                // player's own object; otherwise only playerId is set.
                Character m = new Character(this.selectedMember.amount);
                m.name = this.selectedMember.name;
                switch (menuItem) {
                case 0: {
                    GameMain.windowStack.addSlot(23);
                    PlayerDetailPanel wnd = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);
                    int playerId = m.width;
                    if (GameGlobals.currentWorld.width == playerId) {
                        wnd.player = GameGlobals.currentWorld;
                    } else {
                        wnd.playerId = playerId;
                    }
                    break;
                }
                case 1: {
                    uiState.connection =
                            new TimedDialog("系统提示", "正在批准申请加入社团，请稍候……", false, 30000);
                    // Approve and reject both send command 53 with the applicant's height and a
                    // boolean. The list only changes when the command 54 reply arrives.
                    Packet req = new Packet((byte) 23, (byte) 53);
                    req.writeInt(this.selectedMember.height);
                    req.writeBoolean(true);
                    pendingRequestId = NetworkManager.send(req);
                    break;
                }
                case 2: {
                    uiState.connection =
                            new TimedDialog("系统提示", "正在拒绝申请加入社团，请稍候……", false, 30000);
                    Packet req = new Packet((byte) 23, (byte) 53);
                    req.writeInt(this.selectedMember.height);
                    req.writeBoolean(false);
                    pendingRequestId = NetworkManager.send(req);
                    break;
                }
                case 3: {
                    GameMain.windowStack.addSlot(20);
                    ((ChatScreen) GameMain.windowStack.getWindow(20)).whisperTarget = m.name;
                    break;
                }
                case 4: {
                    // When trySetChatName returns false, a dialog appears instead.
                    if (!ChatNameSetter.trySetChatName(m.name)) {
                        uiState.connection =
                                new TimedDialog("系统提示", "非VIP玩家请到<cFFFF00>邮箱</c>处发送邮件");
                    }
                    break;
                }
                }
                // Cleared after any result other than -1, including the cancel entry 5, which has
                // no case. Input then goes back to the panel.
                this.popupMenu = null;
            }
        } else if (societyPanel != null) {
            societyPanel.update();
            // -2 (back) tells the window in slot 19 to show its waiting state, if that window
            // exists, and finishes this screen. -3 opens the popup for the selected row, unless no
            // row is selected (-1).
            int r = societyPanel.getParent().takeResult();
            switch (r) {
            case -2: {
                GuildScreen s = (GuildScreen) GameMain.windowStack.getWindow(19);
                if (s != null) {
                    s.showWaiting();
                }
                uiState.finished = true;
                break;
            }
            case -3: {
                int idx = societyPanel.list.itemList.selected;
                if (idx != -1) {
                    this.selectedMember = this.members[idx];
                    popupMenu = new OptionList(0, this.selectedMember.name,
                            new String[]{"查看玩家", "同意申请", "拒绝申请", "私信聊天", "发送邮件", "取消"}, 2);
                }
                break;
            }
            }
            // A direct pick in the list opens the same six-entry popup for that row.
            int i = societyPanel.list.takeResult();
            if (i != -1) {
                this.selectedMember = this.members[i];
                this.popupMenu = new OptionList(0, this.selectedMember.name, new String[]
                        {"查看玩家", "同意申请", "拒绝申请", "私信聊天", "发送邮件", "取消"}, 2);
            }
        } else {
            // finish once the message box has been dismissed
            if (uiState.connection == null) {
                // Reached only when societyPanel is null.
                uiState.finished = true;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // Drawing order is panel, then spinner, then popup, so the popup is drawn on top.
        if (societyPanel != null) {
            societyPanel.getParent().onInput(g);
        }
        if (waitAnimation != null) {
            waitAnimation.nextFrame();
            AnimationCursor spr = this.waitAnimation;
            spr.draw(g, spr.stride, spr.limit);
        }
        if (popupMenu != null) {
            popupMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keyState) {
        // The popup takes input exclusively, so the panel gets no events until the popup is
        // cleared.
        if (popupMenu != null) {
            popupMenu.onTouch(keyState);
        } else if (societyPanel != null) {
            societyPanel.onTouch(keyState);
        }
    }

    @Override
    public final void onKey(int key) {
        if (popupMenu != null) {
            popupMenu.onKey(key);
        } else if (societyPanel != null) {
            societyPanel.onKey(key);
        }
    }
}
