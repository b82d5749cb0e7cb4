/*
 * Runs a screen for inlaying gems into equipment. The player fills child 0 of an EquipSlotPanel
 * with a piece of equipment and child 1 with a gem, picking each through an ItemGridDialog, and
 * then confirms. Choosing equipment sends module 18 command 30, and the module 18 command 31 reply
 * fills the socket view. Confirming sends module 27 command 9, and the module 27 command 10 reply
 * redraws the sockets. Input goes to the picker while it is open and to the panel otherwise, and
 * onPacket expects onEnter to have built the panel.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EquipInlayPage extends BaseScreen {
    /**
     * Id returned by NetworkManager.send for the latest request; an error-flagged packet is
     * handled only when its requestId matches this value.
     */
    private int pendingRequest;
    /**
     * Item picker shown over the panel; while it is non-null it takes all update, key and touch
     * handling, and it is set back to null once it gives a result.
     */
    private ItemGridDialog selector;
    /**
     * Built in onEnter. Child 0 holds the equipment and child 1 the gem, each as an
     * InventorySlotView whose reward field records the choice.
     */
    private EquipSlotPanel panel;

    public EquipInlayPage() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        // The picker has priority, so the panel is not updated while a picker is open.
        if (this.selector != null) {
            this.selector.update();
            // -1 means no choice yet. Any other negative value closes the picker with no change,
            // and a non-negative index applies the selected item.
            int selIndex = this.selector.takeResult();
            if (selIndex != -1) {
                if (selIndex >= 0) {
                    RewardInfo selected = this.selector.getSelectedItem();
                    if (selected != null) {
                        // A slotCount of 0 marks the equipment picker and 1 marks the gem picker,
                        // so the value decides which child gets the item.
                        if (this.selector.slotCount == 0) {
                            ((InventorySlotView) this.panel.getChildren()[0]).reward = selected.clone();
                            RewardInfo equipment = ((InventorySlotView) this.panel.getChildren()[0]).reward;
                            // The request carries the type, price, attack and level of the chosen
                            // equipment. The module 18 command 31 reply is parsed in onPacket.
                            Packet packet = new Packet((byte) 18, (byte) 30);
                            packet.writeByte(equipment.getType());
                            packet.writeInt(equipment.getPrice());
                            packet.writeInt(equipment.getAttack());
                            packet.writeByte(equipment.getLevel());
                            this.pendingRequest = NetworkManager.send(packet);
                            // Modal wait dialog with a 30000 timeout; onPacket hides it when any
                            // matching reply arrives.
                            this.uiState.connection = new TimedDialog("系统提示", "正在读取装备镶嵌信息，请稍候……", false, 30000);
                            this.panel.description = "";
                            this.panel.amount = 0;
                        } else if (this.selector.slotCount == 1) {
                            ((InventorySlotView) this.panel.getChildren()[1]).reward = selected.clone();
                            // The gem cost shown is its level times 1000, so a level 3 gem shows
                            // 3000.
                            this.panel.amount = selected.getLevel() * 1000;
                        }
                        // After either choice, the prompt asks for whichever child is still empty,
                        // equipment first, and moves the selection there.
                        if (((InventorySlotView) this.panel.getChildren()[0]).reward == null) {
                            this.panel.description = "请放入装备";
                            this.panel.setSelected(0);
                        } else if (((InventorySlotView) this.panel.getChildren()[1]).reward == null) {
                            this.panel.description = "请放入宝石";
                            this.panel.setSelected(1);
                        } else {
                            this.panel.description = "按“镶嵌”开始镶嵌宝石";
                        }
                    }
                }
                // Any result other than -1, including a cancel, closes the picker.
                this.selector = null;
            }
        } else if (this.panel != null) {
            this.panel.update();
            // -3 starts the inlay only when both children hold items and shows a notice otherwise;
            // -2 closes the screen.
            switch (this.panel.getParent().takeResult()) {
                case -3:
                    if (((InventorySlotView) this.panel.getChildren()[0]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法镶嵌，请选择需要镶嵌的装备。");
                        break;
                    } else if (((InventorySlotView) this.panel.getChildren()[1]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法镶嵌，请选择镶嵌的宝石。");
                        break;
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "正在进行装备镶嵌，请稍候……", false, 30000);
                        this.panel.description = "";
                        // The inlay request carries the getAttack values of the equipment and the
                        // gem, and the server answers with module 27 command 10.
                        Packet packet2 = new Packet((byte) 27, (byte) 9);
                        packet2.writeInt(((InventorySlotView) this.panel.getChildren()[0]).reward.getAttack());
                        packet2.writeInt(((InventorySlotView) this.panel.getChildren()[1]).reward.getAttack());
                        this.pendingRequest = NetworkManager.send(packet2);
                        break;
                    }
                case -2:
                    // Before closing, the equipment screen at window stack index 8, if it is open,
                    // refreshes its item and equip grids so it shows the inventory after any
                    // inlay.
                    EquipmentScreen equipment = (EquipmentScreen) GameMain.windowStack.getWindow(8);
                    if (equipment != null) {
                        EquipSwapPanel swap = equipment.itemPanel;
                        swap.refreshItemGrid();
                        swap.refreshEquipGrid();
                    }
                    this.uiState.finished = true;
                    break;
            }
            // Pressing a child opens a picker: child 0 lists items of type 1 and child 1 lists
            // items of type 5, and an empty list gives a notice instead. Child 1's result is only
            // taken when child 0 gave none.
            if (this.panel.getChildren()[0].takeResult() != -1) {
                Vector equipPack = GameGlobals.currentWorld.getItemsByType(1);
                if (equipPack.size() > 0) {
                    this.selector = new ItemGridDialog(0, "选择装备", equipPack);
                } else {
                    this.uiState.connection = new TimedDialog("系统提示", "背包里没有装备。");
                }
            } else if (this.panel.getChildren()[1].takeResult() != -1) {
                Vector itemPack = GameGlobals.currentWorld.getItemsByType(5);
                if (itemPack.size() > 0) {
                    this.selector = new ItemGridDialog(1, "选择宝石", itemPack);
                } else {
                    this.uiState.connection = new TimedDialog("系统提示", "背包里没有宝石。");
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        int i = 0;
        // An error-flagged reply counts only when it answers the pending request. A code int and a
        // message string are read, and the message replaces any wait dialog.
        if (packet.hasFlag() && packet.requestId == this.pendingRequest) {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", msg);
            new StringBuilder("error: ").append((int) packet.module).append("-").append(packet.command > (byte) 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg);
        } else if (packet.module == (byte) 27) {
            // Inlay reply: a byte blob holding the socket count, the gem count and that many
            // RewardInfo records.
            if (packet.command == (byte) 10) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    byte slotCount = in.readByte();
                    byte rwCount = in.readByte();
                    RewardInfo[] rewards = new RewardInfo[rwCount];
                    while (i < rwCount) {
                        rewards[i] = new RewardInfo();
                        rewards[i].readCommon(in);
                        i++;
                    }
                    in.close();
                    this.panel.setSlots(slotCount, rewards);
                    // The equipment is full once the gem count reaches the socket count, for
                    // example 3 gems in 3 sockets. Otherwise the gem child is selected so another
                    // gem can be inlaid.
                    if (slotCount <= rewards.length) {
                        this.uiState.connection = new TimedDialog("系统提示", "恭喜你，镶嵌成功，装备的孔已经镶满，赶紧试试自己的新装备吧。");
                        this.panel.description = "装备已经镶嵌满宝石";
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "恭喜你，镶嵌成功，可以继续选择宝石镶嵌。");
                        this.panel.description = "可继续镶嵌宝石";
                        this.panel.setSelected(1);
                    }
                    this.panel.amount = 0;
                } catch (IOException e) {
                }
            }
        } else if (packet.module == (byte) 18 && packet.command == 31) {
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // skip the header fields that precede the slot data
            packet.readInt();
            packet.readInt();
            packet.readString();
            packet.readString();
            packet.readInt();
            packet.readByte();
            packet.readByte();
            try {
                DataInputStream in2 = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                byte slots = in2.readByte();
                byte sizes = in2.readByte();
                RewardInfo[] items = new RewardInfo[sizes];
                while (i < sizes) {
                    items[i] = new RewardInfo();
                    items[i].readCommon(in2);
                    i++;
                }
                in2.close();
                this.panel.setSlots(slots, items);
                if (slots == items.length) {
                    this.panel.description = "装备已经镶嵌满宝石";
                } else {
                    this.panel.description = "请放入镶嵌宝石";
                    this.panel.setSelected(1);
                }
            } catch (IOException e2) {
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // Both are drawn when present, the panel's window first and then the picker over it.
        if (this.panel != null) {
            this.panel.getParent().onInput(g);
        }
        if (this.selector != null) {
            this.selector.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] points) {
        // Touch and key input go to a single target, the picker when one is open.
        if (this.selector != null) {
            this.selector.onTouch(points);
        } else if (this.panel != null) {
            this.panel.onTouch(points);
        }
    }

    @Override
    public final void onEnter() {
        // setStance(1) on entry is undone by setStance(0) in onExit.
        GameGlobals.currentWorld.setStance(1);
        // The second argument 0 picks this screen's panel layout; GemSplitPage passes 2.
        this.panel = new EquipSlotPanel(new FormWindow("装备镶嵌", "镶嵌", "返回"), 0);
        this.panel.description = "请放入装备";
    }

    @Override
    public final void onKey(int keyCode) {
        if (this.selector != null) {
            this.selector.onKey(keyCode);
        } else if (this.panel != null) {
            this.panel.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        // Frees the equipment background image and restores stance 0.
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
