/*
 * Creates a group. `onEnter` opens a name-entry form, and `update` polls it. When the form is
 * confirmed with non-empty text, `update` sends module 23 command 32 carrying the name, shows a
 * 30-second waiting dialog and keeps the request id. `onPacket` replaces that dialog with the
 * message from an error reply matching the id, or from a 23/33 reply. Once the form is gone and no
 * dialog remains, the slot is marked finished. Drawing, touch and keys are forwarded to the form
 * while it exists.
 */
package unnamed;

public final class GroupCreateScene extends BaseScreen {


    /**
     * Set in `onEnter` and cleared on submit or back; whether it is null switches `update` between
     * handling the form and waiting for the dialog to go away.
     */
    private GuildNameWindow createGroupView;

    /**
     * Id returned by `NetworkManager.send`, used to match the error reply to this request.
     */
    private int createRequestId;

    public GroupCreateScene() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        if (this.createGroupView != null) {
            this.createGroupView.update();
            // A result of -3 is handled as submit and -2 as back; other values leave the form
            // open.
            final int r = this.createGroupView.getParent().takeResult();
            if (r == -3) {
                final String value = ((TextInputWidget)this.createGroupView.getChildren()[0]).text;
                // An empty name keeps the form open and sends nothing.
                if (!"".equals(value)) {
                    // The form is dropped before sending, so the next `update` takes the branch
                    // that waits for the dialog to clear.
                    this.createGroupView = null;
                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a",
                            "\u6b63\u5728\u63d0\u4ea4\u521b\u5efa\u793e\u56e2\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                            false, 30000);
                    final Packet send = new Packet((byte) 23, (byte) 32);
                    send.writeString(value);
                    this.createRequestId = NetworkManager.send(send);
                }
            } else if (r == -2) {
                this.createGroupView = null;
            }
        } else if (this.uiState.connection == null) {
            this.uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(final Packet packet) {
        // A flagged reply with this request's id is read as an int code followed by a message,
        // which replaces the waiting dialog.
        if (packet.hasFlag() && packet.requestId == this.createRequestId) {
            packet.ready = true;
            final int code = packet.readInt();
            final String errmsg = packet.readString();
            // The current dialog is hidden and an image resource released before the new dialog
            // takes its place.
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

        } else if (packet.module == 23 && packet.command == 33) {
            // For a 23/33 reply the leading byte is skipped and only the message is shown.
            packet.ready = true;
            packet.readByte();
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
        if (this.createGroupView != null) {
            this.createGroupView.getParent().onInput(g);
        }
    }

    @Override
    public final void onTouch(final int[] keys) {
        if (this.createGroupView != null) {
            this.createGroupView.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        this.createGroupView =
                new GuildNameWindow(new FormWindow("\u521b\u5efa\u793e\u56e2", "\u786e\u5b9a",
                        "\u8fd4\u56de", 220, 100));
    }

    @Override
    public final void onKey(int keyCode) {
        if (this.createGroupView != null) {
            this.createGroupView.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
    }


}
