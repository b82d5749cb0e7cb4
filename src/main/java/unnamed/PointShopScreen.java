/*
 * Runs the point shop. onEnter builds the item list and sends a request for its contents. onPacket
 * fills the list and reports purchase results. update moves the user through one interaction layer
 * per frame, checked in this order: a pending button dialog, the option dialog, the quantity
 * prompt, then the list itself. A purchase goes from a list selection to the option dialog, then
 * to a quantity prompt, and ends as a buy packet. That packet carries the shopItemId received with
 * the list, the item price and the count. buyRequestId keeps the id of whichever request went out
 * last, so a flagged error reply is matched only against that request.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** 点券商城 */
public final class PointShopScreen extends BaseScreen {

    /** 操作选项 */
    private static final int OPTION_VIEW = 0, SHOP_OPTION_BUY = 1;

    /** 待购买的商品 */
    private RewardInfo selectedItem;
    /** "请求点券商城商品列表"/"购买点券商品"请求requestId */
    private int buyRequestId;
    /** 商品编号 */
    private int shopItemId;
    /** 操作选项框；商品列表；购买数量框*/
    private OptionList optionDialog;
    /**
     * Created in onEnter before the list request is sent. update, onInput, onTouch and onKey skip
     * it while it is null.
     */
    private ItemPricePanel itemList;
    /**
     * Non-null from the buy choice until a confirm or cancel result arrives. While it is set,
     * update polls InputLauncher and leaves the list alone.
     */
    private InputLauncher quantityInput;

    /**
     * 初始化
     */
    public PointShopScreen() {
        super(false, true, true);
    }

    // 逻辑 ***************************************************************

