/*
 * Runs a shop screen: it requests the goods list from the server, shows it in the left list of a
 * ShopPanel, and turns menu choices into buy or sell requests for items in the left and right
 * lists. setParams must run before onEnter, which reads shopType and shopTitle to choose the panel
 * mode and the list request. Each frame update first checks for a sale confirmation. It then
 * serves the option menu if one is open, else a pending quantity input, else the panel, so only
 * one of these takes input. onPacket fills the left list from the module-22 list reply, reports
 * buy and sell outcomes, and shows server errors for the last request sent.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ShopModule extends BaseScreen {

    /**
     * Item waiting for the quantity the player types; cleared when the input ends.
     */
    private RewardInfo pendingItem;

    private ShopPanel panel;

    /**
     * Set by setParams; -1 and -2 select special panel and request modes, and -1 also makes
     * right-list items view-only.
     */
    private int shopType;

    private String shopTitle;

    /**
     * Shop id from the last list reply, echoed back in buy requests.
     */
    private int shopId;

    /**
     * Id of the last request sent; error replies are shown only when they carry this id.
     */
    private int requestId;

    private OptionList optionMenu;

    private InputLauncher inputLauncher;

    /**
     * Tells the input handler whether the pending quantity is for a sale (true) or a purchase
     * (false).
     */
    private boolean selling;

    /**
     * Default verb; setParams swaps it for shop types 1 and 2, and it is reused in prompts and
     * result messages.
     */
    private String actionName = "\u8d2d\u4e70";

    public ShopModule() {
        super(false, true, true);
    }

    /**
     * Sends module 22, command 4 with the item's getPrice value and the quantity, records the
     * request id, and shows a waiting TimedDialog that onPacket later hides. A null item sends
     * nothing.
     */
    private void sendSellItem(RewardInfo item, int quantity) {
        if (item != null) {
            Packet packet = new Packet((byte) 22, (byte) 4);
            packet.writeInt(item.getPrice());
            packet.writeInt(quantity);
            requestId = NetworkManager.send(packet);
            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u5356\u51fa\u7269\u54c1..", false, 30000);
        }
    }

    @Override
    public final void update() {
        RewardInfo reward;
        int result = 0;
        if (uiState.connection != null) {
            ProcessSlot slot = uiState;
            // A result of 1 from the sale confirmation ButtonDialog created further down confirms
            // the sale; any other dialog type leaves result at 0.
            if (slot.connection != null && (slot.connection instanceof ButtonDialog)) {
                result = ((ButtonDialog) slot.connection).takeResult();
            }
        }
        if (result == 1) {
            // The item is read again from the right list at confirmation time. A stack of at most
            // one is sold at once; larger stacks ask for a quantity from 1 to maxCount, e.g.
            // maxCount 5 prompts for 1~5.
            reward = panel.rightList.getSelectedItem();
            if (reward.maxCount <= 1) {
                sendSellItem(reward, 1);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("请输入卖出数量(1~");
                sb.append(reward.maxCount);
                String fullMessage = new StringBuilder(sb.toString()).append(")").toString();
                fullMessage.length();
                this.inputLauncher = new InputLauncher("\u51fa\u552e\u7269\u54c1", fullMessage);
                this.inputLauncher.launchInput();
                this.pendingItem = reward;
                this.selling = true;
            }
        }
        if (optionMenu != null) {
            optionMenu.update();
            result = optionMenu.takeResult();
            if (result != -1) {
                switch (result) {
                    case 0: {
                        // Menu ids: 0 is opened for the left list, 1 for a sellable right-list
                        // item and 2 for a view-only right-list item. Option 0 shows the item in
                        // window slot 9, which is cast to ItemScreen.
                        if (optionMenu.id == 1 || optionMenu.id == 2) {
                            reward = panel.rightList.getSelectedItem();
                        } else {
                            reward = panel.leftList.getSelectedItem();
                        }
                        if (reward != null) {
                            GameMain.windowStack.addSlot((byte) 9);
                            ((ItemScreen) GameMain.windowStack.getWindow((byte) 9)).itemInfo = reward;
                            break;
                        }
                        break;
                    }

                    case 1: {
                        String buyPrompt;
                        // Option 1 buys from the left list (id 0) or asks to sell (id 1); for id 2
                        // it is the cancel entry and matches no case.
                        switch (optionMenu.id) {
                            case 0: {
                                reward = panel.leftList.getSelectedItem();
                                if (reward != null) {
                                    buyPrompt = actionName + "\u7269\u54c1";
                                    // Purchases prompt with a 1 to 999 range, and the typed
                                    // quantity is handled once the input returns.
                                    String quantityPrompt = "\u8bf7\u8f93\u5165" + actionName + "\u6570\u91cf(1~999)";
                                    this.inputLauncher = new InputLauncher(buyPrompt, quantityPrompt);
                                    this.inputLauncher.launchInput();
                                    this.pendingItem = reward;
                                    this.selling = false;
                                    break;
                                }
                                break;
                            }

                            case 1: {
                                reward = panel.rightList.getSelectedItem();
                                if (reward != null) {
                                    // Bit 1 of category marks an item as sellable; other items get
                                    // a notice instead of the confirmation dialog.
                                    if ((reward.category & 1) == 0) {
                                        uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b64\u7269\u54c1\u4e0d\u80fd\u5356\u51fa\u3002");
                                        break;
                                    }
                                    ProcessSlot slot = uiState;
                                    buyPrompt = "\u4f60\u786e\u5b9a\u8981\u5356\u51fa"
                                        + reward.describe() + "\u5417\uff1f";
                                    // The confirmation result is picked up at the top of update on
                                    // a later frame.
                                    slot.connection = new ButtonDialog(-1, "\u7cfb\u7edf\u63d0\u793a", buyPrompt, 3);
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                optionMenu = null;
            }
        } else if (inputLauncher != null) {
            // 2 hands over pendingText and 3 abandons the input; any other value keeps waiting.
            // Both 2 and 3 clear the pending item and the launcher.
            int inputType = InputLauncher.takePendingCount();
            if (inputType == 2) {
                // Empty text or a missing pending item ends the input without a message.
                if (!"".equals(InputLauncher.pendingText) && pendingItem != null) {
                    if (!DrawEntry.isInteger(InputLauncher.pendingText)) {
                        uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u8f93\u5165\u6570\u5b57\u3002");
                    } else {
                        // Checks run in order: negative, then zero, then maxCount for sales.
                        // Example: with maxCount 5, input 7 shows the over-limit notice and input
                        // 3 sends a sale of 3.
                        int value = Integer.parseInt(InputLauncher.pendingText);
                        if (value < 0) {
                            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u6570\u5b57\u3002");
                        } else if (value == 0) {
                            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8f93\u5165\u6570\u91cf\u4e0d\u80fd\u4e3a\u96f6\u3002");
                        } else if (selling) {
                            if (value > pendingItem.maxCount) {
                                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8f93\u5165\u6570\u91cf\u8d85\u8fc7\u7269\u54c1\u6570\u91cf\u3002");
                            } else {
                                sendSellItem(pendingItem, value);
                            }
                        } else {
                            reward = pendingItem;
                            if (reward != null) {
                                // Module 22, command 3: shopId from the list reply, item id,
                                // quantity. A sale (22, 4) sends the same getPrice, which holds the
                                // item's id.
                                Packet packet = new Packet((byte) 22, (byte) 3);
                                packet.writeInt(shopId);
                                packet.writeInt(reward.getPrice());
                                packet.writeInt(value);
                                requestId = NetworkManager.send(packet);
                                String actionPrompt = "正在" + actionName + "中……";
                                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", actionPrompt, false, 30000);
                            }
                        }
                    }
                }
                this.inputLauncher = null;
                this.pendingItem = null;
            } else if (inputType == 3) {
                this.pendingItem = null;
                this.inputLauncher = null;
            }
        } else if (panel != null) {
            panel.update();
            // -3 opens a menu for whichever list is checked and has a selection; if both qualify,
            // the right list's menu replaces the left one. -2 finishes the screen.
            switch (panel.getParent().takeResult()) {
                case -3: {
                    if (panel.leftList.isChecked() && panel.leftList.getSelectedItem() != null) {
                        optionMenu = new OptionList(
                            0,
                            null,
                            new String[] {"\u67e5\u770b", actionName, "\u53d6\u6d88"},
                            2);
                    }
                    if (!panel.rightList.isChecked() || panel.rightList.getSelectedItem() == null) {
                        break;
                    } else if (shopType != -1) {
                        optionMenu = new OptionList(
                            1,
                            null,
                            new String[] {"\u67e5\u770b", "\u5356\u51fa", "\u53d6\u6d88"},
                            2);
                        break;
                    } else {
                        optionMenu = new OptionList(
                            2,
                            null,
                            new String[] {"\u67e5\u770b", "\u53d6\u6d88"},
                            2);
                        break;
                    }
                }

                case -2: {
                    uiState.finished = true;
                    break;
                }
            }
            // Picks made directly in either list open the same menus, and a right-list pick
            // overrides a left-list pick in the same frame.
            if (panel.leftList.takeResult() != -1 && panel.leftList.getSelectedItem() != null) {
                optionMenu = new OptionList(
                    0,
                    null,
                    new String[] {"\u67e5\u770b", actionName, "\u53d6\u6d88"},
                    2);
            }
            if (panel.rightList.takeResult() == -1 || panel.rightList.getSelectedItem() == null) {
                return;
            }
            // With shopType -1, right-list items are view-only, so their menu has no sell entry.
            if (shopType != -1) {
                optionMenu = new OptionList(
                    1,
                    null,
                    new String[] {"\u67e5\u770b", "\u5356\u51fa", "\u53d6\u6d88"},
                    2);
            } else {
                optionMenu = new OptionList(
                    2,
                    null,
                    new String[] {"\u67e5\u770b", "\u53d6\u6d88"},
                    2);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        DataInputStream in;
        int i;
        RewardInfo reward;
        // An error reply to the last request: reads the code and message, hides the waiting dialog
        // and shows the message in its place.
        if (packet.hasFlag() && packet.requestId == requestId) {
            packet.ready = true;
            int errCode = packet.readInt();
            String errMsg = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", errMsg);
            new StringBuilder("error: ").append((int) packet.module).append("-").append(packet.command > 9 ? packet.command + "" : "0" + packet.command)
                .append(", ").append(packet.requestId).append(", code=").append(errCode).append(", msg=")
                .append(errMsg).toString();
        } else if (packet.module == 22) {
            // Command 2 is the list reply: the shop id, then a byte block holding a count followed
            // by that many RewardInfo records.
            if (packet.command == 2) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                shopId = packet.readInt();
                try {
                    in = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    Vector<RewardInfo> rewards = new Vector<RewardInfo>();
                    for (int count = in.readInt(), n = 0; n < count; n++) {
                        reward = new RewardInfo();
                        reward.readRewards(in);
                        rewards.addElement(reward);
                    }
                    in.close();
                    ShopPanel shopPanel = panel;
                    ListPanel2 listPanel = shopPanel.leftList;
                    int itemCount = rewards.size();
                    ItemGrid2 itemGrid = listPanel.list;
                    // The item count is set first, the vector is swapped in only when the grid
                    // already has one, and the tooltip is reset. An IOException while reading
                    // skips all of this and leaves the grid as it was.
                    itemGrid.setItemCount(itemCount);
                    itemGrid = listPanel.list;
                    if (itemGrid.items != null) {
                        itemGrid.items = rewards;
                        itemGrid.tooltip = null;
                    }
                } catch (IOException e) {
                }
            } else if (packet.command == 5) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Command 5 reports the outcome of the actionName operation: result 0 picks the
                // success suffix and anything else the failure suffix, followed by the server
                // message; the list is then refreshed.
                i = packet.readInt();
                String sMsg = packet.readString();
                StringBuilder sb = new StringBuilder();
                sb.append(actionName);
                sb.append(i == 0 ? "成功。" : "失败。");
                sb.append(sMsg);
                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", sb.toString());
                if (panel != null) {
                    panel.refreshList();
                }
            } else if (packet.command == 6) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Command 6 confirms a sale and refreshes the list; the handler reads no fields
                // from it.
                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u5356\u51fa\u6210\u529f");
                if (panel != null) {
                    panel.refreshList();
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (panel != null) {
            panel.getParent().onInput(g);
        }
        if (optionMenu != null) {
            optionMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] event) {
        // Touches and keys reach only the menu while it is open, and otherwise the panel.
        if (optionMenu != null) {
            optionMenu.onTouch(event);
        } else if (panel != null) {
            panel.onTouch(event);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is held while the shop is open and reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        // Panel mode: shopType -1 maps to 3, -2 maps to 0, and other values pass through. The
        // request byte maps -1 to 1, -2 to 2 and everything else to 0. Example: shopType 2 gives
        // panel mode 2 and request byte 0.
        panel = new ShopPanel(new FormWindow(shopTitle, "\u64cd\u4f5c", "\u8fd4\u56de"), shopType == -1 ? 3 : (shopType == -2 ? 0 : shopType));
        Packet packet = new Packet((byte) 22, (byte) 1);
        packet.writeByte((byte)(shopType == -1 ? 1 : (shopType == -2 ? 2 : 0)));
        // Storing the id lets onPacket match error replies to this list request.
        requestId = NetworkManager.send(packet);
        uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u5546\u54c1\u5217\u8868\u2026\u2026", false, 30000);
    }

    @Override
    public final void onKey(int key) {
        if (optionMenu != null) {
            optionMenu.onKey(key);
        } else if (panel != null) {
            panel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }

    public final void setParams(String[] args) {
        try {
            // A non-numeric type leaves shopType unchanged, which is 0 on a fresh instance.
            shopType = Integer.parseInt(args[0]);
        } catch (NumberFormatException ignored) {
        }
        shopTitle = args[1];
        // Types 1 and 2 use the alternate verb, and all other types keep the default.
        actionName = (shopType == 1 || shopType == 2) ? "\u5151\u6362" : "\u8d2d\u4e70";
    }
}
