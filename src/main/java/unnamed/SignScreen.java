/*
 * Runs a sign-in page. onEnter shows a page with only a back button, shows a waiting dialog and
 * sends module 23 command 78. The 23/79 reply gives a signed flag and reward text, and the page is
 * rebuilt with a sign button only when the player has not signed in. Pressing that button sends
 * 23/80. The 23/81 reply shows the server's message and drops the page, so update ends the screen
 * once no dialog remains. A flagged packet carrying the latest serial shows its message as an
 * error.
 */
package unnamed;

public final class SignScreen extends BaseScreen {

    private TextPagerPage signDialog;
    /**
     * Serial of the latest request, either 78 or 80; only a flagged reply carrying it is treated
     * as an error.
     */
    private int pendingSerial;

    protected SignScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {

        if (this.signDialog != null) {
            this.signDialog.update();
            // Result -3 sends the sign-in request; -2 ends the screen.
            switch (this.signDialog.getParent().takeResult()) {
                case -3:
                    TimedDialog msgBox = new TimedDialog("系统消息", "正在请求签到……", false, 30000);
                    this.uiState.connection = msgBox;

                    // Replacing the serial means an error for the sign-in request, rather than the
                    // list request, is the one matched.
                    pendingSerial = NetworkManager.send(new Packet((byte) 23, (byte) 80));
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
            }
        } else {
            // After the 81 reply drops the page, the screen waits while a message dialog is held
            // and finishes once connection is null.
            if (this.uiState.connection != null) {
                return;
            }
            this.uiState.finished = true;
        }
        return;
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.signDialog != null) {
            this.signDialog.getParent().onInput(g);
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        if (!packet.hasFlag() || packet.requestId != this.pendingSerial) {
            if (packet.module == 23) {
                if (packet.command == 79) {
                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    // The reply holds the signed flag followed by the reward text, read in that
                    // order.
                    boolean hasSigned = packet.readBoolean();
                    String reward = packet.readString();
                    // The sign-in button is only offered while not signed in yet
                    if (!hasSigned) {
                        this.signDialog = new TextPagerPage(new FormWindow("社团签到", "签到", "返回"), reward);
                    } else {
                        this.signDialog = new TextPagerPage(new FormWindow("社团签到", null, "返回"), reward);
                    }

                } else if (packet.command == 81) {
                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    // One int is skipped before the message text.
                    packet.readInt();
                    ProcessSlot uis = this.uiState;
                    TimedDialog msgBox = new TimedDialog("系统消息", packet.readString());
                    uis.connection = msgBox;
                    // With the page gone, update takes the branch that ends the screen after the
                    // message.
                    this.signDialog = null;
                }
            }
        } else {
            // On error the page stays, so the player can still press the button again or go back.
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            ProcessSlot uis = this.uiState;
            TimedDialog msgBox2 = new TimedDialog("系统提示", msg);
            uis.connection = msgBox2;
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.signDialog != null) {
            this.signDialog.onTouch(keys);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.signDialog != null) {
            this.signDialog.onKey(key);
        }
    }

    @Override
    public final void onEnter() {
        // Placeholder page with no sign button, so back works before the reward list arrives.
        this.signDialog = new TextPagerPage(new FormWindow("社团签到", null, "返回"), "");
        // Stance 1 while the screen is shown; onExit sets it back to 0.
        GameGlobals.currentWorld.setStance(1);

        TimedDialog msgBox = new TimedDialog("系统消息", "正在请求签到奖励列表……", false, 30000);
        this.uiState.connection = msgBox;
        this.pendingSerial = NetworkManager.send(new Packet((byte) 23, (byte) 78));
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
