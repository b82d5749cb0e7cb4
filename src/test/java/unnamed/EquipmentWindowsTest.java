package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Item and equipment windows (bag 8, item detail 9, player list 11, attribute points 12, player
 * detail 23, repair 42/96, socket 44, gem merge 62, craft 63, bind 65, compare 70, skill shortcuts 73, titles 81,
 * chest 85, exchange 86, skill learn 38 and list 66, inlay 43, mounts 57/68/69/87, upgrade 61,
 * smelt 64, star transfer 74, gem split 78). Online, a test enters the game through the login window
 * on the game-server stand-in (a fresh one of its own, closed at its end, where it changes the kept
 * state), opens the window as the game does or by id, makes each choice in the window's own menus,
 * lists and pickers, and the window takes the stand-in's answers. Offline, a window opened by id
 * sends its request through NetworkManager into the harness's record and takes the answer the test
 * hands it in onPacket.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipmentWindowsTest {

    private WindowHarness h;

    @Before
    public void setUp() throws Exception {
        h = new WindowHarness().loadAssets();
        PlayerCharacter p = new PlayerCharacter();
        p.items = new Vector();
        p.zoneList = new Vector();
        p.buffs = new Vector();
        p.effects = new Vector();
        p.spells = new Vector();
        p.entriesById = new Hashtable(); // the stage's task list (NPC windows open through it)
        p.portals = new Vector();
        p.width = 77;
        p.map = new MapData(new DataInputStream(new ByteArrayInputStream(new byte[120])));
        GameGlobals.currentWorld = p;
    }

    static void set(Object o, String name, Object v) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(o, v);
                return;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A server answer as the client receives it: 8-byte head, then typed items (see Packet). */
    static Packet answer(int module, int command, Object... items) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] {0, (byte) module, (byte) command, 0, 0, 0, 0, (byte) items.length});
        for (Object o : items) {
            if (o instanceof Integer) { d.writeByte(4); d.writeInt((Integer) o); }
            else if (o instanceof String) { d.writeByte(6); d.writeUTF((String) o); }
            else if (o instanceof Boolean) { d.writeByte(2); d.writeBoolean((Boolean) o); }
            else if (o instanceof Byte) { d.writeByte(1); d.writeByte((Byte) o); }
            else if (o instanceof byte[]) { d.writeByte(129); d.writeInt(((byte[]) o).length); d.write((byte[]) o); }
            else if (o instanceof int[]) { d.writeByte(132); d.writeShort(((int[]) o).length); for (int v : (int[]) o) d.writeInt(v); }
            else if (o instanceof String[]) { d.writeByte(0x86); d.writeShort(((String[]) o).length); for (String v : (String[]) o) d.writeUTF(v); }
            else if (o instanceof boolean[]) { d.writeByte(130); d.writeShort(((boolean[]) o).length); for (boolean v : (boolean[]) o) d.writeBoolean(v); }
            else if (o instanceof short[]) { d.writeByte(131); d.writeShort(((short[]) o).length); for (short v : (short[]) o) d.writeShort(v); }
            else if (o instanceof long[]) { d.writeByte(133); d.writeShort(((long[]) o).length); for (long v : (long[]) o) d.writeLong(v); }
            else throw new IllegalArgumentException(String.valueOf(o));
        }
        byte[] data = bytes.toByteArray();
        data[3] = (byte) (data.length >> 24);
        data[4] = (byte) (data.length >> 16);
        data[5] = (byte) (data.length >> 8);
        data[6] = (byte) data.length;
        return new Packet(data);
    }

    static String text(TitledPanel panel) {
        return text(panel.content);
    }

    static String text(RichText content) {
        StringBuilder b = new StringBuilder();
        for (TextSegment[] line : content.lines) {
            for (TextSegment t : line) {
                b.append(t.text);
            }
        }
        return b.toString();
    }

    /** The same answer flagged as an error (int code, text), as the server answers a refused request. */
    static Packet error(int module, int command, String message) throws Exception {
        Packet p = answer(module, command, 1, message);
        p.data[0] = 1;
        return new Packet(p.data);
    }

    /** The form button (-3 confirm, -2 back) of a window's page, taken on the next tick. */
    static void press(Object page, int button) throws Exception {
        set(((FocusGroup) page).getParent(), "result", button);
    }

    /** Chooses the row that reads label in the menu a window built itself (an OptionList), taken on the next tick. */
    static void pick(Object menu, String label) throws Exception {
        int row = Arrays.asList((String[]) get(menu, "items")).indexOf(label);
        assertTrue(label, row >= 0);
        set(menu, "result", row);
    }

    static RewardInfo slot(Object panel, int slot) {
        return ((InventorySlotView) ((FocusGroup) panel).getChildren()[slot]).reward;
    }

    ProcessSlot open(int id) {
        return h.open(id).uiState;
    }

    /** In the game as from the start: the bag, titles and skills come with the player record, the bag's space and the points with the 18-20 push. */
    void online() {
        h.enterGame().pump(() -> GameGlobals.currentWorld.bagSpace > 0);
    }

    /** The bag's item with this instance id (the first field of the stand-in's item. rows), or null. */
    static RewardInfo bag(int instance) {
        for (Object o : GameGlobals.currentWorld.items) {
            if (((RewardInfo) o).getAttack() == instance) {
                return (RewardInfo) o;
            }
        }
        return null;
    }

    @Test
    public void attributePointsAreSpentAndThePushBringsThemBack() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            int points = GameGlobals.currentWorld.potential;
            AttributePointPanel w = (AttributePointPanel) h.open(12);
            AttributeButton strength = ((AttributeButton[]) get(w.pointPanel, "attrRows"))[0];
            int button = ((Image) get(strength, "attriButton")).bitmap.getWidth();
            w.onTouch(new int[] {strength.x + strength.getWidth() - button / 2, strength.y + 1}); // its + button
            h.tick();
            assertEquals(points - 1, w.pointPanel.potentialPoints);
            press(w.pointPanel, -3);
            h.pump(() -> w.uiState.connection instanceof ButtonDialog);
            set(w.uiState.connection, "result", 1);
            h.pump(() -> GameGlobals.currentWorld.potential == points - 1);
            assertEquals(1, GameGlobals.currentWorld.headId);
            assertEquals("加点成功!", text(w.uiState.connection));
            assertTrue(((String) get(w.pointPanel, "levelText")).startsWith("5级")); // 阿明's level
        }
    }

    @Test
    public void aTitlesAttributesComeFromTheStandIn() throws Exception {
        online();
        ProcessSlot slot = open(81);
        set(((TitleListPanel) get(slot.handler, "titleMenu")).table, "result", 0);
        h.tick();
        set(get(slot.handler, "popupMenu"), "result", 1);
        h.pump(() -> slot.connection instanceof ButtonDialog);
        assertEquals("智力+5", text(slot.connection));
    }

    /** Opens 周围玩家 (11) and chooses the row of the player named name in its list, as a tap does; the row. */
    static int nearby(WindowHarness h, String name) throws Exception {
        PlayerInteractionScreen near = (PlayerInteractionScreen) h.open(11);
        ObjectList players = (ObjectList) get(near, "playerList");
        h.pump(() -> players.size() > 0);
        int row = -1;
        for (int k = 0; k < players.size(); k++) {
            if (name.equals(((Character) players.get(k)).name)) {
                set(((CharacterInfoPanel2) get(near, "playerListDialog")).attrTable, "result", k);
                row = k;
            }
        }
        return row;
    }

    /** Online: 小红 chosen in 周围玩家 (11), then its menu's 查看玩家: 23 reads her from the stand-in. */
    @Test
    public void anotherPlayerIsReadFromTheStandIn() throws Exception {
        online();
        nearby(h, "小红");
        PlayerInteractionScreen near = (PlayerInteractionScreen) GameMain.windowStack.getWindow(11);
        h.tick();
        pick(get(near, "contextMenu"), "查看玩家");
        h.tick();
        PlayerDetailPanel w = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);
        h.pump(() -> w.player != null && "小红".equals(w.player.name));
        assertEquals("小红", w.player.name);
        assertTrue(text((RichText) get(get(w, "playerView"), "info")).contains("等级：1")); // her level, not her gender (2)
    }

    /** Online: 铁剑 and then 红宝石 are chosen in 装备镶嵌's own pickers (43); the gem is set, and taken out again (78). */
    @Test
    public void aGemIsSetFromTheBagIntoASocketAndTakenOutAgain() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            int gold = GameGlobals.currentWorld.gold;
            ProcessSlot slot = open(43);
            EquipSlotPanel panel = (EquipSlotPanel) get(slot.handler, "panel");
            pickInto(slot.handler, "selector", panel, 0, 111);
            h.pump(() -> "请放入镶嵌宝石".equals(panel.description)); // 铁剑's holes (18-31) place the gem's slot
            pickInto(slot.handler, "selector", panel, 1, 116);
            press(panel, -3);
            h.pump(() -> "可继续镶嵌宝石".equals(panel.description));
            assertEquals("可继续镶嵌宝石", panel.description);
            assertEquals(1, bag(116).maxCount);
            assertEquals(gold - 1000, GameGlobals.currentWorld.gold); // the gem's level 1 x 1000, as the page names it
            int size = GameGlobals.currentWorld.items.size();
            // and taken out again (GemSplitPage) for its cost: back in the bag as a new item
            ProcessSlot split = open(78);
            EquipSlotPanel holes = (EquipSlotPanel) get(split.handler, "panel");
            set(holes.getChildren()[0], "pendingSelect", 0);
            h.tick();
            ItemGridDialog selector = (ItemGridDialog) get(split.handler, "selector");
            selector.itemGrid.selectedIndex = GameGlobals.currentWorld.getItemsByType(1).indexOf(bag(111));
            set(selector, "result", 0);
            h.pump(() -> { try { return ((int[]) get(split.handler, "costs"))[0] == 100; } catch (Exception e) { return false; } });
            holes.setSelected(1);
            press(holes, -3);
            h.tick();
            set(split.connection, "result", 1);
            h.pump(() -> GameGlobals.currentWorld.items.size() == size + 1);
            assertEquals("红宝石", ((RewardInfo) GameGlobals.currentWorld.items.elementAt(size)).getName());
        }
    }

    /** Taps slot k of a window's slot panel, then picks the bag's item with this instance in the picker (the window's field) it opens. */
    private void pickInto(Object window, String picker, Object panel, int k, int instance) throws Exception {
        set(((FocusGroup) panel).getChildren()[k], "pendingSelect", k);
        h.tick();
        ItemGrid grid = ((ItemGridDialog) get(window, picker)).itemGrid;
        grid.selectedIndex = grid.items.indexOf(bag(instance));
        assertTrue("offered: " + instance, grid.selectedIndex >= 0);
        set(grid, "result", grid.selectedIndex); // a second tap on it
        h.tick();
    }

    /**
     * Online: 铁剑打造书 and its 铁矿石 make 精铁剑 for the panel's 100 gold; 装备 puts it into 铜剑's slot (5), and the bag's
     * 比较 of 铜剑 shows the two.
     */
    @Test
    public void aBookAndItsMaterialsForgeANewItem() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            int gold = GameGlobals.currentWorld.gold;
            ProcessSlot slot = open(63);
            ForgeScrollPanel panel = (ForgeScrollPanel) get(slot.handler, "forgePanel");
            set(panel.getChildren()[7], "pendingSelect", 7);
            h.tick();
            set(get(slot.handler, "itemDialog"), "result", 0);
            h.pump(() -> slot(panel, 1) != null);
            press(panel, -3);
            h.pump(() -> slot(panel, 6) != null);
            assertEquals("精铁剑", slot(panel, 6).getName());
            assertEquals(null, bag(118));
            assertEquals(1, bag(119).maxCount);
            assertEquals(gold - 100, GameGlobals.currentWorld.gold);
            EquipmentScreen bag = (EquipmentScreen) h.open(8);
            choose(bag, slot(panel, 6).getAttack(), "装备");
            h.pump(() -> bag(104) != null);
            EquipCompareScene compare = compare(bag, 104, "铜剑");
            assertEquals("精铁剑", compare.source.getName());
            assertNotNull(get(compare, "comparePanel"));
            h.draw(); // the worn 精铁剑's level byte is its quality, which has a colour
        }
    }

    /**
     * Online: 铁剑 (level 2, 2 stars in half stars) and 9 of its 9 强化晶体 (a typed count) chosen in 装备升星's own
     * pickers (61): a star added, 3 stones taken; 7 of the 6 left is refused by the count input.
     */
    @Test
    public void aStarIsAddedAndTheStonesTakenFromTheBag() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            int gold = GameGlobals.currentWorld.gold;
            EquipUpgradeScreen w = (EquipUpgradeScreen) h.open(61);
            StarUpgradePanel panel = (StarUpgradePanel) get(w, "panel");
            pickInto(w, "picker", panel, 0, 111);
            pickInto(w, "picker", panel, 1, 117);
            h.type("9"); // the count input's 确定
            press(panel, -3);
            h.pump(() -> panel.amount == 4000); // the next preview: 500 x level 2 x (3 stars + 1)
            assertEquals(6, bag(117).maxCount);
            assertEquals(3, panel.starCount);
            assertEquals(gold - 3000, GameGlobals.currentWorld.gold);
            pickInto(w, "picker", panel, 1, 117);
            h.type("7"); // more than the bag's 6: refused
            assertEquals("输入数量超过物品数量。", text(w.uiState.connection));
            assertEquals(6, slot(panel, 1).maxCount);
        }
    }

    /** Online: 铁剑 and the four other 铁 pieces chosen in 熔炼's own picker (64, pickerDialog), one slot after another; 物品绑定 (65) keeps the new quality. */
    @Test
    public void smeltingRaisesTheMainPiecesQualityAndUsesUpTheOthers() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            int gold = GameGlobals.currentWorld.gold;
            int size = GameGlobals.currentWorld.items.size();
            ProcessSlot slot = open(64);
            Object panel = get(slot.handler, "slotPanel");
            for (int i = 0; i < 5; i++) {
                pickInto(slot.handler, "pickerDialog", panel, i, 111 + i);
            }
            press(panel, -3);
            h.pump(() -> slot(panel, 1) == null);
            assertEquals(size - 4, GameGlobals.currentWorld.items.size());
            assertEquals(null, bag(112));
            assertEquals(4, slot(panel, 0).getQuality()); // from 3, for 50 x level 2 gold
            assertEquals(gold - 100, GameGlobals.currentWorld.gold);
            assertEquals("铁剑", slot(panel, 0).getName());
            ProcessSlot bind = h.npc(65).uiState;
            ItemBindPanel bindPanel = (ItemBindPanel) get(bind.handler, "bindView");
            pickInto(bind.handler, "selectView", bindPanel, 0, 111);
            set(bindPanel.getParent(), "result", -3);
            h.tick().pump(() -> bag(111).isBound());
            EquipCompareScene compare = compare((EquipmentScreen) h.open(8), 111, "铁剑");
            assertEquals(4, compare.compareTarget.getLevel()); // the kept quality, which the window colours the name by
        }
    }

    /** Online, as 装备店老板 opens it: each slot's picker offers the one piece that fits (精钢剑 with 3 stars, 精钢甲, 转星卷轴); the target takes the stars and the count that shows them. */
    @Test
    public void starTransferMovesTheSourcesStarsToTheTarget() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            BaseScreen w = h.npc(74);
            Object panel = get(w, "panel");
            for (int i = 0; i < 3; i++) {
                set(((FocusGroup) panel).getChildren()[i], "pendingSelect", i);
                h.tick();
                set(get(w, "picker"), "result", 0);
                h.tick();
            }
            assertEquals("精钢甲", slot(panel, 1).getName());
            assertEquals(6, ((ExchangeWindow) panel).count); // 3 stars
            press(panel, -3);
            h.tick();
            set(w.uiState.connection, "result", 1);
            h.pump(() -> bag(123).star == 6 && bag(123).maxCount == 6);
            assertEquals(6, bag(123).star);
            assertEquals(6, bag(123).maxCount);
            assertEquals(0, bag(122).star);
            assertEquals(0, bag(122).maxCount);
            assertEquals("恭喜你，转星成功，转完后星级为3星", text(w.uiState.connection));
        }
    }

    /** Online: 铁护手 put on (装备, 18-50) and, on the tapped 备用 tab, 铁剑 into the spare set (18-58); 一键换装 swaps the two sets, and back. */
    @Test
    public void theOutfitSwapPutsOnTheSavedSetAndSavesTheWornOne() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            EquipmentScreen bag = (EquipmentScreen) h.open(8);
            choose(bag, 115, "装备");
            h.pump(() -> GameGlobals.currentWorld.findEquipment(15) != null);
            TabBar tabs = bag.itemPanel.equipTabBar;
            for (int tap = 0; tap < 2; tap++) { // the first closes 18-50's 装备了铁护手 while it shows; then 备用
                h.touch(tabs.x + tabs.getWidth() * 3 / 4, tabs.y + tabs.getHeight() / 2).tick().tick().tick().tick();
            }
            assertEquals(1, tabs.selected);
            choose(bag, 111, "装备");
            h.pump(() -> GameGlobals.currentWorld.map.getEquippedIds()[0] == 111);
            assertEquals("装备了铁剑", text(bag.uiState.connection));
            for (String weapon : new String[] {"铁剑", "铜剑"}) {
                set(bag.itemPanel.swapButton, "pendingSelect", 0);
                h.pump(() -> weapon.equals(GameGlobals.currentWorld.findEquipment(5).getName()));
                assertEquals(weapon, GameGlobals.currentWorld.findEquipment(5).getName());
                assertEquals(weapon.equals("铜剑"), GameGlobals.currentWorld.findEquipment(15) != null); // 铁护手 with 铜剑's set
                assertEquals(weapon.equals("铁剑") ? 115 : 111, GameGlobals.currentWorld.map.getEquippedIds()[weapon.equals("铁剑") ? 7 : 0]);
            }
        }
    }

    @Test
    public void aSkillsTextComesFromTheStandIn() throws Exception {
        online();
        Buff slash = (Buff) GameGlobals.currentWorld.buffs.elementAt(0);
        open(66);
        h.pump(() -> slash.getDesc() != null);
        assertEquals("对一个敌人造成较重的伤害。", slash.getDesc());
    }

    /**
     * Online, as from the start: the bag's space comes with the 18-20 push on the stage and its
     * items with the player record; using an item and equipping one change them by the answers.
     */
    @Test
    public void theStandInsBagUsesAndEquips() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            assertTrue(GameGlobals.currentWorld.bagSpace > 0);
            EquipmentScreen bag = (EquipmentScreen) h.open(8);
            RewardInfo pill = bag(101);
            int count = pill.maxCount, hp = GameGlobals.currentWorld.getHp();
            assertTrue(pill.cost > 1); // a stack: the grid draws its count
            choose(bag, 101, "使用");
            h.pump(() -> pill.maxCount < count);
            assertEquals(count - 1, pill.maxCount);
            assertEquals("使用了" + pill.getName(), text(bag.uiState.connection));
            assertEquals(Math.min(hp + 30, GameGlobals.currentWorld.getMp()), GameGlobals.currentWorld.getHp()); // 小还丹's 30

            RewardInfo sword = (RewardInfo) GameGlobals.currentWorld.getItemsByType(1).elementAt(0);
            choose(bag, sword.getAttack(), "装备");
            h.pump(() -> !GameGlobals.currentWorld.items.contains(sword));
            assertEquals(sword.getName(), GameGlobals.currentWorld.findEquipment(sword.getSlot()).getName());

            // 布衣 (slot 3, no look of its own) takes the default helmet off the avatar: its sheet is let go
            RewardInfo cloth = bag(103);
            int helmets = holders("helmet1.pmg");
            choose(bag, 103, "装备");
            h.pump(() -> !GameGlobals.currentWorld.items.contains(cloth));
            assertEquals(helmets - 1, holders("helmet1.pmg"));
        }
    }

    /** How many holders ImageManager counts for a loaded sheet (0 once the last one let it go). */
    private static int holders(String sheet) throws Exception {
        Field f = ImageManager.class.getDeclaredField("entryCache");
        f.setAccessible(true);
        CacheEntry entry = (CacheEntry) ((java.util.Hashtable) f.get(null)).get(sheet);
        return entry == null ? 0 : entry.refCount;
    }

    /** The bag's item with this instance id picked in the bag's grid (8), then the row label of the menu the bag opens for it. */
    private void choose(EquipmentScreen bag, int instance, String label) throws Exception {
        ItemGrid2 grid = bag.itemPanel.itemGrid.list;
        grid.selectedIndex = grid.items.indexOf(bag(instance));
        set(grid, "result", grid.selectedIndex);
        h.tick();
        pick(bag.popupMenu, label);
        h.tick();
    }

    /** The bag's item chosen for 比较 (70), once the stand-in's answer (27-8) has named it. */
    private EquipCompareScene compare(EquipmentScreen bag, int instance, String name) throws Exception {
        choose(bag, instance, "比较");
        EquipCompareScene compare = (EquipCompareScene) GameMain.windowStack.getWindow(70);
        h.tick().pump(() -> name.equals(compare.compareTarget.getName()));
        return compare;
    }

    /** The bag's item chosen for 查看 (9), once the stand-in's answer (18-31) has made its panel. */
    private ItemScreen detail(EquipmentScreen bag, int instance) throws Exception {
        choose(bag, instance, "查看");
        ItemScreen w = (ItemScreen) GameMain.windowStack.getWindow(9);
        h.pump(() -> { try { return get(w, "detail") != null; } catch (Exception e) { return false; } });
        return w;
    }

    /**
     * Online (a fresh stand-in): the bag's 整理 keeps the bag sorted by type, then item id (the stand-in's
     * order): 木剑 before 小还丹, also in the next player record; the grid shows its normal items, the materials apart.
     */
    @Test
    public void bagSortReplacesTheItemsAndSplitsNormalFromMaterial() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            EquipmentScreen bag = (EquipmentScreen) h.open(8);
            RewardInfo pill = bag(101);
            choose(bag, 101, "整理");
            h.pump(() -> !GameGlobals.currentWorld.items.contains(pill));
            assertEquals(GameGlobals.currentWorld.getHiddenItems(), bag.itemPanel.itemGrid.list.items);
            for (int k = 0; k < 2; k++) {
                Vector items = GameGlobals.currentWorld.items;
                assertEquals("木剑", ((RewardInfo) items.elementAt(0)).getName());
                for (int i = 1; i < items.size(); i++) {
                    RewardInfo a = (RewardInfo) items.elementAt(i - 1), b = (RewardInfo) items.elementAt(i);
                    assertTrue(a.getName() + b.getName(), a.getType() < b.getType() || a.getType() == b.getType() && a.getPrice() <= b.getPrice());
                }
                GameMain.resetGame(); // 更换角色, then entering again: the record's bag
                h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            }
        }
    }

    /** Online: the bag's 精钢剑 (level 25) and its menu's 查看 (9): the detail comes with the stand-in's answer (18-31) and draws. */
    @Test
    public void itemDetailAsksForTheItemAndShowsTheAnswer() throws Exception {
        online();
        EquipmentScreen bag = (EquipmentScreen) h.open(8);
        ItemScreen w = detail(bag, 122);
        assertNotNull(get(w, "detail"));
        assertEquals("精钢剑", w.itemInfo.getName());
        h.draw();
    }

    @Test
    public void repairOfWornGearSendsItsSlotAfterConfirming() throws Exception {
        RecordEntry2 sword = new RecordEntry2(5);
        sword.name = "长剑";
        sword.slot = 5;
        set(sword, "maxDurability", 30);
        GameGlobals.currentWorld.spells.addElement(sword);
        ProcessSlot slot = h.npc(42).uiState;
        RepairPanel panel = (RepairPanel) get(slot.handler, "repairMenu");
        panel.itemGrid.selectedSlot = 0;
        set(panel.itemGrid, "result", 0);
        h.tick();
        assertTrue(text(slot.connection).contains("30金币"));

        set(slot.connection, "result", 1);
        h.tick();
        Packet q = h.sent.get(h.sent.size() - 1);
        assertEquals(27, q.module);
        assertEquals(5, q.command);
        assertEquals(0, q.readByte());
        assertEquals(5, q.readInt());
        assertFalse(q.readBoolean());
        GameMain.windowStack.dispatch(answer(27, 6, "修理完成"));
        assertEquals("修理完成", text(slot.connection));
    }

    @Test
    public void attributePreviewListsOnlyRisingStats() throws Exception {
        GameGlobals.currentWorld.mp = 100;
        GameGlobals.currentWorld.level2 = 40;
        ProcessSlot slot = open(12);
        GameMain.windowStack.dispatch(answer(18, 23, 0, 120, 0, 0, 0, 0, 0, 0, 40, 0, 0, 0));
        String preview = text(slot.connection);
        assertTrue(preview, preview.contains("生命:100 -> 120"));
        assertFalse(preview, preview.contains("速度"));
    }

    @Test
    public void mailToANearbyPlayerWithoutVipShowsTheMailboxHint() throws Exception {
        GameGlobals.inventory.sprites.clear();
        ProcessSlot slot = open(11);
        h.dispatch(answer(18, 8, new int[] {5}, new String[] {"阿明"}, new byte[] {2},
                new int[] {12}, new byte[] {1}, new byte[] {3}, new String[] {"社团"}));
        PlayerInteractionScreen w = (PlayerInteractionScreen) slot.handler;
        set(((CharacterInfoPanel2) get(w, "playerListDialog")).attrTable, "result", 0);
        h.tick();
        set(get(w, "contextMenu"), "result", 6); // 发送邮件
        h.tick().tick();
        assertFalse(slot.finished);
        assertEquals("非VIP玩家请到邮箱处发送邮件", text(slot.connection));
    }

    /** Online (a fresh stand-in): a silver key opens one of two 新手宝箱, both go one down and its 大还丹 come in; no gold key is held. */
    @Test
    public void chestAndKeyGoAndWhatItHoldsComesIn() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> bag(131) != null);
            int count = GameGlobals.currentWorld.items.size();
            for (int key = 0; key < 2; key++) {
                GameMain.windowStack.stopSlots(new int[] {21});
                ProcessSlot slot = h.npc(85, "131").uiState;
                set(get(slot.handler, "keyMenu"), "result", key);
                h.tick().pump(() -> text(slot.connection).contains("，") || text(slot.connection).startsWith("没有"));
            }
            assertEquals("没有金钥匙。", text(GameMain.windowStack.getWindow(85).uiState.connection));
            assertEquals(1, bag(131).maxCount);
            assertEquals(1, bag(130).maxCount);
            RewardInfo got = (RewardInfo) GameGlobals.currentWorld.items.lastElement();
            assertEquals("大还丹×2", got.name + "×" + got.maxCount);
            assertEquals(count + 1, GameGlobals.currentWorld.items.size());
        }
    }

    /**
     * Online (a fresh stand-in), as 兑换 opens it (86): the chosen item comes from the window's picker;
     * 旧式长剑 is exchanged for 新式长剑 (its exchange row), the slot empties; 新式长剑, which has none, is refused;
     * the bag's 比较 shows it beside the worn 铜剑.
     */
    @Test
    public void exchangeReplacesTheChosenItemAndRefusesOneWithoutAnExchange() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> bag(128) != null);
            ProcessSlot slot = h.npc(86).uiState;
            ExchangeHintWindow dialog = (ExchangeHintWindow) get(slot.handler, "exchangeDialog");
            for (int k = 0; k < 2; k++) {
                RewardInfo item = k == 0 ? bag(128) : (RewardInfo) GameGlobals.currentWorld.items.lastElement();
                set(dialog.getChildren()[0], "pendingSelect", 0);
                h.tick();
                ItemGrid picker = ((ItemGridDialog) get(slot.handler, "exchangeMenu")).itemGrid;
                picker.selectedIndex = picker.items.indexOf(item);
                set(picker, "result", picker.selectedIndex);
                h.tick();
                assertEquals(item, ((InventorySlotView) dialog.getChildren()[0]).reward);
                set(dialog.getParent(), "result", -3);
                h.tick().pump(() -> text(slot.connection).endsWith("剑") || text(slot.connection).endsWith("兑换。"));
                assertEquals(k == 0 ? "兑换成功，获得新式长剑" : "此物品不能兑换。", text(slot.connection));
                if (k == 0) {
                    assertEquals(null, ((InventorySlotView) dialog.getChildren()[0]).reward);
                }
            }
            assertEquals(null, bag(128));
            RewardInfo got = (RewardInfo) GameGlobals.currentWorld.items.lastElement();
            assertEquals("新式长剑", got.name);
            EquipCompareScene compare = compare((EquipmentScreen) h.open(8), got.getAttack(), "新式长剑"); // with the worn 铜剑 (slot 5): the kept bag's row
            assertEquals("铜剑", compare.source.getName());
            assertNotNull(get(compare, "comparePanel"));
            h.draw(); // its quality (5) has a colour
        }
    }

    @Test
    public void titleIsToggledAndSent() throws Exception {
        Effect title = new Effect();
        title.id = 3;
        title.name = "勇士";
        GameGlobals.currentWorld.effects.addElement(title);
        ProcessSlot slot = open(81);
        TitleListPanel list = (TitleListPanel) get(slot.handler, "titleMenu");
        set(list.table, "result", 0);
        h.tick();
        set(get(slot.handler, "popupMenu"), "result", 0);
        h.tick();
        Packet q = h.request(18, 24);
        assertEquals(3, q.readInt());
        assertTrue(q.readBoolean());
        assertTrue(title.flag);
        Packet refused = error(18, 24, "称号不可用"); // the server's refusal puts the flag back
        refused.requestId = q.requestId;
        h.dispatch(refused);
        assertFalse(title.flag);
    }

    @Test
    public void repairAllOfTheBagSendsModeOne() throws Exception {
        ProcessSlot slot = open(96);
        set(get(slot.handler, "choiceMenu"), "result", 1);
        h.tick();
        Packet q = h.request(27, 5);
        assertEquals(1, q.readByte());
        assertEquals(0, q.readInt());
        assertTrue(q.readBoolean());
        GameMain.windowStack.dispatch(answer(27, 6, "全部修理完成"));
        assertEquals("全部修理完成", text(slot.connection));
    }

    /**
     * Online (a fresh stand-in), as 装备店老板 opens it (65): two items picked in turn are bound, each for the 100 gold the
     * panel names; the bag's 查看 shows the last one bound.
     */
    @Test
    public void bindSendsTheItemKeyAndMarksItBound() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.gold > 0);
            int gold = GameGlobals.currentWorld.gold;
            ProcessSlot slot = h.npc(65).uiState;
            ItemBindPanel panel = (ItemBindPanel) get(slot.handler, "bindView");
            int last = 0;
            for (int paid : new int[] {100, 200}) {
                set(panel.getChildren()[0], "pendingSelect", 0);
                h.tick();
                set(get(slot.handler, "selectView"), "result", 0); // the first item not bound yet
                h.tick();
                RewardInfo item = slot(panel, 0);
                last = item.getAttack();
                set(panel.getParent(), "result", -3);
                h.tick().pump(() -> item.isBound() && GameGlobals.currentWorld.gold == gold - paid);
                assertTrue(item.isBound());
                assertEquals(gold - paid, GameGlobals.currentWorld.gold);
                assertEquals("恭喜你，物品绑定成功。", text(slot.connection));
            }
            assertTrue(detail((EquipmentScreen) h.open(8), last).itemInfo.isBound()); // the answer's bind byte (the bag's item is the one shown)
        }
    }

    @Test
    public void mergeGathersFiveLikeGemsAndShowsTheNewOne() throws Exception {
        for (int i = 0; i < 5; i++) {
            GameGlobals.currentWorld.items.addElement(new RewardInfo((byte) 5, 900, 30 + i));
        }
        ProcessSlot slot = h.npc(62).uiState;
        GemSocketPanel panel = (GemSocketPanel) get(slot.handler, "mergePanel");
        set(panel.getChildren()[6], "pendingSelect", 6);
        h.tick();
        set(get(slot.handler, "selectPanel"), "result", 0);
        h.tick();
        set(panel.getParent(), "result", -3);
        h.tick();
        Packet q = h.request(27, 15);
        for (int i = 0; i < 5; i++) {
            assertEquals(30 + i, q.readInt());
        }
        GameGlobals.currentWorld.items.addElement(new RewardInfo((byte) 5, 901, 40));
        GameMain.windowStack.dispatch(answer(27, 16, 40));
        assertEquals(901, ((InventorySlotView) panel.getChildren()[5]).reward.getPrice());
        assertEquals(null, ((InventorySlotView) panel.getChildren()[0]).reward);
    }

    @Test
    public void shortcutsLoadFromTheSettingsAndSaveSevenIds() throws Exception {
        Buff slash = new Buff();
        slash.id = 3;
        GameGlobals.currentWorld.buffs.addElement(slash);
        GameGlobals.currentWorld.map.saveShortcuts(new int[] {0, 3, 0, 0, 0, 0, 0});
        ProcessSlot slot = open(73);
        GridListPage page = (GridListPage) get(slot.handler, "shortcutMenu");
        assertEquals(slash, ((InventorySlotView) page.getChildren()[1]).buff);
        set(page.getParent(), "result", -3);
        h.tick();
        byte[] block = new byte[120];
        Packet q = h.request(18, 25);
        System.arraycopy(q.readBytes(), 0, block, 0, 120);
        assertEquals(3, DataIo.readIntFrom(block, 24));
        GameMain.windowStack.dispatch(answer(18, 26));
        assertEquals("技能快捷设置保存成功", text(slot.connection));
    }

    /**
     * Online, as 装备店老板 opens it: 铁剑's 2 holes ask for a 中级打孔石, which punching takes (装备镶嵌 then reads 3
     * holes); the next hole asks for a 高级 one, which the bag lacks.
     */
    @Test
    public void socketReadsTheHolesThenPunchesAfterConfirming() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            for (int window : new int[] {44, 43}) {
                BaseScreen w = h.npc(window);
                EquipSlotPanel panel = (EquipSlotPanel) get(w, window == 44 ? "equipPanel" : "panel");
                set(panel.getChildren()[0], "pendingSelect", 0);
                h.tick();
                ItemGridDialog picker = (ItemGridDialog) get(w, window == 44 ? "selectPanel" : "selector");
                picker.itemGrid.selectedIndex = GameGlobals.currentWorld.getItemsByType(1).indexOf(bag(111));
                set(picker, "result", 0);
                h.tick().pump(() -> panel.description.startsWith(window == 44 ? "需要" : "请放入镶嵌"));
                if (window == 43) {
                    assertEquals(3, get(panel, "count"));
                    break;
                }
                assertEquals("需要一颗中级或高级打孔石", panel.description);
                for (String done : new String[] {"打孔成功。", "背包里没有高级打孔石。"}) {
                    press(panel, -3);
                    h.tick();
                    set(w.uiState.connection, "result", 1);
                    h.tick().pump(() -> done.equals(text(w.uiState.connection)));
                    assertEquals(done, text(w.uiState.connection));
                }
                assertEquals(3, get(w, "gemLevel"));
                assertEquals(1, bag(144).maxCount); // one of the two 中级打孔石 taken
                GameMain.windowStack.stopSlots(new int[] {21});
            }
        }
    }

    @Test
    public void careerSkillsAreListedAndAPointSpentOnTheChosenOne() throws Exception {
        set(GameGlobals.currentWorld, "maxHp", 1);
        SkillLearnScreen w = (SkillLearnScreen) h.npc(38, "1");
        assertEquals(1, h.request(26, 1).readByte());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(3);
        d.writeByte(0);
        d.writeUTF("重击");
        d.writeByte(0);
        d.writeByte(0);
        d.writeInt(0);
        h.dispatch(answer(26, 2, (byte) 1, bytes.toByteArray()));
        SkillPage page = (SkillPage) get(w, "skillList");
        assertEquals("战士职业技能", get(page.getParent(), "title"));
        assertEquals(1, page.skillList.items.size());
        assertEquals(3, h.request(26, 7).readInt());
        press(page, -3);
        h.tick();
        set(w.uiState.connection, "result", 1);
        h.tick();
        assertEquals(3, h.request(26, 3).readInt());
    }

    /** Online, as 骑宠店老板 opens it (17-28, mode 1): 蕴化 takes the 蕴化丹 and raises 黑熊's 阶; with none left it is refused. */
    @Test
    public void transformAtTheMountDealerTakesTheItemAndRaisesTheTier() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.portals.size() > 0 && GameGlobals.currentWorld.mountSlots > 0);
            MonsterTemplate bear = (MonsterTemplate) GameGlobals.currentWorld.portals.lastElement();
            MountTransform w = (MountTransform) h.npc(69, "1");
            chooseMount((FocusGroup) get(w, "listDialog"), bear);
            for (String done : new String[] {"蕴化成功。", "背包里没有蕴化丹。"}) {
                press(get(w, "transformDialog"), -3);
                h.tick().pump(() -> done.equals(text(w.uiState.connection)));
                assertEquals(done, text(w.uiState.connection));
            }
            assertEquals(1, bear.getElement());
        }
    }

    /** Chooses mount m in a window's mount list (PetListPanel, or 骑宠管理's PetStatusPanel) by its row, then the list's 确定 (操作). */
    private void chooseMount(FocusGroup list, MonsterTemplate m) throws Exception {
        SelectorWidget rows = list instanceof PetListPanel ? ((PetListPanel) list).petList : ((PetStatusPanel) list).petList;
        rows.selectItem(GameGlobals.currentWorld.portals.indexOf(m));
        press(list, -3);
        h.tick();
    }

    /**
     * Online: riding (21-3) comes back as the mount's tier (18-20), so 骑宠管理's menu offers 骑宠下骑 and its list
     * marks the mount, and the player's overview (综合 on the stage's bar) shows it under 操作's 查看骑宠 (68);
     * dismounting, 骑宠上骑, and the overview has none.
     */
    @Test
    public void ridingAndDismountingChangeTheMenuAndTheRiddenMark() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.portals.size() > 0 && GameGlobals.currentWorld.mountSlots > 0);
            MonsterTemplate horse = (MonsterTemplate) GameGlobals.currentWorld.portals.lastElement();
            for (int tier = 1; tier >= 0; tier--) {
                HorseRideScreen w = (HorseRideScreen) h.open(57);
                chooseMount(w.manageDialog, horse);
                set(get(w, "horseMenu"), "result", 0);
                int ridden = tier;
                h.tick().pump(() -> horse.getTier() == ridden && (GameGlobals.currentWorld.animation == horse) == (ridden == 1));
                chooseMount(w.manageDialog, horse);
                assertEquals(tier == 1 ? "骑宠下骑" : "骑宠上骑", ((String[]) get(get(w, "horseMenu"), "items"))[0]);
                assertEquals(tier == 1, (int) get(w.manageDialog, "activeIndex") >= 0); // the ridden mark
                pick(get(w, "horseMenu"), "取消");
                h.tick();
                press(w.manageDialog, -2);
                h.tick().touch(266, 160).tick().tick().tick(); // a tap closes the stage's notice of the change (18-20)
                h.touch(393, 296).tick().tick().tick().tick().tick(); // 综合
                PlayerDetailPanel detail = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);
                CharacterInfoPanel view = (CharacterInfoPanel) get(detail, "playerView");
                int[] cell = ((int[][]) get(view.equipPanel, "slotBounds"))[2]; // type 3, none worn: 操作's menu is 查看骑宠, 取消
                for (int tap = 0; tap < 2; tap++) { // the first selects the slot, the second opens the menu
                    h.touch(cell[0] + 22, cell[1] + 22).tick().tick().tick().tick();
                }
                pick(get(detail, "actionMenu"), "查看骑宠");
                h.tick().tick();
                if (tier == 1) {
                    MountView mount = (MountView) GameMain.windowStack.getWindow(68);
                    PetInfoPanel panel = (PetInfoPanel) get(mount, "viewDialog");
                    assertEquals(horse, panel.pet);
                    press(panel, -3);
                    h.tick();
                    assertTrue(mount.uiState.finished);
                } else {
                    assertEquals("该玩家没有骑宠", text(detail.uiState.connection));
                }
                press(view, -2);
                h.tick();
            }
        }
    }

    /** Online, as 骑宠店老板 opens it: 黑熊 has no exp to pass on (refused); 白马's joins 黑熊's and 白马 leaves. */
    @Test
    public void inheritGivesTheSourcesExpToTheTargetAndTheSourceLeaves() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.portals.size() > 1 && GameGlobals.currentWorld.mountSlots > 0);
            Vector mounts = GameGlobals.currentWorld.portals;
            MonsterTemplate white = (MonsterTemplate) mounts.get(0), bear = (MonsterTemplate) mounts.get(1);
            int exp = bear.getSpeed();
            HorseInheritScreen w = (HorseInheritScreen) h.npc(87);
            PetTransferPanel panel = (PetTransferPanel) get(w, "inheritDialog");
            for (MonsterTemplate from : new MonsterTemplate[] {bear, white}) {
                for (int k = 0; k < 2; k++) { // 转出, then 转入: the slot chosen again opens horseListDialog
                    panel.selectedTab = k;
                    set(panel, "result", k);
                    h.tick();
                    chooseMount((FocusGroup) get(w, "horseListDialog"), k == 0 ? from : from == bear ? white : bear);
                    h.pump(() -> panel.tipText != null); // the source's exp to pass on (21-19)
                }
                press(panel, -3);
                h.tick();
                set(w.uiState.connection, "result", 1);
                String done = from == bear ? "该骑宠没有可继承的经验。" : "继承成功。";
                h.tick().pump(() -> done.equals(text(w.uiState.connection)));
                assertEquals(done, text(w.uiState.connection));
            }
            assertFalse(mounts.contains(white));
            assertEquals(exp + 80, bear.getSpeed());
        }
    }

    /** Option choice of 骑宠管理's menu (1 喂养, 2 改名, 3 涅槃, 4 寿命恢复, 5 封印, 6 放生) for mount m, confirmed; then waits. */
    private void care(HorseRideScreen w, MonsterTemplate m, int choice, java.util.function.BooleanSupplier until) throws Exception {
        chooseMount(w.manageDialog, m);
        set(get(w, "horseMenu"), "result", choice);
        h.tick();
        if (choice == 2) {
            Object page = get(w, "renameDialog");
            ((TextInputWidget) ((FocusGroup) page).getChildren()[0]).text = "小白";
            press(page, -3);
        } else {
            if (choice == 3) { // 涅磐, 否 once, then 涅磐 again
                press(get(w, "dyeDialog"), -3);
                h.tick();
                set(w.uiState.connection, "result", 2);
                h.tick().tick();
                press(get(w, "dyeDialog"), -3);
                h.tick();
            }
            set(w.uiState.connection, "result", 1);
        }
        h.tick().pump(until);
        if (choice == 3) { // back from the 涅槃 panel
            press(get(w, "dyeDialog"), -2);
            h.tick();
        }
    }

    /**
     * Online, from 骑宠管理's menu: 喂养 (骑宠饲料, 健康 +300), 寿命恢复 (骑宠续命露, 寿命 +200) and 涅槃 (涅盘丹:
     * quality and growth reset) each take their item, refused once none is left; 改名 keeps the name; 封印 puts 黑熊
     * into the bag as an item, 放生 ends 白马: the mounts and the bag as the stand-in pushes them.
     */
    @Test
    public void mountCareChangesTheKeptMountAndTakesItsItem() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.portals.size() > 1 && GameGlobals.currentWorld.bagSpace > 0);
            Vector mounts = GameGlobals.currentWorld.portals;
            MonsterTemplate white = (MonsterTemplate) mounts.get(0), bear = (MonsterTemplate) mounts.get(1);
            HorseRideScreen w = (HorseRideScreen) h.open(57);
            for (MonsterTemplate m : new MonsterTemplate[] {white, bear, white}) {
                String done = bag(140) == null ? "背包里没有骑宠饲料。" : "骑宠喂养成功。";
                care(w, m, 1, () -> done.equals(text(w.uiState.connection)));
                assertEquals(done, text(w.uiState.connection));
            }
            assertEquals(2800, white.getMinLevel());
            assertEquals(2700, bear.getMinLevel());
            care(w, white, 4, () -> white.getMaxLevel() == 300);
            assertEquals(1, bag(141).maxCount);
            care(w, white, 3, () -> white.getAttribute() == 0);
            assertEquals(0, white.getResistDark());
            care(w, white, 2, () -> "小白".equals(white.getDescription()));
            care(w, bear, 5, () -> !mounts.contains(bear));
            RewardInfo sealed = (RewardInfo) GameGlobals.currentWorld.items.lastElement();
            assertEquals("黑熊", sealed.getName());
            assertEquals(25, sealed.getType());
            care(w, white, 6, () -> mounts.isEmpty());
        }
    }

    @Test
    public void forgeAndMountWindowsRefuseToStartWithoutTheirItems() throws Exception {
        Object[][] rows = {
            {43, "panel", "无法镶嵌，请选择需要镶嵌的装备。", 27, 9},
            {61, "panel", "无法升星，请放入升星装备。", 27, 11},
            {64, "slotPanel", "请放入需要熔炼的装备。", 27, 21},
            {74, "panel", "无法转星，请选择需要转出星级的装备。", 27, 25},
            {78, "panel", "无法拆除，请放入要拆除宝石的装备。", 27, 29},
            {87, "inheritDialog", "请选择转出骑宠，等级必须达到10级。", 21, 21},
        };
        for (Object[] row : rows) {
            ProcessSlot slot = open((Integer) row[0]);
            press(get(slot.handler, (String) row[1]), -3);
            h.tick();
            assertEquals("window " + row[0], row[2], text(slot.connection));
            assertEquals(null, h.request((Integer) row[3], (Integer) row[4]));
            GameMain.windowStack.stopSlots(null);
        }
    }

    /**
     * Online, as 骑宠店老板 opens it, the mounts chosen in its list (the stand-in's 白马 kept at level 9: the test's
     * own call, its data has no mount below 10): a source under level 10, and 黑熊 on both sides, are refused before any 21-21.
     */
    @Test
    public void inheritNeedsALevelTenSourceAndTwoDifferentMounts() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            ((List<String[]>) get(s, "mounts")).get(0)[3] = "9"; // 白马's level
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.portals.size() > 1 && GameGlobals.currentWorld.mountSlots > 0);
            Vector mounts = GameGlobals.currentWorld.portals;
            MonsterTemplate young = (MonsterTemplate) mounts.get(0), bear = (MonsterTemplate) mounts.get(1);
            HorseInheritScreen w = (HorseInheritScreen) h.npc(87);
            PetTransferPanel panel = (PetTransferPanel) get(w, "inheritDialog");
            for (MonsterTemplate from : new MonsterTemplate[] {young, bear}) {
                for (int k = 0; k < 2; k++) { // 转出, then 转入 (黑熊 both times)
                    panel.selectedTab = k;
                    set(panel, "result", k);
                    h.tick();
                    chooseMount((FocusGroup) get(w, "horseListDialog"), k == 0 ? from : bear);
                }
                h.pump(() -> panel.tipText != null); // the source's exp to pass on (21-19)
                press(panel, -3);
                h.tick();
                assertEquals(from == young ? "转出骑宠等级必须达到10级。" : "转出骑宠不能同时是转入骑宠。", text(w.uiState.connection));
                h.touch(266, 160); // a tap closes it
                assertEquals(null, w.uiState.connection);
            }
            assertFalse(s.requests().contains("21-21"));
        }
    }

    @Test
    public void emptyBagsAndStablesSayWhatIsMissing() throws Exception {
        ProcessSlot slot = h.npc(69, "2").uiState; // as an NPC's 幻化 opens it
        assertEquals("骑宠栏中暂无骑宠，请先获得骑宠再来幻化吧。", text(slot.connection));
        GameMain.windowStack.stopSlots(null);

        GameGlobals.currentWorld.items.addElement(new RewardInfo((byte) 1, 501, 11));
        slot = open(74);
        set(((FocusGroup) get(slot.handler, "panel")).getChildren()[0], "pendingSelect", 0);
        h.tick().tick().tick().tick().tick().tick();
        assertEquals("背包里没有符合条件的装备。", text(slot.connection));
        GameMain.windowStack.stopSlots(null);

        BaseScreen skills = h.npc(38, "0");
        h.dispatch(answer(26, 2, (byte) 0));
        assertEquals(0, ((SkillPage) get(skills, "skillList")).skillList.items.size());
        assertEquals(null, h.request(26, 7));
    }

    /**
     * The stand-in's bag, each piece chosen in the window's own picker or the bag's menu; then the requests are
     * recorded, and the answers (which the stand-in never gives: an inlay refused, a smelt failed, a star-up that
     * breaks the item) handed in: the text is shown, the failed smelt keeps its main piece, the broken item leaves its slot.
     */
    @Test
    public void refusedOrFailedForgingKeepsWhatTheServerSays() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            ProcessSlot slot = open(43);
            EquipSlotPanel holes = (EquipSlotPanel) get(slot.handler, "panel");
            pickInto(slot.handler, "selector", holes, 0, 111);
            h.pump(() -> "请放入镶嵌宝石".equals(holes.description));
            pickInto(slot.handler, "selector", holes, 1, 116);
            NetworkManager.close(); // from here the requests are recorded
            NetworkManager.connection = h.recorder();
            press(holes, -3);
            h.tick();
            h.dispatch(error(27, 10, "宝石等级不足"));
            assertEquals("宝石等级不足", text(slot.connection));
            GameMain.windowStack.stopSlots(null);

            slot = open(64);
            Object panel = get(slot.handler, "slotPanel");
            for (int i = 0; i < 5; i++) {
                pickInto(slot.handler, "pickerDialog", panel, i, 111 + i);
            }
            press(panel, -3);
            h.tick();
            h.dispatch(answer(27, 22, 1, "熔炼失败", new byte[0]));
            assertEquals(111, slot(panel, 0).getAttack());
            assertEquals(null, slot(panel, 4));
            GameMain.windowStack.stopSlots(null);

            EquipmentScreen bag = (EquipmentScreen) h.open(8);
            choose(bag, 111, "升星");
            EquipUpgradeScreen w = (EquipUpgradeScreen) GameMain.windowStack.getWindow(61);
            h.tick();
            StarUpgradePanel stars = (StarUpgradePanel) get(w, "panel");
            pickInto(w, "picker", stars, 1, 117);
            h.type("3"); // the count input's 确定
            press(stars, -3);
            h.tick();
            h.dispatch(answer(27, 12, 3, "装备已碎", 111, 0, (byte) 2));
            assertEquals(null, slot(stars, 0));
            assertEquals("装备已碎", text(w.uiState.connection));
        }
    }
}
