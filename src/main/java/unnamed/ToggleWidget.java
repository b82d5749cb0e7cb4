package unnamed;

/** Base class for UI widgets with a checked state. */
public abstract class ToggleWidget extends ResultComponent {
    /** True if the checkbox can be toggled. */
    protected boolean enabled2;
    /** True if the checkbox is checked. */
    protected boolean checked;
    protected boolean locked;

    /** Sets the checked state (only takes effect when both enabled and enabled2). */
    public void setChecked(boolean value) {
        if (enabled2 && enabled) {
            checked = value;
        }
    }

    /** Sets whether this widget can be toggled. */
    public final void setEnabled2(boolean value) {
        // Disabling clears checked, so re-enabling starts unchecked. setChecked is ignored while
        // either flag is off.
        enabled2 = value;
        if (!enabled2) {
            checked = false;
        }
    }

    public final boolean isLocked() {
        return locked;
    }

    /** Returns true if this widget is currently checked (and toggleable). */
    public final boolean isChecked() {
        // Reports false whenever either enabled flag is off, whatever checked holds.
        return (enabled2 && enabled) ? checked : false;
    }
}
