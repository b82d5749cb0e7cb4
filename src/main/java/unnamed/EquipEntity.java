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

    /**
     * The player's command (COMMAND, assumed: no client line names it): byte the BattleMenu result
     * (1 skill, 2 props, 3 auto, 4 attack, 5 defense), int the battle (the setup's first int),
     * short the round. The next queued rounds are played: each unit named in them takes its new hp;
     * a result ends the battle and closes the window.
     */
    static final int COMMAND = 5;

    @Override
    public final void update() {
        BattleHud hud = GameGlobals.currentMap;
        if (hud != null) {
            hud.refreshUnits();
            int command = menu.takeResult();
            if (state == 2 && command > 0) {
                Packet packet = new Packet((byte) 20, (byte) COMMAND);
                packet.writeByte((byte) command);
                packet.writeInt(hud.count);
                packet.writeShort(hud.level);
                NetworkManager.send(packet);
                state = 3;
            } else if (state == 3 && !hud.packets.isEmpty()) {
                BattlePacket round = (BattlePacket) hud.packets.elementAt(0);
                hud.packets.removeElementAt(0);
                for (int i = 0; i < round.units.length; i += 2) {
                    Drawable unit = hud.findUnit(round.units[i]);
                    if (unit != null) {
                        unit.setX(round.units[i + 1]);
                    }
                }
                hud.level = (short) (round.start + round.length);
                state = 2;
                uiState.finished = round.result != 0;
            }
            menu.enabled = state == 2;
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        menu.onInput(g);
    }

    @Override
    public final void onTouch(int[] touch) {
        menu.onTouch(touch);
    }

    @Override
    public final void onKey(int key) {
        menu.onKey(key);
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
                stand();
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
        stand();
    }

    /** Battle units stand in screen coordinates: the monsters' side left, the player's side right. */
    private void stand() {
        BattleHud hud = GameGlobals.currentMap;
        for (int i = 0; hud.playerUnits != null && i < hud.playerUnits.length; i++) {
            hud.playerUnits[i].setPosition(DeviceEnv.screenWidth / 4, DeviceEnv.screenHeight / 2 + i * 40);
        }
        for (int i = 0; hud.enemyUnits != null && i < hud.enemyUnits.length; i++) {
            hud.enemyUnits[i].setPosition(DeviceEnv.screenWidth * 3 / 4, DeviceEnv.screenHeight / 2 + i * 40);
        }
    }

    @Override
    public final void onExit() {
        if (GameGlobals.currentMap != null) {
            GameGlobals.currentMap.release();
            GameGlobals.currentMap = null;
        }
    }
}
