/*
 * Lists teams and lets the player apply to join one, offering the join action only while
 * GameGlobals.currentUi is null. onEnter builds the panel and requests the list. The reply fills
 * one table row per team and keeps the matching ids in memberIds, index for index. Picking a row
 * opens a two-option menu, and its first option or the form's primary button sends a join request
 * with the id at that row. While the menu is open, it takes touch and key input ahead of the
 * panel.
 */
package unnamed;

public final class TeamListScreen extends BaseScreen {
    private int requestId;
    private OptionList menu;
    private TeamPanel listPanel;
    private int[] memberIds;

    public TeamListScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        int i;
        if (menu != null) {
            menu.update();
            // Any result other than -1 closes the menu; only option 0 sends a request, and only
            // while currentUi is still null.
            if ((i = menu.takeResult()) != -1) {
                if (GameGlobals.currentUi == null) {
                    switch (i) {
                        case 0:
                            // menu.id holds the id given when the menu was built,
                            // memberIds[choice].
                            int leader = menu.id;
                            Packet request = new Packet((byte) 23, (byte) 10);
                            request.writeInt(leader);
                            NetworkManager.send(request);
                            break;
                    }
                }
                menu = null;
            }
        } else if (listPanel != null) {
            listPanel.update();
            int choice = listPanel.teamTable.takeResult();
            // The row must exist in both the table and memberIds, so the id array is never indexed
            // past its end.
            if (choice != -1 && choice < listPanel.teamTable.itemList.items.size() && GameGlobals.currentUi == null && memberIds != null && choice < memberIds.length) {
                menu = new OptionList(memberIds[choice], null, new String[]{"申请入队", "取消"}, 2);
            }
            int result = listPanel.getParent().takeResult();
            if (result == -3) {
                int selected = listPanel.teamTable.itemList.selected;
                if (selected != -1 && selected < listPanel.teamTable.itemList.items.size() && GameGlobals.currentUi == null && memberIds != null && selected < memberIds.length) {
                    int leader = memberIds[selected];
                    Packet request = new Packet((byte) 23, (byte) 10);
                    request.writeInt(leader);
                    NetworkManager.send(request);
                }
            } else if (result == -2) {
                // Back clears the panel, and the next update finishes the screen once no dialog is
                // open.
                listPanel = null;
            }
        } else if (uiState.connection == null) {
            uiState.finished = true;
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
        } else if (packet.module == 18 && packet.command == 10) {
            packet.ready = true;
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // The reply holds parallel arrays; each row takes the name, the level shown over 5 (3
            // becomes "3/5") and an auto-join label when the flag is set, all indexed by position
            // in memberIds.
            memberIds = packet.readInts();
            String[] names = packet.readStrings();
            int[] levels = packet.readInts();
            boolean[] autoJoins = packet.readBooleans();
            // Ids are kept even when the panel is gone, but no rows are built.
            if (listPanel == null) {
                return;
            }
            // Rows are cleared first, so a repeated reply replaces the list instead of appending
            // to it.
            listPanel.teamTable.itemList.clearItems();
            for (int i = 0; i < memberIds.length; i++) {
                listPanel.teamTable.setItems(new String[]{names[i], String.valueOf(levels[i]) + "/5", autoJoins[i] ? "自动入队" : ""});
            }
            if (listPanel.teamTable.itemList.items.size() > 0) {
                listPanel.teamTable.selectItem(0);
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        // The panel's window and, when open, the menu both receive it, panel first.
        if (listPanel != null) {
            listPanel.getParent().onInput(gc);
        }
        if (menu != null) {
            menu.onInput(gc);
        }
    }

    @Override
    public final void onTouch(int[] lastKeys) {
        if (menu != null) {
            menu.onTouch(lastKeys);
        } else if (listPanel != null) {
            listPanel.onTouch(lastKeys);
        }
    }

    @Override
    public final void onEnter() {
        // The join button label is only given when currentUi is null; otherwise the form has no
        // primary label.
        if (GameGlobals.currentUi == null) {
            listPanel = new TeamPanel(new FormWindow("队伍列表", "加入", "返回", DeviceEnv.hudHeight, DeviceEnv.screenHeight - 50));
        } else {
            listPanel = new TeamPanel(new FormWindow("队伍列表", null, "返回", DeviceEnv.hudHeight, DeviceEnv.screenHeight - 50));
        }
        // Only this listing request's id is kept, so error replies are matched to it and not to
        // join requests.
        requestId = NetworkManager.send(new Packet((byte) 18, (byte) 9));
    }

    @Override
    public final void onKey(int key) {
        if (menu != null) {
            menu.onKey(key);
        } else if (listPanel != null) {
            listPanel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
    }
}
