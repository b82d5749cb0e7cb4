/*
 * Receives chat messages from module 19 command 1 packets, assigns each one a kind and routes the
 * ones that are not blocked to a battle overlay, the global event queue and any open chat history
 * window. onEnter creates the two display panels that update and onInput dereference, so it must
 * run before either of them. Both panels are updated only while GameGlobals.inBattle is set. They
 * are drawn only when, in addition, there is no current world or its map's chat display setting is
 * 0.
 */
package unnamed;

public final class ChatMessageReceiver extends BaseScreen {
    /**
     * Shows coloured lines for every kind except -1 and -9.
     */
    private MessagePanel messageList;
    /**
     * Its pending vector takes the text of kind -1 and kind -9 messages instead of the message
     * list.
     */
    private ScrollingText messageBuffer;

    public ChatMessageReceiver() {
        super(true, false, false);
    }

    @Override
    public final void update() {
        if (GameGlobals.inBattle) {
            this.messageBuffer.update();
            this.messageList.update();
        }

    }

    @Override
    public final void onPacket(Packet packet) {
        // Fields are read in a fixed order that must match the sender's layout. ChatScreen writes
        // packets with this module and command in the same field order.
        if (packet.module == 19 && packet.command == 1) {
            packet.ready = true;
            ChatMessage message = new ChatMessage();


            message.speakerId = packet.readInt();
            message.speakerName = packet.readString();
            message.cacheState = packet.readInt();

            message.ownerName = packet.readString();
            message.cachedText = packet.readString();

            message.extraIndex = packet.readInt();
            message.colorIndex = packet.readInt();

            message.flagIndex = packet.readInt();
            this.addEntry(message);
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (GameGlobals.inBattle && (GameGlobals.currentWorld == null || GameGlobals.currentWorld.map.getChatDisplay() == 0)) {
            this.messageBuffer.onInput(graphics);
            this.messageList.onInput(graphics);
        }
    }

    public final void addEntry(ChatMessage entry) {
        // A negative cacheState becomes the kind; any other value gives -8. A missing speaker (-1)
        // turns the kind into -7 unless cacheState is -9. For example, cacheState 5 with speakerId
        // 42 gives kind -8, cacheState -3 with speakerId -1 gives -7, and cacheState -9 stays -9
        // whatever the speaker.
        int kind = entry.cacheState < 0 ? entry.cacheState : -8;
        entry.kind = entry.cacheState != -9 && entry.speakerId == -1 ? -7 : kind;

        // a non-zero value blocks messages of that kind: world, area, club, -, team, camp
        int[] filters = {
                GameGlobals.currentWorld.map.getWorldChannel(),
                GameGlobals.currentWorld.map.getAreaChannel(),
                GameGlobals.currentWorld.map.getGuildChannel(),
                0,
                GameGlobals.currentWorld.map.getTeamChannel(),
                GameGlobals.currentWorld.map.getCampChannel(),
                0, 0, 0, 0, 0};

        // Kind -1 maps to index 0, -7 to 6, -8 to 7 and -9 to 8. Indexes 6 to 10 hold 0 in
        // filters, so those kinds are never blocked. Kinds below -11, or any index past either
        // colour table, drop the message without a trace.
        int index = -1 - entry.kind;
        if (index < 0 || index >= filters.length || index >= ChatMessage.COLORS.length || index >= ChatMessage.OUTLINE_COLORS.length) {
            return;
        }

        if (filters[index] == 0) {
            GameGlobals.pendingEvents.addElement(entry);
            if (entry.kind != -9 && entry.kind != -1) {

                this.messageList.addMessage(entry.toDisplayString(), ChatMessage.COLORS[index], ChatMessage.OUTLINE_COLORS[index]);
            } else {
                ScrollingText buffer = this.messageBuffer;
                String text = entry.toDisplayString();
                if (entry.cacheState == -9) {
                    // Text with cacheState -9 goes to the front, so it comes ahead of the kind -1
                    // lines that are already waiting.
                    buffer.pending.insertElementAt(text, 0);
                } else {
                    buffer.pending.addElement(text);
                }
            }

            // Slot 20 holds the ChatScreen, and forwarding keeps its open history view up to date
            // with new messages.
            if (GameMain.windowStack.hasSlot(20)) {
                ChatScreen chatScreen = (ChatScreen) GameMain.windowStack.getWindow(20);
                if (chatScreen.chatView != null) {
                    chatScreen.chatView.addMessage(entry, true);
                }
            }
        }
    }

    @Override
    public final void onTouch(int[] keys) {
    }

    @Override
    public final void onEnter() {
        this.messageList = new MessagePanel();
        this.messageBuffer = new ScrollingText();
    }

    @Override
    public final void onKey(int key) {
    }

    @Override
    public final void onExit() {
    }
}
