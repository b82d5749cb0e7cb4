/*
 * Runs a forging screen. The player picks a type-4 inventory item into slot 0, and the controller
 * asks the server (module 27, command 17) for the materials it needs, then fills slots 1 to 4 from
 * the reply. On the forge action it sends command 19 with slot 0 and the optional type-39 item in
 * slot 5, and it shows the returned item in slot 6. update polls the open picker or the forge
 * panel each frame, and onPacket applies server replies. onEnter must run before the other
 * methods, since it creates the panel they use.
 */
package unnamed;

import java.util.Vector;

public final class CraftController extends BaseScreen {
    /**
     * Holds the id returned by the last NetworkManager.send. onPacket treats a flagged packet as
     * this screen's error reply only when its requestId equals this value.
     */
    private int requestId;

    /**
     * Holds the open item picker, or null when none is open. While it is set, it gets all key and
     * touch input and update skips the panel's buttons. A slotCount of 0 marks the type-4 picker
     * and 1 the type-39 picker.
     */
    private ItemGridDialog itemDialog;

    /**
     * Panel children by index: 0 holds the chosen type-4 item, 1 to 4 hold materials, 5 the
     * optional type-39 item and 6 the result. Children 7 and 8 are the picker buttons.
     */
    private ForgeScrollPanel forgePanel;

