/*
 * Runs the equipment punching screen: the player places one equipment item in the form's first
 * child slot, the server reports its punch stage, and the player confirms punching. Tapping child
 * 0 opens a grid of type-1 items, and choosing one sends request 18/30. The 18/31 reply sets
 * gemLevel, equipments, the description and the cost. The form's -3 result checks gemLevel and
 * asks for confirmation through a ButtonDialog. Its result 1 sends 27/3, whose 27/4 reply updates
 * gemLevel. update and onPacket share gemLevel, equipments and pendingRequest, and the punch
 * checks only mean something after an 18/31 reply.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EquipSocketScene extends BaseScreen {
    private ItemGridDialog selectPanel;
    private EquipSlotPanel equipPanel;
    private int pendingRequest;
    /**
     * Stage reported by the server. 1 to 3 means another socket can be punched and picks the stone
     * grade needed. Above 3 means all sockets are punched, and 0 or below means the item cannot be
     * punched.
     */
    private int gemLevel;
    /**
     * Items read from the 18/31 reply; a 27/4 reply changes only gemLevel, so setSlots reuses this
     * array then.
     */
    private RewardInfo[] equipments;

    public EquipSocketScene() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        int result;
        // A ButtonDialog result of 1 is the confirm press on the prompt built in the -3 case. Any
        // other dialog, or none, counts as 0, so the panels below run instead.
        ProcessSlot slot = this.uiState;
        if (slot.connection != null && (slot.connection instanceof ButtonDialog)) {
            result = ((ButtonDialog) slot.connection).takeResult();
        } else {
            result = 0;
        }
        if (result == 1) {
            this.uiState.connection = new TimedDialog("系统提示", "正在进行装备打孔，请稍候……", false, 30000);
            this.equipPanel.description = "";
            Packet packet = new Packet((byte) 27, (byte) 3);
            // The request carries only the getAttack value of the item in child 0, the same value
            // sent as the item key in 18/30.
            packet.writeInt(((InventorySlotView) this.equipPanel.getChildren()[0]).reward.getAttack());
            this.pendingRequest = NetworkManager.send(packet);
        } else if (this.selectPanel != null) {
            this.selectPanel.update();
            int selectResult = this.selectPanel.takeResult();
            // -1 means the grid is still open, 0 or more means an item was picked, and anything
            // below -1 means it closed without a pick. The grid is dropped in the last two cases.
            if (selectResult == -1) {
                // Still open
            } else if (selectResult >= 0) {
                // Selected
                RewardInfo selected = this.selectPanel.getSelectedItem();
                if (selected != null) {
                    ((InventorySlotView) this.equipPanel.getChildren()[0]).reward = selected.clone();
                    RewardInfo equip = ((InventorySlotView) this.equipPanel.getChildren()[0]).reward;
                    // Request details of the chosen equipment
                    Packet packet = new Packet((byte) 18, (byte) 30);
                    packet.writeByte(equip.getType());
                    packet.writeInt(equip.getPrice());
                    packet.writeInt(equip.getAttack());
                    packet.writeByte(equip.getLevel());
                    this.pendingRequest = NetworkManager.send(packet);
                    this.uiState.connection = new TimedDialog("系统提示", "正在读取装备信息，请稍候……", false, 30000);
                    this.equipPanel.description = "";
                    this.equipPanel.description = "";
                }
                this.selectPanel = null;
            } else {
                // Canceled
                this.selectPanel = null;
            }
        } else if (this.equipPanel != null) {
            this.equipPanel.update();
            // -3 is handled as the punch button and -2 as leaving; other results do nothing.
            switch (this.equipPanel.getParent().takeResult()) {
                case -3:
                    if (((InventorySlotView) this.equipPanel.getChildren()[0]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法打孔，请选择需要打孔的装备。");
                        break;
                    } else if (this.gemLevel > 3) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法打孔，装备已经打好全部镶嵌孔。");
                        break;
                    } else if (this.gemLevel <= 0) {
                        this.uiState.connection = new TimedDialog("系统提示", "该装备不能打孔。");
                        break;
                    } else {
                        // Stone grade named in the prompt: gemLevel 1 gives 初, 2 gives 中, 3 gives
                        // 高.
                        String levelStr = this.gemLevel == 1 ? "初" : (this.gemLevel == 2 ? "中" : "高");
                        this.uiState.connection = new ButtonDialog(-1, "系统提示", "装备打孔将消耗一颗" + levelStr + "级打孔石，按确定开始打孔。", 3);
                        break;
                    }
                case -2:
                    // Before leaving, the equipment screen at window index 8, if present,
                    // refreshes its item panel.
                    EquipmentScreen equipScreen = (EquipmentScreen) GameMain.windowStack.getWindow(8);
                    if (equipScreen != null) {
                        equipScreen.itemPanel.refreshAll();
                    }
                    this.uiState.finished = true;
                    break;
            }
            // Child 0 yields a result when tapped. This opens the grid of type-1 items, or shows a
            // message when the bag has none.
            if (this.equipPanel.getChildren()[0].takeResult() != -1) {
                Vector<RewardInfo> equipList = GameGlobals.currentWorld.getItemsByType(1);
                if (equipList.size() > 0) {
                    this.selectPanel = new ItemGridDialog(0, "选择装备", equipList);
                } else {
                    this.uiState.connection = new TimedDialog("系统提示", "背包里没有装备。");
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // A flagged packet matching pendingRequest takes the error path at the end; all others are
        // checked for the 27/4 and 18/31 replies.
        if (!packet.hasFlag() || packet.requestId != this.pendingRequest) {
            if (packet.module == 27) {
                if (packet.command == 4) {
                    packet.ready = true;
                    ProcessSlot slot = this.uiState;
                    if (slot.connection != null) {
                        slot.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    // The 27/4 punch reply holds a message, then the new gemLevel. Sockets are
                    // redrawn with equipments from the last 18/31 reply, and a non-empty message
                    // is shown.
                    String msg = packet.readString();
                    this.gemLevel = packet.readInt();
                    this.equipPanel.setSlots(this.gemLevel, this.equipments);
                    if (!"".equals(msg)) {
                        this.uiState.connection = new TimedDialog("系统提示", msg);
                    }
                }
            } else if (packet.module == 18) {
                if (packet.command == 31) {
                    packet.ready = true;
                    ProcessSlot slot = this.uiState;
                    if (slot.connection != null) {
                        slot.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    // Skip the leading fields
                    packet.readInt();
                    packet.readInt();
                    packet.readString();
                    packet.readString();
                    packet.readInt();
                    packet.readByte();
                    packet.readByte();
                    try {
                        // The byte block holds gemLevel as a byte, a count byte, then that many
                        // items each read by readCommon.
                        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                        this.gemLevel = ds.readByte();
                        byte count2 = ds.readByte();
                        this.equipments = new RewardInfo[count2];
                        for (int i = 0; i < count2; i++) {
                            this.equipments[i] = new RewardInfo();
                            this.equipments[i].readCommon(ds);
                        }
                        ds.close();

                        // Update socket panel with gem level
                        this.equipPanel.setSlots(this.gemLevel, this.equipments);
                        if (this.gemLevel > 3) {
                            this.equipPanel.description = "装备已经打好全部镶嵌孔";
                        } else {
                            // Each stage names the lowest stone grade accepted: stage 3 needs a
                            // high stone, stage 2 a middle or high one, stage 1 any grade.
                            if (this.gemLevel == 3) {
                                this.equipPanel.description = "需要一颗高级打孔石";
                            } else if (this.gemLevel == 2) {
                                this.equipPanel.description = "需要一颗中级或高级打孔石";
                            } else if (this.gemLevel == 1) {
                                this.equipPanel.description = "需要一颗初级或初级以上打孔石";
                            } else {
                                this.equipPanel.description = "该装备不能打孔";
                            }
                            if (this.gemLevel > 0 && this.gemLevel <= 3 && ((InventorySlotView) this.equipPanel.getChildren()[0]).reward != null) {
                                // Cost is durability times gemLevel times 50; durability 20 at
                                // gemLevel 2 gives 2000. The cost stays unchanged when the stage
                                // is outside 1 to 3 or the slot is empty.
                                this.equipPanel.amount = ((InventorySlotView) this.equipPanel.getChildren()[0]).reward.getDurability() * this.gemLevel * 50;
                            }
                        }
                    } catch (IOException e) {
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
        if (this.equipPanel != null) {
            // Both the form and any open grid receive g, the grid after the form.
            this.equipPanel.getParent().onInput(g);
        }
        if (this.selectPanel != null) {
            this.selectPanel.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touches) {
        // While the grid is open it alone gets touch and key input, so the form below cannot be
        // used at the same time.
        if (this.selectPanel != null) {
            this.selectPanel.onTouch(touches);
        } else if (this.equipPanel != null) {
            this.equipPanel.onTouch(touches);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.selectPanel != null) {
            this.selectPanel.onKey(key);
        } else if (this.equipPanel != null) {
            this.equipPanel.onKey(key);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 holds while this screen is open and is reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        this.equipPanel = new EquipSlotPanel(new FormWindow("装备打孔", "打孔", "返回"), 1);
        this.equipPanel.description = "请放入装备";
    }

    @Override
    public final void onExit() {
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
