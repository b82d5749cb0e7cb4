/*
 * Drives the chat window as a stack of layers: a history view, a text input dialog, item and task
 * pickers and a popup menu, each held in its own field and null when closed. update, onKey and
 * onTouch act only on the topmost open layer, checked in the order popup, item picker, task
 * picker, input, history. onInput draws every open layer from history up to popup, so upper layers
 * paint last. onEnter picks the starting layer from whisperTarget and channelIndex. Requests sent
 * with NetworkManager store their id in pendingRequest, and onPacket matches error replies and
 * task data against it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ChatScreen extends BaseScreen {
    /**
     * Zero or more opens the history view. A negative value opens the input for a channel tab
     * directly, and the screen closes after sending or cancelling.
     */
    public int channelIndex;
    private Quest selectedTask;
    private OptionList popupMenu;
    private AuctionCategoryPanel itemSelector;
    private ChatInputPanel inputDialog;
    /**
     * Package-visible so ChatMessageReceiver can push new entries into the open history.
     */
    ChatPanel chatView;
    /**
     * When set, onEnter opens a private chat input to this name, and the screen closes after
     * sending or cancelling.
     */
    String whisperTarget;
    private RankPanel taskInserter;
    private ChatMessage selectedEntry;
    /**
     * Item picked for insertion. On send, its name in the text becomes a coloured tag, and its
     * value and type go into the packet.
     */
    private RewardInfo pendingItem;
    /**
     * Id returned by the last send. onPacket handles an error reply only if its requestId equals
     * this value.
     */
    private int pendingRequest;

    public ChatScreen() {
        super(false, true, true);
    }

    /**
     * Returns the id of the player behind the selected entry, or -1 for no selection, kind -9 or
     * -7 entries, or a speakerId of -1. currentWorld.width serves as the local player's id
     * throughout this class (see case 2 of menu 1). For a kind -8 entry spoken by the local
     * player, the other party's id is taken from cacheState, which is non-negative for kind -8.
     */
    private int getSelectedId() {
        int playerId = -1;

        if (this.selectedEntry != null && this.selectedEntry.kind != -9 && this.selectedEntry.kind != -7) {
            if (this.selectedEntry.speakerId != playerId) {

                if (this.selectedEntry.kind == -8 && this.selectedEntry.speakerId == GameGlobals.currentWorld.width) {
                    playerId = this.selectedEntry.cacheState;
                } else {
                    playerId = this.selectedEntry.speakerId;
                }
            }

            return playerId;
        } else {
            playerId = -1;

            return playerId;
        }
    }

    /**
     * Same selection rules as getSelectedId, but for the name: ownerName replaces speakerName on
     * the local player's own kind -8 entries. Returns null wherever getSelectedId returns -1.
     */
    private String getSelectedName() {

        if (this.selectedEntry != null && this.selectedEntry.kind != -9 && this.selectedEntry.kind != -7) {
            return this.selectedEntry.speakerId != -1 ? (this.selectedEntry.kind == -8 && this.selectedEntry.speakerId == GameGlobals.currentWorld.width ? this.selectedEntry.ownerName : this.selectedEntry.speakerName) : null;
        } else {
            return null;
        }
    }

    @Override
    public final void update() {

        if (this.popupMenu != null) {
            this.popupMenu.update();
            int choice = this.popupMenu.takeResult();
            if (choice != -1) {
                // The menu id tells which popup produced the choice. 0 is the channel menu, 1 is
                // the per-message menu and 2 is the input dialog's action menu.
                switch (this.popupMenu.id) {
                    case 0:
                        switch (choice) {
                            case 0:

                                // Tab 1 is treated as the private tab. Channel input is refused
                                // there because a recipient must be chosen first.
                                if (this.chatView.channelTabs.selected == 1) {
                                    this.uiState.connection = new TimedDialog("系统提示", "请先选择私聊对象。");
                                    break;
                                }

                                this.inputDialog = new ChatInputPanel(new FormWindow("频道发言", "操作", "返回"), false, this.chatView.currentChannelName());
                                break;
                            case 1:
                                // Opens chat settings (slot 67) in compact mode and then falls
                                // into default, which only breaks.
                                GameMain.windowStack.addSlot(67);
                                ((ChatOptions) GameMain.windowStack.getWindow(67)).compact = true;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (choice) {
                            case 0:
                                // On the private tab, the first option starts a whisper to the
                                // selected speaker instead of channel speech. The local player's
                                // own entries are refused.
                                if (this.chatView.channelTabs.selected == 1) {
                                    if (this.selectedEntry != null) {


                                        if (this.selectedEntry.speakerId != GameGlobals.currentWorld.width) {
                                            this.inputDialog = new ChatInputPanel(new FormWindow("私人聊天", "操作", "返回"), true, this.selectedEntry.speakerName);
                                            break;
                                        }

                                        this.uiState.connection = new TimedDialog("系统提示", "无法与自己私聊。");
                                        break;
                                    }

                                    this.uiState.connection = new TimedDialog("系统提示", "请先选择私聊对象。");
                                    break;
                                }

                                this.inputDialog = new ChatInputPanel(new FormWindow("频道发言", "操作", "返回"), false, this.chatView.currentChannelName());
                                break;
                            case 1:
                                if (this.selectedEntry != null) {
                                    if (this.selectedEntry.speakerId != GameGlobals.currentWorld.width) {
                                        this.inputDialog = new ChatInputPanel(new FormWindow("私人聊天", "操作", "返回"), true, this.selectedEntry.speakerName);
                                        break;
                                    }

                                    this.uiState.connection = new TimedDialog("系统提示", "无法与自己私聊。");
                                }
                                break;
                            case 2: {
                                // For the local player, the detail panel gets the world object
                                // itself. For anyone else, it gets only the id.
                                int targetId = this.getSelectedId();
                                if (targetId != -1) {
                                    GameMain.windowStack.addSlot(23);
                                    PlayerDetailPanel detailPanel = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);
                                    if (GameGlobals.currentWorld.width == targetId) {
                                        detailPanel.player = GameGlobals.currentWorld;
                                    } else {
                                        detailPanel.playerId = targetId;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                String targetName = this.getSelectedName();
                                if (targetName != null) {
                                    if (targetName.equals(GameGlobals.currentWorld.name)) {
                                        this.uiState.connection = new TimedDialog("系统提示", "不能加自己为好友。");
                                    } else {
                                        // Sends the name as module 28 command 1. No reply is
                                        // matched here.
                                        Packet packet = new Packet((byte) 28, (byte) 1);
                                        packet.writeString(targetName);
                                        NetworkManager.send(packet);
                                    }
                                }
                                break;
                            }
                            case 4: {
                                int targetId = this.getSelectedId();
                                if (targetId != -1) {
                                    if (targetId != GameGlobals.currentWorld.width) {
                                        // Sends the target id as module 23 command 1.
                                        Packet packet = new Packet((byte) 23, (byte) 1);
                                        packet.writeInt(targetId);
                                        NetworkManager.send(packet);
                                    } else {
                                        this.uiState.connection = new TimedDialog("系统提示", "不能邀请自己组队。");
                                    }
                                }
                                break;
                            }
                            case 5:
                                // extraIndex -1 means no item is attached. Types 1 and 25 carry
                                // the value in the third RewardInfo argument, and all other types
                                // in the second. This mirrors how the send branch writes getAttack
                                // for those two types and getPrice for the rest.
                                if (this.selectedEntry != null && this.selectedEntry.extraIndex != -1) {
                                    RewardInfo itemInfo;
                                    if (this.selectedEntry.colorIndex != 1 && this.selectedEntry.colorIndex != 25) {
                                        itemInfo = new RewardInfo((byte) this.selectedEntry.colorIndex, this.selectedEntry.extraIndex, -1);
                                    } else {
                                        itemInfo = new RewardInfo((byte) this.selectedEntry.colorIndex, -1, this.selectedEntry.extraIndex);
                                    }

                                    GameMain.windowStack.addSlot(9);
                                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = itemInfo;
                                    break;
                                }

                                this.uiState.connection = new TimedDialog("系统提示", "聊天信息里没有物品信息。");
                                break;
                            case 6:
                                // The local player's tasks come from currentWorld.entriesById at
                                // once. Anyone else's task is requested from the server, with a
                                // dialog shown while the reply is pending.
                                if (this.selectedEntry != null && this.selectedEntry.flagIndex != -1) {
                                    if (this.getSelectedId() != GameGlobals.currentWorld.width) {
                                        // another player's task has to be fetched from the server
                                        Packet packet = new Packet((byte) 17, (byte) 41);
                                        packet.writeInt(this.selectedEntry.flagIndex);
                                        // Keeping the request id lets an error reply for this
                                        // request be matched in onPacket. A successful reply
                                        // arrives as module 17 command 42.
                                        this.pendingRequest = NetworkManager.send(packet);
                                        this.uiState.connection = new TimedDialog("系统提示", "正在读取任务信息，请稍候……", false, 30000);
                                        break;
                                    }

                                    GameMain.windowStack.addSlot(10);
                                    ((ActiveTaskScreen) GameMain.windowStack.getWindow(10)).task = (Quest) GameGlobals.currentWorld.entriesById.get(this.selectedEntry.flagIndex);
                                    break;
                                }

                                this.uiState.connection = new TimedDialog("系统提示", "聊天信息里没有任务信息。");
                                break;
                            case 7: {
                                String targetName = this.getSelectedName();
                                if (targetName != null) {
                                    if (targetName.equals(GameGlobals.currentWorld.name)) {
                                        this.uiState.connection = new TimedDialog("系统提示", "不能把自己加入黑名单。");
                                    } else {
                                        Character blocked = new Character(-1);
                                        blocked.name = targetName;
                                        GameMain.windowStack.addSlot(56);
                                        ((BlacklistPage) GameMain.windowStack.getWindow(56)).previousPage = blocked;
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 2:

                        switch (choice) {
                            case 0: {
                                // channel codes in the order of the channel dropdown
                                int[] channelTypes = {-1, -6, -2, -3, -5};
                                String text = ((TextInputWidget) this.inputDialog.getChildren()[1]).text;
                                // Child 0 is the recipient text field for private input and a
                                // channel dropdown otherwise. Child 1 is always the message text.
                                String target = this.inputDialog.isPrivate ? ((TextInputWidget) this.inputDialog.getChildren()[0]).text : "";
                                int channel = this.inputDialog.isPrivate ? -8 : channelTypes[((DropdownList) this.inputDialog.getChildren()[0]).findSelectedIndex()];
                                // Rejects null or empty text before anything is built or sent.
                                if (text != null && !"".endsWith(text)) {
                                    String message = DrawEntry.replaceAll(text.trim(), "\n", "");

                                    if (this.pendingItem != null) {
                                        // The colour comes from the item's quality, with a fixed
                                        // grey value below quality 2. substring(2) drops the first
                                        // two characters of the hex form of the four colour bytes.
                                        StringBuffer buffer = new StringBuffer("<c")
                                                .append(DataIo.toHex(DataIo.intToBytes(this.pendingItem.getQuality() < 2 ? 8947848 : ItemData.qualityColors[this.pendingItem.getQuality()]))
                                                .substring(2)).append(">").append(this.pendingItem.getName()).append("</c>");
                                        // Every occurrence of the item's name in the message is
                                        // wrapped in the colour tag, not just the inserted one.
                                        message = DrawEntry.replaceAll(message, this.pendingItem.getName(), buffer.toString());
                                    }

                                    if (this.selectedTask != null) {
                                        message = DrawEntry.replaceAll(message, this.selectedTask.name, (new StringBuffer("<cFFFF00>")).append(this.selectedTask.name).append("</c>").toString());
                                    }

                                    // private messages are sent as "/target text"
                                    String content = channel == -8 ? (new StringBuffer("/")).append(target).append(" ").append(message).toString() : message;

                                    // Fields follow the order ChatMessageReceiver.onPacket reads:
                                    // speaker id, speaker name, channel, target, text, item value,
                                    // item type and task id. One extra trailing int follows.
                                    Packet packet = new Packet((byte) 19, (byte) 1);
                                    packet.writeInt(0);
                                    packet.writeString("");
                                    packet.writeInt(channel);
                                    packet.writeString(target);
                                    packet.writeString(content);
                                    packet.writeInt(this.pendingItem == null ? -1
                                            : this.pendingItem.getType() != 1 && this.pendingItem.getType() != 25 ? this.pendingItem.getPrice() : this.pendingItem.getAttack());
                                    packet.writeInt(this.pendingItem == null ? -1 : (int) this.pendingItem.getType());
                                    packet.writeInt(this.selectedTask != null ? this.selectedTask.id : -1);
                                    packet.writeInt(0);
                                    this.pendingRequest = NetworkManager.send(packet);
                                    // Clears the insertions so they do not attach to the next
                                    // message.
                                    this.pendingItem = null;
                                    this.selectedTask = null;
                                    this.inputDialog = null;
                                    // When input was opened from the history view, it only closes
                                    // back to that view. In whisper or direct-channel mode, the
                                    // whole screen finishes.
                                    if (this.whisperTarget == null && this.channelIndex >= 0) {
                                        break;
                                    }

                                    this.uiState.finished = true;
                                    break;
                                }

                                this.uiState.connection = new TimedDialog("系统提示", "请输入聊天内容。");
                                break;
                            }
                            case 1:
                                // An empty backpack never opens the picker. The form height is the
                                // panel's fixed layout sum.
                                if (GameGlobals.currentWorld.items.size() > 0) {
                                    this.itemSelector = new AuctionCategoryPanel(new FormWindow("选择物品", "确定", "返回", DeviceEnv.hudHeight, FontMetrics.paddedLineHeight + 20 + 180 + 10 + 30 + 3));

                                    break;
                                }

                                this.uiState.connection = new TimedDialog("系统提示", "背包里没有物品。");
                                break;
                            case 2:
                                // Falls into default, which only breaks.
                                this.taskInserter = new RankPanel(new FormWindow("插入任务", "确定", "返回"));
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Any non-negative choice closes the popup, even when the branch opened a new
                // layer or dialog.
                this.popupMenu = null;
            }
        } else if (this.itemSelector != null) {

            this.itemSelector.update();
            // -3 is the confirm result and -2 the cancel result of the form window, as used by
            // every layer here.
            int result = this.itemSelector.getParent().takeResult();

            if (result == -3) {
                RewardInfo selectedItem = this.itemSelector.itemList.getSelectedItem();
                if (selectedItem != null) {
                    // Only the item's name goes into the text field. The send branch later
                    // replaces that name with the coloured tag.
                    this.pendingItem = selectedItem;


                    ((TextInputWidget) this.inputDialog.getChildren()[1]).setText((new StringBuffer()).append(((TextInputWidget) this.inputDialog.getChildren()[1]).text).append(this.pendingItem.getName()).toString());

                    this.itemSelector = null;
                } else {
                    // With nothing selected, the picker stays open.
                    this.uiState.connection = new TimedDialog("系统提示", "没有选中物品。");
                }

            } else if (result == -2) {
                this.itemSelector = null;
            }
        } else if (this.taskInserter != null) {
            this.taskInserter.update();
            // Picking a row in the table or confirming the form both insert the selected task's
            // name and close the picker. Cancel closes it without inserting.
            if (this.taskInserter.rankTable.takeResult() != -1) {
                RankPanel panel = this.taskInserter;
                this.selectedTask = panel.rankTable.itemList.selected != -1 ? panel.items[panel.rankTable.itemList.selected] : null;

                if (this.selectedTask != null) {
                    ((TextInputWidget) this.inputDialog.getChildren()[1]).setText((new StringBuffer()).append(((TextInputWidget) this.inputDialog.getChildren()[1]).text).append(this.selectedTask.name).toString());
                }
                this.taskInserter = null;
            } else {

                switch (this.taskInserter.getParent().takeResult()) {
                    case -3: {
                        RankPanel panel = this.taskInserter;
                        this.selectedTask = panel.rankTable.itemList.selected != -1 ? panel.items[panel.rankTable.itemList.selected] : null;

                        if (this.selectedTask != null) {
                            ((TextInputWidget) this.inputDialog.getChildren()[1]).setText((new StringBuffer()).append(((TextInputWidget) this.inputDialog.getChildren()[1]).text).append(this.selectedTask.name).toString());

                        }
                        this.taskInserter = null;
                        break;
                    }
                    case -2:
                        this.taskInserter = null;
                        break;
                    default:
                        break;
                }
            }
        } else if (this.inputDialog != null) {
            this.inputDialog.update();
            switch (this.inputDialog.getParent().takeResult()) {
                case -3:
                    // Confirming the input opens action menu 2 rather than sending at once.
                    this.popupMenu = new OptionList(2, null, new String[]{"发送聊天", "插入物品", "插入任务", "取消"}, 2);

                    break;
                case -2:
                    if (this.whisperTarget == null && this.channelIndex >= 0) {
                        this.inputDialog = null;
                        break;
                    }

                    this.uiState.finished = true;
                    break;
                default:
                    break;
            }
        } else if (this.chatView != null) {
            this.chatView.update();
            // Selecting a message opens the channel menu for kind -7 entries and the per-message
            // menu for all others.
            if (this.chatView.messageList.takeResult() != -1) {
                this.selectedEntry = this.chatView.findSelectedMessage();
                if (this.selectedEntry != null) {

                    if (this.selectedEntry.kind == -7) {
                        this.popupMenu = new OptionList(0, null, new String[]{"频道发言", "聊天设置", "取消"}, 2);

                    } else {
                        this.popupMenu = new OptionList(1, null, new String[]{"频道发言", "私人聊天", "查看此人", "加为好友", "邀请组队", "查看物品", "查看任务", "屏蔽此人", "取消"}, 2);

                    }
                }
            }


            switch (this.chatView.getParent().takeResult()) {
                case -3:

                    // Confirm works like a selection, except kind -9 entries get no menu. With no
                    // selected message, the channel menu opens except on the private tab.
                    if (this.chatView.messageList.selectedIndex != -1) {
                        this.selectedEntry = this.chatView.findSelectedMessage();
                        if (this.selectedEntry != null && this.selectedEntry.kind != -7 && this.selectedEntry.kind != -9) {

                            this.popupMenu = new OptionList(1, null, new String[]{"频道发言", "私人聊天", "查看此人", "加为好友", "邀请组队", "查看物品", "查看任务", "屏蔽此人", "取消"}, 2);

                        }
                        break;
                    }

                    if (this.chatView.channelTabs.selected != 1) {
                        this.popupMenu = new OptionList(0, null, new String[]{"频道发言", "聊天设置", "取消"}, 2);

                    }
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // Handles error replies to this screen's last request. It closes the waiting dialog and
        // shows the server's message in its place.
        if (packet.hasFlag() && packet.requestId == this.pendingRequest) {
            packet.ready = true;
            int code = packet.readInt();
            String message = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;

                ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", message);

            new StringBuilder().append("error: ").append(packet.module).append("-")
                    .append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId)
                    .append(", code=").append(code).append(", msg=").append(message).toString();

        } else if (packet.module == 17 && packet.command == 42) {
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;

                ImageManager.release("2130837506");
            }

            try {
                // The payload is a serialized Quest parsed by readFrom. It is shown in the task
                // window (slot 10).
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));


                Quest task = new Quest();


                task.readFrom(stream);
                stream.close();
                GameMain.windowStack.addSlot(10);
                ((ActiveTaskScreen) GameMain.windowStack.getWindow(10)).task = task;
            } catch (IOException e) {
                // unreadable task data is ignored
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.chatView != null) {
            // Drawn bottom layer first, so the popup appears on top of every other open layer.
            this.chatView.getParent().onInput(graphics);
        }

        if (this.inputDialog != null) {
            this.inputDialog.getParent().onInput(graphics);
        }

        if (this.taskInserter != null) {
            this.taskInserter.getParent().onInput(graphics);
        }

        if (this.itemSelector != null) {
            this.itemSelector.getParent().onInput(graphics);
        }

        if (this.popupMenu != null) {
            this.popupMenu.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.popupMenu != null) {
            this.popupMenu.onTouch(keys);
        } else if (this.itemSelector != null) {
            this.itemSelector.onTouch(keys);
        } else if (this.taskInserter != null) {
            this.taskInserter.onTouch(keys);
        } else if (this.inputDialog != null) {
            this.inputDialog.onTouch(keys);
        } else if (this.chatView != null) {
            this.chatView.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        // While the screen is open, the stance is set to 2 and onExit sets it back to 0. Both
        // steps are skipped when getDepth2() returns 3.
        if (GameGlobals.currentWorld.getDepth2() != 3) {
            GameGlobals.currentWorld.setStance(2);

        }

        if (this.whisperTarget != null) {
            this.inputDialog = new ChatInputPanel(new FormWindow("私人聊天", "操作", "返回"), true, this.whisperTarget);
        } else if (this.channelIndex < 0) {
            // negative channel indexes open the input for that channel directly
            int tab = -1 - this.channelIndex;
            int tabType;
            if (tab >= 0 && tab < ChatInputPanel.tabTypes.length) {
                tabType = ChatInputPanel.tabTypes[tab];
            } else {
                tabType = 0;
            }

            if (tabType != -1) {
                this.inputDialog = new ChatInputPanel(new FormWindow("频道发言", "操作", "返回"), false, ChatInputPanel.tabNames[tabType]);

                this.inputDialog.getChildren()[1].onKey(32);
            } else {
                this.uiState.finished = true;
            }
        } else {
            this.chatView = new ChatPanel(new FormWindow("聊天记录", "操作", "返回"));

            // The history view is trimmed as soon as it is created.
            this.chatView.trimMessages();
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.popupMenu != null) {
            this.popupMenu.onKey(key);
        } else if (this.itemSelector != null) {
            this.itemSelector.onKey(key);
        } else if (this.taskInserter != null) {
            this.taskInserter.onKey(key);
        } else if (this.inputDialog != null) {
            this.inputDialog.onKey(key);
        } else if (this.chatView != null) {
            this.chatView.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        if (GameGlobals.currentWorld.getDepth2() != 3) {
            GameGlobals.currentWorld.setStance(0);

        }
    }
}
