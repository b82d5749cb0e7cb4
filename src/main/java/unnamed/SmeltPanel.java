/*
 * Runs the equipment smelting screen. The player fills a RefinePanel's main slot (child 0), four
 * secondary slots (1–4) and an optional charm slot (5), then sends their getAttack() keys to the
 * server. update() routes each frame's results to the topmost open layer: the context menu, the
 * item picker, the help pager, or else the slot panel. onKey and onTouch send input to that same
 * single layer. refreshSmeltState() recomputes the shown rate, amount and hint after every slot
 * change. onPacket() takes the server reply, writes a returned item into the bag and slot 0, and
 * empties the other slots.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class SmeltPanel extends BaseScreen {
    /**
     * Children are addressed by index: 0 is the main item, 1–4 the secondary items, 5 the charm, 6
     * auto-fill and 7 help. Only indices 0–5 are cast to InventorySlotView.
     */
    RefinePanel slotPanel;
    /**
     * Non-null only while the four-option menu for an occupied slot is open. Its id is the slot it
     * was opened for.
     */
    OptionList contextMenu;
    /**
     * Non-null while an item is being chosen for one slot. update() clears it once takeResult()
     * returns anything other than -1.
     */
    ItemGridDialog pickerDialog;
    private TextPagerPage infoDialog;
    /**
     * Holds the value NetworkManager.send returned in startSmelt(). onPacket() treats a flagged
     * packet as this request's error reply only when its requestId matches.
     */
    private int requestId;
    /**
     * Preloads slot 0 when set before entry. onEnter() moves it into the slot and clears it, so it
     * is used once.
     */
    RewardInfo pendingItem;

    public SmeltPanel() {
        super(false, true, true);
    }

    // Equipment in the bag that is not already placed in one of the five equipment slots
    private Vector collectCandidates() {
        // Only type-1 entries are offered. An entry is skipped when its getAttack() value equals
        // that of any item in slots 0–4. getAttack() is the match key here and in every slot
        // comparison in this class, and the charm slot is not checked.
        Vector vector = new Vector();
        for (int i = 0; i < GameGlobals.currentWorld.items.size(); i++) {
            RewardInfo item3 = (RewardInfo)GameGlobals.currentWorld.items.elementAt(i);
            if (item3.getType() == 1) {
                boolean candidate = true;
                for (int i1 = 0; i1 < 5; i1++) {
                    if (((InventorySlotView)this.slotPanel.getChildren()[i1]).reward != null
                            && item3.getAttack() == ((InventorySlotView)this.slotPanel.getChildren()[i1]).reward.getAttack()) {
                        candidate = false;
                    }
                }
                if (candidate) {
                    vector.addElement(item3);
                }
            }
        }
        return vector;
    }

    /**
     * Recomputes the panel's success-rate text, amount and hint from the current slots. Call it
     * after any slot change, since nothing else in this class updates those fields.
     */
    private void refreshSmeltState() {
        boolean flag1 = false;
        // flag1 becomes true as soon as any secondary slot 1–4 is found empty.
        for (int i = 1; i < 5; i++) {
            if (((InventorySlotView)this.slotPanel.getChildren()[i]).reward == null) {
                flag1 = true;
                break;
            }
        }
        RewardInfo item3 = ((InventorySlotView)this.slotPanel.getChildren()[0]).reward;
        RewardInfo item3_1 = ((InventorySlotView)this.slotPanel.getChildren()[5]).reward;

        // The rate depends on the main item's quality; for qualities 2 and 3 it adds a bonus
        // indexed by the charm's quality, capped at 100. Example: quality 3 with a quality-4 charm
        // gives 55 + 45 = 100, and quality 2 with a quality-3 charm gives 80 + 30 = 110, clamped
        // to 100. Qualities other than 1–3 show 0%. Both tables have six entries, so a quality
        // outside 0–5 throws ArrayIndexOutOfBoundsException.
        if (item3 != null) {
            int[] ints = { 0, 10, 20, 30, 45, 0 };
            if (item3.getQuality() == 1) {
                this.slotPanel.successRateText = new StringBuffer("当前成功率：").append(100).append("%").toString();
            } else if (item3.getQuality() == 2) {
                byte rate = 80;
                if (item3_1 == null) {
                    rate = 80;
                } else {
                    rate = (byte)Math.min(100, ints[item3_1.getQuality()] + 80);
                }
                this.slotPanel.successRateText = new StringBuffer("当前成功率：").append(rate).append("%").toString();
            } else if (item3.getQuality() == 3) {
                byte rate = 55;
                if (item3_1 == null) {
                    rate = 55;
                } else {
                    rate = (byte)Math.min(100, ints[item3_1.getQuality()] + 55);
                }
                this.slotPanel.successRateText = new StringBuffer("当前成功率：").append(rate).append("%").toString();
            } else {
                this.slotPanel.successRateText = new StringBuffer("当前成功率：").append(0).append("%").toString();
            }

            // amount scales with the main item's level: quality 3 at level 40 gives 50 × 40 =
            // 2000, quality 1 at level 40 gives 400, and qualities 4 and 5 give 0. With slot 0
            // empty, amount and the rate text keep their previous values.
            int[] ints2 = { 0, 10, 20, 50, 0, 0 };
            this.slotPanel.amount = ints2[item3.getQuality()] * item3.getLevel();
        }

        // Picks one of four hints. A missing secondary with no main asks for all five items, and a
        // missing secondary with a main asks for the four. Full secondaries without a main ask for
        // the main, and a full set tells the player to press the smelt key.
        if (flag1) {
            if (item3 == null) {
                this.slotPanel.setInfoText("熔炼需一件主装备和四件辅装备，辅装备等级不低于主装备15级，且品质与主装备相同。");
            } else {
                this.slotPanel.setInfoText("请放入四件辅装备，等级不低于主装备15级，且品质与主装备相同。");
            }
        } else if (item3 == null) {
            this.slotPanel.setInfoText("请放入主装备");
        } else {
            this.slotPanel.setInfoText("按“熔炼”开始熔炼装备");
        }
    }

    /**
     * Checks that slots 0–4 are filled before sending. On any gap it only shows a prompt and sends
     * nothing.
     */
    private void startSmelt() {
        if (((InventorySlotView)this.slotPanel.getChildren()[0]).reward != null) {
            boolean start = true;
            for (int i = 1; i < 5; i++) {
                if (((InventorySlotView)this.slotPanel.getChildren()[i]).reward == null) {
                    start = false;
                    break;
                }
            }
            if (start) {
                // The request is module 27, command 21, followed by six ints: the getAttack() keys
                // of slots 0–4 in order, then the charm's key, or -1 when slot 5 is empty. The
                // reply reaches onPacket() either as command 22 or as a flagged error.
                Packet packet = new Packet((byte)27, (byte)21);
                for (int i1 = 0; i1 < 5; i1++) {
                    packet.writeInt(((InventorySlotView)this.slotPanel.getChildren()[i1]).reward.getAttack());
                }
                if (((InventorySlotView)this.slotPanel.getChildren()[5]).reward == null) {
                    packet.writeInt(-1);
                } else {
                    packet.writeInt(((InventorySlotView)this.slotPanel.getChildren()[5]).reward.getAttack());
                }
                this.requestId = NetworkManager.send(packet);
                // This waiting dialog stays in uiState.connection until onPacket() hides it and
                // replaces it with the server message.
                this.uiState.connection = new TimedDialog("系统提示", "正在熔炼装备，请稍候……", false, 30000);
            } else {
                this.uiState.connection = new TimedDialog("系统提示", "缺少辅助熔炼装备。");
            }
        } else {
            this.uiState.connection = new TimedDialog("系统提示", "请放入需要熔炼的装备。");
        }
    }

    @Override
    public final void update() {
        // Any pending ButtonDialog result is consumed and discarded, so it does not carry over to
        // a later frame.
        if (this.uiState.connection != null && this.uiState.connection instanceof ButtonDialog) {
            ((ButtonDialog)this.uiState.connection).takeResult();
        }

        // Only one layer is updated per frame, in the order context menu, picker, help pager, slot
        // panel. The slots therefore ignore taps while any popup is open.
        if (this.contextMenu != null) {
            this.contextMenu.update();
            int menuResult = this.contextMenu.takeResult();
            if (menuResult != -1) {
                // Cases follow the option order of the menu built below. Replace reopens the
                // picker for the same slot, delete empties the slot, and view pushes window 9
                // showing that item. Cancel (index 3) falls to default.
                switch (menuResult) {
                case 0:
                    Vector candidates = collectCandidates();
                    if (candidates.size() > 0) {
                        this.pickerDialog = new ItemGridDialog(this.contextMenu.id, "选择装备", candidates);
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "背包里没有可替换装备");
                    }
                    break;
                case 1:
                    ((InventorySlotView)this.slotPanel.getChildren()[this.contextMenu.id]).reward = null;
                    refreshSmeltState();
                    break;
                case 2:
                    GameMain.windowStack.addSlot(9);
                    ((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = ((InventorySlotView)this.slotPanel.getChildren()[this.contextMenu.id]).reward;
                    break;
                default:
                    break;
                }

                // The menu closes after any selection, including cancel.
                this.contextMenu = null;
            }
        } else if (this.pickerDialog != null) {
            this.pickerDialog.update();
            int result = this.pickerDialog.takeResult();
            if (result != -1) {
                // Negative results other than -1 close the picker without changing any slot.
                if (result >= 0) {
                    RewardInfo item = this.pickerDialog.getSelectedItem();
                    if (item != null) {
                        // The clone() result, with maxCount set to 1, is placed in the slot whose
                        // index is read from slotCount.
                        RewardInfo clone = item.clone();
                        clone.maxCount = 1;
                        ((InventorySlotView)this.slotPanel.getChildren()[this.pickerDialog.slotCount]).reward = clone;
                        // slotCount 5 is the charm slot. This 95% text survives only while slot 0
                        // is empty, because refreshSmeltState() rewrites the rate whenever a main
                        // item is present.
                        if (this.pickerDialog.slotCount == 5) {
                            this.slotPanel.successRateText = new StringBuffer("当前成功率：").append(95).append("%").toString();
                        }
                        refreshSmeltState();
                    }
                }

                this.pickerDialog = null;
            }
        } else if (this.infoDialog != null) {
            this.infoDialog.update();
            // The pager closes when its FormWindow reports any result.
            if (this.infoDialog.getParent().takeResult() != -1) {
                this.infoDialog = null;
            }
        } else if (this.slotPanel != null) {
            this.slotPanel.update();

            // Each child reports a tap through takeResult(), where -1 means no action. Several
            // children can act in one frame, and a later one overwrites pickerDialog or
            // contextMenu.
            for (int i = 0; i < this.slotPanel.getChildren().length; i++) {
                if (this.slotPanel.getChildren()[i].takeResult() == -1) {
                    continue;
                }

                Vector candidates;
                switch (i) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // An empty slot opens the picker directly. An occupied slot opens the menu
                    // whose indices are handled above.
                    if (((InventorySlotView)this.slotPanel.getChildren()[i]).reward == null) {
                        candidates = collectCandidates();
                        if (candidates.size() > 0) {
                            this.pickerDialog = new ItemGridDialog(i, "选择装备", candidates);
                        } else {
                            this.uiState.connection = new TimedDialog("系统提示", "背包里没有装备");
                        }
                    } else {
                        this.contextMenu = new OptionList(i, null, new String[] { "替换物品", "删除物品", "查看物品", "取消" }, 2);
                    }
                    break;
                case 5:
                    // The charm slot lists type-9 bag items and always opens the picker, even when
                    // it is already filled.
                    candidates = GameGlobals.currentWorld.getItemsByType(9);
                    if (candidates.size() > 0) {
                        this.pickerDialog = new ItemGridDialog(5, "选择熔炼符", candidates);
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "背包里没有熔炼符。");
                    }
                    break;
                case 6:
                    // Auto-fill needs a main item, because eligibility is measured against it.
                    if (((InventorySlotView)this.slotPanel.getChildren()[0]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "请先放入主装备。");
                    } else {
                        RewardInfo item = ((InventorySlotView)this.slotPanel.getChildren()[0]).reward;
                        candidates = new Vector();
                        if (item != null) {
                            for (int i1 = 0; i1 < GameGlobals.currentWorld.items.size(); i1++) {
                                RewardInfo clone = (RewardInfo)GameGlobals.currentWorld.items.elementAt(i1);
                                // Eligible secondaries share the main item's quality, are not
                                // already in slots 0–4, and are fewer than 15 levels below it;
                                // higher-level items pass. Example: with a level-40 main, level 26
                                // qualifies (difference 14) and level 25 does not (difference 15).
                                if (clone.getType() == 1
                                        && item.getQuality() == clone.getQuality()) {
                                    boolean findItem = true;
                                    if (item.getLevel() - clone.getLevel() >= 15) {
                                        findItem = false;
                                    }
                                    for (int i2 = 0; i2 < 5; i2++) {
                                        if (((InventorySlotView)this.slotPanel.getChildren()[i2]).reward != null
                                                && clone.getAttack() == ((InventorySlotView)this.slotPanel.getChildren()[i2]).reward.getAttack()) {
                                            findItem = false;
                                        }
                                    }
                                    if (findItem) {
                                        candidates.addElement(clone);
                                    }
                                }
                            }
                        }
                        RewardInfo[] items = new RewardInfo[candidates.size()];
                        if (items.length > 0) {
                            candidates.copyInto(items);
                        }
                        // Every pair is compared, with a swap whenever items[i2] has the lower
                        // level. This leaves the array in ascending level order, so index 0 holds
                        // the lowest level.
                        for (int i2 = 0; i2 < items.length; i2++) {
                            for (int i3 = 0; i3 < items.length; i3++) {
                                if (items[i2].getLevel() < items[i3].getLevel()) {
                                    RewardInfo swap = items[i2];
                                    items[i2] = items[i3];
                                    items[i3] = swap;
                                }
                            }
                        }
                        candidates.removeAllElements();
                        for (int j = 0; j < items.length; j++) {
                            candidates.addElement(items[j]);
                        }
                        // Fill the empty secondary slots with the lowest-level matching equipment
                        for (int i2 = 1; i2 < 5; i2++) {
                            if (((InventorySlotView)this.slotPanel.getChildren()[i2]).reward == null) {
                                if (candidates.size() > 0) {
                                    ((InventorySlotView)this.slotPanel.getChildren()[i2]).reward = ((RewardInfo)candidates.elementAt(0)).clone();
                                    candidates.removeElementAt(0);
                                } else {
                                    // When candidates run out, the slots already filled stay
                                    // filled and the loop stops after this message.
                                    this.uiState.connection = new TimedDialog("系统提示", "背包中没有足够的可熔炼装备。");
                                    break;
                                }
                            }
                        }
                    }
                    // Runs even when slot 0 was empty, so the hint stays current.
                    refreshSmeltState();
                    break;
                case 7:
                    this.infoDialog = new TextPagerPage(new FormWindow("熔炼秘籍", null, "返回"), "1.必须要五件装备才能熔炼\n2.下面四件装备等级需在最上方装备级别相差15级以内\n3.下面四件装备必须和最上方装备是同品质的装备\n4.放在最上方的装备就是品质提升的装备\n5.熔炼成功的装备会被绑定\n6.五件普通装备熔炼可得一件良品，五件良品熔炼可得一件珍品，五件珍品熔炼可得一件极品\n7.如果熔炼失败，保留最上方装备，四周装备消失\n8.无论熔炼成败，最上方的装备的强化星级和镶嵌宝石都不变\n9.使用熔炼幸运符可以增加熔炼的成功率\n10.每次熔炼需要消耗一定数量的游戏币");
                    break;
                }
            }

            // -3 starts smelting and refreshes the state at once. -2 refreshes the equipment
            // screen (window 8) if it is open, then marks this screen finished.
            switch (this.slotPanel.getParent().takeResult()) {
            case -1:
                break;
            case -3:
                startSmelt();
                refreshSmeltState();
                break;
            case -2:
                EquipmentScreen equipScreen = (EquipmentScreen)GameMain.windowStack.getWindow(8);
                if (equipScreen != null) {
                    equipScreen.itemPanel.refreshAll();
                }
                this.uiState.finished = true;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // A flagged packet carrying this screen's requestId is an error reply. Its code and
        // message are read, the waiting dialog is hidden and the message shown, and the slots are
        // left unchanged.
        if (packet.hasFlag() && packet.requestId == this.requestId) {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", msg);
            new StringBuilder().append("error: ").append(packet.module).append("-")
                .append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId)
                .append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (packet.module == 27
                && packet.command == 22) {
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            int code = packet.readInt();
            String msg = packet.readString();
            byte[] b = packet.readBytes();

            // Only code 0 applies the item. It is parsed from the bytes, replaces the bag entry
            // whose getAttack() matches, and becomes the new slot-0 item. If no bag entry matches,
            // the bag is left as it was.
            if (code == 0) {
                try {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
                    RewardInfo item = new RewardInfo();
                    item.readFrom(dis);
                    dis.close();
                    Vector bag = GameGlobals.currentWorld.items;

                    for (int i = 0; i < bag.size(); i++) {
                        RewardInfo banger = (RewardInfo)bag.elementAt(i);
                        if (item.getAttack() == banger.getAttack()) {
                            bag.setElementAt(item, i);
                            break;
                        }
                    }

                    ((InventorySlotView)this.slotPanel.getChildren()[0]).reward = item;
                } catch (IOException e) {
                }
            }

            // Slots 1–5 are cleared whatever the code, so the player must pick secondaries and a
            // charm again.
            for (int i = 1; i < 6; i++) {
                ((InventorySlotView)this.slotPanel.getChildren()[i]).reward = null;
            }

            refreshSmeltState();
            this.uiState.connection = new TimedDialog("系统提示", msg);
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // Every open layer receives the graphics context, bottom to top. Key and touch input, by
        // contrast, reach only the topmost layer.
        if (this.slotPanel != null) {
            this.slotPanel.getParent().onInput(g);
        }
        if (this.infoDialog != null) {
            this.infoDialog.getParent().onInput(g);
        }
        if (this.pickerDialog != null) {
            this.pickerDialog.onInput(g);
        }
        if (this.contextMenu != null) {
            this.contextMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        // Uses the same priority as update(): only the first non-null layer gets the touch.
        if (this.contextMenu != null) {
            this.contextMenu.onTouch(keys);
        } else if (this.pickerDialog != null) {
            this.pickerDialog.onTouch(keys);
        } else if (this.infoDialog != null) {
            this.infoDialog.onTouch(keys);
        } else if (this.slotPanel != null) {
            this.slotPanel.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set on entry, and onExit() sets it back to 0.
        GameGlobals.currentWorld.setStance(1);
        // A fresh panel is built on every entry, so slots from an earlier visit are discarded.
        this.slotPanel = new RefinePanel(new FormWindow("装备熔炼", "熔炼", "返回"));
        if (this.pendingItem != null) {
            ((InventorySlotView)this.slotPanel.getChildren()[0]).reward = this.pendingItem;
            this.pendingItem = null;
        }
        refreshSmeltState();
    }

    @Override
    public final void onKey(int key) {
        // Key presses go only to the topmost open layer, in the same order as in update().
        if (this.contextMenu != null) {
            this.contextMenu.onKey(key);
        } else if (this.pickerDialog != null) {
            this.pickerDialog.onKey(key);
        } else if (this.infoDialog != null) {
            this.infoDialog.onKey(key);
        } else if (this.slotPanel != null) {
            this.slotPanel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        // Releases the named image and sets the stance back to 0, undoing the stance set in
        // onEnter().
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
