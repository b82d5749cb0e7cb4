/*
 * Holds the single current screen. When a GameState becomes current, it puts that screen's view in
 * the activity and draws a first frame if its surface is ready. Null or unchanged screens are
 * ignored, and other Screen2 types are only recorded.
 */
package unnamed;

public final class ScreenManager {
    public static ScreenManager instance = new ScreenManager();
    
    public static ScreenManager getInstance() {
        return instance;
    }

    public Screen2 current;
    
    ScreenManager() {
        //do nothing
    }
    
    public final void setScreen(Screen2 screen) {
        if (screen == current) return;
        if (screen == null) return;
        current = screen;
        
        if (current instanceof GameState) { //new gamestate
            GameState instance = (GameState)current;
            // The content view is replaced only when this view lacks focus, so a screen whose view
            // already has focus keeps the current layout.
            if (GameActivity.instance.getCurrentFocus() != instance.view) {
                GameActivity.instance.setContentView(instance.view);
                instance.view.requestFocus();
            }
            if (instance.view.ready) {
                instance.view.drawFrame();
            }
        }
    }
}
