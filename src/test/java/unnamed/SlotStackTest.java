package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotStackTest {

    private static String order() {
        StringBuilder sb = new StringBuilder();
        for (Object o : GameMain.windowStack.slots) {
            sb.append(sb.length() > 0 ? "," : "").append(((ProcessSlot) o).processType);
        }
        return sb.toString();
    }

    private static ProcessSlot slot(int id) {
        return GameMain.windowStack.getWindow(id).uiState;
    }

    /** Logged in through the stand-in: the game world on the stack, as after the login path. */
    private static WindowHarness entered() {
        return new WindowHarness().loadAssets().enterGame();
    }

    @Test
    public void newSlotsGoBelowChatAndGuideWhileStageAndBattleSinkToTheBottom() {
        new WindowHarness().loadAssets();
        GameGlobals.currentWorld = new PlayerCharacter(); // the stage (21) lists the player's tasks
        GameGlobals.currentWorld.entriesById = new Hashtable();
        ProcessSlotList stack = GameMain.windowStack;
        stack.addSlot(2);
        stack.addSlot(4);
        stack.addSlot(7);
        assertEquals("2,7,4", order());
        stack.addSlot(21);
        stack.addSlot(5);
        assertEquals("21,5,2,7,4", order());
        stack.addSlot(72);
        stack.addSlot(8);
        stack.addSlot(8);
        assertEquals("21,5,2,7,8,72,4", order());
    }

    @Test
    public void inputGoesToTheTopWindowPastChatAndGuide() {
        WindowHarness h = entered();
        h.open(100);
        h.open(101);
        // the game entered with the guide (72) and the chat receiver (4) on top
        assertTrue(order(), order().endsWith("100,101,72,4"));

        h.touch(50, 50);
        assertEquals(0, slot(4).cooldown);
        assertEquals(4, slot(72).cooldown);
        assertEquals(4, slot(101).cooldown);
        assertEquals(0, slot(100).cooldown);
        assertEquals(-1, GameMain.touchState.selectedRow);

        h.key(64);
        assertEquals(0, GameMain.keyState.flags);
    }

    @Test
    public void dispatchStopsAtTheWindowThatTakesThePacket() throws Exception {
        WindowHarness h = entered();
        NetworkManager.close();
        NetworkManager.connection = h.recorder();
        h.open(100);
        h.open(101);
        TitledPanel helpWait = slot(100).connection;
        TitledPanel issueWait = slot(101).connection;

        // an error answer to request 0, which both windows sent while offline
        h.dispatch(EquipmentWindowsTest.error(29, 9, "客服忙"));
        // the chat receiver and the guide let it pass; customer service takes it, help never sees it
        assertNotSame(issueWait, slot(101).connection);
        assertSame(helpWait, slot(100).connection);
    }
}
