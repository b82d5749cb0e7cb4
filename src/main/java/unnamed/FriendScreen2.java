/*
 * Lists the local player's zone entries as rows showing each entry's tag and an online or offline
 * status, and opens a two-option menu on a chosen row. If the first option is picked, the screen
 * pushes window slot 23 and points its PlayerDetailPanel at that entry. While the menu is open,
 * update, onKey and onTouch go to the menu. Otherwise they go to the list, and onInput draws the
 * menu over the list. onEnter sets the player's stance to 1 and onExit sets it back to 0. The
 * screen handles no packets.
 */
package unnamed;

public final class FriendScreen2 extends BaseScreen {

    /**
     * Copied from the player's zones in onEnter, in the same order the rows are added, so a row
     * index is also an index into this array.
     */
    private Condition[] friends;
    private StatusListWindow friendList;
    /**
     * Non-null only while the menu is open; its id is the row index it was opened for, which the
     * first option uses to find the entry.
     */
    private OptionList contextMenu;

    public FriendScreen2() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        PlayerDetailPanel pdd;
        int friendId;

        int i;
        if (this.contextMenu != null) {
            this.contextMenu.update();
            // A result of -1 means nothing has been chosen yet; any other result, including the
            // second option, falls through to closing the menu below.
            i = this.contextMenu.takeResult();
            if (i != -1) {
                switch (i) {
                    case 0:
                        GameMain.windowStack.addSlot(23);
                        pdd = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);

                        // The entry's count field is used as the player id; it is compared with
                        // the local player's width to decide between passing the whole player and
                        // passing only the id.
                        friendId = this.friends[this.contextMenu.id].count;
                        // Viewing oneself shows the local player directly
                        if (GameGlobals.currentWorld.width == friendId) {
                            pdd.player = GameGlobals.currentWorld;
                        } else {
                            pdd.playerId = friendId;
                        }
                        break;
                    default:
                        break;
                }
                this.contextMenu = null;
            }
        } else if (this.friendList != null) {
            this.friendList.update();
            // Result -3 opens the menu for the selected row, and only when a row is selected (not
            // -1); -2 ends the screen.
            switch (this.friendList.getParent().takeResult()) {
                case -3:
                    i = this.friendList.list.itemList.selected;
                    if (i != -1) {
                        this.contextMenu = new OptionList(i, null, new String[] { "查看此人", "取消" }, 2);
                    }
                    break;
                case -2:
                    this.uiState.finished = true;
                    break;
            }

            // A direct pick on the list also opens the menu for that row; if the previous switch
            // opened one in the same tick, this one replaces it.
            i = this.friendList.list.takeResult();
            if (i != -1) {
                this.contextMenu = new OptionList(i, null, new String[] { "查看此人", "取消" }, 2);
            }
        } else if (this.uiState.connection == null) {
            this.uiState.finished = true;
        }
        return;
    }

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.friendList != null) {
            this.friendList.getParent().onInput(g);
        }
        if (this.contextMenu != null) {
            this.contextMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.contextMenu != null) {
            this.contextMenu.onTouch(keys);
        } else if (this.friendList != null) {
            this.friendList.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {

        GameGlobals.currentWorld.setStance(1);

        this.friendList = new StatusListWindow(new FormWindow("仇人列表", "操作", "返回"));

        PlayerCharacter player = GameGlobals.currentWorld;
        // copyInto needs an array at least as long as the vector, so it is sized to exactly the
        // vector's size.
        Condition[] result = new Condition[player.zones.size()];
        player.zones.copyInto(result);
        this.friends = result;

        StatusListWindow window = this.friendList;
        // Cleared first so that entering the screen again does not add the rows a second time.
        window.list.itemList.clearItems();
        int i = 0;
        while (i < this.friends.length) {
            // A type of 1 shows the online text; any other value shows the offline text.
            window.list.setItems(new String[] { this.friends[i].tag, this.friends[i].type == 1 ? "在线" : "离线" });
            i++;
        }

        // The first row is selected only when a row exists; with an empty list the selection is
        // left as it was.
        if (this.friendList.list.itemList.items.size() > 0) {
            StatusListWindow selectWindow = this.friendList;
            selectWindow.list.selectItem(0);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.contextMenu != null) {
            this.contextMenu.onKey(key);
        } else if (this.friendList != null) {
            this.friendList.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
