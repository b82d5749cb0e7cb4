/*
 * Fetches the details of a second item from the server and then shows them beside the first in an
 * ItemCompareDialog. onEnter sends request 27/7 with both items' getAttack values and shows a
 * 30-second wait dialog. onPacket either fills compareTarget from the 27/8 reply and builds the
 * dialog, or shows the server's error text. update drives that dialog and ends the scene once it
 * yields a result.
 */
package unnamed;

public final class EquipCompareScene extends BaseScreen {
    private ItemCompareDialog comparePanel;
    /**
     * Id returned by NetworkManager.send; a flagged packet carrying this id is handled as the
     * error reply to our request.
     */
    private int pendingRequest;
    RecordEntry2 source;
    ItemData compareTarget;

    public EquipCompareScene() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        // The scene ends when the compare dialog yields any value other than -1. It also ends when
        // there is neither a panel nor a dialog in uiState.connection, for example because source
        // was null and onEnter sent nothing.
        if (this.comparePanel != null) {
            this.comparePanel.update();
            if (this.comparePanel.takeResult() != -1) {
                this.comparePanel = null;
                this.uiState.finished = true;
            }
        } else if (this.uiState.connection == null) {
            this.uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        if (!packet.hasFlag() || packet.requestId != this.pendingRequest) {
            if (packet.module == 27 && packet.command == 8) {
                packet.ready = true;
                ProcessSlot slot = this.uiState;
                if (slot.connection != null) {
                    slot.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The reply is applied only if its id equals compareTarget's getAttack value, the
                // second int sent in onEnter. Otherwise the wait dialog is still hidden but no
                // panel opens. Fields are read in order: price, name, defense, bind state, level,
                // description.
                int targetId = packet.readInt();
                if (targetId == this.compareTarget.getAttack()) {
                    this.compareTarget.setPrice(packet.readInt());
                    this.compareTarget.setName(packet.readString());
                    this.compareTarget.setDefense(packet.readInt());
                    this.compareTarget.setBindState(packet.readByte());
                    this.compareTarget.setLevel(packet.readByte());
                    String desc = packet.readString();
                    this.comparePanel = new ItemCompareDialog(this.source, this.compareTarget, desc);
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
            // Replaces the wait dialog with the server's message; the code read above is not shown
            // to the user.
            this.uiState.connection = new TimedDialog("系统提示", msg);
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : ("0" + packet.command)).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.comparePanel != null) {
            this.comparePanel.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touches) {
        if (this.comparePanel != null) {
            this.comparePanel.onTouch(touches);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.comparePanel != null) {
            this.comparePanel.onKey(key);
        }
    }

    @Override
    public final void onEnter() {
        // compareTarget must also be set whenever source is, since both are read for the request.
        if (this.source != null) {
            this.uiState.connection = new TimedDialog("系统提示", "正在比较装备信息，请稍候……", false, 30000);
            Packet packet = new Packet((byte) 27, (byte) 7);
            packet.writeInt(this.source.getAttack());
            packet.writeInt(this.compareTarget.getAttack());
            this.pendingRequest = NetworkManager.send(packet);
        }
    }

    @Override
    public final void onExit() {
    }
}
