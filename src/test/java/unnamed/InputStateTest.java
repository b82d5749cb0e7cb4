/*
 * Feeds synthetic key and touch events to the game's view and checks the static input state on
 * GameMain. Held keys build up bits in keyState.flags, and a touch goes through down, moves and up
 * in touchState.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputStateTest {

    private GameSurfaceView view;

    @Before
    public void game() {
        // The harness is built before GameMain, and every event then goes to the view of that
        // GameMain.
        new WindowHarness();
        view = new GameMain().view;
    }

    private void key(boolean down, int code) {
        KeyEvent e = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code);
        if (down) {
            view.onKeyDown(code, e);
        } else {
            view.onKeyUp(code, e);
        }
    }

    private void pointer(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // The down time and the event time are both now. The event is recycled once the view has
        // handled it.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void heldKeysSetTheirFlagsUntilReleased() {
        key(true, KeyEvent.KEYCODE_DPAD_UP);
        key(true, KeyEvent.KEYCODE_DPAD_CENTER);
        key(true, KeyEvent.KEYCODE_5);
        // DPAD_UP, DPAD_CENTER and 5 set 2, 32 and 65536. A release clears only its own bit, and A
        // leaves no bit behind once released.
        assertEquals(2 | 32 | 65536, GameMain.keyState.flags);
        key(false, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(32 | 65536, GameMain.keyState.flags);
        key(true, KeyEvent.KEYCODE_A);
        key(false, KeyEvent.KEYCODE_A);
        assertEquals(32 | 65536, GameMain.keyState.flags);
    }

    @Test
    public void dragGivesDeltasFromItsStartAndReleaseResets() {
        pointer(MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(100, GameMain.touchState.selectedRow);
        assertEquals(200, GameMain.touchState.selectedCol);
        // The first move repeats the down point. After the next two, the anchor is 130,190 and the
        // deltas are 160-130 = 30 and 170-190 = -20.
        pointer(MotionEvent.ACTION_MOVE, 100, 200);
        pointer(MotionEvent.ACTION_MOVE, 130, 190);
        pointer(MotionEvent.ACTION_MOVE, 160, 170);
        // anchor, dx, dy, and the cursor 1 a ScrollPane reads as "drag under way"
        assertArrayEquals(new int[] {130, 190, 30, -20, 1}, GameMain.touchState.toArray());
        assertEquals(-1, GameMain.touchState.selectedRow);

        pointer(MotionEvent.ACTION_UP, 160, 170);
        // Release resets the anchor and deltas but keeps the last entry at 1.
        assertArrayEquals(new int[] {-1, -1, 0, 0, 1}, GameMain.touchState.toArray());
        assertEquals(-1, GameMain.touchState.selectedCol);
    }
}
