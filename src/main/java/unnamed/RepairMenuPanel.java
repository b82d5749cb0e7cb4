/*
 * Offers a two-option menu of worn or bagged equipment and sends one repair request for the chosen
 * group. update polls the OptionList until it yields a result and then drops the menu. Once the
 * menu is gone and no dialog remains open, the screen finishes. onPacket shows the server's reply
 * text in place of the waiting dialog, matching flagged packets against pendingRequestId.
 */
package unnamed;

public final class RepairMenuPanel extends BaseScreen {
    private OptionList choiceMenu;

    private int pendingRequestId;

    public RepairMenuPanel() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        if (choiceMenu != null) {
            choiceMenu.update();
            // Option 0 repairs worn equipment and option 1 the bag. Any other result closes the
            // menu without sending, so the screen ends on a later update once no dialog is open.
            switch (choiceMenu.takeResult()) {
                case -1:
                    break;
                case 0:
                    startRepair(false);
                    choiceMenu = null;
                    break;
                case 1:
                    startRepair(true);
                    choiceMenu = null;
                    break;
                default:
                    choiceMenu = null;
                    break;
            }
        } else if (uiState.connection != null) {
            // a dialog is still open
        } else {
            uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // A flagged packet with this screen's request id carries an int code and a message; only
        // the message reaches the player.
        if (packet.hasFlag() && packet.requestId == pendingRequestId) {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", msg);
            String errorText = "error: " + "" + packet.module + "-" + (packet.command > 9 ? packet.command : "0" + packet.command) + ", " + packet.requestId + ", code=" + code + ", msg=" + msg;
        } else if (packet.module == RepairMenuPanel.MODULE && packet.command == 6) {
            packet.ready = true;
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            final String msg2 = packet.readString();
            uiState.connection = new TimedDialog("系统提示", msg2);
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (choiceMenu != null) {
            choiceMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (choiceMenu != null) {
            choiceMenu.onTouch(touch);
        }
    }

    @Override
    public final void onEnter() {
    	choiceMenu = new OptionList(0, "装备修理", new String[]{"身上装备", "背包装备"}, 1);
    }

    @Override
    public final void onExit() {
    }

    @Override
    public final void onKey(int index) {
        if (choiceMenu != null) {
            choiceMenu.onKey(index);
        }
    }

    private void startRepair(boolean bag) {
        uiState.connection = new TimedDialog("系统提示", "正在修理，请稍候……", false, 0x7530);
        Packet packet1 = new Packet(RepairMenuPanel.MODULE, (byte) 5);
        // Uses the same module and command as RepairCostPanel's single-item request, but with a
        // leading 1 and an item value of 0; the boolean selects the bag rather than worn
        // equipment.
        packet1.writeByte((byte) 1);
        packet1.writeInt(0);
        packet1.writeBoolean(bag);
        pendingRequestId = NetworkManager.send(packet1);
    }

    private static final byte MODULE = (byte) 27;
}
