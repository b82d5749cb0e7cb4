/*
 * Fetches the quests the player can take, lists them and walks the character to a chosen quest's
 * target. onEnter creates the list panel and sends the request, and the 0x37 reply carries
 * parallel arrays that become sorted TaskEntry records and matching table rows. The left button,
 * or the first entry of the menu opened by activating a row, sets a move order to the selected
 * entry's target and closes the screen.
 */
package unnamed;

public final class AvailableTasksScreen extends BaseScreen {
    private ItemListPanel2 taskList;
    /**
     * Kept in the same sorted order as the table rows, so the selected row index addresses the
     * matching entry.
     */
    private TaskEntry[] entries;
    private OptionList menu;
    private int requestId;

    public AvailableTasksScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        // 处理菜单
        if (menu != null) {
            menu.update();

            int selectedIndex = menu.takeResult();
            if (selectedIndex != -1) {
                switch (selectedIndex) {
                    case 0:
                        // Nothing happens when no row is selected (-1); the menu still closes
                        // below.
                        if (taskList.itemList.itemList.selected != -1) {
                            GameGlobals.currentWorld.setMoveOrder(entries[taskList.itemList.itemList.selected].target);
                            uiState.finished = true;
                        }
                        break;
                }
                menu = null;
            }
        }

        if (taskList != null) {
            taskList.update();
            // 读取用户请求的命令
            switch (taskList.getParent().takeResult()) {
                case -3:
                    if (taskList.itemList.itemList.selected != -1) {
                        GameGlobals.currentWorld.setMoveOrder(entries[taskList.itemList.itemList.selected].target);
                        uiState.finished = true;
                    }
                    break;
                case -2:
                    uiState.finished = true;
                    break;
            }

            // The menu id is 0 because the action reads the current selection again when the
            // choice is made.
            if (taskList.itemList.takeResult() != -1) {
                menu = new OptionList(0, null,
                        new String[]{"寻路", "取消"},
                        2);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // 处理发送回执错误消息
        if (packet.hasFlag() && packet.requestId == requestId) {
            packet.ready = true;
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
        } else if (packet.module == 0x11) {
            // Every module 0x11 (17) packet is flagged ready here, whatever its command.
            packet.ready = true;

            switch (packet.command) {
                case 0x37: {
                    packet.ready = true;

                    if (uiState.connection != null) {
                        uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    // 读取列表信息
                    int[] ids = packet.readInts();
                    // ids is read first; this and the remaining arrays follow in a fixed order,
                    // and all are indexed by position in ids.
                    String[] names = packet.readStrings();
                    boolean[] availableFlags = packet.readBooleans();
                    int[] taskIds = packet.readInts();
                    int[] levels = packet.readInts();
                    int[] recordIds = packet.readInts();
                    String[] recordNames = packet.readStrings();
                    int[] destinationIds = packet.readInts();
                    int[] destinationXs = packet.readInts();
                    int[] destinationYs = packet.readInts();

                    // 生成任务列表
                    entries = new TaskEntry[ids.length];
                    // Each array is indexed up to ids.length, so each must be at least as long as
                    // ids.
                    for (int i = 0; i < entries.length; i++) {
                        entries[i] = new TaskEntry();
                        // faction takes the taskIds array, isMain the flag array and score the
                        // level.
                        entries[i].faction = taskIds[i];
                        entries[i].name = names[i];
                        entries[i].isMain = availableFlags[i];
                        entries[i].score = levels[i];
                        entries[i].target = new RecordEntry(destinationIds[i], recordNames[i], destinationXs[i],
                                destinationYs[i], recordIds[i]);
                    }
                    // Sorting happens before the rows are built, so rows and entries share one
                    // order.
                    TaskEntry.sortRanks(entries);

                    // 刷新视图
                    String[][] rows = new String[entries.length][];
                    for (int i = 0; i < entries.length; i++) {
                        // Each coordinate is shifted left by 4 and divided by 10, a 1.6 scale with
                        // truncation: 25 shows as 400/10 = 40, and 7 as 112/10 = 11.
                        rows[i] = new String[]{entries[i].getFactionLabel(), "(" + entries[i].score + "级)" + entries[i].name,
                                entries[i].target.name + "("
                                        + (entries[i].target.major << 4) / 10 + ","
                                        + (entries[i].target.minor << 4) / 10 + ")"};
                    }

                    taskList.setRows(rows);
                    break;
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (taskList != null) {
            taskList.getParent().onInput(graphics);
        }
        if (menu != null) {
            menu.onInput(graphics);
        }
    }

    /**
     * Touches and keys go to the menu when one is open, otherwise to the list.
     */
    @Override
    public final void onTouch(final int[] keys) {
        if (menu != null) {
            menu.onTouch(keys);
        } else if (taskList != null) {
            taskList.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);

        // 初始化任务列表面板
        taskList = new ItemListPanel2(new FormWindow("可接任务", "寻路",
                "返回"));

        // 提示用户
        uiState.connection = new TimedDialog("系统提示", "正在刷新可接任务列表，请稍候……");
        // The loading dialog set just above is hidden when either the list reply or an error reply
        // arrives.
        Packet request = new Packet((byte) 17, (byte) 54);
        requestId = NetworkManager.send(request);
    }

    @Override
    public final void onKey(int keycode) {
        if (menu != null) {
            menu.onKey(keycode);
        } else if (taskList != null) {
            taskList.onKey(keycode);
        }
    }

    @Override
    public final void onExit() {
        // Undoes the stance 1 set in onEnter.
        GameGlobals.currentWorld.setStance(0);
    }
}
