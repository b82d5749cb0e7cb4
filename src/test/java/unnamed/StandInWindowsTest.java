package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

    /** The player record's club name (title2) opens the club gate: 社交关系 then 社团信息, the row only a club's member is offered. */
    @Test
    public void playerInAClubPassesTheClubGate() throws Exception {
        WindowHarness h = new WindowHarness().loadAssets().enterGame();
        BaseScreen menu = h.open(7);
        EquipmentWindowsTest.pick(EquipmentWindowsTest.get(menu, "activeMenu"), "社交关系");
        h.tick();
        EquipmentWindowsTest.pick(EquipmentWindowsTest.get(menu, "activeMenu"), "社团信息");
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
        try (GameServer s = new GameServer(0).start()) {
            WindowHarness h = new WindowHarness().loadAssets().enterGame(s);
            h.pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.inventory.findObject(0x100001) != null);
            Set<Integer> opened = new TreeSet<Integer>();
            for (int a = 0; a < GameGlobals.inventory.nearbyObjects.size(); a++) {
                Actor npc = (Actor) GameGlobals.inventory.nearbyObjects.get(a);
                for (int k = 0; !npc.monster; k++) {
                    npc.sendTargetRequest();
                    h.pump(() -> GameMain.windowStack.getWindow(24) != null && ((GatherModule) GameMain.windowStack.getWindow(24)).menu != null);
                    GatherModule menu = (GatherModule) GameMain.windowStack.getWindow(24);
                    assertNull(GameGlobals.inventory.lockedTarget); // the map's objects move again under the menu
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
}
