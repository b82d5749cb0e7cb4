/*
 * Runs the player-to-player trade screen: each frame, update routes input to whichever layer is
 * open first (option menu, then quantity prompt, then the trade panel) and turns user actions into
 * module 22 requests to the server. onPacket applies the server's replies to the shared state: the
 * two item vectors, the gold amount, the lock flag and the panel widgets. Every request stores its
 * id in pendingRequest, and only a flagged reply with that id is shown as an error. When a cancel
 * or success reply clears tradePanel, update marks the screen finished once no dialog remains.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 玩家交易界面。
 */
public final class TradeScreen extends BaseScreen {
    /**
     * Built in onEnter from the title field, so title must be set before the screen is entered;
     * set to null when the trade ends, which switches update to its finishing branch.
     */
    private TradePanel tradePanel;
    /**
     * Option menu whose id says which list opened it: 0 for the bag list, 1 for our own trade
     * slots.
     */
    private OptionList contextMenu;
    /**
     * Quantity prompt open while the player types how many of a stackable item to offer;
     * selectedItem holds the item it refers to.
     */
    private InputLauncher quantityDialog;
    private AnimationCursor waitAnimation;
    private RewardInfo selectedItem;
    /**
     * Id returned by the last NetworkManager.send, compared in onPacket so that only an error for
     * our latest request shows a message.
     */
    private int pendingRequest;

    public String title;
    public int sessionId;
    /**
     * Local lock state; while true, the bag list and trade slots refuse to open menus and the gold
     * field is disabled.
     */
    private boolean locked;
    /**
     * Gold amount last sent or confirmed by the server, compared each frame with the gold text
     * field to detect edits.
     */
    private int tradeGold;
    /**
     * Our offered items, keyed by getAttack with counts in maxCount; after each update reply it
     * becomes buyPanel.slots.
     */
    private Vector myItems;
    /**
     * The partner's offered items, filled only from update replies and shown through sellPanel.
     */
    private Vector partnerItems;

    /**
     * 构造
     */
    public TradeScreen() {
        super(false, true, true);
        this.myItems = new Vector();
        this.partnerItems = new Vector();
    }

    /**
     * Sends the add-to-trade request for count units of the item, together with the current gold.
     * A 30-second waiting dialog is shown, and the spinner is created only if it is not already
     * running. The local lists stay unchanged until the server's update reply arrives.
     */
    private void requestAddItem(RewardInfo item, int count) {
        uiState.connection = new TimedDialog("系统提示", "正在将物品放入交易栏，请稍候……", false, 30000);
        if (waitAnimation == null) {
            SimpleSprite spr = ImageManager.loadTile("waiting.apg");
            // The spinner is centred above a 30-pixel strip, e.g. a 240x320 screen gives cx 120
            // and cy 145.
            int cx = DeviceEnv.screenWidth >> 1;
            int cy = (DeviceEnv.screenHeight - 30) >> 1;
            waitAnimation = new AnimationCursor(spr, 0, cx, cy, true);
        }
        // One request shape, (sessionId, item key, count, gold), carries three actions: add uses a
        // positive count, take back uses count -1, and a gold change uses key -1 with count 0.
        Packet p = new Packet((byte) 22, (byte) 27);
        p.writeInt(sessionId);
        p.writeInt(item.getAttack());
        p.writeInt(count);
        p.writeInt(tradeGold);
        pendingRequest = NetworkManager.send(p);
    }

