package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import gameserver.GameServer;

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
        assertEquals("[25, 26, 28, 31, 32, 33, 36, 37, 38, 39, 42, 43, 44, 60, 62, 63, 65, 69, 71, 74, 75, 78, 79, 80, 84, 85, 86, 87, 89, 92, 93, 95, 104, 105]", opened.toString());
    }
}
