package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.valvatix.college.android.CollegeActivity;

import gameserver.GameServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first job of the game against the game-server stand-in: logo (1), login (2: SDK sign-in
 * answer, HTTP server list, account 16-5, actor list 16-11, enter 16-15), then loading (3) into
 * the stage (21) with the chat receiver (4). Keys are the fire key, as a player presses it.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginPathTest {

    private static boolean open(int id) {
        return GameMain.windowStack.hasSlot(id);
    }

    private static GameServer freshGame() {
        GameServer server = WindowHarness.server();
        new WindowHarness().loadAssets();
        NetworkManager.connection = null;
        NetworkManager.serverUrl = server.httpUrl(); // an earlier test's enterGame may have named its own stand-in
        GameGlobals.currentWorld = null;
        return server;
    }

    @Test
    public void logoThenLoginThenTheStage() throws Exception {
        GameServer server = freshGame();
        GameMain.windowStack.addSlot(1);
        WindowHarness.run(false, () -> open(2));
        assertFalse(open(1));
        WindowHarness.signedIn();
        WindowHarness.run(true, () -> open(3));
        WindowHarness.run(false, () -> !open(3));
        assertEquals("阿明", GameGlobals.currentWorld.name);
        assertTrue(open(21) && open(4) && !open(2));
        assertTrue(server.requests().containsAll(Arrays.asList("16-5", "16-11", "16-15", "17-11")));
    }

    /** The login menu's keys: a digit past its three entries and 确认 before any choice pick nothing and leave it working. */
    @Test
    public void loginMenuKeysPickOnlyItsEntries() throws Exception {
        new WindowHarness().loadAssets();
        MainMenu menu = new MainMenu(new String[] {"登陆游戏", "更新游戏", "退出游戏"});
        menu.onKey(2048 << 5); // 5
        menu.onKey(0x20);
        assertEquals(-1, menu.takeResult());
        menu.onKey(2048 << 1); // 1
        assertEquals(0, menu.takeResult());
    }

    /** The activity made again while the game lives on: its window is again untitled, fullscreen and landscape. */
    @Test
    public void aRecreatedActivitySetsUpItsWindowAgain() {
        new WindowHarness();
        Activity again = Robolectric.buildActivity(CollegeActivity.class).create().get();
        assertTrue(again.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
    }

    @Test
    public void roleChangeGoesBackToTheActorListWithoutTheServerChooser() throws Exception {
        GameServer server = WindowHarness.server();
        WindowHarness h = new WindowHarness().loadAssets().enterGame(server);
        int lists = count(server, "16-11");
        // the system menu's (7) 系统服务, 更换角色, then the SDK sign-in again: no key is pressed, so
        // only the saved server (serverSwitch) can reach the actor list
        BaseScreen menu = h.open(7);
        EquipmentWindowsTest.pick(EquipmentWindowsTest.get(menu, "activeMenu"), "系统服务");
        h.tick();
        EquipmentWindowsTest.pick(EquipmentWindowsTest.get(menu, "activeMenu"), "更换角色");
        try {
            h.tick();
        } catch (ArrayIndexOutOfBoundsException e) { // the reset empties the stack under the tick; GameMain.run drops the frame's throwable
        }
        WindowHarness.signedIn();
        WindowHarness.run(false, () -> count(server, "16-11") > lists);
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
