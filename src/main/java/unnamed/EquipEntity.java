package unnamed;

/**
 * Window 5 ("battle"): holds the battle state in GameGlobals.currentMap while it is open, so the
 * map renderer shows the battle units; the state is released when the window closes.
 */
public final class EquipEntity extends BaseScreen {
    /** Battle phase: 2 while the player picks a command (the tutorial's auto-battle hint shows then). */
    private int state;
    private BattleMenu menu;

    public EquipEntity() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        if (GameGlobals.currentMap != null) {
            GameGlobals.currentMap.refreshUnits();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
    }

    @Override
    public final void onTouch(int[] touch) {
    }

    @Override
    public final void onKey(int key) {
    }

    public final int getState() {
        return state;
    }

    /** The auto-battle button's rect {x, y, w, h} (BattleMenu cell 2). */
    public final int[] getBounds() {
        return menu.buttonBounds[2];
    }

    /**
     * Module 20 data of the running battle (command ROUNDS, assumed: no client line names it) is
     * queued as a BattlePacket; a new setup (20/2) replaces the units.
     */
    static final int ROUNDS = 6;

    @Override
    public final void onPacket(Packet packet) {
        if (!packet.hasFlag() && packet.module == 20 && GameGlobals.currentMap != null) {
            if (packet.command == 2) {
                packet.ready = true;
                GameGlobals.currentMap.readFrom(packet);
                state = 2;
            } else if (packet.command == ROUNDS) {
                packet.ready = true;
                GameGlobals.currentMap.addPacket(packet.readBytes());
            }
        }
    }

    @Override
    public final void onEnter() {
        // The stage has usually read the setup (20/2) into currentMap before this window opens.
        if (GameGlobals.currentMap == null) {
            GameGlobals.currentMap = new BattleHud();
        } else {
            state = 2;
        }
        menu = new BattleMenu();
    }

    @Override
    public final void onExit() {
        if (GameGlobals.currentMap != null) {
            GameGlobals.currentMap.release();
            GameGlobals.currentMap = null;
        }
    }
}
