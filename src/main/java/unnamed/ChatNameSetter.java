package unnamed;

public final class ChatNameSetter {
    /**
     * Opens window 36 with the recipient filled in; when getCount() is 0, opens nothing and
     * returns false.
     */
    public static boolean trySetChatName(String recipient) {
        boolean opened;
        if (GameState.currentWorld.getCount() > 0) {
            UiManager.windowStack.push(36);
            ((MailScreen) UiManager.windowStack.get(36)).draftRecipient = recipient;
            opened = true;
        } else {
            opened = false;
        }

        return opened;
    }
}
