/*
 * Adds a plain enabled flag to a Region2 rectangle that also implements Screen.
 */
package unnamed;

public abstract class Component extends Region2 implements Screen {
    protected boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
