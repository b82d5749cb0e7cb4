/*
 * Runs a gather interaction with the world object whose id is params[0]. onEnter looks the object
 * up, then starts a ProgressBar if bit 8 of its animationIndex is set, or otherwise builds a
 * GatherMenu from the comma-separated option, type and count lists in params. update polls
 * whichever of the two exists. On completion or a menu choice it sends at most one module-17,
 * command-27 request and marks the screen finished. A missing object or a non-numeric parameter
 * finishes the screen without sending anything.
 */
package unnamed;

public final class GatherModule extends BaseScreen {

    private ProgressBar progressBar;

    /**
     * Parallel to actionCounts: entry n holds the type sent when menu option n is picked.
     */
    private byte[] actionTypes;

    GatherMenu menu;

    private int[] actionCounts;

    /**
     * Menu labels, ending with an appended close label whose index maps to no request.
     */
    private String[] optionLabels;

    public String[] params;

    /**
     * Sends the target id, the type and the count; a non-numeric params[0] drops the request
     * silently.
     */
    private void sendGatherRequest(byte actionType, int actionCount) {
        try {
            Packet packet = new Packet((byte) 17, (byte) 27);
            packet.writeInt(Integer.parseInt(params[0]));
            packet.writeByte(actionType);
            packet.writeInt(actionCount);
            NetworkManager.send(packet);
        } catch (NumberFormatException e) {
        }
    }

    public GatherModule() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        int action;
        if (progressBar != null) {
            progressBar.update();
            // Once progress reaches 50, the gather is sent with type 2 and the single count parsed
            // from params[3], and then the screen finishes.
            if (progressBar.progress >= 50) {
                sendGatherRequest((byte) 2, actionCounts[0]);
            } else {
                return;
            }
        } else if (menu != null) {
            menu.update();
            action = menu.takeResult();
            // -1 means no choice yet, so polling continues on the next frame.
            if (action == -1) {
                return;
            }
            // Only indexes before the last label send a request; the trailing close label, or any
            // other result, just finishes the screen. Example: labels [A, B, close] send for 0 or
            // 1 and close on 2.
            if (action >= 0 && action < optionLabels.length - 1) {
                sendGatherRequest(actionTypes[action], actionCounts[action]);
            }
        } else {
            return;
        }
        uiState.finished = true;
    }

    @Override
    public final void onPacket(Packet packet) {}

    @Override
    public final void onInput(ScreenGraphics g) {
        if (progressBar != null) {
            progressBar.onInput(g);
        }
        if (menu != null) {
            menu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] event) {
        if (menu != null) {
            menu.onTouch(event);
        }
    }

    @Override
    public final void onEnter() {
        try {
            int i = Integer.parseInt(params[0]);
            Actor target = GameGlobals.inventory.findObject(i);
            // Both target references are cleared before the branch, so they are dropped even when
            // the object is not found.
            GameGlobals.inventory.selectedTarget = null;
            GameGlobals.inventory.lockedTarget = null;
            if (target == null) {
                uiState.finished = true;
            } else if ((target.animationIndex & 8) != 0) {
                // 44 is the code of ','; only the first count in params[3] is kept on the
                // progress-bar path.
                actionCounts = new int[] {
                    Integer.parseInt(DrawEntry.splitOn(params[3], 44)[0])
                };
                progressBar = new ProgressBar("\u6b63\u5728\u91c7\u96c6");
            } else {
                String[] actionNames;
                String[] actionCodes;
                // With no options the menu shows only the close label, and the empty arrays mean
                // no choice sends a request.
                if ("".equals(params[1])) {
                    optionLabels = new String[1];
                    optionLabels[0] = "\u5173\u95ed";
                    actionTypes = new byte[0];
                    actionCounts = new int[0];
                } else {
                    // Example: params[1]="A,B", params[2]="1,3" and params[3]="5,10" give types
                    // {1,3}, counts {5,10} and a third, close label.
                    optionLabels = DrawEntry.splitOn(params[1] + ",\u5173\u95ed", 44);
                    actionNames = DrawEntry.splitOn(params[2], 44);
                    actionCodes = DrawEntry.splitOn(params[3], 44);
                    actionTypes = new byte[actionNames.length];
                    actionCounts = new int[actionCodes.length];
                    for (int n = 0; n < actionNames.length; n++) {
                        actionTypes[n] = (byte) Integer.parseInt(actionNames[n]);
                        actionCounts[n] = Integer.parseInt(actionCodes[n]);
                    }
                }
                menu = new GatherMenu(target, params[5], params[4], optionLabels);
            }
        } catch (NumberFormatException e) {
            uiState.finished = true;
        }
    }

    @Override
    public final void onKey(int key) {
        if (menu != null) {
            menu.onKey(key);
        }
    }

    @Override
    public final void onExit() {}
}
