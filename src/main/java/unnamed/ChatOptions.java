/*
 * Settings screen that lists options as name/value rows and changes one row at a time through a
 * popup choice list. The compact flag picks one of two layouts: six chat-channel switches, or
 * eleven general settings. The last two general settings, sound and trackball, are kept in local
 * records rather than in GameGlobals.currentWorld.map. onEnter builds labels and choices,
 * refreshValues fills the rows from current values, update opens a popup for the chosen row, and
 * applyOption writes the picked choice back. onPacket shows the server's error or success reply in
 * a timed dialog.
 */
package unnamed;

public final class ChatOptions extends BaseScreen {

    /**
     * Open choice list for one row, or null. While it is set, it takes keys and touches instead of
     * the menu, and its index field names the row being edited.
     */
    private IndexedListPage popup;

    private OptionListPage menuPage;

    private String[] itemNames;

    /**
     * Choice labels for each row, parallel to itemNames; a row's current value selects the label
     * from its own sub-array.
     */
    private String[][] optionNames;

    /**
     * Current value of each row, in itemNames order; each must be a valid index into the matching
     * optionNames row.
     */
    private int[] optionIndexes;

    /**
     * Holds whatever the last map setter returned. onPacket compares it with the request id of
     * flagged replies, so only the reply to the latest change is shown.
     */
    private int selectedIndex;

    /**
     * True for the six-row chat layout, false for the eleven-row general layout. It is read in
     * onEnter, refreshValues and applyOption, so it must be set before onEnter.
     */
    boolean compact;

    public ChatOptions() {
        super(true, true, true);
    }

    private void refreshValues(int index) {
        if (compact) {
            // Order must match the compact itemNames in onEnter; a mismatch shows the wrong value
            // beside a label.
            optionIndexes = new int[]{GameGlobals.currentWorld.map.getChatDisplay(), GameGlobals.currentWorld.map.getWorldChannel(), GameGlobals.currentWorld.map.getCampChannel(), GameGlobals.currentWorld.map.getAreaChannel(), GameGlobals.currentWorld.map.getGuildChannel(), GameGlobals.currentWorld.map.getTeamChannel()};
        } else {
            optionIndexes = new int[]{GameGlobals.currentWorld.map.getSurroundPlayers(), GameGlobals.currentWorld.map.getOwnNameStyle(), GameGlobals.currentWorld.map.getOtherNameStyle(), GameGlobals.currentWorld.map.getChatDisplay(), GameGlobals.currentWorld.map.getMiniMapNav(), GameGlobals.currentWorld.map.getTaskPanel(), GameGlobals.currentWorld.map.getMailReminder(), GameGlobals.currentWorld.map.getNpcAvatar(), GameGlobals.currentWorld.map.getTeamJoinMode(), MusicPlayer.soundOff, Trackball.trackMode};
        }
        // The list is cleared and refilled, so each refresh rebuilds every row instead of patching
        // one.
        menuPage.optionList.itemList.clearItems();
        for (int i = 0; i < itemNames.length; i++) {
            // Each row pairs a label with the choice at its current value. For example, value 2 on
            // the first general row shows the third entry of that row's choices.
            menuPage.optionList.setItems(new String[]{itemNames[i], optionNames[i][optionIndexes[i]]});
        }
        // Reselecting keeps the cursor on the row just edited instead of jumping to the top.
        menuPage.optionList.selectItem(index);
    }

