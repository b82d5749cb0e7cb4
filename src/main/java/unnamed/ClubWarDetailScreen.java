/*
 * Shows the text details of a club war challenge. onEnter sets the world stance to 1, opens an
 * empty pager titled 约战详情, puts up a wait dialog and sends a module 20, command 27 request,
 * keeping its request id. onPacket turns a matching error reply into an error dialog, or on a
 * module 20, command 28 reply replaces the pager with one holding the received text. update,
 * onInput, onTouch and onKey forward to the pager while it exists, and onExit resets the stance to
 * 0.
 */
package unnamed;

public final class ClubWarDetailScreen extends BaseScreen {
    private TextPagerPage detailView = null;
    private int requestId;

    public ClubWarDetailScreen() {
        super(true, true, true);
    }

    @Override // unnamed.BaseScreen
    public final void update() {
        if (this.detailView != null) {
            this.detailView.update();
            // Any result other than -1 closes the pager, and the following frame then reaches the
            // dialog check below.
            if (this.detailView.getParent().takeResult() != -1) {
                this.detailView = null;
                return;
            }
            return;
        }
        // The screen stays open while a wait or error dialog is still showing, so an error is seen
        // before leaving.
        if ((this.uiState.connection != null ? 1 : 0) == 0) {
            this.uiState.finished = true;
        }
    }

    @Override // unnamed.BaseScreen
    public final void onPacket(Packet packet) {
        if (packet.hasFlag() && packet.requestId == this.requestId) {
            packet.ready = true;
            int errorCode = packet.readInt();
            String errorMessage = packet.readString();
            // The old dialog is hidden and its image released before the new one takes its place.
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", errorMessage);
            // debug line that is built but not output
            StringBuilder sb = new StringBuilder("error: ").append((int) packet.module).append("-");
            sb.append(packet.command > 9 ? String.valueOf((int) packet.command) : "0" + ((int) packet.command)).append(", ");
            sb.append(packet.requestId).append(", ").append("code=").append(errorCode).append(", ").append("msg=").append(errorMessage);
        } else if (packet.module == 20 && packet.command == 28) {
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.detailView = new TextPagerPage(new FormWindow("约战详情", null, "返回"), packet.readString());
        }
    }

    @Override // unnamed.BaseScreen
    public final void onInput(ScreenGraphics g) {
        if (this.detailView != null) {
            this.detailView.getParent().onInput(g);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onTouch(int[] touch) {
        if (this.detailView != null) {
            this.detailView.onTouch(touch);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        // The blank pager exists at once, so update keeps forwarding to it and never reaches the
        // finish check while the reply is pending.
        this.detailView = new TextPagerPage(new FormWindow("约战详情", null, "返回"), "");
        this.uiState.connection = new TimedDialog("系统消息", "正在请求约战信息……", false, 30000);
        Packet p = new Packet((byte) 20, (byte) 27);
        this.requestId = NetworkManager.send(p);
    }

    @Override // unnamed.BaseScreen
    public final void onKey(int keyCode) {
        if (this.detailView != null) {
            this.detailView.onKey(keyCode);
        }
    }

    @Override // unnamed.BaseScreen
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
