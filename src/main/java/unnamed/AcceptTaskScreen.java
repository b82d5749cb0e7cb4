/*
 * Runs the screen that offers one quest and lets the player accept it. On the first update it
 * sends a load request, and the 0x2A reply decodes a Quest and builds the ItemPickPanel that
 * update then drives. The panel's accept button sends an accept request, and the 0x32 reply then
 * stores the quest in the current character's entriesById and refreshes the scene's quest panel.
 * That reply also drops the panel and may ask whether to walk to the quest target, which update
 * answers on a later pass. Replies hide the loading dialog held in uiState.connection, and an
 * error reply matching requestId replaces it with the server's message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AcceptTaskScreen extends BaseScreen {
    /**
     * Quest id sent in the load request; it is read on the first update that runs, so it has to be
     * assigned before then.
     */
    public int taskId;
    /**
     * Id of the last request sent; onPacket handles an error reply only when its requestId equals
     * this. Zero means no request has gone out yet, which is what triggers the load in update.
     */
    private int requestId;
    private Quest task;
    ItemPickPanel navigator;
    /**
     * Passed to GameGlobals.inventory.findObject; the object found is given to the panel and to
     * pickTarget when the quest target is chosen.
     */
    public int taskIndex;

    public AcceptTaskScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        // All handling waits while the current world has an overlay sprite; nothing below runs
        // until overlaySprite is null.
        if (GameGlobals.currentWorld.overlaySprite == null) {
            // 显示加载提示并请求任务信息
            if (requestId == 0) {
                // Setting a dialog here also keeps the close check at the end of this method from
                // finishing the screen on this same pass, before navigator exists.
                uiState.connection = new TimedDialog("系统提示", "正在载入任务信息……", false, 30000);
                Packet request = new Packet((byte) 17, (byte) 41);
                request.writeInt(taskId);
                // Storing the returned id makes this block run only once and lets onPacket match
                // an error reply to this request.
                requestId = NetworkManager.send(request);
            }

            // 处理对话框
            int dialogResult = uiState.connection != null
                    && uiState.connection instanceof ButtonDialog
                    ? ((ButtonDialog) uiState.connection).takeResult() : 0;
            // dialogResult is 0 when no ButtonDialog is held, which matches no case; the only
            // ButtonDialog here is the auto-walk question opened after acceptance.
            switch (dialogResult) {
                // 如果为确定按钮，则自动寻路到任务目标处
                case 1:
                    // 新建路径
                    RecordEntry goalEntity = task.pickTarget(GameGlobals.inventory.findObject(taskIndex));
                    // 如果路径不为空
                    if (goalEntity != null) {
                        // The target is chosen with the same inventory object that was used when
                        // the question was offered.
                        GameGlobals.currentWorld.setMoveOrder(goalEntity);
                    }
                    break;
                case 2:
                    // 如果为取消按钮
                    break;
            }

            if (navigator != null) {
                navigator.update();

                // -3 comes from the form's left button, labelled accept, and -2 from the right
                // one, labelled back.
                switch (navigator.getParent().takeResult()) {
                    case -3:
                        uiState.connection = new TimedDialog("系统提示", "接收任务中……", false, 30000);
                        Packet request = new Packet((byte) 17, (byte) 49);
                        request.writeInt(task.id);
                        // Reusing requestId means a failed accept is reported through the error
                        // branch of onPacket.
                        requestId = NetworkManager.send(request);
                        break;
                    case -2:
                        uiState.finished = true;
                        break;
                }

                // 如果用户选择了具体的道具，则显示该道具的详情。
                switch (navigator.takeResult()) {
                    case -3:
                        // 已经在上面处理
                        break;
                    case -2:
                        // 已经在上面处理
                        break;
                    case -1:
                        // 没有任何重要事情发生，忽略
                        break;
                    // Any other value counts as an item pick; the selected RewardInfo is shown in
                    // the window at slot 9, and a null selection does nothing.
                    default:
                        // 显示物品的详细信息
                        RewardInfo item = navigator.getSelectedItem();
                        if (item != null) {
                            GameMain.windowStack.addSlot(9);
                            ItemScreen screen = (ItemScreen) GameMain.windowStack.getWindow(9);
                            screen.itemInfo = item;
                        }
                        break;
                }
            } else {
                // 当对话框和面板都为空时，关闭界面
                if (uiState.connection == null) {
                    // Reached when navigator was never built or was cleared after acceptance, and
                    // uiState.connection holds no dialog.
                    uiState.finished = true;
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // 处理发送回执错误消息
        if (packet.hasFlag() && packet.requestId == requestId) {
            // An error reply is recognised by its flag together with a requestId equal to the last
            // one sent.
            packet.ready = true;
            // The error body is an int code followed by a message string, read in that order.
            int code = packet.readInt();
            String msg = packet.readString();

            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            uiState.connection = new TimedDialog("系统提示", msg);

            new StringBuilder().append("error: ").append(packet.module).append("-")
                    .append(packet.command > 0x09 ? "" + packet.command : "0" + packet.command)
                    .append(", ").append(packet.requestId).append(", code=").append(code)
                    .append(", msg=").append(msg).toString();
        } // 处理发回来的数据包
        else if (packet.module == 0x11) {
            switch (packet.command) {
                // 任务信息
                case 0x2A:
                    packet.ready = true;

                    if (uiState.connection != null) {
                        uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    try {
                        // The quest body arrives as one byte block parsed by Quest.readFrom; on
                        // IOException the exception is dropped and navigator stays null.
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                        task = new Quest();
                        task.readFrom(in);
                        in.close();
                        task.state = 2;
                        // The last two form arguments are 380 and the screen height less 30, so a
                        // 480-pixel screen gives 450.
                        FormWindow item = new FormWindow(task.name,
                                "接受", "返回",
                                380, DeviceEnv.screenHeight - 30);
                        navigator = new ItemPickPanel(item, task, GameGlobals.inventory.findObject(taskIndex));
                    } catch (IOException e) {
                    }
                    break;
                // 任务状态通知
                case 0x32:
                    packet.ready = true;

                    if (uiState.connection != null) {
                        uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    int scheduleId = packet.readInt();
                    // Replies for other quest ids are ignored, and the state byte and description
                    // are read only for the matching quest.
                    if (scheduleId == task.id) {
                        task.state = packet.readByte();
                        task.description = packet.readString();

                        // 加入当前角色的任务列表
                        PlayerCharacter currentWorld = GameGlobals.currentWorld;
                        Quest activeTask = task;
                        if (activeTask != null) {
                            // Stored under the quest id, the same key ActiveTaskScreen removes
                            // when a quest is abandoned.
                            currentWorld.entriesById.put(activeTask.id, activeTask);
                        }

                        // 刷新已接任务列表
                        GameScene worldScreen = (GameScene) GameMain.windowStack.getWindow(21);
                        if (worldScreen != null) {
                            worldScreen.questPanel.refreshRanks();
                        }

                        // Clearing navigator stops panel input and drawing; once no dialog is
                        // held, update closes the screen.
                        navigator = null;
                        // The walk question is offered only when pickTarget finds a target; update
                        // reads its answer, and 1 sets the move order.
                        Quest task2 = task;
                        // 新建路径
                        RecordEntry goalEntity = task2.pickTarget(GameGlobals.inventory.findObject(taskIndex));
                        // 如果路径不为空
                        if (goalEntity != null) {
                            // 显示对话框，是否需要直接寻路到目标处
                            uiState.connection = new ButtonDialog(-1, "系统提示",
                                    "是否自动寻路到任务目标处？",
                                    3);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (navigator != null) {
            navigator.getParent().onInput(graphics);
        }
    }

    @Override
    public final void onTouch(final int[] keys) {
        if (navigator != null) {
            navigator.onTouch(keys);
        }
    }

    @Override
    public final void onEnter()

    {
        // onEnter sets stance 1 and onExit sets it back to 0, bracketing the time this screen is
        // open.
        GameGlobals.currentWorld.setStance(1);
    }

    @Override
    public final void onKey(int keycode) {
        if (navigator != null) {
            navigator.onKey(keycode);
        }
    }

    @Override
    public final void onExit()

    {
        GameGlobals.currentWorld.setStance(0);
    }
}
