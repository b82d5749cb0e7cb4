package unnamed;

/**
 * The entry Widget's constructor puts in GameActivity.widgets for each widget.
 */
public final class WidgetState {
}
