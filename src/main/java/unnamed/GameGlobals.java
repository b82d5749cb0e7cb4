/*
 * Static, mutable game state that any class can read or replace: identity strings, the current
 * scene, world, map and UI references (null until assigned), a shared inventory view, a queue of
 * pending events and on/off flags. The static block runs once, when the class first loads.
 */
package unnamed;

import java.util.Vector;

/**
 * 游戏静态全局数据类
 *
 */
public final class GameGlobals {

    public static String gameTitle = "HdpiLand";
    public static String userId = "";
    public static String version = "2.00";
    public static String channel = "demochannel";
    public static String buildNumber = "11";

    public static AccountStore currentScene = null;

    public static PlayerCharacter currentWorld = null;

    public static MapView inventory = new MapView();

    /**
     * A raw, synchronized Vector; its element type is not fixed here.
     */
    public static Vector pendingEvents = new Vector();

    public static BattleHud currentMap = null;
    public static ActorGroup currentUi = null;
    public static int gameState;
    public static boolean paused;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean inBattle;
    public static boolean[] soundFlags;
    public static boolean running;

    static {
        // The new object is not stored, so only its constructor's side effects matter.
        new ChatNameSetter();
        gameState = 0;
        paused = false;
        soundOn = false;
        vibrateOn = false;
        inBattle = false;
        // Two entries, both on at start.
        soundFlags = new boolean[]{true, true};
        running = true;
    }

}
