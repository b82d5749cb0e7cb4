/*
 * Shows a world map panel whose action opens a popup of five region names; a pick opens a
 * confirmation panel for that region. update checks the popup first, then the confirmation, then
 * the map, and onTouch and onKey keep that order, so only the top layer reacts.
 */
package unnamed;

public final class WorldMapMenu extends BaseScreen {
    private OptionList popupMenu;
    private MapPanel mapMenu;
    private String[] mapNames;
    private MapPanel confirmMenu;

    public WorldMapMenu() {
        super(false, true, true);
    }

    @Override
    public final void update() {

        int result;
        if (popupMenu != null) {
            popupMenu.update();
            result = popupMenu.takeResult();
            if (result != -1) {
                // A pick opens a panel titled with that region's name and holding its index; the
                // popup closes on any result.
                if (result >= 0 && result <= 5) {
                    confirmMenu = new MapPanel(
                        new FormWindow(mapNames[result], "确定", "返回"),
                        result
                    );
                }
                popupMenu = null;
            }
        } else if (confirmMenu != null) {
            confirmMenu.update();
            // Any result from the confirmation panel closes it and returns to the map.
            if (confirmMenu.getParent().takeResult() != -1) {
                confirmMenu = null;
            } else {
                return;
            }
        } else if (mapMenu != null) {
            mapMenu.update();
            switch (mapMenu.getParent().takeResult()) {
                case -3:
                    popupMenu = new OptionList(0, null, mapNames, 2);
                    return;
                case -2:
                    uiState.finished = true;
                    return;
                default:
                    return;
            }
        }

    }

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // The map is drawn first, then the popup, then the confirmation, so later layers cover
        // earlier ones.
        if (mapMenu != null) {
            mapMenu.getParent().onInput(g);
        }
        if (popupMenu != null) {
            popupMenu.onInput(g);
        }
        if (confirmMenu != null) {
            confirmMenu.getParent().onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (popupMenu != null) {
            popupMenu.onTouch(touch);
        } else if (confirmMenu != null) {
            confirmMenu.onTouch(touch);
        } else if (mapMenu != null) {
            mapMenu.onTouch(touch);
        }
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        mapNames = new String[]{"兰蒂斯岛", "北方山脉", "锡兰大陆", "神秘岛", "幽暗之地"};
        // The map panel gets index -1, unlike region panels built from a pick.
        mapMenu = new MapPanel(new FormWindow("世界地图", "操作", "返回"), -1);
    }

    @Override
    public final void onKey(int keyCode) {
        if (popupMenu != null) {
            popupMenu.onKey(keyCode);
        } else if (confirmMenu != null) {
            confirmMenu.onKey(keyCode);
        } else if (mapMenu != null) {
            mapMenu.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
        // Both map images are dropped when the screen closes.
        ImageManager.removeFile("wm_all.apg");
        ImageManager.removeFile("wm_road.apg");
    }
}