    public CraftController() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        // The dialog's result is taken and thrown away on each frame.
        if (this.uiState.connection != null && (this.uiState.connection instanceof ButtonDialog)) {
            ((ButtonDialog) this.uiState.connection).takeResult();
        }
        if (this.itemDialog != null) {
            this.itemDialog.update();
            // A result of -1 means the player has not chosen yet. A value of 0 or more fills a
            // slot, and any other value closes the picker with no change.
            int takeResult = this.itemDialog.takeResult();
            if (takeResult != -1) {
                if (takeResult >= 0) {
                    RewardInfo selectedItem = this.itemDialog.getSelectedItem();
                    if (selectedItem != null) {
                        // A clone with maxCount 1 lets the slot show a single copy without editing
                        // the inventory entry.
                        RewardInfo clone = selectedItem.clone();
                        clone.maxCount = 1;
                        if (this.itemDialog.slotCount == 0) {
                            // Slots 0 to 4 are cleared so materials from an earlier pick don't
                            // stay, while slots 5 and 6 are kept.
                            for (int i = 0; i < 5; i++) {
                                ((InventorySlotView) this.forgePanel.getChildren()[i]).reward = null;
                            }
                            ((InventorySlotView) this.forgePanel.getChildren()[0]).reward = clone;
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u6240\u9700\u6253\u9020\u6750\u6599\uff0c\u8bf7\u7a0d\u5019\u2026\u2026");
                            // The request is keyed by the item's getAttack value, and the answer
                            // arrives in onPacket as command 18.
                            Packet packet = new Packet((byte) 27, (byte) 17);
                            packet.writeInt(clone.getAttack());
                            this.requestId = NetworkManager.send(packet);
                        } else if (this.itemDialog.slotCount == 1) {
                            ((InventorySlotView) this.forgePanel.getChildren()[5]).reward = clone;
                        }
                    }
                }
                // The picker is dropped on any result other than -1, so the next frame goes back
                // to the forge panel.
                this.itemDialog = null;
            }
        } else if (this.forgePanel != null) {
            this.forgePanel.update();
            // The panel's parent window reports -3 for the forge action and -2 for back.
            int takeResult2 = this.forgePanel.getParent().takeResult();
            switch (takeResult2) {
                case -3:
                    // Forging needs slot 0 and slot 1 to be filled. Slots 2 to 4 are not checked.
                    if (((InventorySlotView) this.forgePanel.getChildren()[0]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法打造，请选择打造书。");
                        break;
                    } else if (((InventorySlotView) this.forgePanel.getChildren()[1]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法打造，所需打造物品不足。");
                        break;
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "正在打造物品，请稍候……", false, 30000);
                        Packet packet2 = new Packet((byte) 27, (byte) 19);
                        packet2.writeInt(((InventorySlotView) this.forgePanel.getChildren()[0]).reward.getAttack());
                        // A 0 is sent when slot 5 is empty.
                        packet2.writeInt(((InventorySlotView) this.forgePanel.getChildren()[5]).reward == null ? 0 : ((InventorySlotView) this.forgePanel.getChildren()[5]).reward.getAttack());
                        this.requestId = NetworkManager.send(packet2);
                        break;
                    }
                case -2:
                    // If window 8 is open, its item and equip grids are refreshed before this
                    // screen finishes, so they show the new inventory.
                    EquipmentScreen equipmentScreen = (EquipmentScreen) GameMain.windowStack.getWindow(8);
                    if (equipmentScreen != null) {
                        EquipSwapPanel equipSwapPanel = equipmentScreen.itemPanel;
                        equipSwapPanel.refreshItemGrid();
                        equipSwapPanel.refreshEquipGrid();
                    }
                    this.uiState.finished = true;
                    break;
            }
            // Child 7 clears the result slot and opens a picker over the type-4 items. With no
            // such items, only a message is shown.
            if (this.forgePanel.getChildren()[7].takeResult() != -1) {
                ((InventorySlotView) this.forgePanel.getChildren()[6]).reward = null;
                Vector itemsByType = GameGlobals.currentWorld.getItemsByType(4);
                if (itemsByType.size() > 0) {
                    this.itemDialog = new ItemGridDialog(0, "选择打造书", itemsByType);
                    // The hint text is cleared while a picker is open. A later command 18 or 20
                    // reply sets it again.
                    this.forgePanel.description = "";
                    return;
                }
                this.uiState.connection = new TimedDialog("系统提示", "背包里没有打造书。");
            } else if (this.forgePanel.getChildren()[8].takeResult() != -1) {
                Vector itemsByType2 = GameGlobals.currentWorld.getItemsByType(39);
                if (itemsByType2.size() > 0) {
                    this.itemDialog = new ItemGridDialog(1, "选择免绑符", itemsByType2);
                    this.forgePanel.description = "";
                    return;
                }
                this.uiState.connection = new TimedDialog("系统提示", "背包里没有免绑符。");
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // This is the error reply to this screen's own request. It carries a code and a message,
        // and the message replaces any loading dialog.
        if (packet.hasFlag() && packet.requestId == this.requestId) {
            packet.ready = true;
            int readInt = packet.readInt();
            String readString = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", readString);
            StringBuilder sb = new StringBuilder("error: ");
            // The command is zero-padded to two digits. For example, module 27, command 7, request
            // 5 and code 2 give "error: 27-07, 5, code=2, msg=...".
            sb.append((int) packet.module).append("-").append(packet.command > 9 ? String.valueOf((int) packet.command) : "0" + ((int) packet.command)).append(", ").append(packet.requestId).append(", code=").append(readInt).append(", msg=").append(readString);
        } else if (packet.module == 27) {
            if (packet.command == 18) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // Two arrays of the same length arrive: entry i holds a material id, matched
                // against getPrice, and its count.
                int[] ints = packet.readInts();
                int[] ints2 = packet.readInts();
                // Entry i goes to slot i+1 as a clone of the first item whose getPrice matches.
                // For example, ids {a, b} with counts {3, 1} put a with maxCount 3 in slot 1 and b
                // with maxCount 1 in slot 2. An id with no match leaves its slot unchanged.
                for (int i = 0; i < ints.length; i++) {
                    for (int i2 = 0; i2 < GameGlobals.currentWorld.items.size(); i2++) {
                        RewardInfo rewardInfo = (RewardInfo) GameGlobals.currentWorld.items.elementAt(i2);
                        if (rewardInfo.getPrice() == ints[i]) {
                            RewardInfo clone = rewardInfo.clone();
                            clone.maxCount = ints2[i];
                            ((InventorySlotView) this.forgePanel.getChildren()[i + 1]).reward = clone;
                            break;
                        }
                    }
                }
                // The hint depends on whether the optional type-39 slot is already filled.
                if (((InventorySlotView) this.forgePanel.getChildren()[5]).reward == null) {
                    this.forgePanel.description = "可放免绑符或开始打造物品";
                } else {
                    this.forgePanel.description = "请按“打造”开始打造物品";
                }
            } else if (packet.command == 20) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                int readInt2 = packet.readInt();
                // The first item whose getAttack equals the returned id wins. Slots 0 to 5 are
                // then emptied and a clone goes to result slot 6. With no match, the slots stay as
                // they were, yet the success hint below is still set.
                for (int i3 = 0; i3 < GameGlobals.currentWorld.items.size(); i3++) {
                    RewardInfo rewardInfo2 = (RewardInfo) GameGlobals.currentWorld.items.elementAt(i3);
                    if (rewardInfo2.getAttack() == readInt2) {
                        for (int i4 = 0; i4 < 6; i4++) {
                            ((InventorySlotView) this.forgePanel.getChildren()[i4]).reward = null;
                        }
                        ((InventorySlotView) this.forgePanel.getChildren()[6]).reward = rewardInfo2.clone();
                        this.uiState.connection = new TimedDialog("系统提示", "恭喜你，打造成功了一件新的物品～");
                        break;
                    }
                }
                this.forgePanel.description = "打造物品成功";
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        // The panel's parent gets the graphics first and the picker second, so the picker is
        // handled over the panel.
        if (this.forgePanel != null) {
            this.forgePanel.getParent().onInput(graphics);
        }
        if (this.itemDialog != null) {
            this.itemDialog.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] keyCodes) {
        // An open picker takes the touch input and the panel gets none of it.
        if (this.itemDialog != null) {
            this.itemDialog.onTouch(keyCodes);
        } else if (this.forgePanel != null) {
            this.forgePanel.onTouch(keyCodes);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set on entry, and onExit sets it back to 0.
        GameGlobals.currentWorld.setStance(1);
        this.forgePanel = new ForgeScrollPanel(new FormWindow("物品打造", "打造", "返回"));
        this.forgePanel.description = "请放入打造书";
    }

    @Override
    public final void onKey(int itemIndex) {
        if (this.itemDialog != null) {
            this.itemDialog.onKey(itemIndex);
        } else if (this.forgePanel != null) {
            this.forgePanel.onKey(itemIndex);
        }
    }

    @Override
    public final void onExit() {
        // Releases this screen's background image and restores stance 0.
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