    private void applyOption(int itemIndex, int optionIndex) {
        // The choice position itself is stored as the setting value, so choice 0 becomes value 0.
        byte value = (byte) optionIndex;
        if (compact) {
            switch (itemIndex) {
                case 0:
                    selectedIndex = GameGlobals.currentWorld.map.setChatDisplay(value);
                    break;
                case 1:
                    selectedIndex = GameGlobals.currentWorld.map.setWorldChannel(value);
                    break;
                case 2:
                    selectedIndex = GameGlobals.currentWorld.map.setCampChannel(value);
                    break;
                case 3:
                    selectedIndex = GameGlobals.currentWorld.map.setAreaChannel(value);
                    break;
                case 4:
                    selectedIndex = GameGlobals.currentWorld.map.setGuildChannel(value);
                    break;
                case 5:
                    selectedIndex = GameGlobals.currentWorld.map.setTeamChannel(value);
            }
        } else {
            switch (itemIndex) {
                case 0:
                    selectedIndex = GameGlobals.currentWorld.map.setSurroundPlayers(value);
                    break;
                case 1:
                    selectedIndex = GameGlobals.currentWorld.map.setOwnNameStyle(value);
                    break;
                case 2:
                    selectedIndex = GameGlobals.currentWorld.map.setOtherNameStyle(value);
                    break;
                case 3:
                    selectedIndex = GameGlobals.currentWorld.map.setChatDisplay(value);
                    break;
                case 4:
                    selectedIndex = GameGlobals.currentWorld.map.setMiniMapNav(value);
                    break;
                case 5:
                    selectedIndex = GameGlobals.currentWorld.map.setTaskPanel(value);
                    break;
                case 6:
                    selectedIndex = GameGlobals.currentWorld.map.setMailReminder(value);
                    break;
                case 7:
                    selectedIndex = GameGlobals.currentWorld.map.setNpcAvatar(value);
                    break;
                case 8:
                    selectedIndex = GameGlobals.currentWorld.map.setTeamJoinMode(value);
                    break;
                case 9:
                    // Sound and trackball settings are stored locally
                    MusicPlayer.soundOff = value;
                    // No request is made here, so selectedIndex keeps its previous value.
                    RecordEntry.saveRecord("SOUND", new byte[]{MusicPlayer.soundOff});
                    break;
                case 10:
                    Trackball.trackMode = value;
                    RecordEntry.saveRecord("TRACK", new byte[]{Trackball.trackMode});
            }
        }
        // Rows are re-read right after the setter, so the list shows whatever the getters now
        // return.
        refreshValues(itemIndex);
    }

