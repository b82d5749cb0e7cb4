package unnamed;

public final class ChatNameSetter {
    /**
     * Opens window 36 with the recipient filled in; when getVipLevel() is 0, opens nothing and
     * returns false.
     */
    public static boolean trySetChatName(String recipient) {
        boolean opened;
        if (GameGlobals.currentWorld.getVipLevel() > 0) {
            GameMain.windowStack.addSlot(36);
            ((MailScreen) GameMain.windowStack.getWindow(36)).receiver = recipient;
            opened = true;
        } else {
            opened = false;
        }

        return opened;
    }
}
