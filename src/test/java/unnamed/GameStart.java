package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvatix.college.College;
import com.valvatix.college.android.CollegeActivity;
import com.valvatix.college.android.youlaoda.YLDSDKActivity;
import com.valvatix.college.ui.InputerActivity;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The START command, not a test (surefire's default includes skip the name):
 * <pre>mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=8]
 *     [-Dstart.steps=step[@s][;step[@s]...]] [-Dstart.type=text[;text...]] [-Dstart.fresh=true]</pre>
 * Runs the game on Robolectric as on a device: the game-server stand-in, the launcher activity
 * CollegeActivity created, started and resumed (GameActivity.onStart -> College.start -> the
 * GameMain loop thread), the game's surface handed to its SurfaceHolder callbacks, the main looper
 * idled for start.seconds from the first frame drawn, the steps done s seconds after that frame
 * (a tap at game coordinates "x,y", an Android key by name "BACK", the showing dialog's button
 * "POSITIVE" or "NEGATIVE"; start.tap takes the same list), each after saving the frame as
 * target/start-N.png. InputerActivity, when the game starts it, gets the next start.type text and
 * its 确定 (its 取消 for the text CANCEL). The app's files (the record stores) are kept in
 * target/start-files between runs (start.fresh=true starts without them). Then it saves the frame
 * the view draws as target/start.png and prints the open windows and the stand-in's requests.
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

    /** The start.type text that presses InputerActivity's 取消 instead of typing. */
    static final String CANCEL = "CANCEL";

    /** The app's files folder (the record stores) is kept here between runs of the start. */
    static final File KEPT = new File("target/start-files");

    /** Set when the game calls System.exit while College.started: it asked to leave. */
    static volatile boolean left;

    /** The InputerActivity that the start runs, while it runs. */
    static ActivityController<InputerActivity> input;
    static AlertDialog inputDialog;

    /**
     * A step, due a number of seconds after the first frame: a tap at game (frame) coordinates
     * "x,y", an Android key by its KeyEvent name ("BACK", "MENU", "DPAD_UP"), or a button of the
     * showing dialog ("POSITIVE", "NEGATIVE").
     */
    private static final class Step {
        final String what;
        final double at;

        Step(String what, double at) {
            this.what = what;
            this.at = at;
        }
    }

    private static List<Step> steps(String spec, double seconds, List<Step> steps) {
        if (spec == null || spec.trim().isEmpty()) {
            return steps;
        }
        for (String one : spec.split(";")) {
            String[] timed = one.trim().split("@");
            double at = timed.length > 1 ? Double.parseDouble(timed[1]) : seconds / 2;
            steps.add(new Step(timed[0].trim(), at));
        }
        return steps;
    }

    /** Does a step as a player does it on a device. */
    private static void run(Step step, GameSurfaceView view, GameState game) throws Exception {
        if (step.what.equals("POSITIVE") || step.what.equals("NEGATIVE")) {
            AlertDialog dialog = showingDialog();
            if (dialog == null) {
                System.out.println("[start] no dialog is showing: " + step.what + " presses nothing");
                return;
            }
            dialog.getButton(step.what.equals("POSITIVE") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                    .performClick();
        } else if (java.lang.Character.isDigit(step.what.charAt(0))) {
            String[] xy = step.what.split(",");
            int x = Integer.parseInt(xy[0].trim());
            int y = Integer.parseInt(xy[1].trim());
            touch(view, game, MotionEvent.ACTION_DOWN, x, y);
            idle(200);
            touch(view, game, MotionEvent.ACTION_UP, x, y);
        } else {
            int code = KeyEvent.class.getField("KEYCODE_" + step.what).getInt(null);
            key(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            idle(100);
            key(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** A key goes to the window that has the focus: the showing dialog's, else the game's. */
    private static void key(KeyEvent e) {
        AlertDialog dialog = showingDialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(e);
        } else {
            GameActivity.instance.dispatchKeyEvent(e);
        }
    }

    private static AlertDialog showingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs InputerActivity as Android does with the game's intent, then types the next text into
     * its field and presses 确定 (取消 for CANCEL). With no text left it stays open.
     */
    private static void runInput(Intent started, List<String> texts) {
        input = Robolectric.buildActivity(InputerActivity.class, started).setup();
        inputDialog = ShadowAlertDialog.getLatestAlertDialog();
        if (texts.isEmpty()) {
            System.out.println("[start] InputerActivity asks for a text, no start.type text is left: it stays open");
        } else if (texts.get(0).equals(CANCEL)) {
            texts.remove(0);
            System.out.println("[start] InputerActivity: 取消");
            inputDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            String text = texts.remove(0);
            field(inputDialog.getWindow().getDecorView()).setText(text);
            System.out.println("[start] InputerActivity: typed \"" + text + "\", 确定");
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** A finished InputerActivity is destroyed and its window goes, as Android does. */
    private static void closeFinishedInput() {
        if (input != null && input.get().isFinishing()) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            input.pause().stop().destroy();
            input = null;
        }
    }

    /** Copies the files (not folders) of one folder into another. */
    private static void copyFiles(File from, File to) throws Exception {
        File[] files = from.listFiles();
        to.mkdirs();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The frame the game drew last, saved as a PNG file. */
    private static Bitmap saveFrame(ScreenHolder holder, GameState game, File png) throws Exception {
        Bitmap frame;
        // drawFrame renders under the holder's lock: the copy is a whole frame.
        synchronized (holder) {
            frame = game.frame.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return frame;
    }

    /** The game's open windows, and the Android dialog that shows over them. */
    private static String windows() {
        StringBuilder open = new StringBuilder();
        for (Object o : GameMain.windowStack.slots.toArray()) {
            ProcessSlot slot = (ProcessSlot) o;
            open.append(' ').append(slot.processType).append(':').append(WindowRegistry.windowNames[slot.processType]);
            if (slot.finished) {
                open.append("(finished)");
            }
        }
        AlertDialog dialog = showingDialog();
        if (dialog != null) {
            open.append("; dialog showing: ").append(shadowOf(dialog).getTitle()).append(' ')
                    .append(shadowOf(dialog).getMessage());
        }
        return open.toString();
    }

    /**
     * What Android's activity manager does for the game: runs YLDSDKActivity when the game starts
     * it, runs the SDK activity it asks for a result and hands that result back. Other intents
     * (the browser) have no app here and are only reported.
     */
    private static void runStartedActivities(List<String> texts) throws Exception {
        Intent started;
        while ((started = shadowOf(GameActivity.instance).getNextStartedActivity()) != null) {
            ComponentName c = started.getComponent();
            if (c != null && c.getClassName().equals(YLDSDKActivity.class.getName())) {
                Activity sdk = Robolectric.buildActivity(YLDSDKActivity.class, started).create().get();
                // Robolectric records every start as one for a result too (request code -1), newest taken first; the
                // game's loop thread starts YLDSDKActivity, so that record can land after the SDK's own request.
                ShadowActivity.IntentForResult asked;
                do {
                    asked = shadowOf(sdk).getNextStartedActivityForResult();
                } while (asked != null && asked.requestCode < 0);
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
            } else if (c != null && c.getClassName().equals(InputerActivity.class.getName())) {
                runInput(started, texts);
            } else if (started.getAction() == null || !started.getAction().startsWith("uld.sdk.")) {
                System.out.println("[start] started, no app here: " + started);
            }
        }
    }

    /** A finger down at game coordinates, as the view's onTouchEvent reads it (screen = game * scale). */
    private static void touch(GameSurfaceView view, GameState game, int action, int x, int y) {
        float scale = view.getWidth() / (float) game.width;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x * scale, y * scale, 0);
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
        List<Step> steps = steps(System.getProperty("start.steps"), seconds,
                steps(System.getProperty("start.tap"), seconds, new ArrayList<Step>()));
        steps.sort((a, b) -> Double.compare(a.at, b.at));
        String typed = System.getProperty("start.type");
        List<String> texts = new LinkedList<String>(typed == null ? Arrays.<String>asList() : Arrays.asList(typed.split(";", -1)));
        GameServer server = WindowHarness.server();
        WindowHarness.registerSdkStandIns();

        // The loop thread ends with System.exit(0), as the game leaves the process on a device;
        // here the exit is refused (the loop's own catch takes it) so the run can report. An exit
        // while the game runs (the exit question's 确定) is refused too: the game asked to leave.
        final CountDownLatch exited = new CountDownLatch(1);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (!College.started) {
                    exited.countDown();
                    throw new SecurityException("start: the game's exit is refused");
                }
                left = true;
                throw new SecurityException("start: the game asked to leave, its exit is refused");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        try {
            if (Boolean.getBoolean("start.fresh")) {
                System.out.println("[start] a fresh start: the app's files kept in " + KEPT + " are left out");
            } else {
                copyFiles(KEPT, files);
            }
            for (File old : new File("target").listFiles((d, name) -> name.matches("start-\\d+\\.png"))) {
                old.delete();
            }
            Robolectric.buildActivity(CollegeActivity.class).setup();
            idle(100);
            GameState game = (GameState) ScreenManager.getInstance().current;
            GameSurfaceView view = game.view;
            ScreenHolder holder = ((DeviceSurface) Shadow.extract(view)).screen;
            System.out.println("[start] view " + view.getWidth() + "x" + view.getHeight());
            holder.show(view.getWidth(), view.getHeight());

            // Step times count from the first frame drawn: a tap before it would be lost.
            long first = System.nanoTime() + 60000000000L;
            while (holder.posted == 0 && System.nanoTime() < first) {
                idle(20);
            }
            System.out.println("[start] first frame drawn");
            long begin = System.nanoTime();
            long end = begin + (long) (seconds * 1e9);
            int n = 0;
            try {
                while (System.nanoTime() < end && !left) {
                    double now = (System.nanoTime() - begin) / 1e9;
                    while (!steps.isEmpty() && now >= steps.get(0).at) {
                        Step step = steps.remove(0);
                        File shot = new File("target/start-" + ++n + ".png");
                        saveFrame(holder, game, shot);
                        System.out.println("[start] step " + n + ": " + step.what + " at " + step.at + " s (frame before it: "
                                + shot.getPath() + "), windows open:" + windows());
                        run(step, view, game);
                    }
                    // Running an activity that the game starts takes the start a while (seconds on
                    // a loaded machine): that time counts as the user's, the steps wait for it.
                    long running = System.nanoTime();
                    runStartedActivities(texts);
                    running = System.nanoTime() - running;
                    begin += running;
                    end += running;
                    closeFinishedInput();
                    idle(50);
                }
            } catch (SecurityException e) {
                // The exit question's 确定 throws the refused exit out of its click.
                if (!left) {
                    throw e;
                }
            }
            if (left) {
                System.out.println("[start] the game asked to leave (System.exit while it runs): the run ends here");
            }

            File png = new File("target/start.png");
            Bitmap frame = saveFrame(holder, game, png);
            System.out.println("[start] frames posted: " + holder.posted + ", saved " + png.getPath()
                    + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
            System.out.println("[start] windows open:" + windows());
            System.out.println("[start] requests to the game-server stand-in: " + server.requests());
        } finally {
            College.started = false;
            if (!exited.await(5, TimeUnit.SECONDS)) {
                System.out.println("[start] the loop did not end within 5 s");
            }
            System.setSecurityManager(before);
            File[] kept = KEPT.listFiles();
            for (File old : kept == null ? new File[0] : kept) {
                old.delete();
            }
            copyFiles(files, KEPT);
            System.out.println("[start] the app's files kept in " + KEPT + ": " + Arrays.toString(KEPT.list()));
            NetworkManager.close();
            server.close();
        }
    }
}
