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

import gameserver.GameServer;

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

        assertEquals(8, view.nearbyObjects.size());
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
    public void toolbarButtonsOpenTheirWindows() throws Exception {
        GameScene stage = (GameScene) game.open(21);
        stage.nextState = 100;
        // row 0 (y 230..270, from x 373, 40 wide): 任务, 好友, 聊天, 商城; row 1's 综合 (y 276..316)
        int[][] taps = {{393, 250, 10}, {433, 250, 50}, {473, 250, 20}, {513, 250, 60}, {393, 296, 23}};
        BaseScreen open = null;
        for (int[] t : taps) {
            if (open != null) {
                open.uiState.finished = true;
                game.tick();
            }
            game.touch(t[0], t[1]).tick().tick().tick().tick();
            open = GameMain.windowStack.getWindow(t[2]);
            assertNotNull(open);
        }
        assertSame(GameGlobals.currentWorld, ((PlayerDetailPanel) open).player);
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

    /** The stage of the first map, online: the player stands at (x, y) and the stage runs a frame. */
    private GameScene standOnline(int x, int y) {
        return standOnline(WindowHarness.server(), x, y);
    }

    /** The same on the given stand-in (one of the test's own, for a test that changes its kept state). */
    private GameScene standOnline(GameServer s, int x, int y) {
        // entered through the login window; the stand-in's first map is loaded (3 done, 21 running)
        game.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && !GameMain.windowStack.hasSlot(3));
        GameScene stage = (GameScene) GameMain.windowStack.getWindow(21);
        GameGlobals.currentWorld.spawnTime = 0;
        GameGlobals.currentWorld.setPosition(x, y);
        game.tick();
        return stage;
    }

    @Test
    public void theExitLeadsToTheMapTheStandInSends() {
        standOnline(288, 112);
        game.pump(() -> GameGlobals.inventory.tileMap != null && "second map".equals(GameGlobals.inventory.tileMap.mapName));
        assertEquals("second map", GameGlobals.inventory.tileMap.mapName);
        assertEquals(0x20, GameGlobals.currentWorld.height);
        assertEquals("出口", GameGlobals.inventory.npcs[0].text);
    }

    @Test
    public void attackingUntilTheMonstersHpIsGoneEndsTheBattle() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            standOnline(s, 272, 208);
            game.pump(() -> GameMain.windowStack.hasSlot(5));
            assertEquals("史莱姆", ((MonsterSprite) GameGlobals.currentMap.playerUnits[0]).name);
            assertEquals("阿明", ((Character) GameGlobals.currentMap.enemyUnits[0]).name);
            Drawable slime = GameGlobals.currentMap.playerUnits[0];
            // the menu's left cell (attack) by key; 30 hp, the player's 物攻 12 a hit (20-5 answered by 20-6)
            game.key(0x8).pump(() -> slime.getFrame() < 30);
            assertEquals(18, slime.getFrame());
            game.key(0x8).pump(() -> slime.getFrame() < 18).key(0x8).pump(() -> GameGlobals.currentMap == null);
            assertFalse(GameMain.windowStack.hasSlot(5));
            assertNull(GameGlobals.currentMap);
            assertTrue(GameMain.windowStack.hasSlot(21));
        }
    }

    @Test
    public void anItemIconComesFromTheStandInAndIsKept() throws Exception {
        standOnline(160, 160);
        ScreenGraphics g = new ScreenGraphics();
        g.canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888));
        ImageManager.drawImage(g, 0, 0, 0);
        java.lang.reflect.Field cache = ImageManager.class.getDeclaredField("spriteCache");
        cache.setAccessible(true);
        game.pump(() -> {
            try {
                return ((java.util.Hashtable) cache.get(null)).get(0) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        assertNotNull(((java.util.Hashtable) cache.get(null)).get(0));
    }

    @Test
    public void noPathIntoTheWallLeavesThePlayerWhereItStands() {
        PlayerCharacter player = GameGlobals.currentWorld;
        assertFalse(player.moveTo(0, 0, null));
        player.updateFrame();
        assertEquals(168, player.posX);
        assertEquals(112, player.posY);
    }

    /** Another player in view (18-2) who levels up (code 53): the animation starts at his feet and is drawn over him. */
    @Test
    public void anotherPlayersLevelUpIsDrawnOverHim() throws Exception {
        Packet p = new Packet((byte) 18, (byte) 2);
        p.writeInt(7);
        p.writeShort((short) 0x10);
        p.writeShort((short) 200);
        p.writeShort((short) 112);
        p.writeByte((byte) 0);
        p.writeInt(1);
        p.writeByte((byte) 0);
        p.writeByte((byte) 1);
        p.writeString("小红");
        p.writeByte((byte) 2);
        for (int i = 0; i < 4; i++) { // display name, name colour, club, title
            if (i == 1) p.writeInt(0); else p.writeString("");
        }
        for (int i = 0; i < 6; i++) { // sin, charm, hp, mp and their maxima
            p.writeInt(10);
        }
        for (byte b : new byte[] {0, -1, -1, -1, 0}) { // range, top, bottom, accessory, facing
            p.writeByte(b);
        }
        for (int i = 0; i < 3; i++) { // mount, weapon, shield: none
            p.writeInt(-1);
        }
        p.finish();
        Packet in = new Packet(p.data);
        in.rewind();
        scene.onPacket(in);
        Character other = GameGlobals.inventory.findSprite(7);
        other.visible = true; // in the view, as TileRenderer marks him
        other.updateFrame();
        new AttributeParser(GameGlobals.currentWorld).decode(AttributeParserTest.push(0, AttributeParserTest.attributes(53, 7)));
        assertEquals(112, other.overlaySprite.limit); // at his feet: (200, 112)
        ScreenGraphics g = new ScreenGraphics();
        g.canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(533, 320, android.graphics.Bitmap.Config.ARGB_8888));
        other.draw(g);
        assertEquals(0, other.overlaySprite.index);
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
