/*
 * Loads a map on a background thread started by the constructor and reports progress through
 * status: 0 while running, 1 on success, 2 on a SecurityException while reading the snapshot, and
 * 3 on any other failure. run first optionally feeds a snapshot stream into the scene. It then
 * rebuilds the tile map from the inventory's file table. While doing so it steps scene.nextState
 * through 97, 99 and 100, so other code can watch how far loading has got.
 */
package unnamed;

import com.valvatix.college.College;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class MapLoader implements Runnable {

    private GameScene mapContext;
    private byte[] data;
    public int status;

    /**
     * entityId and the two targets are copied from currentWorld only when entityId is -1. The
     * thread starts last, so run sees every field already set.
     */
    public MapLoader(GameScene mapContext, byte[] data) {
        this.mapContext = mapContext;
        this.data = data;
        status = 0;
        if (this.mapContext.entityId == -1) {
            this.mapContext.entityId = GameGlobals.currentWorld.height;
            this.mapContext.targetX = GameGlobals.currentWorld.posX;
            this.mapContext.targetY = GameGlobals.currentWorld.posY;
        }
        new Thread(this).start();
    }

    @Override
    public final void run() {
        // A null data array skips the snapshot entirely and goes straight to rebuilding the map.
        if (data != null) {
            try {
                DataInputStream stream = null;
                // An empty array reads the classpath resource "/p<currentMapId>.area", and a
                // missing resource skips the snapshot. A one-byte array reads nothing. Any longer
                // array is read as the snapshot bytes themselves.
                if (data.length == 0) {
                    InputStream ns = (College.instance.getClass().getResourceAsStream("/p" + mapContext.currentMapId + ".area"));
                    if (ns != null) {
                        stream = new DataInputStream(ns);
                    }
                } else if (data.length != 1) {
                    stream = new DataInputStream(new ByteArrayInputStream(data));
                }
                if (stream != null) {
                    try {
                        mapContext.loadSnapshot(stream);
                    } finally {
                        stream.close();
                    }
                }
            } catch (SecurityException e) {
                status = 2;
                return;
            } catch (Exception e) {
                status = 3;
                return;
            }
        }
        try {
        	GameScene scene = mapContext;
            // vibrateOn stays false while the map is rebuilt and is set again only after the last
            // step succeeds.
            GameGlobals.vibrateOn = false;
            scene.mapLayer.reset();
            // Only the low four bits pick the map file. For example, entityId 0x23 gives mapIndex
            // 3 and the key "m3.map". Anything thrown from here on sets status 3.
            int mapIndex = scene.entityId & 0xF;
            byte[] mapData = (byte[]) GameGlobals.inventory.files.get("m" + mapIndex + ".map");
            scene.nextState = 97;
            GameGlobals.inventory.tileMap = new TileMap();
            GameGlobals.inventory.tileMap.load(new ByteArrayInputStream(mapData));
            scene.mapLayer.centerOnPlayer();
            scene.mapLayer.setEnabled(true);
            scene.hudLayer.setEnabled(true);
            scene.nextState = 99;
            GameGlobals.currentWorld.visible = true;
            // Sets spawnTime 2500 past Clock.elapsedMillis().
            GameGlobals.currentWorld.spawnTime = Clock.elapsedMillis() + 2500;
            GameGlobals.currentWorld.setStance(0);
            // The position is sent here only when the world object has no main sprite.
            if (!(GameGlobals.currentWorld.mainSprite != null)) {
                GameGlobals.currentWorld.sendPosition();
            }
            GameGlobals.inventory.chooseNearest();
            scene.nextState = 100;
            GameGlobals.vibrateOn = true;
            status = 1;
        } catch (Throwable e) {
            status = 3;
        }
    }
}