    @Override
    public final void update() {
        // 处理提示对话框
        if ((uiState.connection != null && uiState.connection instanceof ButtonDialog
                ? ((ButtonDialog) uiState.connection).takeResult() : 0) == 1) {
            // A result of 1 from a ButtonDialog, such as the one built for asynchronous module 22
            // errors, pushes window slot 55. Any other result, or a dialog that is not a
            // ButtonDialog, counts as 0 and lets the branches below run.
            GameMain.windowStack.addSlot(55);
        }
        // 处理选项框
        else if (optionDialog != null) {
            optionDialog.update();
            // takeResult gives -1 until a choice is made. Any other value is the chosen index, and
            // the dialog is dropped afterwards, so index 2, which has no case, just closes it.
            int i = optionDialog.takeResult();
            if (i != -1) {
                switch (i) {
                    case OPTION_VIEW:
                        // 查看详细信息
                        RewardInfo rewardInfo = itemList.pager.getSelectedItem();
                        if (rewardInfo != null) {
                            // Slot 9 is pushed first and the item is then handed to the window
                            // found there, so the cast depends on slot 9 holding an ItemScreen.
                            GameMain.windowStack.addSlot(9);
                            ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = rewardInfo;
                        }
                        break;
                    case SHOP_OPTION_BUY:
                        rewardInfo = itemList.pager.getSelectedItem();
                        if (rewardInfo != null) {
                            // 输入购买数量
                            quantityInput = new InputLauncher("购买物品", "请输入购买数量(1~999)");
                            quantityInput.launchInput();
                            // The item is kept here, so the price sent later belongs to the item
                            // chosen now, even if the pager selection moves while the prompt is
                            // open.
                            selectedItem = rewardInfo;
                        }
                        break;
                }
                optionDialog = null;
            }
        }
        // 处理输入对话框
        else if (quantityInput != null) {
            // 2 is handled as a confirmed entry and 3 as a cancel. Any other value leaves the
            // prompt pending, so this branch runs again next frame.
            int result = InputLauncher.takePendingCount();
            if (result == 2) {
                if (!"".equals(InputLauncher.pendingText) && selectedItem != null) {
                    // Text that is not numeric gets a dialog. Numeric text is split into negative,
                    // zero and positive counts, and only a positive count such as 5 leads to a buy
                    // request.
                    if (DrawEntry.isInteger(InputLauncher.pendingText)) {
                        int count = Integer.parseInt(InputLauncher.pendingText);
                        if (count < 0) {
                            uiState.connection = new TimedDialog("系统提示",
                                    "请输入合法的数字。");
                        } else if (count == 0) {
                            uiState.connection = new TimedDialog("系统提示",
                                    "输入数量不能为零。");
                        } else {
                            // 发出购买物品请求
                            if (selectedItem != null) {
                                // Module 22, command 44 carries the shop id from the list reply,
                                // the unit price and the count, in that order. The returned id
                                // lets onPacket match an error reply to this purchase.
                                Packet p = new Packet((byte) 22, (byte) 44);
                                p.writeInt(shopItemId);
                                p.writeInt(selectedItem.getPrice());
                                p.writeInt(count);
                                buyRequestId = NetworkManager.send(p);
                                // This waiting dialog stays up until onPacket hides it when a
                                // reply arrives.
                                uiState.connection = new TimedDialog("系统提示",
                                        "正在购买中……", false, 30000);
                            }
                        }
                    } else {
                        uiState.connection = new TimedDialog("系统提示",
                                "请输入数字。");
                    }
                }
                // Both fields are cleared after any confirmed entry, valid or not. A rejected
                // count therefore returns the user to the list instead of prompting again.
                quantityInput = null;
                selectedItem = null;
            } else if (result == 3) {
                selectedItem = null;
                quantityInput = null;
            }
        }
        // 处理列表
        else if (itemList != null) {
            itemList.update();
            // 处理选择事件
            if (itemList.pager.takeResult() != -1) {
                RewardInfo rewardInfo = itemList.pager.getSelectedItem();
                // 当前选中的商品
                if (rewardInfo != null) {
                    // 物品选项
                    optionDialog = new OptionList(0, null, new String[]{"\u67e5\u770b",
                            "\u8d2d\u4e70",
                            "\u53d6\u6d88"}, 2);
                }
            }
            // 处理页面事件
            switch (itemList.getParent().takeResult()) {
                // -3 opens the options only when the pager reports a checked entry with an item
                // behind it. -2 ends the screen through uiState.finished.
                case -3:
                    // 操作
                    if ((itemList.pager.isChecked() && itemList.pager.getSelectedItem() != null)) {
                        // 物品选项
                        optionDialog = new OptionList(0, null, new String[]{"\u67e5\u770b",
                                "\u8d2d\u4e70",
                                "\u53d6\u6d88"}, 2);
                    }
                    break;
                case -2:
                    // 返回
                    uiState.finished = true;
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet p) {
        // A flagged reply whose id matches the last request, whether the list or a purchase,
        // carries a code and a message. The message replaces the waiting dialog.
        if (p.hasFlag() && p.requestId == buyRequestId) {
            p.ready = true;
            int code = p.readInt();
            String msg = p.readString();
            // 处理错误
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                // Each branch that replaces a dialog first hides the current one and releases this
                // same image key.
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", msg);
            // The command is zero-padded below 10, so command 7 gives "07" and 44 stays "44".
            new StringBuilder().append("error: ").append(p.module).append("-")
                    .append(p.command > 9 ? String.valueOf(p.command) : "0" + p.command).append(", ")
                    .append(p.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (p.module == 22) {
            // 异步错误
            if (p.command == 127) {
                // Command 127 is read as an int, a message and another int. Only the message is
                // shown, in a ButtonDialog whose result of 1 update turns into window slot 55.
                p.ready = true;
                p.readInt();
                String msg = p.readString();
                p.readInt();
                // 处理错误
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                uiState.connection = new ButtonDialog(
                        0,
                        "系统提示", msg, 3);
            }
            // 点券商城商品列表
            else if (p.command == 43) {
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The shop id comes first in the reply and is kept for later buy packets. The rest
                // is a byte block holding a count followed by that many reward records.
                shopItemId = p.readInt();
                // An IOException while reading skips the list update, because setItemCount and the
                // item swap come only after every record is read.
                try {
                    DataInputStream ds = new DataInputStream(
                            new ByteArrayInputStream(p.readBytes()));
                    Vector rewards = new Vector();
                    int count = ds.readInt();
                    // For a count of 3, three RewardInfo records are read back to back from the
                    // same stream, each one by readRewards.
                    for (int m = 0; m < count; m++) {
                        RewardInfo rewardInfo2 = new RewardInfo();
                        rewardInfo2.readRewards(ds);
                        rewards.addElement(rewardInfo2);
                    }
                    ds.close();
                    // The item count is set first. The item vector is replaced, and its tooltip
                    // cleared, only when the pager already holds a vector.
                    itemList.pager.list.setItemCount(rewards.size());
                    if (itemList.pager.list.items != null) {
                        itemList.pager.list.items = rewards;
                        itemList.pager.list.tooltip = null;
                    }
                } catch (IOException e) {
                }
            }
            // 购买点券商品
            else if (p.command == 45) {
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The success reply's int is read but not shown; a fixed success notice replaces
                // the waiting dialog.
                p.readInt();
                uiState.connection = new TimedDialog("系统提示",
                        "购买成功。");
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        // 处理列表
        if (itemList != null) {
            // The list's parent window gets the call first and the option dialog after it, when
            // either exists.
            itemList.getParent().onInput(gc);
        }
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onInput(gc);
    }

    @Override
    public final void onTouch(int[] data) {
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onTouch(data);
            // 处理列表
        else if (itemList != null) {
            // Touches go only to the option dialog while it is open, and otherwise to the list.
            // The quantity prompt receives none here.
            itemList.onTouch(data);
        }
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        // The list must exist before the request goes out, because the list reply writes straight
        // into itemList.pager.
        itemList = new ItemPricePanel(new FormWindow("点券商城",
                "操作", "返回"));
        // 请求物品列表
        Packet p = new Packet((byte) 22, (byte) 42);
        // Module 22, command 42 is sent with a single zero byte. Its id goes into buyRequestId, so
        // a list error is reported by the flagged-reply branch.
        p.writeByte((byte) 0);
        buyRequestId = NetworkManager.send(p);
        uiState.connection = new TimedDialog("系统提示",
                "正在加载商品列表……", false, 30000);
    }

    @Override
    public final void onKey(int key) {
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onKey(key);
            // 处理列表
        else if (itemList != null)
            itemList.onKey(key);
    }

    @Override
    public final void onExit() {
        // Puts back stance 0, undoing the stance 1 set in onEnter.
        GameGlobals.currentWorld.setStance(0);
    }
}
