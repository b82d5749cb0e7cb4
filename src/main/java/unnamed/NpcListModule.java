/*
 * Shows a table of map entries (exits, instance entrances, NPCs, buildings, gather points and
 * monsters) and walks the player to the one picked. onEnter creates the list dialog and fills it
 * through rebuildList. update polls the table for a chosen row, opens a two-option menu for it,
 * and on the first option calls currentWorld.moveTo near that entry. entries holds the listed
 * objects in row order, so a row index also indexes entries. The screen finishes on the dialog's
 * back result, or after a move succeeds once no connection dialog is showing.
 */
package unnamed;

import java.util.Vector;

public final class NpcListModule extends BaseScreen {

    private AttributeTablePanel listDialog;

    /**
     * Mixed NameTag and Actor objects; table row i shows entries.elementAt(i).
     */
    private Vector entries;

    /**
     * Non-null while the row menu is open; its id is the row index it was opened for.
     */
    private OptionList optionMenu;

    public NpcListModule() {
        super(true, true, true);
    }

    /**
     * Clears and refills entries group by group, then derives name, position and type text for
     * each entry and reloads the table. The actor groups are filtered by bits 4, 8 and 16 of
     * animationIndex and by canAttack, so an actor with only bit 4 set falls into no group and is
     * not listed.
     */
    private void rebuildList() {
        entries.removeAllElements();
        // First: exits, then instance entrances (lineSpacing == 1 || 3)
        for (int i = 0; i < GameGlobals.inventory.npcs.length; i++) {
            NameTag tag = GameGlobals.inventory.npcs[i];
            String tag2 = "\u51fa\u53e3"; // "出口"
            // Tags with lineSpacing 1 or 3 count as instance entrances and all others as exits;
            // the test is repeated in both passes so that exits come before entrances.
            if (tag.lineSpacing == 1 || tag.lineSpacing == 3) tag2 = "\u526f\u672c"; // "副本"
            if (!"\u526f\u672c".equals(tag2)) { // "副本"
                entries.addElement(GameGlobals.inventory.npcs[i]);
            }
        }
        for (int i = 0; i < GameGlobals.inventory.npcs.length; i++) {
            NameTag tag = GameGlobals.inventory.npcs[i];
            String tag2 = "\u51fa\u53e3"; // "出口"
            if (tag.lineSpacing == 1 || tag.lineSpacing == 3) tag2 = "\u526f\u672c"; // "副本"
            if ("\u526f\u672c".equals(tag2)) { // "副本"
                entries.addElement(GameGlobals.inventory.npcs[i]);
            }
        }
        // Second: NPCs
        for (int i = 0; i < GameGlobals.inventory.nearbyObjects.size(); i++) {
            // Only visible objects are listed, and each one is cast to Actor.
            if (GameGlobals.inventory.nearbyObjects.get(i).visible) {
                Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i);
                // Plain actors, with none of bits 4, 8 or 16 set, go here when canAttack is true
                // and into the monster group below when it is false.
                if ((actor.animationIndex & 4) == 0 && (actor.animationIndex & 16) == 0
                    && (actor.animationIndex & 8) == 0
                    && GameGlobals.currentWorld.canAttack(actor)) {
                    entries.addElement(actor);
                }
            }
        }
        // Third: buildings
        for (int i = 0; i < GameGlobals.inventory.nearbyObjects.size(); i++) {
            if (GameGlobals.inventory.nearbyObjects.get(i).visible) {
                Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i);
                if ((actor.animationIndex & 16) != 0) {
                    entries.addElement(actor);
                }
            }
        }
        // Fourth: gather points
        for (int i = 0; i < GameGlobals.inventory.nearbyObjects.size(); i++) {
            if (GameGlobals.inventory.nearbyObjects.get(i).visible) {
                Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i);
                if ((actor.animationIndex & 8) != 0) {
                    entries.addElement(actor);
                }
            }
        }
        // Fifth: monsters
        for (int i = 0; i < GameGlobals.inventory.nearbyObjects.size(); i++) {
            if (GameGlobals.inventory.nearbyObjects.get(i).visible) {
                Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i);
                if ((actor.animationIndex & 4) == 0 && (actor.animationIndex & 16) == 0
                    && (actor.animationIndex & 8) == 0
                    && !GameGlobals.currentWorld.canAttack(actor)) {
                    entries.addElement(actor);
                }
            }
        }
        String[] names = new String[entries.size()];
        String[] positions = new String[entries.size()];
        String[] types = new String[entries.size()];
        // Stays -1 unless a listed actor has width -1; the last such row is preselected.
        int selectedRow = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.elementAt(i) instanceof Actor) {
                Actor actor = (Actor) entries.elementAt(i);
                if (actor.width == -1) selectedRow = i;
                names[i] = actor.name;
                // Coordinates are shown divided by 10 with integer division, e.g. posX 1234 and
                // posY 567 become "123,56".
                positions[i] = (actor.posX / 10) + "," + (actor.posY / 10);
                // Label precedence follows the grouping: bit 8 before bit 16, then canAttack
                // decides between monster and NPC.
                if ((actor.animationIndex & 8) != 0) {
                    types[i] = "\u91c7\u96c6"; // "采集"
                } else if ((actor.animationIndex & 16) != 0) {
                    types[i] = "\u5efa\u7b51"; // "建筑"
                } else if (!GameGlobals.currentWorld.canAttack(actor)) {
                    types[i] = "\u602a\u7269"; // "怪物"
                } else {
                    types[i] = "NPC";
                }
            } else if (entries.elementAt(i) instanceof NameTag) {
                NameTag tag = (NameTag) entries.elementAt(i);
                names[i] = tag.text;
                positions[i] = (tag.posX / 10) + "," + (tag.posY / 10);
                if (tag.lineSpacing == 1 || tag.lineSpacing == 3) {
                    types[i] = "\u526f\u672c"; // "副本"
                } else {
                    types[i] = "\u51fa\u53e3"; // "出口"
                }
            }
        }
        if (listDialog != null) {
            listDialog.table.itemList.clearItems();
            for (int i = 0; i < names.length; i++) {
                listDialog.table.setItems(new String[] {names[i], positions[i], types[i]});
                // Alignment is set per row after the row is added, on column 1, which holds the
                // position text.
                listDialog.table.setItemAlign(i, 1, 1);
            }
            // Receives -1 when no row qualifies for preselection.
            listDialog.table.selectItem(selectedRow);
        }
    }

    @Override
    public final void update() {
        int result;
        if (optionMenu != null) {
            optionMenu.update();
            result = optionMenu.takeResult();
            // Result 0 is the first option; any other result other than -1 only closes the menu.
            if (result != -1) {
                switch (result) {
                    case 0: {
                        if (entries.elementAt(optionMenu.id) instanceof Actor) {
                            Actor target = (Actor) entries.elementAt(optionMenu.id);
                            int x = target.posX;
                            // On layer 0 the target point is 16 left of the actor, on layer 1 it
                            // is 16 right, and on other layers it is the actor's own x; in every
                            // case it is 16 above posY. Example: posX 500 on layer 1 gives
                            // moveTo(516, posY - 16).
                            if (target.layer == 0) {
                                x -= 16;
                                if (GameGlobals.currentWorld.moveTo(x, target.posY - 16, target)) {
                                    // Dropping the dialog lets the branch below finish the screen
                                    // once no connection dialog is showing.
                                    listDialog = null;
                                    break;
                                } else {
                                    // On failure the list stays open and a timed notice is shown.
                                    uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u76ee\u6807\u4e0d\u53ef\u8fbe\u3002");
                                    break;
                                }
                            } else if (target.layer == 1) {
                                x += 16;
                            }
                            if (GameGlobals.currentWorld.moveTo(x, target.posY - 16, target)) {
                                listDialog = null;
                                break;
                            } else {
                                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u76ee\u6807\u4e0d\u53ef\u8fbe\u3002");
                                break;
                            }
                        } else if (entries.elementAt(optionMenu.id) instanceof NameTag) {
                            NameTag tag = (NameTag) entries.elementAt(optionMenu.id);
                            // Name tags are approached at their own x and 16 above, with no target
                            // actor.
                            if (GameGlobals.currentWorld.moveTo(tag.posX, tag.posY - 16, null)) {
                                listDialog = null;
                                break;
                            } else {
                                uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u76ee\u6807\u4e0d\u53ef\u8fbe\u3002");
                                break;
                            }
                        }
                        break;
                    }
                }
                optionMenu = null;
            }
        }
        if (listDialog != null) {
            listDialog.update();
            // -3 from the form opens the row menu for the current selection, if there is one; -2
            // finishes the screen.
            result = listDialog.getParent().takeResult();
            if (result == -3) {
                if (listDialog.table.itemList.selected != -1) {
                    optionMenu = new OptionList(listDialog.table.itemList.selected, null, new String[] {"\u5bfb\u8def", "\u53d6\u6d88"}, 2);
                }
            } else if (result == -2) {
                uiState.finished = true;
            }
            // A row picked directly in the table also opens the menu, and the result is that row's
            // index.
            result = listDialog.table.takeResult();
            if (result != -1) {
                optionMenu = new OptionList(result, null, new String[] {"\u5bfb\u8def", "\u53d6\u6d88"}, 2);
            }
        } else if (uiState.connection == null) {
            uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {}

    @Override
    public final void onInput(ScreenGraphics g) {
        if (listDialog != null) {
            listDialog.getParent().onInput(g);
        }
        if (optionMenu != null) {
            optionMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] event) {
        // Touches and keys go only to the menu while it is open, and otherwise to the list;
        // onInput draws the list first so the menu is painted on top.
        if (optionMenu != null) {
            optionMenu.onTouch(event);
        } else if (listDialog != null) {
            listDialog.onTouch(event);
        }
    }

    @Override
    public final void onEnter() {
        listDialog = new AttributeTablePanel(
            new FormWindow("NPC\u5217\u8868",
                "\u786e\u5b9a",
                "\u8fd4\u56de",
                DeviceEnv.hudHeight,
                DeviceEnv.screenHeight - 50));
        // entries must exist before rebuildList runs, since that method starts by clearing it.
        entries = new Vector();
        rebuildList();
    }

    @Override
    public final void onKey(int key) {
        if (optionMenu != null) {
            optionMenu.onKey(key);
        } else if (listDialog != null) {
            listDialog.onKey(key);
        }
    }

    @Override
    public final void onExit() {}
}
