/*
 * Offers transfer destinations in a popup and sends the chosen one to the server, then closes.
 * setup builds the popup, and update does nothing until it has run.
 */
package unnamed;

public final class TransferMenu extends BaseScreen {
    private int targetId;
    private OptionList popupMenu;
    private String[] targetIds;
    private String[] labels;

    public TransferMenu() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        if (popupMenu != null) {
            popupMenu.update();
            int res = popupMenu.takeResult();
            if (res != -1) {
                // The last label is the appended close entry, so it sends nothing; any result
                // closes the screen.
                if (res >= 0 && res < labels.length - 1) {
                    Packet packet = new Packet((byte)17, (byte)71);
                    packet.writeInt(targetId);
                    packet.writeInt(Integer.parseInt(targetIds[res]));
                    NetworkManager.send(packet);
                }
                uiState.finished = true;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (popupMenu != null) {
            popupMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (popupMenu != null) {
            popupMenu.onTouch(touch);
        }
    }

    /**
     * Lists split on commas (char 44). For parts "7", "3,5", "A,B" the labels are A, B and the
     * close entry; picking B sends 7 and 5.
     */
    public final void setup(String[] parts) {
        targetId = Integer.parseInt(parts[0]);
        targetIds = DrawEntry.splitOn(parts[1], 44);
        labels = DrawEntry.splitOn(parts[2] + ",关闭", 44);
        popupMenu = new OptionList(0, "传送列表", labels, 1);
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
    }

    @Override
    public final void onKey(int keyCode) {
        if (popupMenu != null) {
            popupMenu.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
