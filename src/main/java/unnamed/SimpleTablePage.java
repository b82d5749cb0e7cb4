/*
 * Centres one 480-pixel table horizontally; for example, on an 800-wide page it starts at x + 160.
 * Its height, floored to whole rows, leaves at least 10 pixels free below it.
 */
package unnamed;

public final class SimpleTablePage extends FocusGroup {
    public SelectorWidget table;

    public SimpleTablePage(FormWindow formWindow) {
        super(formWindow);
        table = new SelectorWidget(x + (width - 480 >> 1), y, 480, (height - 10 - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        table.setItemsWithWidths((String[]) null, new int[]{
            0, (FontMetrics.charWidth * 3) + 2
        });
        children = new ToggleWidget[]{
            table
        };
    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        if (enabled) {
            super.onInput(screenGraphics);
        }
    }
}
