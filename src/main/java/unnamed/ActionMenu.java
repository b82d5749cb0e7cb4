/*
 * Shows a yes/no ButtonDialog for an incoming request and turns the player's answer into one
 * network packet chosen by actionType. onEnter builds the dialog, titled by actionType, with
 * targetName as its text. update polls the dialog on each tick, sends the matching packet, and
 * marks the screen finished once uiState.connection is null. The packet, input, touch, key and
 * exit callbacks do nothing.
 */
package unnamed;

public final class ActionMenu extends BaseScreen {

    /**
     * Shown as the message body of the confirmation dialog built in onEnter.
     */
    public String targetName;

    /**
     * Picks both the dialog title, as an index into the titles array in onEnter, and the branch in
     * update. It must lie in 0..16 before onEnter runs, or the array lookup throws.
     */
    public int actionType;

    /**
     * Extra int written into the reply for action types 7, 8, 9, 10, 13, 14, 15 and 16; the other
     * types ignore it.
     */
    public int param;

    public ActionMenu() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        // With no dialog left, the screen asks to close, but the rest of update still runs. The
        // lookup below then yields 0 and sends nothing.
        int result = uiState.connection != null ? 1 : 0;
        if (result == 0) {
            uiState.finished = true;
        }

        // 1 = accepted, 2 = declined
        result = uiState.connection != null && (uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) uiState.connection).takeResult() : 0;
        // Any other result value sends nothing, so the check repeats on later ticks until an
        // answer arrives.
        if (result == 1 || result == 2) {
            switch (actionType) {
                case 1:
                    // Types 1, 2 and 6 send the answer as a boolean, so a decline is reported too.
                    Packet invitePacket = new Packet((byte) 23, (byte) 2);
                    invitePacket.writeBoolean(result == 1);
                    NetworkManager.send(invitePacket);
                    break;
                case 2:
                    Packet friendPacket = new Packet((byte) 23, (byte) 11);
                    friendPacket.writeBoolean(result == 1);
                    NetworkManager.send(friendPacket);
                    break;
                case 3:
                    // Type 3 sends only on acceptance and only while GameGlobals.currentUi is set.
                    // Its int payload is always 1.
                    if (result == 1 && GameGlobals.currentUi != null) {
                        Packet transferPacket = new Packet((byte) 23, (byte) 3);
                        transferPacket.writeInt(1);
                        NetworkManager.send(transferPacket);
                    }
                    break;
                case 4:
                    if (result == 1) {
                        NetworkManager.send(new Packet((byte) 23, (byte) 5));
                    }
                    break;
                case 6:
                    Packet invitePacket2 = new Packet((byte) 23, (byte) 48);
                    invitePacket2.writeBoolean(result == 1);
                    NetworkManager.send(invitePacket2);
                    break;
                case 7:
                    // param is written before the boolean: accepting with param 42 sends 42, then
                    // true.
                    Packet spousePacket = new Packet((byte) 20, (byte) 4);
                    spousePacket.writeInt(param);
                    spousePacket.writeBoolean(result == 1);
                    NetworkManager.send(spousePacket);
                    break;
                case 8:
                    Packet companyPacket = new Packet((byte) 22, (byte) 21);
                    companyPacket.writeInt(param);
                    companyPacket.writeBoolean(result == 1);
                    NetworkManager.send(companyPacket);
                    break;
                case 9:
                    if (result == 1) {
                        Packet replyPacket = new Packet((byte) 20, (byte) 25);
                        replyPacket.writeInt(param);
                        NetworkManager.send(replyPacket);
                    }
                    break;
                case 10:
                    Packet pactPacket = new Packet((byte) 20, (byte) 21);
                    pactPacket.writeInt(param);
                    pactPacket.writeBoolean(result == 1);
                    NetworkManager.send(pactPacket);
                    break;
                case 11:
                    if (result == 1) {
                        NetworkManager.send(new Packet((byte) 18, (byte) 27));
                    }
                    break;
                case 12:
                    if (result == 1) {
                        NetworkManager.send(new Packet((byte) 18, (byte) 28));
                    }
                    break;
                case 13:
                    Packet lovePacket = new Packet((byte) 28, (byte) 2);
                    lovePacket.writeInt(param);
                    lovePacket.writeBoolean(result == 1);
                    NetworkManager.send(lovePacket);
                    break;
                case 14:
                    // Unlike type 13, this writes the boolean before param, and the field order
                    // must match what the receiver reads.
                    Packet cancelLovePacket = new Packet((byte) 28, (byte) 19);
                    cancelLovePacket.writeBoolean(result == 1);
                    cancelLovePacket.writeInt(param);
                    NetworkManager.send(cancelLovePacket);
                    break;
                // Both types share one packet and write actionType first, so the receiver can tell
                // 15 from 16.
                case 15:
                case 16:
                    Packet teleportPacket = new Packet((byte) 28, (byte) 24);
                    teleportPacket.writeInt(actionType);
                    teleportPacket.writeBoolean(result == 1);
                    teleportPacket.writeInt(param);
                    NetworkManager.send(teleportPacket);
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
    }

    @Override
    public final void onTouch(int[] keyStates) {
    }

    @Override
    public final void onEnter() {
        // Seventeen titles indexed by actionType, so valid values run from 0 to 16.
        String[] titles = new String[]{"系统提示", "组队邀请", "入队申请", "系统提示", "系统提示", "队伍集合", "社团邀请", "切磋请求", "交易请求", "参加约战", "继续竞技", "回城设置", "消除红名", "添加好友", "真爱求婚", "确认离婚", "确认离婚"};
        uiState.connection = new ButtonDialog(-1, titles[actionType], targetName, 3);
    }

    @Override
    public final void onKey(int keyCode) {
    }

    @Override
    public final void onExit() {
    }

}
