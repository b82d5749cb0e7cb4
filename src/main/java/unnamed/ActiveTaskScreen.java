/*
 * Lists the character's accepted quests, or opens one quest's details straight away when task is
 * set before onEnter. In list mode, the left button or a row activation opens a menu for the
 * selected quest to view its details, walk to its target or abandon it. Abandoning goes through a
 * confirmation ButtonDialog, then a request whose 0x2E reply removes the quest from the current
 * character's entriesById and refreshes this list and the scene's quest panel. While a detail
 * panel is open, update drives it instead of the list, and the menu takes keys and touches ahead
 * of both.
 */
package unnamed;

public final class ActiveTaskScreen extends BaseScreen {
    /**
     * Built only when task is null at onEnter; its rankTable selection is the index into items.
     */
    private RankPanel taskListView;
    private int requestId;
    /**
     * When non-null at onEnter, the screen opens straight into this quest's details; it also
     * decides what the detail panel's two buttons do.
     */
    Quest task;
    private OptionList menu;
    /**
     * When non-null, update drives it instead of the list; in list mode the back button clears it
     * to return to the list.
     */
    private TaskRewardPanel detail;

    public ActiveTaskScreen() {
        super(false, true, true);
    }

    // 返回列表中当前选中的任务，未选中时为 null
    private static Quest selectedTask(RankPanel panel) {
        // -1 means no row is selected; any other value is used directly as an index into
        // panel.items.
        return panel.rankTable.itemList.selected != -1 ? panel.items[panel.rankTable.itemList.selected] : null;
    }

