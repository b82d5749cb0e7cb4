/*
 * Runs a two-panel shop. The left panel is filled from the module 23 command 71 reply, using
 * readCommon records. The right panel is filled from the 23/75 reply, which also sets fundAmount
 * and uses readSimple records. onEnter sends 23/70 and then 23/74 through requestGoods. Acting on
 * an item opens an option menu. The view option pushes ItemScreen in slot 9 with that item, and
 * the buy option (left panel only) opens a number input. A valid count sends 23/72, and the 23/73
 * reply shows its message and requests the goods again. update, onKey and onTouch serve the menu
 * first, then the pending buy input, then the shop view.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ShopScreen extends BaseScreen {

    /**
     * Overwritten by each send, so in onEnter the 23/70 serial is replaced at once by the 23/74
     * one; only errors for the latest request are matched.
     */
    private int pendingSerial;
    /**
     * Item being bought, held from the menu's buy option until the number input finishes. It is
     * cleared when the input is confirmed or cancelled.
     */
    private RewardInfo buyItem;
    private AnimationCursor loadingAnim;

    /**
     * Non-null while the screen waits for the quantity input to finish.
     */
    private InputLauncher buyInput;
    /**
     * Option indices differ by menu: for id 0 index 1 is buy, but for id 1 index 1 is cancel.
     */
    private OptionList menu;
    private GuildFundWindow shopView;

    public ShopScreen() {
        super(false, true, true);
    }

    private void requestGoods() {

        if (this.loadingAnim == null) {
            SimpleSprite ss = ImageManager.loadTile("waiting.apg");
            // Centred horizontally and at half of the screen height minus 30, as in the ranking
            // screen.
            AnimationCursor waiting = new AnimationCursor(ss, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
            this.loadingAnim = waiting;
        }

        // Command 74 carries no body; the spinner stays until the 75 reply or an error clears it.
        this.pendingSerial = NetworkManager.send(new Packet((byte) 23, (byte) 74));
    }

    @Override
    public final void update() {

        int result;
        if (this.menu != null) {
            this.menu.update();
            result = this.menu.takeResult();
            if (result != -1) {
                RewardInfo focus;
                switch (result) {
                    // Index 0 is the view option in both menus.
                    case 0:
                        // Menu id 1 was opened from the right panel, id 0 from the left one
                        if (this.menu.id == 1) {
                            focus = this.shopView.rightPanel.getSelectedItem();
                        } else {
                            focus = this.shopView.leftPanel.getSelectedItem();
                        }
                        if (focus != null) {
                            GameMain.windowStack.addSlot(9);
                            ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = focus;
                        }
                        break;
                    // Index 1 acts only for menu id 0; for id 1 it is cancel and does nothing.
                    case 1:
                        switch (this.menu.id) {
                            case 0:
                                focus = this.shopView.leftPanel.getSelectedItem();
                                if (focus != null) {
                                    this.buyInput = new InputLauncher("购买物品", "请输入购买数量(1~999)");
                                    this.buyInput.launchInput();
                                    this.buyItem = focus;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                this.menu = null;
            }
        } else if (this.buyInput != null) {
            // Result 2 handles the entered text and 3 drops the purchase. Any other value leaves
            // both fields set, so the check runs again on the next tick.
            result = InputLauncher.takePendingCount();
            if (result == 2) {
                // Empty text sends nothing, but both fields are still cleared below.
                if (!"".equals(InputLauncher.pendingText) && this.buyItem != null) {
                    if (DrawEntry.isInteger(InputLauncher.pendingText)) {
                        // For example, "12" sends a count of 12, "0" shows the zero-count message,
                        // "-5" shows the invalid-number message, and "abc" fails isInteger and
                        // shows the enter-a-number message.
                        int goodsCount = Integer.parseInt(InputLauncher.pendingText);
                        if (goodsCount < 0) {
                            ProcessSlot uis = this.uiState;
                            TimedDialog msgBox = new TimedDialog("系统提示", "请输入合法的数字。");
                            uis.connection = msgBox;
                        } else if (goodsCount == 0) {
                            ProcessSlot uis = this.uiState;
                            TimedDialog msgBox = new TimedDialog("系统提示", "输入数量不能为零。");
                            uis.connection = msgBox;
                        } else if (this.buyItem != null) {
                            Packet buyReq = new Packet((byte) 23, (byte) 72);
                            // The buy request carries the item's getPrice value and then the
                            // count; its serial replaces pendingSerial, so an error reply is
                            // matched against it.
                            buyReq.writeInt(this.buyItem.getPrice());
                            buyReq.writeInt(goodsCount);
                            this.pendingSerial = NetworkManager.send(buyReq);
                            ProcessSlot uis = this.uiState;
                            TimedDialog msgBox = new TimedDialog("系统提示", "正在购买中……", false, 30000);
                            uis.connection = msgBox;
                        }
                    } else {
                        ProcessSlot uis = this.uiState;
                        TimedDialog msgBox = new TimedDialog("系统提示", "请输入数字。");
                        uis.connection = msgBox;
                    }
                }
                this.buyInput = null;
                this.buyItem = null;
            } else if (result == 3) {
                this.buyItem = null;
                this.buyInput = null;
            }
        } else if (this.shopView != null) {
            this.shopView.update();
            // Result -3 opens the menu for the left panel when it is checked and has a selection;
            // otherwise it opens one for the right panel if that is checked and has a selection.
            // Result -2 ends the screen.
            switch (this.shopView.getParent().takeResult()) {
                case -3:
                    if (this.shopView.leftPanel.isChecked()) {
                        if (this.shopView.leftPanel.getSelectedItem() != null) {
                            this.menu = new OptionList(0, null, new String[] { "查看", "购买", "取消" }, 2);
                            break;
                        }
                    } else if (this.shopView.rightPanel.isChecked() && this.shopView.rightPanel.getSelectedItem() != null) {
                        this.menu = new OptionList(1, null, new String[] { "查看", "取消" }, 2);
                        break;
                    }
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
            }
            // Direct picks on either panel also open a menu. The right panel is checked last, so
            // if both report in one tick, its menu wins.
            if (this.shopView.leftPanel.takeResult() != -1 && this.shopView.leftPanel.getSelectedItem() != null) {
                this.menu = new OptionList(0, null, new String[] { "查看", "购买", "取消" }, 2);
            }
            if (this.shopView.rightPanel.takeResult() != -1 && this.shopView.rightPanel.getSelectedItem() != null) {
                this.menu = new OptionList(1, null, new String[] { "查看", "取消" }, 2);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        int i = 0;
        // An error reply holds a code and a message; the message dialog replaces any waiting
        // dialog and the spinner is removed.
        if (packet.hasFlag() && packet.requestId == this.pendingSerial) {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            ProcessSlot uis = this.uiState;
            TimedDialog msgBox = new TimedDialog("系统提示", msg);
            uis.connection = msgBox;
            this.loadingAnim = null;
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
            return;
        }
        DataInputStream dis;
        int rows;
        Vector vector;
        if (packet.module == 23) {
            if (packet.command == 71) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                try {
                    // The body is an int count followed by that many RewardInfo records in the
                    // readCommon format.
                    dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    vector = new Vector();
                    rows = dis.readInt();
                    while (i < rows) {
                        RewardInfo item = new RewardInfo();
                        item.readCommon(dis);
                        vector.addElement(item);
                        i += 1;
                    }
                    dis.close();
                    GuildFundWindow shopWindow = this.shopView;
                    ListPanel2 panel = shopWindow.leftPanel;
                    // The list keeps room for at least 50 entries
                    if (vector.size() > 50) {
                        i = vector.size();
                    } else {
                        i = 50;
                    }
                    // For example, 12 goods give 50 slots and 73 goods give 73 slots.
                    panel.list.setItemCount(i);
                    ItemGrid2 itemList = shopWindow.leftPanel.list;
                    // Resetting tooltip drops the label built for the old vector.
                    if (itemList.items != null) {
                        // The new vector is installed only when the list already has one;
                        // otherwise the parsed goods are not shown.
                        itemList.items = vector;
                        itemList.tooltip = null;
                    }
                } catch (IOException ignored) {
                }
            } else if (packet.command == 75) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The fund amount comes before the item block, followed by one int that is read
                // and skipped.
                this.shopView.fundAmount = packet.readInt();
                packet.readInt();
                try {
                    dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    vector = new Vector();
                    rows = dis.readInt();
                    while (i < rows) {
                        RewardInfo item = new RewardInfo();
                        // Right-panel records are read with readSimple, not readCommon, so their
                        // layout differs from the left panel's.
                        item.readSimple(dis);
                        vector.addElement(item);
                        i += 1;
                    }
                    dis.close();
                    GuildFundWindow shopWindow = this.shopView;
                    ListPanel2 panel = shopWindow.rightPanel;
                    if (vector.size() > 50) {
                        i = vector.size();
                    } else {
                        i = 50;
                    }
                    panel.list.setItemCount(i);
                    ItemGrid2 itemList = shopWindow.rightPanel.list;
                    if (itemList.items != null) {
                        itemList.items = vector;
                        itemList.tooltip = null;
                    }
                } catch (IOException ignored) {
                }
                // The spinner is cleared only here, after the 75 reply; the 71 reply leaves it
                // running.
                this.loadingAnim = null;
            } else if (packet.command == 73) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The purchase result message is shown, and then requestGoods sends 23/74 again,
                // restarting the spinner and replacing pendingSerial.
                String respMsg = packet.readString();
                ProcessSlot uis = this.uiState;
                TimedDialog msgBox = new TimedDialog("系统提示", respMsg);
                uis.connection = msgBox;
                this.requestGoods();
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.shopView != null) {
            this.shopView.getParent().onInput(g);
        }
        // Drawing order is shop view, then spinner, then the menu on top.
        if (this.loadingAnim != null) {
            this.loadingAnim.nextFrame();
            this.loadingAnim.draw(g, this.loadingAnim.stride, this.loadingAnim.limit);
        }
        if (this.menu != null) {
            this.menu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.menu != null) {
            this.menu.onTouch(keys);
        } else if (this.shopView != null) {
            this.shopView.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        this.shopView = new GuildFundWindow(new FormWindow("社团商店", "操作", "返回"));
        TimedDialog msgBox = new TimedDialog("系统提示", "正在加载商品列表……", false, 30000);
        this.uiState.connection = msgBox;
        // This serial is overwritten straight away by requestGoods, so a flagged error for command
        // 70 is not matched.
        this.pendingSerial = NetworkManager.send(new Packet((byte) 23, (byte) 70));
        this.requestGoods();
    }

    @Override
    public final void onKey(int key) {
        if (this.menu != null) {
            this.menu.onKey(key);
        } else if (this.shopView != null) {
            this.shopView.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
