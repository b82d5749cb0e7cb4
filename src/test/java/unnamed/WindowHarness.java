package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.IntentFilter;

import com.valvatix.college.android.CollegeActivity;
import com.valvatix.college.android.youlaoda.YLDSDKActivity;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test helper: runs windows as GameMain does (its statics, tick, key and touch state, dispatch),
 * with requests either recorded (offline) or sent to the game-server stand-in (online).
 */
public final class WindowHarness {

    /**
     * One stand-in server for the whole run: NetworkManager reads its addresses once, when it is
     * loaded, so the client is pointed at the stand-in before anything loads it.
     */
    private static GameServer server;

    /** The requests sent while offline, each readable from its first item. */
    public final List<Packet> sent = new ArrayList<Packet>();

    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = new GameServer(0).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.pointClient();
        }
        return server;
    }

    /**
     * A fresh game with no windows, requests recorded in {@link #sent}: the launcher activity is
     * created (not started, so no loop thread runs) and a GameMain stands ready to be ticked.
     */
    public WindowHarness() {
        server();
        Robolectric.buildActivity(CollegeActivity.class).create();
        registerSdkStandIns();
        DeviceEnv.setScreenSize(533, 320);
        NetworkManager.close();
        Packet.received.removeAllElements();
        new GameMain();
        NetworkManager.connection = recorder();
    }

    /**
     * The sign-in and payment SDK is another app: its stand-in activities (stubs/sdk-activities)
     * answer the SDK's intent actions here, as an installed SDK would.
     */
    static void registerSdkStandIns() {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] actions = { { "uld.sdk.Login", "sdkactivities.LoginActivity" },
            { "uld.sdk.Recharge", "sdkactivities.RechargeActivity" },
            { "uld.sdk.ViewUser", "sdkactivities.ViewUserActivity" } };
        for (String[] a : actions) {
            ComponentName c = new ComponentName(RuntimeEnvironment.getApplication(), a[1]);
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(a[0]);
            filter.addCategory("android.intent.category.DEFAULT");
            try {
                pm.addIntentFilterForActivity(c, filter);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * When set, recorded requests are numbered from 1 as PacketChannel numbers them, for windows
     * that keep the id to match their answer (give the answer that id); otherwise every id is 0.
     */
    public boolean numbered;

    /** A connection that records what the windows send in {@link #sent}. */
    public Connection recorder() {
        return new Connection() {
            public int send(Packet packet) {
                packet.finish();
                if (numbered) {
                    packet.requestId = sent.size() + 1;
                }
                Packet copy = new Packet(packet.data);
                copy.rewind();
                copy.requestId = packet.requestId;
                sent.add(copy);
                return packet.requestId;
            }

            public void open() {
            }

            public void disconnect() {
            }
        };
    }

    public WindowHarness loadAssets() {
        UiDrawing.loadAssets();
        return this;
    }

    /** The last request recorded with this module and command, rewound, or null. */
    public Packet request(int module, int command) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            Packet p = sent.get(i);
            if (p.module == module && p.command == command) {
                p.rewind();
                return p;
            }
        }
        return null;
    }

    /** Opens window id through WindowRegistry, enters it with one tick, and returns it. */
    public BaseScreen open(int id) {
        GameMain.windowStack.addSlot(id);
        tick();
        return GameMain.windowStack.getWindow(id);
    }

    /** Opens window id as an NPC's answer does: 17-28 (window, params) taken by the stage, then a tick. */
    public BaseScreen npc(int id, String... params) {
        if (!GameMain.windowStack.hasSlot(21)) {
            open(21);
        }
        try {
            GameMain.windowStack.dispatch(EquipmentWindowsTest.answer(17, 28, (byte) id, params));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        BaseScreen window = GameMain.windowStack.getWindow(id);
        tick();
        return window;
    }

    public WindowHarness tick() {
        GameMain.windowStack.tick();
        return this;
    }

    /** Answers the window's text prompt with text, as InputerActivity's 确定 does, and ticks. */
    public WindowHarness type(String text) {
        InputLauncher.pendingText = text;
        InputLauncher.pendingCount = 2;
        return tick();
    }

    /** Draws the open windows as GameMain.render does, but lets a drawing's throwable out. */
    public WindowHarness draw() {
        ScreenGraphics g = new ScreenGraphics();
        g.bitmap = android.graphics.Bitmap.createBitmap(533, 320, android.graphics.Bitmap.Config.RGB_565);
        g.canvas = new android.graphics.Canvas(g.bitmap);
        g.canvas.save();
        g.clipBounds = g.canvas.getClipBounds();
        g.setFont(FontMetrics.font);
        for (Object o : GameMain.windowStack.slots) {
            ProcessSlot slot = (ProcessSlot) o;
            if (slot.initialized && !slot.finished && slot.handler != null) slot.handler.onInput(g);
            if (slot.initialized && !slot.finished && slot.connection != null) slot.connection.onInput(g);
        }
        return this;
    }

    /** A tap at (x, y), as GameMain.onPointerDown leaves it for the next tick. */
    public WindowHarness touch(int x, int y) {
        GameMain.touchState.selectedRow = x;
        GameMain.touchState.selectedCol = y;
        return tick();
    }

    /** A game key (FlagTable flags) pressed for the next tick. */
    public WindowHarness key(int flags) {
        GameMain.keyState.flags = flags;
        return tick();
    }

    /** Hands a packet to the windows as GameMain.run does, then ticks. */
    public WindowHarness dispatch(Packet p) {
        GameMain.windowStack.dispatch(p);
        return tick();
    }

    /** Connects to the stand-in and waits until {@code until} holds, dispatching what arrives. */
    public WindowHarness online(java.util.function.BooleanSupplier until) {
        return online(own != null ? own : server(), until);
    }

    /** The same with the given stand-in (a fresh one holds the data file's state, whatever other tests changed). */
    public WindowHarness online(GameServer s, java.util.function.BooleanSupplier until) {
        NetworkManager.connection = null;
        NetworkManager.connect(s.socketUrl());
        return pump(until);
    }

    /** Dispatches what the connection has received, as GameMain.run does, until the condition holds (5 s at most). */
    public WindowHarness pump(java.util.function.BooleanSupplier until) {
        long end = System.currentTimeMillis() + 5000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            dispatchReceived();
            tick();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return this;
    }

    /** Hands what the connection has received to the windows, as GameMain.run does. */
    static void dispatchReceived() {
        Packet[] packets;
        synchronized (Packet.received) {
            packets = new Packet[Packet.received.size()];
            Packet.received.copyInto(packets);
            Packet.received.removeAllElements();
        }
        for (Packet p : packets) {
            GameMain.windowStack.dispatch(p);
        }
    }

    /** A stand-in of this harness's own (its kept state fresh from the data file), else the shared one. */
    private GameServer own;

    /** Enters the game as the stand-in's first character, through the login window (see {@link #enterGame(GameServer)}). */
    public WindowHarness enterGame() {
        return enterGame(server());
    }

    /**
     * Enters the game on the given stand-in (one of the test's own: later connections go there too)
     * as a player does: the login window (2) signed in, fire pressed through its server list and
     * actor list until the first character's record has come (the window sends 16-5, 16-11, 16-15).
     */
    public WindowHarness enterGame(GameServer s) {
        own = s;
        GameGlobals.currentWorld = null; // statics outlive a test: wait for this login's player
        NetworkManager.connection = null;
        NetworkManager.serverUrl = s.httpUrl(); // the server list the window reads names s's socket
        open(2);
        signedIn();
        run(true, () -> GameGlobals.currentWorld != null);
        return this;
    }

    /** The SDK's login activity answering a signed-in user (what YLDSDKActivity.onActivityResult sets). */
    static void signedIn() {
        YLDSDKActivity.userId = "7";
        YLDSDKActivity.sign = "";
        YLDSDKActivity.resultCode = -1;
    }

    /** GameMain.run's frame: dispatch what arrived, tick; fire pressed every sixth frame if asked (10 s at most). */
    static void run(boolean fire, java.util.function.BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; !until.getAsBoolean() && System.currentTimeMillis() < end; i++) {
            dispatchReceived();
            if (fire && i % 6 == 0) {
                GameMain.keyState.flags = 32;
            }
            GameMain.windowStack.tick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