    @Override
    public final void update() {
        int result;
        if (popup != null) {
            popup.update();
            // -3 applies the highlighted choice and -2 cancels; both close the popup.
            switch (popup.getParent().takeResult()) {
                case -3:
                    result = popup.list.itemList.selected;
                    if (result != -1) {
                        applyOption(popup.index, result);
                    }
                    popup = null;
                    break;
                case -2:
                    popup = null;
                    break;
                default:
                    break;
            }
            // A choice picked directly in the list applies at once, without the confirm button.
            if (popup != null) {
                result = popup.list.takeResult();
                if (result != -1) {
                    applyOption(popup.index, result);
                    popup = null;
                }
            }
        }

        if (menuPage != null) {
            menuPage.update();
            // -3 opens a popup for the highlighted row; -2 closes the whole screen.
            switch (menuPage.getParent().takeResult()) {
                case -3:
                    result = menuPage.optionList.itemList.selected;
                    if (result != -1) {
                        // Popup height fits six choice lines plus fixed padding. With a line
                        // height of 20, it is 20 + 40 + 12 + 120 + 2 = 194.
                        popup = new IndexedListPage(result, new FormWindow(itemNames[result], "\u786e\u5b9a", "\u53d6\u6d88", 220, FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
                        for (int i = 0; i < optionNames[result].length; i++) {
                            popup.list.setItems(new String[]{optionNames[result][i]});
                        }
                        // Preselects the row's current value, so confirming without moving
                        // reapplies the same value.
                        popup.list.selectItem(optionIndexes[result]);
                    }
                    break;
                case -2:
                    uiState.finished = true;
                    break;
                default:
                    break;
            }
            result = menuPage.optionList.takeResult();
            // A row picked directly in the list opens the same popup as the confirm button.
            if (result != -1) {
                popup = new IndexedListPage(result, new FormWindow(itemNames[result], "\u786e\u5b9a", "\u53d6\u6d88", 220, FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
                for (int i = 0; i < optionNames[result].length; i++) {
                    popup.list.setItems(new String[]{optionNames[result][i]});
                }
                popup.list.selectItem(optionIndexes[result]);
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // Flagged replies carry an int code and a message. Only the reply matching the latest
        // setter request is shown.
        if (packet.hasFlag() && packet.requestId == selectedIndex) {
            packet.ready = true;
            int code = packet.readInt();
            String message = packet.readString();
            if (uiState.connection != null) {
                // Any dialog already shown is hidden before the new one replaces it.
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", message);
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
        } else if (packet.module == 18 && packet.command == 26) {
            // A module 18, command 26 reply shows a fixed success message instead of a server
            // text.
            packet.ready = true;
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u7cfb\u7edf\u8bbe\u7f6e\u4fdd\u5b58\u6210\u529f");
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        // The menu is drawn first, so the popup appears over it.
        if (menuPage != null) {
            menuPage.getParent().onInput(graphics);
        }
        if (popup != null) {
            popup.getParent().onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] keyStates) {
        // While a popup is open, input goes only to the popup.
        if (popup != null) {
            popup.onTouch(keyStates);
        } else if (menuPage != null) {
            menuPage.onTouch(keyStates);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 set here is reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        if (compact) {
            itemNames = new String[]{"\u663e\u793a\u804a\u5929\u548c\u98d8\u5b57", "\u4e16\u754c\u9891\u9053", "\u9635\u8425\u9891\u9053", "\u533a\u57df\u9891\u9053", "\u793e\u56e2\u9891\u9053", "\u961f\u4f0d\u9891\u9053"};
            optionNames = new String[][]{{"\u663e\u793a", "\u5173\u95ed"}, {"\u5f00", "\u5173"}, {"\u5f00", "\u5173"}, {"\u5f00", "\u5173"}, {"\u5f00", "\u5173"}, {"\u5f00", "\u5173"}};
            menuPage = new OptionListPage(new FormWindow("\u804a\u5929\u8bbe\u7f6e", "\u64cd\u4f5c", "\u8fd4\u56de"));
        } else {
            itemNames = new String[]{"\u663e\u793a\u5468\u56f4\u73a9\u5bb6", "\u6211\u7684\u540d\u5b57\u6837\u5f0f", "\u4ed6\u4eba\u540d\u5b57\u6837\u5f0f", "\u663e\u793a\u804a\u5929\u548c\u98d8\u5b57", "\u5c0f\u5730\u56fe\u5bfc\u822a", "\u4efb\u52a1\u9762\u677f", "\u90ae\u4ef6\u63d0\u9192", "NPC\u5f62\u8c61", "\u6211\u7684\u961f\u4f0d", "\u97f3\u4e50\u8bbe\u7f6e", "\u8f68\u8ff9\u7403\u8bbe\u7f6e"};
            optionNames = new String[][]{{"20\u4f4d", "15\u4f4d", "10\u4f4d", "5\u4f4d", "\u5173\u95ed"}, {"\u5168\u90e8\u663e\u793a", "\u4ec5\u6635\u79f0", "\u6635\u79f0\u548c\u79f0\u53f7", "\u6635\u79f0\u548c\u793e\u56e2", "\u5173\u95ed"}, {"\u5168\u90e8\u663e\u793a", "\u4ec5\u6635\u79f0", "\u6635\u79f0\u548c\u79f0\u53f7", "\u6635\u79f0\u548c\u793e\u56e2", "\u5173\u95ed"}, {"\u663e\u793a", "\u5173\u95ed"}, {"\u663e\u793a", "\u5173\u95ed"}, {"\u663e\u793a", "\u5173\u95ed"}, {"\u663e\u793a", "\u5173\u95ed"}, {"\u663e\u793a", "\u526a\u5f71"}, {"\u7533\u8bf7\u5165\u961f", "\u81ea\u7531\u5165\u961f"}, {"\u97f3\u4e50\u5f00", "\u97f3\u4e50\u5173"}, {"\u8f68\u8ff9\u7403\u5173", "\u8f68\u8ff9\u7403\u5f00"}};
            menuPage = new OptionListPage(new FormWindow("\u7cfb\u7edf\u8bbe\u7f6e", "\u64cd\u4f5c", "\u8fd4\u56de"));
        }
        refreshValues(0);
    }

    @Override
    public final void onKey(int keyCode) {
        if (popup != null) {
            popup.onKey(keyCode);
        } else if (menuPage != null) {
            menuPage.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }

}