    @Override
    public final void update() {
        // 处理弹出的确认对话框
        int dialogResult = uiState.connection != null
                && uiState.connection instanceof ButtonDialog
                ? ((ButtonDialog) uiState.connection).takeResult() : 0;
        // The only ButtonDialog this screen opens is the abandon confirmation from menu choice 2,
        // so a 1 abandons whichever row is selected now.
        switch (dialogResult) {
            // 如果为确定按钮
            case 1:
                // 放弃任务
                Quest selectedTask = selectedTask(taskListView);
                uiState.connection = new TimedDialog("系统消息", "放弃任务中，请稍候……", false, 30000);
                Packet request = new Packet((byte) 17, (byte) 45);
                request.writeInt(selectedTask.id);
                // The reply reaches onPacket either as an error matched by this requestId or as
                // command 0x2E.
                requestId = NetworkManager.send(request);
                break;
            case 2:
                // 如果为取消按钮
                break;
        }

        // 处理弹出菜单
        if (menu != null) {
            menu.update();

            int selectedIndex = menu.takeResult();
            if (selectedIndex != -1) {
                switch (selectedIndex) {
                    // menu.id holds the id of the quest that was selected when the menu opened; if
                    // the selection has since moved to another quest, nothing happens.
                    case 0: {
                        Quest selectedTask = selectedTask(taskListView);
                        if (selectedTask != null && selectedTask.id == menu.id) {
                            detail = new TaskRewardPanel(
                                    new FormWindow("任务详情", "寻路", "返回")
                                    , selectedTask);
                        }
                        break;
                    }
                    case 1: {
                        Quest selectedTask = selectedTask(taskListView);
                        if (selectedTask != null && selectedTask.id == menu.id) {
                            // 跑商任务不能寻路
                            if (selectedTask.kind == 5) {
                                uiState.connection = new TimedDialog("系统提示", "跑商任务不能寻路。");
                                break;
                            }

                            // 新建路径
                            RecordEntry goalEntity = selectedTask.pickTarget(null);
                            // 如果路径不为空
                            if (goalEntity != null) {
                                // Moving starts and the screen closes only when a target exists; a
                                // null target is reported to the player instead.
                                GameGlobals.currentWorld.setMoveOrder(goalEntity);
                                uiState.finished = true;
                            } else {
                                uiState.connection = new TimedDialog("系统提示", "无法寻路，没有有效的路径。");
                            }
                        }
                        break;
                    }
                    case 2:
                        uiState.connection = new ButtonDialog(-1, "系统提示", "你确定要放弃该任务吗？",
                                3);
                        break;
                    case 3:
                        break;
                }

                // Any result other than -1, including 3 and values with no case, closes the menu.
                menu = null;
            }
        }

        // 处理任务详情面板
        if (detail != null) {
            detail.update();

            // 如果用户选择了具体的道具，则显示该道具的详情。
            if (detail.takeResult() >= 0) {
                // A non-negative result is an item pick from the reward panel.
                if (detail.getSelectedItem() != null) {
                    // 显示物品的详细信息
                    GameMain.windowStack.addSlot(9);
                    ItemScreen screen = (ItemScreen) GameMain.windowStack.getWindow(9);
                    screen.itemInfo = detail.getSelectedItem();
                }
            }

            // 处理主面板对象
            switch (detail.getParent().takeResult()) {
                // With task null the detail was opened from the list and its left button walks to
                // the target; with task set it was opened directly and the left button shows the
                // selected item.
                case -3:
                    // 左键被按下
                    if (task == null) {
                        // 跑商任务不能寻路
                        if (detail.task.kind == 5) {
                            uiState.connection = new TimedDialog("系统提示", "跑商任务不能寻路。");
                            return;
                        }

                        // 新建路径
                        RecordEntry goalEntity = detail.task.pickTarget(null);
                        // 如果路径不为空
                        if (goalEntity != null) {
                            GameGlobals.currentWorld.setMoveOrder(goalEntity);
                            uiState.finished = true;
                        } else {
                            uiState.connection = new TimedDialog("系统提示", "无法寻路，没有有效的路径。");
                        }
                    } else if (detail.getSelectedItem() != null) {
                        // 显示道具详情
                        GameMain.windowStack.addSlot(9);
                        ItemScreen screen = (ItemScreen) GameMain.windowStack.getWindow(9);
                        screen.itemInfo = detail.getSelectedItem();
                    }
                    break;
                case -2:
                    // Opened from the list, back drops the panel so the list shows again; opened
                    // directly, back closes the screen.
                    if (task == null) {
                        detail = null;
                        break;
                    }
                    // 返回按钮被按下
                    uiState.finished = true;
                    break;
            }
        } else if (taskListView != null) {
            taskListView.update();

            switch (taskListView.getParent().takeResult()) {
                case -3: {
                    // 为选中的任务弹出操作菜单
                    Quest selectedTask = selectedTask(taskListView);
                    if (selectedTask != null) {
                        menu = new OptionList(selectedTask.id, null,
                                new String[]{
                                        "查看任务",
                                        "任务寻路",
                                        "放弃任务",
                                        "取消"
                                }, 2);
                    }
                    break;
                }
                case -2:
                    uiState.finished = true;
                    break;
            }

            // Activating a row opens the same menu as the left button does.
            if (taskListView.rankTable.takeResult() != -1) {
                Quest selectedTask = selectedTask(taskListView);
                if (selectedTask != null) {
                    menu = new OptionList(selectedTask.id, null,
                            new String[]{
                                    "查看任务",
                                    "任务寻路",
                                    "放弃任务",
                                    "取消"
                            }, 2);
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // 处理发送回执错误消息
        if (packet.hasFlag() && packet.requestId == requestId) {
            // As in the other task screens, an error is matched by flag and requestId and carries
            // an int code then a message.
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
            switch (packet.command) {
                // 0x2E confirms an abandon; the quest id it carries is removed whether or not that
                // quest is still the selected row.
                case 0x2E: {
                    packet.ready = true;
                    int scheduleId = packet.readInt();

                    if (uiState.connection != null) {
                        uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    // 从当前角色的任务列表中删除
                    GameGlobals.currentWorld.entriesById.remove(Integer.valueOf(scheduleId));

                    // 刷新已接任务列表
                    GameScene worldScreen = (GameScene) GameMain.windowStack.getWindow(21);
                    if (worldScreen != null) {
                        worldScreen.questPanel.refreshRanks();
                    }
                    // 刷新任务列表视图本身
                    taskListView.refreshRanks();
                    break;
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        // The list, the detail panel and the menu get the graphics in that order, so the menu is
        // handled last.
        if (taskListView != null) {
            taskListView.getParent().onInput(graphics);
        }
        if (detail != null) {
            detail.getParent().onInput(graphics);
        }

        if (menu != null) {
            menu.onInput(graphics);
        }
    }

    /**
     * Keys and touches go to a single target: the menu first, then the detail panel, then the
     * list.
     */
    @Override
    public final void onTouch(final int[] keys) {
        if (menu != null) {
            menu.onTouch(keys);
        } else if (detail != null) {
            detail.onTouch(keys);
        } else if (taskListView != null) {
            taskListView.onTouch(keys);
        }
    }

    @Override
    public final void onEnter()

    {
        // Stance 1 is set here and reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);

        // 是否需要显示任务详情
        if (task != null) {
            // In the direct view the left button is labelled for viewing, matching the item branch
            // update takes when task is set.
            detail = new TaskRewardPanel(new FormWindow("任务详情", "查看", "返回"), task);
        } else {
            // 显示任务列表面板
            taskListView = new RankPanel(new FormWindow("任务列表", "操作", "返回"));
        }
    }

    @Override
    public final void onKey(int keycode) {
        if (menu != null) {
            menu.onKey(keycode);
        } else if (detail != null) {
            detail.onKey(keycode);
        } else if (taskListView != null) {
            taskListView.onKey(keycode);
        }
    }

    @Override
    public final void onExit()

    {
        GameGlobals.currentWorld.setStance(0);
    }
}
