package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Window 21 ("stage"): the world on screen. LoadingState fills currentMapId, entityId and the
 * entry point (targetX, targetY) and drives nextState as the load progress; MapLoader reads the
 * area snapshot into the map view and turns the layers on. A touch on the map walks the player
 * there.
 */
public final class GameScene extends BaseScreen {
    public int currentMapId = -1;
    public int entityId = -1;
    public int targetX;
    public int targetY;
    public int nextState;
    public ScrollingMapLayer mapLayer;
    public TileRenderer hudLayer;
    public RankPanel questPanel;
    public QuickBar bottomMenu;

    public GameScene() {
        super(true, true, true);
        mapLayer = new ScrollingMapLayer(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        hudLayer = new TileRenderer(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        questPanel = new RankPanel(new FormWindow("任务列表", "操作", "返回"));
        bottomMenu = new QuickBar(new Buff[7]);
    }

    /**
     * The area index sent with a map request: the first int of the bundled "/p<mapId>.area", or
     * -1 when this client has no area file for the map (the server then sends it).
     */
    static int loadAreaIndex(int mapId) {
        int index = -1;
        try {
            java.io.InputStream in = GameScene.class.getResourceAsStream("/p" + mapId + ".area");
            if (in != null) {
                DataInputStream stream = new DataInputStream(in);
                index = stream.readInt();
                stream.close();
            }
        } catch (IOException e) {
            index = -1;
        }
        return index;
    }

    /**
     * Reads an area: its index, the map files (name, length, bytes) into the map view's files,
     * then the actors (Actor.load) and the name tags (text, id, key, kind, x, y).
     */
    final void loadSnapshot(DataInputStream stream) throws IOException {
        MapView view = GameGlobals.inventory;
        stream.readInt();
        for (int i = stream.readByte(); i > 0; i--) {
            String name = stream.readUTF();
            byte[] data = new byte[stream.readInt()];
            stream.readFully(data);
            view.files.put(name, data);
        }
        view.nearbyObjects.clear();
        for (int i = stream.readShort(); i > 0; i--) {
            Actor actor = new Actor();
            actor.load(stream);
            view.nearbyObjects.add(actor);
        }
        NameTag[] tags = new NameTag[stream.readShort()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new NameTag();
            tags[i].text = stream.readUTF();
            tags[i].offsetY = stream.readInt();
            tags[i].scale = stream.readShort();
            tags[i].lineSpacing = stream.readByte();
            tags[i].posX = stream.readShort();
            tags[i].posY = stream.readShort();
        }
        view.npcs = tags;
    }

    /**
     * "脱离卡死": puts the player back at the point where the map was entered and reports it.
     */
    final void moveToTarget() {
        PlayerCharacter player = GameGlobals.currentWorld;
        player.cancelPath();
        player.setPosition(targetX, targetY);
        player.setStance(0);
    }

    @Override
    public final void update() {
        if (nextState >= 100) {
            GameGlobals.inventory.updateSelection();
            mapLayer.update();
            hudLayer.update();
            bottomMenu.update();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (nextState >= 100) {
            mapLayer.onInput(g);
            hudLayer.onInput(g);
            bottomMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (nextState < 100) {
            return;
        }
        // The bottom bar is 53 px high; a touch above it is a point on the map.
        if (touch[1] >= DeviceEnv.screenHeight - 53) {
            bottomMenu.onTouch(touch);
        } else {
            TileMap map = GameGlobals.inventory.tileMap;
            GameGlobals.currentWorld.moveTo(touch[0] + map.scrollX, touch[1] + map.scrollY, null);
        }
    }

    @Override
    public final void onKey(int key) {
        bottomMenu.onKey(key);
    }

    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onEnter() {
    }

    @Override
    public final void onExit() {
    }
}
