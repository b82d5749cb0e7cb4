/*
 * Runs a screen for removing gems from equipment. The player puts equipment in child 0, chooses a
 * filled socket child and confirms a cost dialog. Choosing equipment sends module 18 command 30,
 * and its command 31 reply stores the capacity and slots, shows them and triggers module 27
 * command 27. The command 28 reply to that fills the per-socket costs. Confirming the ButtonDialog
 * sends module 27 command 29, and the command 30 reply fetches the equipment again so the sockets
 * refresh. update and onPacket share slots, costs and pendingRequest.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class GemSplitPage extends BaseScreen {
    /**
     * Removal cost per socket, indexed by socket child minus one. It is reallocated on each
     * command 31 reply and filled by the command 28 reply, which matches entries by gem price.
     */
    private int[] costs;
    /**
     * Socket count from the command 31 reply, passed to setSlots.
     */
    private int capacity;
    private EquipSlotPanel panel;
    /**
     * Id of the latest request; error replies are handled only when their requestId equals it.
     */
    private int pendingRequest;
    private ItemGridDialog selector;
    /**
     * Gems now in the equipment, in reply order. The array stays null until the first command 31
     * reply, and sendEquipInit uses that to choose between loading and updating wording.
     */
    private RewardInfo[] slots;

    public GemSplitPage() {
        super(false, true, true);
    }

    /**
     * Requests the socket data for equip. The wait text says loading on the first fetch, while
     * slots is still null, and updating afterwards.
     */
    private void sendEquipInit(RewardInfo equip) {
        Packet packet = new Packet((byte) 18, (byte) 30);
        packet.writeByte(equip.getType());
        packet.writeInt(equip.getPrice());
        packet.writeInt(equip.getAttack());
        packet.writeByte(equip.getLevel());
        this.pendingRequest = NetworkManager.send(packet);
        if (this.slots == null) {
            this.uiState.connection = new TimedDialog("系统提示", "正在读取装备信息，请稍候……", false, 30000);
        } else {
            this.uiState.connection = new TimedDialog("系统提示", "正在更新装备信息，请稍候……", false, 30000);
        }
        this.panel.description = "";
        this.panel.amount = 0;
    }

    /**
     * Requests removal costs using the equipment's getAttack value. A mask of true gives the
     * loading wording and false the updating wording. The command 28 reply hides either dialog.
     */
    private void requestEquipInfo(RewardInfo equip, boolean mask) {
        Packet packet = new Packet((byte) 27, (byte) 27);
        packet.writeInt(equip.getAttack());
        this.pendingRequest = NetworkManager.send(packet);
        if (mask) {
            this.uiState.connection = new TimedDialog("系统提示", "正在读取装备信息，请稍候……", false, 30000);
        } else {
            this.uiState.connection = new TimedDialog("系统提示", "正在更新装备信息，请稍候……", false, 30000);
        }
        this.panel.description = "";
        this.panel.amount = 0;
    }

    @Override
    public final void update() {
        ProcessSlot uiState = this.uiState;
        // Both values come only from a ButtonDialog. taskId is the dialog's form id, which is sent
        // on as the gem to remove. A dialog of any other type, or none, gives -1 and 0.
        int taskId = uiState.connection != null && (uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) uiState.connection).getFormId() : -1;
        int dialogResult = uiState.connection != null && (uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) uiState.connection).takeResult() : 0;
        // A result of 1 confirms removal. The request carries the equipment's getAttack value and
        // the id from the dialog.
        if (dialogResult == 1) {
            this.uiState.connection = new TimedDialog("系统提示", "正在进行宝石拆除，请稍候……", false, 30000);
            this.panel.description = "";
            Packet pak2 = new Packet((byte) 27, (byte) 29);
            pak2.writeInt(((InventorySlotView) this.panel.getChildren()[0]).reward.getAttack());
            pak2.writeInt(taskId);
            this.pendingRequest = NetworkManager.send(pak2);
        } else if (this.selector != null) {
            this.selector.update();
            int selIndex = this.selector.takeResult();
            if (selIndex != -1) {
                // Negative results other than -1 close the picker without a change.
                if (selIndex >= 0) {
                    RewardInfo selected = this.selector.getSelectedItem();
                    if (selected != null) {
                        ((InventorySlotView) this.panel.getChildren()[0]).reward = selected.clone();
                        // Choosing equipment requests its sockets straight away; the cost request
                        // follows from that reply.
                        sendEquipInit(((InventorySlotView) this.panel.getChildren()[0]).reward);
                        this.panel.description = "";
                    }
                }
                this.selector = null;
            }
        } else if (this.panel != null) {
            this.panel.update();
            // The description and cost follow the cursor each frame. On child 0 they prompt for
            // equipment or are cleared. On children 1 to 4 they show costs[selected - 1], so
            // selecting child 2 shows costs[1].
            switch (this.panel.getSelected()) {
                case 0:
                    if (((InventorySlotView) this.panel.getChildren()[this.panel.getSelected()]).reward != null) {
                        this.panel.description = "";
                        this.panel.amount = 0;
                        break;
                    } else {
                        this.panel.description = "请放入要拆除宝石的装备";
                        this.panel.amount = 0;
                        break;
                    }
                case 1:
                case 2:
                case 3:
                case 4:
                    this.panel.description = "按“拆除”开始拆除宝石";
                    this.panel.amount = this.costs[this.panel.getSelected() - 1];
                    break;
            }
            switch (this.panel.getParent().takeResult()) {
                case -3:
                    if (((InventorySlotView) this.panel.getChildren()[0]).reward == null) {
                        this.uiState.connection = new TimedDialog("系统提示", "无法拆除，请放入要拆除宝石的装备。");
                        break;
                    } else if (this.slots != null && this.slots.length != 0) {
                        if (this.panel.getSelected() == 0) {
                            this.uiState.connection = new TimedDialog("系统提示", "无法拆除，请选中需要拆除的宝石。");
                            break;
                        } else if (((InventorySlotView) this.panel.getChildren()[this.panel.getSelected()]).reward == null) {
                            this.uiState.connection = new TimedDialog("系统提示", "无法拆除，所选的镶嵌孔内没有宝石。");
                            break;
                        } else {
                            // The dialog id comes from slots[selected - 1].getPrice, the same
                            // value the command 28 reply uses to match costs.
                            taskId = this.slots[this.panel.getSelected() - 1].getPrice();
                            String text = "宝石拆除将消耗" + this.costs[this.panel.getSelected() - 1] + "金币，按确定开始拆除。";
                            ButtonDialog dialog = new ButtonDialog(taskId, "系统提示", text, 3);
                            this.uiState.connection = dialog;
                            break;
                        }
                    } else {
                        this.uiState.connection = new TimedDialog("系统提示", "无法拆除，该装备并未镶嵌宝石。");
                        break;
                    }
                case -2:
                    // Closing refreshes the equipment screen at window stack index 8 if it is
                    // open.
                    EquipmentScreen equipment = (EquipmentScreen) GameMain.windowStack.getWindow(8);
                    if (equipment != null) {
                        equipment.itemPanel.refreshAll();
                    }
                    this.uiState.finished = true;
                    break;
            }
            // If child 0 was not pressed, each socket child is polled, and the first pressed one
            // opens the same confirmation as -3, taking its id from that child's reward. Pressing
            // child 0 falls through to the equipment picker.
            if (this.panel.getChildren()[0].takeResult() == -1) {
                int i = 1;
                while (i < this.panel.getChildren().length) {
                    if (this.panel.getChildren()[i].takeResult() != -1) {
                        if (((InventorySlotView) this.panel.getChildren()[i]).reward != null) {
                            taskId = ((InventorySlotView) this.panel.getChildren()[i]).reward.getPrice();
                            String text = "宝石拆除将消耗" + this.costs[i - 1] + "金币，按确定开始拆除。";
                            ButtonDialog dialog = new ButtonDialog(taskId, "系统提示", text, 3);
                            this.uiState.connection = dialog;
                            return;
                        }
                        this.uiState.connection = new TimedDialog("系统提示", "无法拆除，所选的镶嵌孔内没有宝石。");
                        return;
                    }
                    i++;
                }
                return;
            }
            // Only items of type 1 are offered; an empty list gives a notice instead of a picker.
            Vector vector = GameGlobals.currentWorld.getItemsByType(1);
            if (vector.size() > 0) {
                this.selector = new ItemGridDialog(0, "选择装备", vector);
            } else {
                this.uiState.connection = new TimedDialog("系统提示", "背包里没有装备。");
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        int i = 0;
        // Reads a code int and a message string, and shows the message in place of any wait
        // dialog.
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
            // Cost reply: two parallel int arrays of gem ids and costs. Each slot takes the cost
            // of the first id equal to its getPrice, and a slot with no match keeps 0.
            if (packet.command == (byte) 28) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                int[] aId = packet.readInts();
                int[] aCost = packet.readInts();
                for (int j = 0; j < this.slots.length; j++) {
                    for (int k = 0; k < aId.length; k++) {
                        if (this.slots[j].getPrice() == aId[k]) {
                            this.costs[j] = aCost[k];
                            break;
                        }
                    }
                }
            } else if (packet.command == (byte) 30) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                String message = packet.readString();
                if (((InventorySlotView) this.panel.getChildren()[0]).reward != null) {
                    sendEquipInit(((InventorySlotView) this.panel.getChildren()[0]).reward);
                }
                this.panel.setSelected(0);
                if (!"".equals(message)) {
                    this.uiState.connection = new TimedDialog("系统提示", message);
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
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                // capacity is the socket count, and length is the number of gem records that
                // follow.
                this.capacity = in.readByte();
                byte length = in.readByte();
                this.slots = new RewardInfo[length];
                // costs is null only before the first reply, so the cost request says loading the
                // first time and updating afterwards.
                if (this.costs == null) {
                    requestEquipInfo(((InventorySlotView) this.panel.getChildren()[0]).reward, true);
                } else {
                    requestEquipInfo(((InventorySlotView) this.panel.getChildren()[0]).reward, false);
                }
                // Allocated after the cost request is sent, so a command 28 reply handled in a
                // later call writes into an array sized to the new slots, starting at all zeros.
                this.costs = new int[this.slots.length];
                while (i < length) {
                    this.slots[i] = new RewardInfo();
                    this.slots[i].readCommon(in);
                    i++;
                }
                in.close();
                this.panel.setSlots(this.capacity, this.slots);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // The panel's window is drawn first and the picker on top of it.
        if (this.panel != null) {
            this.panel.getParent().onInput(g);
        }
        if (this.selector != null) {
            this.selector.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] points) {
        // Touch and key input go only to the picker while it is open.
        if (this.selector != null) {
            this.selector.onTouch(points);
        } else if (this.panel != null) {
            this.panel.onTouch(points);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 holds for the life of the screen and is reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        // Layout 2 gives the socket children that update polls after child 0, and the inlay screen
        // passes 0.
        this.panel = new EquipSlotPanel(new FormWindow("宝石拆除", "拆除", "返回"), 2);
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
        // Frees the background image and restores stance 0 when the screen is left.
        ImageManager.release("equipbg.apg");
        GameGlobals.currentWorld.setStance(0);
    }
}
