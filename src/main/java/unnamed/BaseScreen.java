/*
 * Abstract base for game screens: holds the shared process slot and three flags set by the
 * constructor, and makes subclasses handle packets, entry and exit.
 */
package unnamed;

public abstract class BaseScreen implements Screen, InputListener {
    public ProcessSlot uiState;
    public boolean updatable;
    public boolean visible;
    public boolean interactive;

    public BaseScreen(boolean updatable, boolean visible, boolean interactive) {
        this.updatable = updatable;
        this.visible = visible;
        this.interactive = interactive;
    }

    public abstract void onPacket(Packet packet);

    public abstract void onEnter();

    public abstract void onExit();
}
