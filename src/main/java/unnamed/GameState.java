/*
 * Base for screens drawn on an Android surface. Each instance builds its own GameSurfaceView at
 * construction; that view later sets width, height and frame to its offscreen buffer and calls
 * render to fill it. The pointer and key hooks do nothing until a subclass overrides them.
 */
package unnamed;

public abstract class GameState extends Screen2 {
    ScreenGraphics frame;
    public int width;
    public int height;
    public GameSurfaceView view;

    /**
     * Needs GameActivity.instance set first; the view keeps this back reference so it can call
     * render and the input hooks.
     */
    public GameState() {
        view = new GameSurfaceView(GameActivity.instance);
        view.game = this;
    }

    //绘制一帧
    protected abstract void render(ScreenGraphics g);

    protected void onPointerDown(int x, int y) {
        //ignore
    }

    protected void onPointerUp() {
        //ignore
    }

    protected void onPointerMove(int x, int y) {
        //ignore
    }

    //maps a configured key code to its game key number, 0 if none matches.
    public static int toGameKey(int androidKey) {
        // Slots 0–4 of KeyCodes.keys give 1–5 and slots 5–8 give 9–12, so 6, 7 and 8 are never
        // returned.
        if (androidKey == KeyCodes.keys[0]) {
            return 1;
        } else if (androidKey == KeyCodes.keys[1]) {
            return 2;
        } else if (androidKey == KeyCodes.keys[2]) {
            return 3;
        } else if (androidKey == KeyCodes.keys[3]) {
            return 4;
        } else if (androidKey == KeyCodes.keys[4]) {
            return 5;
        } else if (androidKey == KeyCodes.keys[5]) {
            return 9;
        } else if (androidKey == KeyCodes.keys[6]) {
            return 10;
        } else if (androidKey == KeyCodes.keys[7]) {
            return 11;
        } else if (androidKey == KeyCodes.keys[8]) {
            return 12;
        }
        return 0;
    }

    protected void onKeyDown(int keyCode) {
        //ignore
    }
    
    protected void onKeyUp(int keyCode) {
        //ignore
    }
}
