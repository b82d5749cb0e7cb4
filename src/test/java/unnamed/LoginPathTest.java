package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvatix.college.android.youlaoda.YLDSDKActivity;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first job of the game against the game-server stand-in: logo (1), login (2: SDK sign-in
 * answer, HTTP server list, account 16-5, actor list 16-11, enter 16-15), then loading (3) into
 * the stage (21) with the chat receiver (4). Keys are the fire key, as a player presses it.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginPathTest {

    /** GameMain.run's frame: dispatch what arrived, tick; fire pressed every sixth frame if asked. */
    private static void run(boolean fire, BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; !until.getAsBoolean() && System.currentTimeMillis() < end; i++) {
            WindowHarness.dispatchReceived();
            if (fire && i % 6 == 0) {
                GameMain.keyState.flags = 32;
            }
            GameMain.windowStack.tick();
            Thread.sleep(20);
        }
    }

    private static boolean open(int id) {
        return GameMain.windowStack.hasSlot(id);
    }

    /** The SDK's login activity answering a signed-in user (what YLDSDKActivity.onActivityResult sets). */
    private static void signedIn() {
        YLDSDKActivity.userId = "7";
        YLDSDKActivity.sign = "";
        YLDSDKActivity.resultCode = -1;
    }

    private static GameServer freshGame() {
        GameServer server = WindowHarness.server();
        new WindowHarness().loadAssets();
        NetworkManager.connection = null;
        GameGlobals.currentWorld = null;
        return server;
    }

    @Test
    public void logoThenLoginThenTheStage() throws Exception {
        GameServer server = freshGame();
        GameMain.windowStack.addSlot(1);
        run(false, () -> open(2));
        assertFalse(open(1));
        signedIn();
        run(true, () -> open(3));
        run(false, () -> !open(3));
        assertEquals("阿明", GameGlobals.currentWorld.name);
        assertTrue(open(21) && open(4) && !open(2));
        assertTrue(server.requests().containsAll(Arrays.asList("16-5", "16-11", "16-15", "17-11")));
    }

    @Test
    public void roleChangeGoesBackToTheActorListWithoutTheServerChooser() throws Exception {
        GameServer server = freshGame();
        GameMain.windowStack.addSlot(2);
        signedIn();
        run(true, () -> GameGlobals.currentWorld != null);
        int lists = count(server, "16-11");
        // MainMenuScreen's 更换角色, then the SDK sign-in again: no key is pressed, so only the
        // saved server (serverSwitch) can reach the actor list
        GameMain.resetGame();
        ((LoginState) GameMain.windowStack.getWindow(2)).serverSwitch = true;
        signedIn();
        run(false, () -> count(server, "16-11") > lists);
        assertEquals(lists + 1, count(server, "16-11"));
    }

    private static int count(GameServer server, String request) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }
}
