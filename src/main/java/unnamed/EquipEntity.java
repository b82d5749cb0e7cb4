package unnamed;

/**
 * Window 5 ("battle"): holds the battle state in GameGlobals.currentMap while it is open, so the
 * map renderer shows the battle units; the state is released when the window closes.
 */
public final class EquipEntity extends BaseScreen {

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

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentMap = new BattleHud();
    }

    @Override
    public final void onExit() {
        if (GameGlobals.currentMap != null) {
            GameGlobals.currentMap.release();
            GameGlobals.currentMap = null;
        }
    }
}
