/*
 * Runs the gem merging screen: the player picks a gem, and five input slots are filled with
 * matching gems from the inventory. A merge request then replaces them with the server's new gem.
 * The form's children 0 to 4 are inputs, 5 is the result, 6 the pick button and 7 the tips button.
 * Picking goes through an ItemGridDialog of type-5 items. Merging sends 27/15 with five item ids,
 * and the 27/16 reply names the new item, which is looked up in GameGlobals.currentWorld.items.
 */
package unnamed;

import java.util.Vector;

public final class GemMergeScene extends BaseScreen {
    private GemSocketPanel mergePanel;
    private ItemGridDialog selectPanel;
    /**
     * Id from NetworkManager.send; a flagged packet with this id is handled as the error reply.
     */
    private int pendingRequest;

    public GemMergeScene() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        // Reads and discards the result of a ButtonDialog such as the tips dialog; no result leads
        // to an action here.
        if (this.uiState.connection != null && (this.uiState.connection instanceof ButtonDialog)) {
            ((ButtonDialog) this.uiState.connection).takeResult();
        }
        // While the grid is open, the method returns before the form is updated, so form buttons
        // cannot fire in that frame.
        if (this.selectPanel != null) {
            this.selectPanel.update();
            int result = this.selectPanel.takeResult();
            if (result != -1) {
                if (result >= 0) {
                    RewardInfo selected = this.selectPanel.getSelectedItem();
                    if (selected != null) {
                        // Gather the other gems of the same type
                        Vector<RewardInfo> gems = new Vector();
                        // A match has the same getPrice value as the pick but a different
                        // getAttack value, so the pick itself is excluded and then inserted first.
                        // The whole item list is scanned, not only the type-5 list shown in the
                        // grid.
                        for (int i = 0; i < GameGlobals.currentWorld.items.size(); i++) {
                            RewardInfo item = (RewardInfo) GameGlobals.currentWorld.items.elementAt(i);
                            if (item.getPrice() == selected.getPrice() && item.getAttack() != selected.getAttack()) {
                                gems.addElement(item);
                            }
                        }
                        gems.insertElementAt(selected, 0);

                        // Set gems in slots
                        for (int i = 0; i < 6; i++) {
                            ((InventorySlotView) this.mergePanel.getChildren()[i]).reward = null;
                        }
                        for (int i = 0; i < 5 && i < gems.size(); i++) {
                            ((InventorySlotView) this.mergePanel.getChildren()[i]).reward = ((RewardInfo) gems.elementAt(i)).clone();
                        }

                        // Example: a pick with two matches gives three gems, fills slots 0 to 2,
                        // leaves 3 and 4 empty and shows the shortage message. Matches beyond five
                        // total are left out.
                        if (gems.size() < 5) {
                            this.uiState.connection = new TimedDialog("系统提示", "所选的相同品质、相同类型宝石不足。");
                            this.mergePanel.description = "请放入宝石";
                        } else {
                            this.mergePanel.description = "请按“合成”开始宝石合成";
                        }
                    }
                }
                this.selectPanel = null;
                return;
            }
            return;
        }
        if (this.mergePanel != null) {
            this.mergePanel.update();
            int mergeResult = this.mergePanel.getParent().takeResult();
            switch (mergeResult) {
                case -3:
                    // A merge is sent only when all five input slots hold an item.
                    boolean enough = true;
                    for (int i = 0; i < 5; i++) {
                        if (((InventorySlotView) this.mergePanel.getChildren()[i]).reward == null) {
                            enough = false;
                            break;
                        }
                    }
                    if (enough) {
                        this.uiState.connection = new TimedDialog("系统提示", "宝石正在合成中，请稍候……", false, 30000);
                        Packet packet = new Packet((byte) 27, (byte) 15);
                        for (int i = 0; i < 5; i++) {
                            // The five getAttack values are written in slot order 0 to 4.
                            packet.writeInt(((InventorySlotView) this.mergePanel.getChildren()[i]).reward.getAttack());
                        }
                        this.pendingRequest = NetworkManager.send(packet);
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "无法合成，选择的宝石不足。");
                    }
                    break;
                case -2:
                    // The equipment screen at window index 8, if present, refreshes its item panel
                    // before the scene ends.
                    EquipmentScreen equipScreen = (EquipmentScreen) GameMain.windowStack.getWindow(8);
                    if (equipScreen != null) {
                        equipScreen.itemPanel.refreshAll();
                    }
                    this.uiState.finished = true;
                    break;
            }

            // Select gem (slot 6)
            if (this.mergePanel.getChildren()[6].takeResult() != -1) {
                this.mergePanel.description = "";
                Vector<RewardInfo> gemList = GameGlobals.currentWorld.getItemsByType(5);
                if (gemList.size() > 0) {
                    this.selectPanel = new ItemGridDialog(0, "选择宝石", gemList);
                } else {
                    this.uiState.connection = new TimedDialog("系统提示", "背包里没有宝石。");
                }
            } else if (this.mergePanel.getChildren()[7].takeResult() != -1) {
                // Tips button (slot 7)
                this.uiState.connection = new ButtonDialog(-1, "宝石合成秘籍", "1.只有相同等级，属性的宝石才可以进行合成\n2.合成需要5块等级，属性相同的宝石\n3.合成成功宝石等级加一\n4.合成消耗游戏币", 4);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        if (!packet.hasFlag() || packet.requestId != this.pendingRequest) {
            // The 27/16 reply carries the new gem's id, and the inventory is searched for an item
            // whose getAttack value equals it. Only on a match are the inputs cleared and the
            // result slot filled; otherwise only the wait dialog is hidden.
            if (packet.module == 27 && packet.command == 16) {
                packet.ready = true;
                ProcessSlot slot = this.uiState;
                if (slot.connection != null) {
                    slot.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                int newGemId = packet.readInt();
                for (int i = 0; i < GameGlobals.currentWorld.items.size(); i++) {
                    RewardInfo reward = (RewardInfo) GameGlobals.currentWorld.items.elementAt(i);
                    if (reward.getAttack() == newGemId) {
                        for (int j = 0; j < 5; j++) {
                            ((InventorySlotView) this.mergePanel.getChildren()[j]).reward = null;
                        }
                        ((InventorySlotView) this.mergePanel.getChildren()[5]).reward = reward.clone();
                        this.uiState.connection = new TimedDialog("系统提示", "恭喜你，合成了一颗新的高品质宝石～");
                        this.mergePanel.description = "宝石合成成功";
                        return;
                    }
                }
            }
        } else {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            ProcessSlot slot = this.uiState;
            if (slot.connection != null) {
                slot.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // Replaces the wait dialog with the server's message; the code read above is not
            // shown.
            this.uiState.connection = new TimedDialog("系统提示", msg);
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : ("0" + packet.command)).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.mergePanel != null) {
            this.mergePanel.getParent().onInput(g);
        }
        if (this.selectPanel != null) {
            this.selectPanel.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touches) {
        // While the grid is open it alone gets touch and key input.
        if (this.selectPanel != null) {
            this.selectPanel.onTouch(touches);
        } else if (this.mergePanel != null) {
            this.mergePanel.onTouch(touches);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.selectPanel != null) {
            this.selectPanel.onKey(key);
        } else if (this.mergePanel != null) {
            this.mergePanel.onKey(key);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 holds while this screen is open and is reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        this.mergePanel = new GemSocketPanel(new FormWindow("宝石合成", "合成", "返回"));
        this.mergePanel.description = "请放入宝石";
    }

    @Override
    public final void onExit() {
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