    /**
     * 数据更新
     */
    @Override
    public final void update() {
        // Only one layer is updated per frame, so while the menu or the quantity prompt is open
        // the trade panel gets no update and no gold check.
        if (contextMenu != null) {
            // ── 选项列表（交易选项）更新 ──
            contextMenu.update();
            // A result of -1 means no choice yet, so the menu stays open until the player picks an
            // entry.
            int idx = contextMenu.takeResult();
            if (idx != -1) {
                switch (contextMenu.id) {
                case 0: // 物品列表选项
                    switch (idx) {
                    case 0: { // 放交易栏
                        RewardInfo item = tradePanel.itemList.getSelectedItem();
                        if (item != null) {
                            // Refuses once four or more distinct entries are already offered;
                            // stacks of the same key merge into one entry, so they do not add to
                            // the count.
                            if (myItems.size() > 3) {
                                uiState.connection = new TimedDialog("物品交易", "交易栏已放满不能在放物品。");
                            } else if (item.isBound()) {
                                uiState.connection = new TimedDialog("系统提示", "此物品已绑定不能交易。");
                            } else if ((item.category & 2) == 0) {
                                uiState.connection = new TimedDialog("系统提示", "此物品不能用于交易。");
                            } else if (item.maxCount > 1) {
                                String msg = "请输入交易数量(1~" + item.maxCount + ")";
                                String.valueOf(item.maxCount).length();
                                quantityDialog = new InputLauncher("物品交易", msg);
                                String.valueOf(item.maxCount);
                                quantityDialog.launchInput();
                                selectedItem = item;
                            } else {
                                requestAddItem(item, item.maxCount);
                            }
                        }
                        break;
                    }
                    case 1: // 物品详情
                        RewardInfo item = tradePanel.itemList.getSelectedItem();
                        if (item != null) {
                            // Opens window slot 9 and hands it the item; the cast assumes that
                            // slot always holds an ItemScreen.
                            GameMain.windowStack.addSlot(9);
                            ((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = item;
                        }
                        break;
                    }
                    break;
                case 1: // 交易栏选项（放回背包/物品详情）
                    switch (idx) {
                    case 0: { // 放回
                        // Taking an item back sends its key with count -1; the slot stays until
                        // the server's update reply removes it.
                        RewardInfo item = tradePanel.buyPanel.getSelectedSlot();
                        if (item != null) {
                            uiState.connection = new TimedDialog("系统提示", "正在从交易栏取下物品，请稍候……", false, 30000);
                            if (waitAnimation == null) {
                                SimpleSprite spr = ImageManager.loadTile("waiting.apg");
                                int cx = DeviceEnv.screenWidth >> 1;
                                int cy = (DeviceEnv.screenHeight - 30) >> 1;
                                waitAnimation = new AnimationCursor(spr, 0, cx, cy, true);
                            }
                            Packet p = new Packet((byte) 22, (byte) 27);
                            p.writeInt(sessionId);
                            p.writeInt(item.getAttack());
                            p.writeInt(-1);
                            p.writeInt(tradeGold);
                            pendingRequest = NetworkManager.send(p);
                        }
                        break;
                    }
                    case 1: // 物品详情
                        RewardInfo item = tradePanel.buyPanel.getSelectedSlot();
                        if (item != null) {
                            GameMain.windowStack.addSlot(9);
                            ((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = item;
                        }
                        break;
                    }
                    break;
                }
                // The menu is closed after any choice, including cancel (index 2), which matches
                // no case.
                contextMenu = null;
            }
        } else if (quantityDialog != null) {
            // ── 数量输入对话框更新 ──
            int code = InputLauncher.takePendingCount();
            if (code == 2) {
                // Empty text is dropped without a message but still closes the prompt below.
                if (!"".equals(InputLauncher.pendingText) && selectedItem != null) {
                    if (DrawEntry.isInteger(InputLauncher.pendingText)) {
                        int qty = Integer.parseInt(InputLauncher.pendingText);
                        // Checks run in order: negative, zero, then above the stack size. For
                        // example, entering 7 for a stack of 5 is refused, while 3 sends a request
                        // for three units.
                        if (qty < 0) {
                            uiState.connection = new TimedDialog("系统提示", "请输入合法的数字。");
                        } else if (qty == 0) {
                            uiState.connection = new TimedDialog("系统提示", "输入数量不能为零。");
                        } else if (qty > selectedItem.maxCount) {
                            uiState.connection = new TimedDialog("系统提示", "输入数量超过物品数量。");
                        } else {
                            requestAddItem(selectedItem, qty);
                        }
                    } else {
                        uiState.connection = new TimedDialog("系统提示", "请输入数字。");
                    }
                }
                // Prompt and selection are cleared on every confirmed input, valid or not, so a
                // rejected amount means reopening the menu.
                quantityDialog = null;
                selectedItem = null;
            } else if (code == 3) {
                quantityDialog = null;
                selectedItem = null;
            }
        } else if (tradePanel != null) {
            // ── 交易面板更新 ──
            tradePanel.update();

            // 检测金额变化 -> 发送更新请求
            int currentGold;
            // Text that does not parse, including an empty field, counts as 0 gold, so clearing
            // the field sends a change to 0.
            try {
                currentGold = Integer.parseInt(
                    ((TextInputWidget)tradePanel.getChildren()[2]).text);
            } catch (Exception e) {
                currentGold = 0;
            }
            // For example, field "150" with tradeGold 100 sends 150; tradeGold is then set at
            // once, so the next frame sees no difference and does not resend.
            if (currentGold != tradeGold) {
                uiState.connection = new TimedDialog("系统提示", "正在更改交易金额，请稍候……", false, 30000);
                if (waitAnimation == null) {
                    SimpleSprite spr = ImageManager.loadTile("waiting.apg");
                    int cx = DeviceEnv.screenWidth >> 1;
                    int cy = (DeviceEnv.screenHeight - 30) >> 1;
                    waitAnimation = new AnimationCursor(spr, 0, cx, cy, true);
                }
                Packet p = new Packet((byte) 22, (byte) 27);
                p.writeInt(sessionId);
                p.writeInt(-1);
                p.writeInt(0);
                p.writeInt(currentGold);
                pendingRequest = NetworkManager.send(p);
                tradeGold = currentGold;
            }

            // 交易装备栏交互
            if (tradePanel.buyPanel.takeResult() != -1) {
                if (locked) {
                    uiState.connection = new TimedDialog("系统提示", "操作前需先解锁。");
                } else if (tradePanel.buyPanel.getSelectedSlot() != null) {
                    String[] opts = {"放回背包", "物品详情", "取消"};
                    contextMenu = new OptionList(1, null, opts, 2);
                }
            }

            // 对方交易装备栏
            if (tradePanel.sellPanel.takeResult() != -1
                && tradePanel.sellPanel.getSelectedSlot() != null) {
                GameMain.windowStack.addSlot(9);
                ((ItemScreen)GameMain.windowStack.getWindow(
                    9)).itemInfo = tradePanel.sellPanel.getSelectedSlot();
            }

            // 背包列表
            if (tradePanel.itemList.takeResult() != -1) {
                if (locked) {
                    uiState.connection = new TimedDialog("系统提示", "操作前需先解锁。");
                } else if (tradePanel.itemList.getSelectedItem() != null) {
                    String[] opts = {"放交易栏", "物品详情", "取消"};
                    contextMenu = new OptionList(0, null, opts, 2);
                }
            }

            // 锁定/解锁按钮
            if (tradePanel.getChildren()[4].takeResult() != -1) {
                if (locked) {
                    Packet p = new Packet((byte) 22, (byte) 25);
                    p.writeInt(sessionId);
                    pendingRequest = NetworkManager.send(p);
                    tradePanel.getChildren()[0].setEnabled(true);
                    tradePanel.getChildren()[2].setEnabled(true);
                    ((InventorySlotView)tradePanel.getChildren()[4]).labelText = "锁定交易";
                    waitAnimation = null;
                } else {
                    Packet p = new Packet((byte) 22, (byte) 23);
                    p.writeInt(sessionId);
                    pendingRequest = NetworkManager.send(p);
                    tradePanel.getChildren()[0].setEnabled(false);
                    tradePanel.getChildren()[2].setEnabled(false);
                    ((InventorySlotView)tradePanel.getChildren()[4]).labelText = "解锁交易";
                    if (waitAnimation == null) {
                        SimpleSprite spr = ImageManager.loadTile("waiting.apg");
                        int cx = DeviceEnv.screenWidth >> 1;
                        int cy = (DeviceEnv.screenHeight - 30) >> 1;
                        waitAnimation = new AnimationCursor(spr, 0, cx, cy, true);
                    }
                }
                // The flag flips right after the request is sent, without waiting for a reply; a
                // command 26 reply can later force it back to false.
                locked = !locked;
                tradePanel.setSelected(4);
            }

            // 标签切换
            switch (tradePanel.getParent().takeResult()) {
            // -3 is the confirm key: it acts on whichever of the three lists has focus, with the
            // same lock checks as tapping.
            case -3: // 标签按下
                if (tradePanel.buyPanel.isChecked()) {
                    if (locked) {
                        uiState.connection = new TimedDialog("系统提示", "操作前需先解锁。");
                    } else if (tradePanel.buyPanel.getSelectedSlot() != null) {
                        String[] opts = {"放回背包", "物品详情", "取消"};
                        contextMenu = new OptionList(1, null, opts, 2);
                    }
                } else if (tradePanel.sellPanel.isChecked()
                    && tradePanel.sellPanel.getSelectedSlot() != null) {
                    GameMain.windowStack.addSlot(9);
                    ((ItemScreen)GameMain.windowStack.getWindow(
                        9)).itemInfo = tradePanel.sellPanel.getSelectedSlot();
                } else if (tradePanel.itemList.isChecked()) {
                    if (locked) {
                        uiState.connection = new TimedDialog("系统提示", "操作前需先解锁。");
                    } else if (tradePanel.itemList.getSelectedItem() != null) {
                        String[] opts = {"放交易栏", "物品详情", "取消"};
                        contextMenu = new OptionList(0, null, opts, 2);
                    }
                }
                break;
            // -2 asks the server to cancel; the panel stays until the command 30 reply clears it.
            case -2: { // 退出按钮
                uiState.connection = new TimedDialog("系统提示", "正在取消交易，请稍候……", false, 30000);
                Packet p = new Packet((byte) 22, (byte) 29);
                p.writeInt(sessionId);
                pendingRequest = NetworkManager.send(p);
                break;
            }
            }
        } else if (uiState.connection == null) {
            // Reached only after a cancel or success reply has cleared all three layers, and only
            // once the dialog is gone.
            uiState.finished = true;
        }
    }

    /**
     * 网络包回调
     * @param p 收到的包
     */
    @Override
    public final void onPacket(Packet p) {
        // 错误响应
        if (p.hasFlag() && p.requestId == pendingRequest) {
            // Error replies carry an int code and a message; the open waiting dialog is hidden,
            // the message shown, and the spinner stopped.
            p.ready = true;
            int code = p.readInt();
            String msg = p.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", msg);
            waitAnimation = null;
            new StringBuilder().append("error: ").append(p.module).append("-")
                .append(p.command > 9 ? String.valueOf(p.command) : "0" + (int) p.command).append(", ")
                .append(p.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
            // Returning here keeps an error reply from also being handled as a normal trade
            // message below.
            return;
        }

        if (p.module == 22) {
            // The partner locked: only their status label (child 5) changes, and our own lock
            // state is left as it is.
            if (p.command == 24) { // 对方已锁定
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                ((InventorySlotView)tradePanel.getChildren()[5]).labelText = "已锁定";
            } else if (p.command == 26) { // 锁定状态重置
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                ((InventorySlotView)tradePanel.getChildren()[4]).labelText = "锁定交易";
                ((InventorySlotView)tradePanel.getChildren()[5]).labelText = "未锁定";
                waitAnimation = null;
                // If we were locked, the controls are re-enabled and the player is told to check
                // the new offer and lock again.
                if (locked) {
                    tradePanel.getChildren()[0].setEnabled(true);
                    tradePanel.getChildren()[2].setEnabled(true);
                    tradePanel.setSelected(4);
                    uiState.connection = new TimedDialog("系统提示", "对方物品已经发生变化，请确认后重新锁定。");
                    locked = false;
                }
            } else if (p.command == 30) { // 交易取消
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                p.readInt(); // result
                String msg = p.readString();
                uiState.connection = new TimedDialog("系统提示", msg);
                // 撤回物品
                for (int i = 0; i < myItems.size(); i++) {
                    RewardInfo item = (RewardInfo)myItems.elementAt(i);
                    for (int j = 0; j < tradePanel.itemList.list.items.size(); j++) {
                        RewardInfo entry = (RewardInfo)tradePanel.itemList.list.items.elementAt(j);
                        if (entry.getAttack() == item.getAttack()) {
                            entry.maxCount += item.maxCount;
                            break;
                        }
                    }
                }
                updatable = true;
                // Clearing the panel and both overlays sends the next update into its finishing
                // branch once the message dialog is gone.
                tradePanel = null;
                contextMenu = null;
                quantityDialog = null;
                waitAnimation = null;
            } else if (p.command == 31) { // 交易成功
                p.ready = true;
                uiState.connection = new TimedDialog("系统提示", "交易成功。");
                waitAnimation = null;
                updatable = true;
                tradePanel = null;
                contextMenu = null;
                quantityDialog = null;
            } else if (p.command == 28) { // 交易更新
                p.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                p.readInt();
                boolean isMyGold = p.readBoolean();
                boolean hasItem = p.readBoolean();
                int gold = p.readInt();
                int itemId = p.readInt();
                if (tradePanel != null) {
                    if (isMyGold) {
                        tradeGold = gold;
                        ((TextInputWidget)tradePanel.getChildren()[2]).setText(String.valueOf(tradeGold));
                    } else {
                        ((TextInputWidget)tradePanel.getChildren()[3]).setText(String.valueOf(gold));
                    }
                    Vector itemList = isMyGold ? myItems : partnerItems;
                    if (hasItem) {
                        RewardInfo item = new RewardInfo();
                        // The item is read from its own byte block, so a failed read leaves a
                        // blank RewardInfo that is still merged below.
                        try {
                            DataInputStream dis = new DataInputStream(
                                new ByteArrayInputStream(p.readBytes()));
                            item.readFrom(dis);
                            dis.close();
                        } catch (IOException e) {}
                        boolean found = false;
                        // Stacks with the same key merge: offering 2 of a key already offered as 3
                        // gives one entry of 5.
                        for (int i = 0; i < itemList.size(); i++) {
                            RewardInfo existing = (RewardInfo)itemList.elementAt(i);
                            if (existing.getAttack() == item.getAttack()) {
                                existing.maxCount += item.maxCount;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            itemList.addElement(item);
                        }
                        if (isMyGold) {
                            // The added amount is taken out of the bag: with a bag count of 5 and
                            // 2 offered, 3 remain, and an equal count removes the entry. A bag
                            // count below the offered amount is left as it is.
                            for (int j = 0; j < tradePanel.itemList.list.items.size(); j++) {
                                RewardInfo entry = (RewardInfo)tradePanel.itemList.list.items.elementAt(j);
                                if (entry.getAttack() == item.getAttack()) {
                                    if (entry.maxCount == item.maxCount) {
                                        tradePanel.itemList.list.items.removeElement(entry);
                                    } else if (entry.maxCount > item.maxCount) {
                                        entry.maxCount -= item.maxCount;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Without an item block the reply removes the entry keyed by itemId from
                        // that side's list.
                        RewardInfo srcItem = null;
                        if (isMyGold) {
                            for (int i = 0; i < tradePanel.itemList.list.items.size(); i++) {
                                RewardInfo entry = (RewardInfo)tradePanel.itemList.list.items.elementAt(i);
                                if (entry.getAttack() == itemId) {
                                    srcItem = entry;
                                    break;
                                }
                            }
                        }
                        for (int j = 0; j < itemList.size(); j++) {
                            RewardInfo entry = (RewardInfo)itemList.elementAt(j);
                            if (entry.getAttack() == itemId) {
                                itemList.removeElement(entry);
                                // For our side, the removed stack goes back to the bag, merged
                                // into an existing entry with that key or appended as a new entry.
                                if (isMyGold) {
                                    if (srcItem != null) {
                                        srcItem.maxCount += entry.maxCount;
                                    } else if (entry != null) {
                                        tradePanel.itemList.list.items.addElement(entry);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The panels are pointed at the vectors themselves, so later changes to
                    // myItems or partnerItems show without another assignment.
                    if (isMyGold) {
                        if (myItems != null) {
                            tradePanel.buyPanel.slots = myItems;
                        }
                    } else {
                        if (partnerItems != null) {
                            tradePanel.sellPanel.slots = partnerItems;
                        }
                    }
                    waitAnimation = null;
                }
            }
        }
    }

    /**
     * 绘制
     * @param g 图形上下文
     */
    @Override
    public final void onInput(ScreenGraphics g) {
        // Drawing goes through the panel's parent form, then the spinner, then the menu on top, so
        // an open menu covers the panel.
        if (tradePanel != null) tradePanel.getParent().onInput(g);
        if (waitAnimation != null) {
            // The spinner advances one frame per draw call, so its speed follows the screen's
            // redraw rate.
            waitAnimation.nextFrame();
            waitAnimation.draw(g, waitAnimation.stride, waitAnimation.limit);
        }
        if (contextMenu != null) contextMenu.onInput(g);
    }

    /**
     * 按键事件
     * @param keys 按键编码数组
     */
    @Override
    public final void onTouch(int[] keys) {
        // Touches go to the menu alone while it is open; the quantity prompt receives no touches
        // from here.
        if (contextMenu != null) contextMenu.onTouch(keys);
        else if (tradePanel != null) tradePanel.onTouch(keys);
    }

    /**
     * 初始化
     */
    @Override
    public final void onEnter() {
        // Stance 1 is set for the world while trading, and onExit sets it back to 0.
        GameGlobals.currentWorld.setStance(1);
        FormWindow formWindow = new FormWindow("玩家交易", "操作", "返回");
        // The panel lives inside a form titled for player trade with the labels 操作 and 返回; its
        // parent handles the -2 and -3 results that update reads.
        tradePanel = new TradePanel(formWindow, title);
    }

    /**
     * 按键事件
     * @param key 按键编码
     */
    @Override
    public final void onKey(int key) {
        // Key routing follows the same order as touches: the menu first, then the panel.
        if (contextMenu != null) contextMenu.onKey(key);
        else if (tradePanel != null) tradePanel.onKey(key);
    }

    /**
     * 清理
     */
    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
