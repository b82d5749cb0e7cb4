package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valvatix.college.College;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The stage (window 21) as LoadingState drives it: MapLoader reads the bundled /p1.area into the
 * map view, TileMap takes m0.map from it, and the local player walks on the grid by A* and
 * reports its position (18/1).
 */
@RunWith(NativePathRunner.class)
public class StageWorldTest {

    /** The 16/16 player record LoginState hands to readFrom: height 0x10 (map 1, m0.map), cell (10, 6). */
    static PlayerCharacter player() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream blob = new DataOutputStream(bytes);
        blob.write(new byte[] {1, 1, 1});
        for (int i = 0; i < 54; i++) {
            blob.writeInt(i == 12 ? 4 : 0); // int 12 is the move speed (speed2)
        }
        for (int i = 0; i < 5; i++) {
            blob.writeShort(0);
        }
        blob.writeUTF("");
        blob.writeUTF("");
        blob.writeInt(0);
        blob.writeUTF("");
        blob.write(new byte[] {0, 0, 0});
        blob.writeShort(0);
        blob.writeShort(0);
        blob.writeShort(0);
        blob.write(new byte[8]);
        blob.write(new byte[120]);
        Packet p = new Packet((byte) 16, (byte) 16);
        p.writeInt(1);
        p.writeString("hero");
        p.writeShort((short) 0x10);
        p.writeShort((short) 168);
        p.writeShort((short) 112);
        p.writeInt(0);
        p.writeInt(0);
        p.writeBytes(bytes.toByteArray());
        p.finish();
        Packet in = new Packet(p.data);
        in.rewind();
        PlayerCharacter player = new PlayerCharacter();
        player.readFrom(in);
        return player;
    }

    private GameScene scene;
    private WindowHarness game;

    @Before
    public void loadTheFirstMap() throws Exception {
        new College();
        game = new WindowHarness();
        GameGlobals.inventory = new MapView();
        GameGlobals.currentWorld = player();
        scene = new GameScene();
        scene.currentMapId = 1;
        MapLoader loader = new MapLoader(scene, new byte[0]);
        for (int i = 0; i < 500 && loader.status == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, loader.status);
    }

    @Test
    public void areaLoadsItsMapTilesActorsAndExits() {
        MapView view = GameGlobals.inventory;
        TileMap map = view.tileMap;
        assertEquals("first map", map.mapName);
        assertEquals(20, map.width);
        assertEquals(15, map.height);
        assertTrue(map.pathFinder.isBlock(0, 0));
        assertTrue(map.pathFinder.isBlock(19, 7));
        assertFalse(map.pathFinder.isBlock(10, 7));
        assertNotNull(view.session);
        assertEquals(100, scene.nextState);

        assertEquals(6, view.nearbyObjects.size());
        Actor npc = view.findObject(0x10 << 16 | 1);
        assertEquals("NPC", npc.name);
        assertEquals(80, npc.posX);
        assertEquals(112, npc.posY);
        assertEquals(1, view.npcs.length);
        assertEquals("出口", view.npcs[0].text);
        assertNotNull(view.npcs[0].sprite);
        // the NPC, 80 px away and selectable (flag 1), is highlighted; the stage then runs a frame
        assertSame(npc, view.hoveredTarget);
        scene.update();
    }

    @Test
    public void quickBarShowsTheSkillShortcutsAndItsButtonsOpenTheMenus() throws Exception {
        GameScene stage = (GameScene) game.open(21);
        stage.nextState = 100;
        Buff skill = new Buff();
        skill.id = 301;
        GameGlobals.currentWorld.buffs.addElement(skill);
        GameGlobals.currentWorld.map.saveShortcuts(new int[] {0, 301});
        game.tick();
        assertNull(stage.quickBar.slots[0]);
        assertSame(skill, stage.quickBar.slots[1]);
        // left button (0..60 of the bottom 53 px), then the part of the right one the toolbar leaves
        game.touch(30, 300).tick();
        assertTrue(GameMain.windowStack.hasSlot(7));
        GameMain.windowStack.getWindow(7).uiState.finished = true;
        game.tick().touch(503, 272).tick();
        assertTrue(GameMain.windowStack.hasSlot(76));
    }

    @Test
    public void playerWalksToATouchedPointAndReportsItsPosition() throws Exception {
        PlayerCharacter player = GameGlobals.currentWorld;
        // the point (232, 120) lies in cell (14, 7); the path ends at that cell's foot
        assertTrue(player.moveTo(232, 120, null));
        for (int i = 0; i < 60; i++) {
            player.updateFrame();
        }
        assertEquals(232, player.posX);
        assertEquals(128, player.posY);
        // arrival sends the position: sprite id (height), x, y, stance
        Packet report = game.request(18, 1);
        assertEquals(0x10, report.readShort());
        assertEquals(232, report.readShort());
        assertEquals(128, report.readShort());
        assertEquals(0, report.readByte());
    }

    @Test
    public void noPathIntoTheWallLeavesThePlayerWhereItStands() {
        PlayerCharacter player = GameGlobals.currentWorld;
        assertFalse(player.moveTo(0, 0, null));
        player.updateFrame();
        assertEquals(168, player.posX);
        assertEquals(112, player.posY);
    }

    /** A move on the loaded map (17-13, as a transport answers) loads nothing: the stage shows again. */
    @Test
    public void aMoveOnTheLoadedMapShowsTheStageAgain() throws Exception {
        GameScene stage = (GameScene) game.open(21);
        stage.currentMapId = 1;
        stage.entityId = 0x10;
        Packet move = new Packet((byte) 17, (byte) 13);
        move.writeShort((short) 0x10);
        move.writeShort((short) 256);
        move.writeShort((short) 192);
        move.finish();
        game.dispatch(new Packet(move.data)).tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(3));
        assertEquals(100, stage.nextState);
        assertEquals(256, GameGlobals.currentWorld.posX);
    }
}
