/*
 * Shows the group warehouse. `onEnter` sets the world stance to 1, builds a two-panel item window
 * and requests the item list (23/74) behind a loading dialog and spinner. `onPacket` fills the
 * left panel from the 23/75 list reply and reports the 23/77 exchange reply, after which both
 * lists are refreshed. `update` checks, in priority order, an open context menu, then a pending
 * quantity input, then the window. The menu leads either to an item detail slot or to a quantity
 * prompt that sends 23/76. `onExit` puts the stance back to 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class GroupWarehouseScene extends BaseScreen {

    private ItemSelectWindow warehouseView;

    /**
     * Shared by the list and exchange requests, so only the most recently sent one can be matched
     * by an error reply.
     */
    private int requestId;
    /**
     * Menu id 0 belongs to the left panel and offers view, exchange and cancel; id 1 belongs to
     * the right panel and offers view and cancel.
     */
    private OptionList contextMenu;
    /**
     * Item chosen for exchange, held while the quantity prompt is open.
     */
    private RewardInfo exchangeItem;
    private InputLauncher exchangeDialog;

    /**
     * Spinner drawn while a list request is pending; set to null when the list or an error
     * arrives.
     */
    private AnimationCursor waitingView;

    public GroupWarehouseScene() {
        super(false, true, true);
    }

    /**
     * The spinner is built once, centred horizontally and vertically in the screen height less 30,
     * e.g. (120,145) on a 240x320 screen. Each call sends a new 23/74 request with no payload.
     */
    private void requestItemList() {
        if (waitingView == null) {
            final SimpleSprite tiles = ImageManager.loadTile("waiting.apg");
            waitingView = new AnimationCursor(tiles, 0, DeviceEnv.screenWidth >> 1, ((DeviceEnv.screenHeight - 30) >> 1), true);
        }
        final Packet packet = new Packet((byte) 23, (byte) 74);
        requestId = NetworkManager.send(packet);

    }

    @Override
    public final void update() {
        // Only one stage runs per update: the context menu first, then the quantity input, then
        // the window.
        int choice = -1;
        if (this.contextMenu != null) {
            this.contextMenu.update();
            choice = this.contextMenu.takeResult();
            if (choice != -1) {
                switch (choice) {

                    case 0:
                        RewardInfo obj;
                        // Option 0 (view) takes the selection from the panel the menu belongs to,
                        // pushes slot 9 and hands it the item.
                        if (contextMenu.id == 1) {
                            obj = this.warehouseView.rightPanel.getSelectedItem();
                        } else {
                            obj = this.warehouseView.leftPanel.getSelectedItem();
                        }
                        if (obj != null) {
                            GameMain.windowStack.addSlot(9);
                            ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = obj;
                        }
                        break;

                    case 1:
                        RewardInfo objj;
                        String infoMsg;
                        // Option 1 means exchange only for the left-panel menu. On the right-panel
                        // menu, index 1 is the cancel entry and does nothing.
                        switch (this.contextMenu.id) {
                            case 0:
                                objj = this.warehouseView.leftPanel.getSelectedItem();
                                if (objj != null) {
                                    // The prompt shows the allowed range, e.g. 1 to 12 for an item
                                    // whose `maxCount` is 12.
                                    infoMsg = "\u8bf7\u8f93\u5165\u5151\u6362\u6570\u91cf(1~" + objj.maxCount + ")";
                                    int maxCountStrLen = String.valueOf(objj.maxCount).length();
                                    (this.exchangeDialog = new InputLauncher(
                                            "\u5151\u6362\u7269\u54c1",
                                            infoMsg
                                    )).launchInput();
                                    // Kept so the quantity returned later can be checked against
                                    // this item and sent with it.
                                    this.exchangeItem = objj;
                                    break;
                                }
                                break;

                            default:
                                break;
                        }

                    default:
                        break;
                }
                // The menu is dropped after any choice, cancel included.
                this.contextMenu = null;
            }
        } else if (this.exchangeDialog != null) {
            // Result 2 means text was submitted and 3 means cancelled; any other value keeps
            // waiting.
            int res = InputLauncher.takePendingCount();
            if (res == 2) {
                if (!"".equals(InputLauncher.pendingText) && this.exchangeItem != null) {
                    // Non-numbers, negatives, zero and counts above `maxCount` each show a
                    // message. With `maxCount` 5, "7" is rejected and "3" sends the value of
                    // `getPrice()` and 3 as two ints.
                    if (DrawEntry.isInteger(InputLauncher.pendingText)) {
                        int count = Integer.parseInt(InputLauncher.pendingText);
                        if (count < 0) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                                    "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u6570\u5b57\u3002"
                            );
                        } else if (count == 0) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                                    "\u8f93\u5165\u6570\u91cf\u4e0d\u80fd\u4e3a\u96f6\u3002"
                            );
                        } else if (count > this.exchangeItem.maxCount) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                                    "\u8f93\u5165\u6570\u91cf\u8d85\u8fc7\u7269\u54c1\u6570\u91cf\u3002"
                            );
                        } else {
                            RewardInfo item = this.exchangeItem;
                            if (item != null) {
                                Packet packet = new Packet((byte) 23, (byte) 76);
                                packet.writeInt(item.getPrice());
                                packet.writeInt(count);
                                requestId = NetworkManager.send(packet);

                                this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                                        "\u6b63\u5728\u5151\u6362\u4e2d\u2026\u2026",
                                        false, 30000
                                );
                            }
                        }
                    } else {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                                "\u8bf7\u8f93\u5165\u6570\u5b57\u3002"
                        );
                    }
                }
                // Cleared after every submit, valid or not, so a rejected quantity ends the
                // exchange and the menu has to be opened again.
                this.exchangeDialog = null;
                this.exchangeItem = null;
            } else if (res == 3) {
                this.exchangeItem = null;
                this.exchangeDialog = null;
            }
        } else if (warehouseView != null) {
            this.warehouseView.update();

            // -2 closes the scene. -3 opens the menu for whichever panel is checked and has a
            // selection; if both qualify, the right panel's menu replaces the left's.
            switch (this.warehouseView.getParent().takeResult()) {

                case -2:
                    this.uiState.finished = true;
                    break;
                case -3:
                    if (this.warehouseView.leftPanel.isChecked()
                            && warehouseView.leftPanel.getSelectedItem() != null) {
                        String[] options = new String[] {
                                "\u67e5\u770b",
                                "\u5151\u6362", "\u53d6\u6d88"
                        };
                        this.contextMenu = new OptionList(0, null, options, 2);
                    }
                    if (this.warehouseView.rightPanel.isChecked()
                            && warehouseView.rightPanel.getSelectedItem() != null) {
                        String[] options = new String[] {
                                "\u67e5\u770b", "\u53d6\u6d88"
                        };
                        this.contextMenu = new OptionList(1, null, options, 2);
                    }
                    break;
                default:
                    break;
            }

            // A result from either panel also opens that panel's menu, using the same options and
            // ids as above.
            if (warehouseView.leftPanel.takeResult() != -1
                    && warehouseView.leftPanel.getSelectedItem() != null) {
                String[] options = new String[] {
                        "\u67e5\u770b",
                        "\u5151\u6362", "\u53d6\u6d88"
                };


                this.contextMenu = new OptionList(0, null, options, 2);
            }
            if (warehouseView.rightPanel.takeResult() != -1
                    && warehouseView.rightPanel.getSelectedItem() != null) {
                String[] options = new String[] {
                        "\u67e5\u770b",
                        "\u53d6\u6d88"
                };

                this.contextMenu = new OptionList(1, null, options, 2);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // An error reply to the latest request shows its message and stops the spinner.
        if (packet.hasFlag() && packet.requestId == this.requestId) {
            packet.ready = true;
            final int code = packet.readInt();
            final String errmsg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", errmsg);
            this.waitingView = null;
            final StringBuilder sb = new StringBuilder("error: ");
            sb.append(packet.module).append("-")
                    .append((packet.command > 9) ? packet.command : ("0" + packet.command))
                    .append(", ").append(packet.requestId)
                    .append(", code=").append(code)
                    .append(", msg=").append(errmsg);

        } else if (packet.module == 23) {
            switch (packet.command) {
                case 75:
                    packet.ready = true;
                    // Fields are read in order: two ints, then a byte block holding the item list.
                    int totalCount = packet.readInt();
                    this.warehouseView.selectedCount = packet.readInt();

                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    try {
                        // The block holds an int count followed by that many items, each read with
                        // `readSimple`.
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                        Vector itemList = new Vector();
                        int count = dis.readInt();
                        for (int i = 0; i < count; i++) {
                            RewardInfo item = new RewardInfo();
                            item.readSimple(dis);
                            itemList.addElement(item);
                        }
                        dis.close();

                        ItemSelectWindow wnd = warehouseView;
                        ListPanel2 panel = wnd.leftPanel;
                        int num = itemList.size();
                        // The panel gets at least 50 cells: 12 items give 50, 73 items give 73.
                        if (num <= 50) {
                            num = 50;
                        } else {
                            num = itemList.size();
                        }

                        panel.list.setItemCount(num);
                        ItemGrid2 gridp = panel.list;
                        // The item vector is swapped in only when the grid already holds one, and
                        // any tooltip is cleared.
                        if (gridp.items != null) {
                            gridp.items = itemList;
                            gridp.tooltip = null;
                        }
                    } catch (IOException ignored) {
                    }
                    // Reached even if parsing threw, so the spinner always stops once the list
                    // reply arrives.
                    this.waitingView = null;
                    break;

                case 77:
                    packet.ready = true;
                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    // A result of 0 is reported as success, anything else as failure; the server
                    // message is appended in either case.
                    final int exchangeResult = packet.readInt();

                    final String errMsg = packet.readString();
                    final String result = new StringBuilder().append("\u5151\u6362")
                            .append(
                                    (exchangeResult == 0) ? "\u6210\u529f\u3002" : "\u5931\u8d25\u3002").append(errMsg).toString();
                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", result);
                    // After an exchange the right list is refreshed and the left list requested
                    // again, which also replaces `requestId`.
                    if (this.warehouseView != null) {
                        this.warehouseView.refreshRightList();
                        this.requestItemList();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // Drawn in order window, spinner, menu, so the menu is on top.
        if (this.warehouseView != null) {
            this.warehouseView.getParent().onInput(g);
        }
        if (this.waitingView != null) {
            this.waitingView.nextFrame();
            this.waitingView.draw(g, this.waitingView.stride, this.waitingView.limit);
        }
        if (this.contextMenu != null) {
            this.contextMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(final int[] keys) {
        // While the menu is open it takes all touch and key input and the window gets none.
        if (this.contextMenu != null) {
            this.contextMenu.onTouch(keys);
        } else if (this.warehouseView != null) {
            this.warehouseView.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        // The stance is set to 1 here and back to 0 in `onExit`.
        GameGlobals.currentWorld.setStance(1);
        warehouseView = new ItemSelectWindow(
                new FormWindow("\u793e\u56e2\u4ed3\u5e93", "\u64cd\u4f5c", "\u8fd4\u56de"));
        this.requestItemList();
        // The loading dialog opens after the request has gone out and is hidden when the reply
        // arrives.
        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                "\u6b63\u5728\u52a0\u8f7d\u7269\u54c1\u5217\u8868\u2026\u2026",
                false, 30000
        );
    }

    @Override
    public final void onKey(int keyCode) {
        if (this.contextMenu != null) {
            this.contextMenu.onKey(keyCode);
        } else if (this.warehouseView != null) {
            this.warehouseView.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }


}
