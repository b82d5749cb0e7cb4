/*
 * Disbands a group after confirmation. `onEnter` shows a yes/no dialog. When `update` reads result
 * 1 from it, a module 23 command 34 packet with no payload is sent and a 30-second waiting dialog
 * replaces the confirmation. Replies are handled the same way as in group creation: an error
 * matching the request id, or a 23/35 message. Once the dialog slot is empty the scene finishes.
 * The scene draws nothing itself and takes no input directly; the dialog handles both.
 */
package unnamed;

public final class GroupDisbandScene extends BaseScreen {

    private int disbandRequestId;


    public GroupDisbandScene() {
        super(true, true, true);
    }


    @Override
    public final void update() {
        // The result stays 0 unless the current dialog is the confirmation. Once the waiting
        // dialog replaces it, later updates cannot send the request a second time.
        int result = 0;
        if (this.uiState.connection != null
                && this.uiState.connection instanceof ButtonDialog) {
            result = ((ButtonDialog) this.uiState.connection).takeResult();
        }
        if (result == 1) {
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                    "\u6b63\u5728\u89e3\u6563\u793e\u56e2\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                    false, 30000
            );
            final Packet p = new Packet((byte) 23, (byte) 34);

            this.disbandRequestId = NetworkManager.send(p);
        } else if (this.uiState.connection == null) {
            this.uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // An error reply for this request is read as an int code and a message, and the message is
        // shown in place of the waiting dialog.
        if (packet.hasFlag()
                && packet.requestId == this.disbandRequestId) {
            packet.ready = true;
            final int code = packet.readInt();
            final String errmsg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", errmsg);
            final StringBuilder sb = new StringBuilder("error: ");
            sb.append(packet.module).append("-")
                    .append((packet.command > 9) ? packet.command : ("0" + packet.command))
                    .append(", ").append(packet.requestId)
                    .append(", code=").append(code).append(", msg=").append(errmsg);
        } else if (packet.module == 23 && packet.command == 35) {
            // A 23/35 reply carries an int, which is skipped, and a message to show.
            packet.ready = true;
            packet.readInt();
            final String message = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", message);
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {

    }


    @Override
    public final void onTouch(final int[] keys) {

    }

    @Override
    public final void onEnter() {
        this.uiState.connection = new ButtonDialog(1, "\u89e3\u6563\u793e\u56e2", "\u4f60\u786e\u5b9a\u8981\u89e3\u6563\u793e\u56e2\u5417\uff1f", 3);
    }

    @Override
    public final void onKey(int keyCode) {

    }

    @Override
    public final void onExit() {
    }


}
