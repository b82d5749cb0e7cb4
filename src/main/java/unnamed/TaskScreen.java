/*
 * Shows one quest in an item-pick panel whose primary button completes the quest when mode is 2,
 * abandons it when mode is 3, and otherwise starts pathfinding to the quest target. The caller
 * sets taskId, mode and slot before onEnter, which takes the quest from the world's entry table or
 * requests it from the server. The panel is built once the quest is known. update polls the panel
 * and dialogs and sends module 17 requests, and onPacket handles the replies. The screen finishes
 * once the panel is cleared and uiState.connection is null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class TaskScreen extends BaseScreen {
    public int mode;
    ItemPickPanel taskPanel;
    private int requestId;
    public int slot;
    public int taskId;
    private Quest currentTask;

    public TaskScreen() {
        super(true, true, true);
    }

    /**
     * Shows a waiting dialog and sends the completion request with the quest id and the chosen
     * reward value, or -1 when there is no optional reward; requestId is kept so onPacket can
     * match an error reply.
     */
    private void sendRequest(int taskId, int choice) {
        uiState.connection = new TimedDialog("系统提示", "提交任务中，请稍候…….", false, 30000);
        Packet packet = new Packet((byte) 17, (byte) 51);
        packet.writeInt(taskId);
        packet.writeInt(choice);
        requestId = NetworkManager.send(packet);
    }

    private void buildPanel() {
        // The window is sized 30 below screen height, e.g. 800 gives 770; mode only changes the
        // primary button label, and mode 3 also shows the timed-out notice at once.
        int y = DeviceEnv.screenHeight - 30;
        if (mode == 2) {
            taskPanel = new ItemPickPanel(new FormWindow(currentTask.name, "完成", "返回", 380, y), currentTask, GameGlobals.inventory.findObject(slot));
        } else if (mode == 3) {
            taskPanel = new ItemPickPanel(new FormWindow(currentTask.name, "放弃", "返回", 380, y), currentTask, GameGlobals.inventory.findObject(slot));
            uiState.connection = new TimedDialog("系统提示", "该任务已<cFF0000>超时</c>，请放弃重接任务。");
        } else {
            taskPanel = new ItemPickPanel(new FormWindow(currentTask.name, "寻路", "返回", 380, y), currentTask, GameGlobals.inventory.findObject(slot));
        }
    }

    @Override
    public final void update() {
        if (taskPanel != null) {
            taskPanel.update();
            // A non-negative panel result means an item was picked; its details open in window
            // slot 9.
            if (taskPanel.takeResult() >= 0) {
                RewardInfo item = taskPanel.getSelectedItem();
                if (item != null) {
                    GameMain.windowStack.addSlot(9);
                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = item;
                }
            }
            // Only a ButtonDialog yields a result here, and this class opens one only for the
            // timed-out abandon prompt, so 1 means the player confirmed the abandon.
            int result = (uiState.connection != null && uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) uiState.connection).takeResult() : 0;
            if (result == 1) {
                uiState.connection = new TimedDialog("系统提示", "放弃任务中，请稍候…….", false, 30000);
                Packet packet = new Packet((byte) 17, (byte) 45);
                packet.writeInt(currentTask.id);
                requestId = NetworkManager.send(packet);
            }
            switch (taskPanel.getParent().takeResult()) {
                case -3:
                    if (mode == 2) {
                        // With optional rewards a choice is required: only a selected index of 4
                        // or more counts, and its price value is sent as the choice; otherwise a
                        // prompt asks the player to pick one.
                        if (taskPanel.rightItems.size() > 0) {
                            if (taskPanel.selectedIndex >= 4) {
                                RewardInfo reward = taskPanel.getSelectedItem();
                                if (reward != null) {
                                    sendRequest(currentTask.id, reward.getPrice());
                                } else {
                                    uiState.connection = new TimedDialog("系统提示", "请选择<cFF0000>可选物品</c>奖励提交任务。");
                                }
                            } else {
                                uiState.connection = new TimedDialog("系统提示", "请选择<cFF0000>可选物品</c>奖励提交任务。");
                            }
                        } else {
                            sendRequest(currentTask.id, -1);
                        }
                    } else if (mode == 3) {
                        uiState.connection = new ButtonDialog(-1, "系统提示", "任务已超时，放弃该任务吗？", 3);
                    } else {
                        // The target is picked using the inventory object at slot; clearing the
                        // panel lets a later update finish the screen once no dialog is open.
                        RecordEntry entry = currentTask.pickTarget(GameGlobals.inventory.findObject(slot));
                        if (entry != null) {
                            GameGlobals.currentWorld.setMoveOrder(entry);
                            taskPanel = null;
                        } else {
                            uiState.connection = new TimedDialog("系统提示", "无法寻路，没有有效的路径。");
                        }
                    }
                    break;
                case -2:
                    uiState.finished = true;
                    break;
            }
        } else if (uiState.connection == null) {
            // While the quest is still loading, the panel is null but the loading dialog is set,
            // so the screen stays open.
            uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // An error reply to this screen's last stored request replaces any open dialog with the
        // server message.
        if (packet.hasFlag() && packet.requestId == requestId) {
            packet.ready = true;
            int errorCode = packet.readInt();
            String message = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", message);
            // Formats a log line with the command zero-padded to two digits, e.g. command 5 gives
            // "05" and 51 gives "51".
            new StringBuilder().append("error: ").append(packet.module).append("-")
                    .append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId)
                    .append(", code=").append(errorCode).append(", msg=").append(message).toString();
        } else if (packet.module == 17) {
            if (packet.command == 42) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                try {
                    // The quest arrives as a byte block read by Quest.readFrom; if reading throws,
                    // buildPanel is skipped and no panel is built.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    currentTask = new Quest();
                    currentTask.readFrom(in);
                    in.close();
                    buildPanel();
                } catch (IOException e) {
                }
            } else if (packet.command == 52) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Submission confirmed. The task is removed from the local table, its id is stored
                // as focusId, and the quest panel of screen 21 is cleared if that screen is
                // open.
                PlayerCharacter world = GameGlobals.currentWorld;
                int id = currentTask.id;
                world.entriesById.remove(Integer.valueOf(id));
                GameGlobals.currentWorld.focusId = currentTask.id;
                GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
                if (scene != null) {
                    scene.questPanel.refreshRanks();
                }
                taskPanel = null;
            } else if (packet.command == 46) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Abandon confirmed: the quest is dropped from the local table, but unlike
                // completion, focusId and the quest panel of screen 21 are left unchanged.
                PlayerCharacter world = GameGlobals.currentWorld;
                int id = currentTask.id;
                world.entriesById.remove(Integer.valueOf(id));
                taskPanel = null;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        if (taskPanel != null) {
            // Input goes to the enclosing form window, while touches and keys go to the panel
            // itself.
            taskPanel.getParent().onInput(gc);
        }
    }

    @Override
    public final void onTouch(int[] lastKeys) {
        if (taskPanel != null) {
            taskPanel.onTouch(lastKeys);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set while the screen is open, and onExit sets it back to 0.
        GameGlobals.currentWorld.setStance(1);
        currentTask = (Quest) GameGlobals.currentWorld.entriesById.get(taskId);
        // Unknown quest: a loading dialog is shown and the quest is requested; the reply with
        // command 42 builds the panel.
        if (currentTask == null) {
            uiState.connection = new TimedDialog("系统提示", "正在载入任务信息……", false, 30000);
            Packet packet = new Packet((byte) 17, (byte) 41);
            packet.writeInt(taskId);
            requestId = NetworkManager.send(packet);
        } else {
            buildPanel();
        }
    }

    @Override
    public final void onKey(int key) {
        if (taskPanel != null) {
            taskPanel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
