package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Windows from several areas run online against the game-server stand-in: each sends its request,
 * the stand-in answers it from data.properties, and the window takes the answer (the windows' own
 * rules are covered by the other window tests).
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandInWindowsTest {

    /**
     * Window id, what its opener hands it (the shop's setParams) or the request it sends on a menu
     * choice (null: it asks on entry), the request the stand-in gets, a text of the answer.
     */
    @Test
    public void windowsTakeTheStandInsAnswers() {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        Object[][] table = {
            {36, null, "25-2", "欢迎"},          // mail list
            {28, new String[] {"-1", "代金券商城"}, "22-1", "木剑"}, // shop, as the main menu opens it
            {60, null, "22-42", "大还丹"},       // point shop
            {54, null, "17-54", "初入学院"},     // quests to take
            {19, null, "23-38", "星辰社"},       // own club
            {82, null, "17-78", "每日签到"},     // activities
            {8, new int[] {18, 36, 0}, "18-36", "小还丹"}, // bag sort (menu: 整理)
        };
        for (Object[] row : table) {
            GameMain.windowStack.stopSlots(null);
            GameMain.windowStack.addSlot((Integer) row[0]);
            BaseScreen w = GameMain.windowStack.getWindow((Integer) row[0]);
            assertNotNull("window " + row[0], w);
            if (row[1] instanceof String[]) {
                ((ShopModule) w).setParams((String[]) row[1]);
            }
            h.tick();
            if (row[1] instanceof int[]) {
                int[] request = (int[]) row[1];
                Packet p = new Packet((byte) request[0], (byte) request[1]);
                p.writeInt(request[2]);
                NetworkManager.send(p);
            }
            String text = (String) row[3];
            Object holder = row[1] instanceof int[] ? GameGlobals.currentWorld.items : w; // the bag sort: the bag
            h.pump(() -> WindowHarness.server().requests().contains(row[2]) && SocialWindowsTest.holds(holder, text));
            assertTrue("stand-in got " + row[2], WindowHarness.server().requests().contains(row[2]));
            assertTrue("window " + row[0] + " holds " + text, SocialWindowsTest.holds(holder, text));
        }
    }

    /**
     * The career chosen at 89 (枪手) is kept: 导师's 学习技能 (17-27) opens 38 with it, and 26-1 lists
     * that career's skills, not 战士's.
     */
    @Test
    public void theChosenCareersSkillsAreTheOnesToLearn() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        h.pump(() -> GameMain.windowStack.hasSlot(21));
        BaseScreen career = h.npc(89);
        FocusGroup menu = (FocusGroup) EquipmentWindowsTest.get(career, "careerMenu");
        EquipmentWindowsTest.set(menu, "selectedIndex", 2);
        menu.getParent().result = -3;
        h.tick();
        EquipmentWindowsTest.set(career.uiState.connection, "result", 1);
        h.tick().pump(() -> WindowHarness.server().requests().contains("17-65"));
        Packet learn = new Packet((byte) 17, (byte) 27);
        learn.writeInt(0x100001);
        learn.writeByte((byte) 38);
        learn.writeInt(1);
        NetworkManager.send(learn);
        h.pump(() -> GameMain.windowStack.getWindow(38) != null && SocialWindowsTest.holds(GameMain.windowStack.getWindow(38), "瞄准射击"));
        BaseScreen skills = GameMain.windowStack.getWindow(38);
        assertTrue(SocialWindowsTest.holds(skills, "枪手职业技能"));
        assertTrue(SocialWindowsTest.holds(skills, "瞄准射击"));
        assertTrue(!SocialWindowsTest.holds(skills, "重击"));
    }

    /** The skill shortcuts saved in 73 (18-25, MapData's block) come back in the record of the next entering. */
    @Test
    public void savedSkillShortcutsComeBackOnEntering() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        BaseScreen w = h.open(73);
        GridListPage grid = (GridListPage) EquipmentWindowsTest.get(w, "shortcutMenu");
        Buff skill = ((Buff[]) EquipmentWindowsTest.get(w, "learnedSkills"))[1];
        ((InventorySlotView) grid.getChildren()[1]).buff = skill;
        grid.getParent().result = -3;
        h.tick().pump(() -> "技能快捷设置保存成功".equals(EquipmentWindowsTest.text(w.uiState.connection)));
        new WindowHarness().loadAssets().enterGame();
        assertEquals(skill.getId(), GameGlobals.currentWorld.map.loadShortcuts()[1]);
    }

    /** The player record's club name (title2) opens the club gate: 社交关系 (5), 我的社团 (4). */
    @Test
    public void playerInAClubPassesTheClubGate() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        BaseScreen menu = h.open(7);
        OptionList social = new OptionList(5, null, new String[] {"a"}, 1);
        EquipmentWindowsTest.set(social, "result", 4);
        EquipmentWindowsTest.set(menu, "activeMenu", social);
        h.tick();
        assertTrue(GameMain.windowStack.hasSlot(19));
    }

    /**
     * Each NPC of the first map answers 17-27 (fire: Actor.sendTargetRequest) with its menu (24),
     * and each choice there opens its service's window; once accepted (26), the quest's choice
     * hands it in (25).
     */
    @Test
    public void npcsOfTheFirstMapOpenEveryService() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        h.pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.inventory.findObject(0x100001) != null);
        Set<Integer> opened = new TreeSet<Integer>();
        for (int a = 0; a < GameGlobals.inventory.nearbyObjects.size(); a++) {
            Actor npc = (Actor) GameGlobals.inventory.nearbyObjects.get(a);
            for (int k = 0; !npc.monster; k++) {
                npc.sendTargetRequest();
                h.pump(() -> GameMain.windowStack.getWindow(24) != null && ((GatherModule) GameMain.windowStack.getWindow(24)).menu != null);
                GatherModule menu = (GatherModule) GameMain.windowStack.getWindow(24);
                byte[] actions = (byte[]) EquipmentWindowsTest.get(menu, "actionTypes");
                EquipmentWindowsTest.set(menu.menu, "result", k); // the last, past the actions, is 关闭
                h.tick();
                if (k == actions.length) {
                    break;
                }
                int id = actions[k];
                h.pump(() -> GameMain.windowStack.getWindow(id) != null);
                assertNotNull("window " + id, GameMain.windowStack.getWindow(id));
                opened.add(id);
                if (id == 26) {
                    AcceptTaskScreen accept = (AcceptTaskScreen) GameMain.windowStack.getWindow(26);
                    h.pump(() -> accept.navigator != null);
                    accept.navigator.getParent().result = -3;
                    h.pump(() -> accept.navigator == null);
                    k--;
                }
                GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
                h.tick();
            }
        }
        assertEquals("[25, 26, 28, 31, 32, 33, 36, 37, 38, 39, 42, 43, 60, 62, 63, 65, 71, 74, 75, 78, 79, 84, 85, 86, 89, 92, 95, 104]", opened.toString());
    }
}
