package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valvatix.college.College;
import com.valvatix.college.android.CollegeActivity;
import com.valvatix.college.android.youlaoda.YLDSDKActivity;
import com.valvatix.college.ui.InputerActivity;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The START command, not a test (surefire's default includes skip the name):
 * <pre>mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=8] [-Dstart.tap=x,y[@s][;x,y[@s]...]] [-Dstart.input=text[;text...]]</pre>
 * Runs the game on Robolectric as on a device: the game-server stand-in, the launcher activity
 * CollegeActivity created, started and resumed (GameActivity.onStart -> College.start -> the
 * GameMain loop thread), the game's surface handed to its SurfaceHolder callbacks, the main looper
 * idled for start.seconds (taps at game coordinates x,y after s seconds). Then it saves the frame
 * the view draws as target/start.png and prints the open windows and the stand-in's requests.
 * The game's text input (InputerActivity) is answered with the start.input texts in turn (确定).
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameStart.DeviceSurface.class)
public class GameStart {

    /**
     * Robolectric's SurfaceView has a holder that keeps callbacks and locks no canvas. A device's
     * holder locks a canvas on the window's surface: this one locks a canvas on a screen bitmap and
     * calls the callbacks as SurfaceView does once the view is laid out (created, then changed).
     */
    @Implements(SurfaceView.class)
    public static class DeviceSurface extends ShadowSurfaceView {
        final ScreenHolder screen = new ScreenHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return screen;
        }
    }

    static final class ScreenHolder implements SurfaceHolder {
        final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        volatile Bitmap screen;
        volatile int posted;

        /** The window's surface comes up at the view's size. */
        void show(int width, int height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback c : callbacks) {
                c.surfaceCreated(this);
            }
            for (Callback c : callbacks) {
                c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return screen == null ? null : new Canvas(screen);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            if (canvas != null) {
                posted++;
            }
        }

        public Rect getSurfaceFrame() {
            return screen == null ? new Rect() : new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }

        public Surface getSurface() {
            return null;
        }
    }

    /** A tap at game (frame) coordinates, due after a number of seconds. */
    private static final class Tap {
        final int x;
        final int y;
        final double at;

        Tap(int x, int y, double at) {
            this.x = x;
            this.y = y;
            this.at = at;
        }
    }

    private static List<Tap> taps(String spec, double seconds) {
        List<Tap> taps = new ArrayList<Tap>();
        if (spec == null || spec.trim().isEmpty()) {
            return taps;
        }
        for (String one : spec.split(";")) {
            String[] timed = one.trim().split("@");
            String[] xy = timed[0].split(",");
            double at = timed.length > 1 ? Double.parseDouble(timed[1]) : seconds / 2;
            taps.add(new Tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()), at));
        }
        return taps;
    }

    /**
     * What Android's activity manager does for the game: runs YLDSDKActivity when the game starts
     * it, runs the SDK activity it asks for a result and hands that result back. Other intents
     * (the browser) have no app here and are only reported.
     */
    private static final List<String> inputs = new ArrayList<>();

    private static void runStartedActivities() throws Exception {
        Intent started;
        while ((started = shadowOf(GameActivity.instance).getNextStartedActivity()) != null) {
            ComponentName c = started.getComponent();
            if (c != null && c.getClassName().equals(YLDSDKActivity.class.getName())) {
                Activity sdk = Robolectric.buildActivity(YLDSDKActivity.class, started).create().get();
                ShadowActivity.IntentForResult asked = shadowOf(sdk).getNextStartedActivityForResult();
                if (asked == null) {
                    continue;
                }
                ResolveInfo target = sdk.getPackageManager().resolveActivity(asked.intent, 0);
                @SuppressWarnings("unchecked")
                Class<Activity> answering = (Class<Activity>) Class.forName(target.activityInfo.name);
                Activity answered = Robolectric.buildActivity(answering, new Intent(asked.intent)).create().get();
                shadowOf(sdk).receiveResult(asked.intent, shadowOf(answered).getResultCode(),
                        shadowOf(answered).getResultIntent());
                System.out.println("[start] " + asked.intent.getAction() + " answered by " + target.activityInfo.name);
            } else if (c != null && c.getClassName().equals(InputerActivity.class.getName()) && !inputs.isEmpty()) {
                Robolectric.buildActivity(InputerActivity.class, started).create();
                android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                android.widget.LinearLayout row = (android.widget.LinearLayout) shadowOf(dialog).getView();
                ((android.widget.EditText) row.getChildAt(1)).setText(inputs.get(0));
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                System.out.println("[start] typed " + inputs.remove(0));
            } else if (started.getAction() == null || !started.getAction().startsWith("uld.sdk.")) {
                System.out.println("[start] started, no app here: " + started);
            }
        }
    }

    /** A finger down at game coordinates, as the view's onTouchEvent reads it (screen = game * scale). */
    private static void touch(GameSurfaceView view, GameState game, int action, Tap tap) {
        float scale = view.getWidth() / (float) game.width;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, tap.x * scale, tap.y * scale, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Idles the main looper for about ms milliseconds of real time. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "8"));
        List<Tap> taps = taps(System.getProperty("start.tap"), seconds);
        for (String text : System.getProperty("start.input", "").split(";")) {
            if (!text.isEmpty()) {
                inputs.add(text);
            }
        }
        GameServer server = WindowHarness.server();
        WindowHarness.registerSdkStandIns();

        // The loop thread ends with System.exit(0), as the game leaves the process on a device;
        // here the exit is refused (the loop's own catch takes it) so the run can report.
        final CountDownLatch exited = new CountDownLatch(1);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (!College.started) {
                    exited.countDown();
                    throw new SecurityException("start: the game's exit is refused");
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            Robolectric.buildActivity(CollegeActivity.class).setup();
            idle(100);
            GameState game = (GameState) ScreenManager.getInstance().current;
            GameSurfaceView view = game.view;
            ScreenHolder holder = ((DeviceSurface) Shadow.extract(view)).screen;
            System.out.println("[start] view " + view.getWidth() + "x" + view.getHeight());
            holder.show(view.getWidth(), view.getHeight());

            long begin = System.nanoTime();
            long end = begin + (long) (seconds * 1e9);
            while (System.nanoTime() < end) {
                double now = (System.nanoTime() - begin) / 1e9;
                for (Tap tap : new ArrayList<Tap>(taps)) {
                    if (now >= tap.at) {
                        taps.remove(tap);
                        System.out.println("[start] tap " + tap.x + "," + tap.y + " at " + tap.at + " s");
                        touch(view, game, MotionEvent.ACTION_DOWN, tap);
                        idle(200);
                        touch(view, game, MotionEvent.ACTION_UP, tap);
                    }
                }
                runStartedActivities();
                idle(50);
            }

            File png = new File("target/start.png");
            Bitmap frame;
            // drawFrame renders under the holder's lock: the copy is a whole frame.
            synchronized (holder) {
                frame = game.frame.bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            try (OutputStream out = new FileOutputStream(png)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] frames posted: " + holder.posted + ", saved " + png.getPath()
                    + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");

            StringBuilder open = new StringBuilder();
            for (Object o : GameMain.windowStack.slots.toArray()) {
                ProcessSlot slot = (ProcessSlot) o;
                open.append(' ').append(slot.processType).append(':').append(WindowRegistry.windowNames[slot.processType]);
                if (slot.finished) {
                    open.append("(finished)");
                }
            }
            System.out.println("[start] windows open:" + open);
            System.out.println("[start] requests to the game-server stand-in: " + server.requests());
        } finally {
            College.started = false;
            if (!exited.await(5, TimeUnit.SECONDS)) {
                System.out.println("[start] the loop did not end within 5 s");
            }
            System.setSecurityManager(before);
            NetworkManager.close();
            server.close();
        }
    }
}
