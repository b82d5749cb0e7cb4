package unnamed;

/**
 * Information display panel.
 *
 * <p>Holds a single list widget filling the panel; its first column
 * is sized to fit two digits.</p>
 */
public final class InfoPanel extends FocusGroup {
    public SelectorWidget listView;

    /**
     * Creates the info panel with scrollable content.
     *
     * @param parent parent form window
     */
    public InfoPanel(FormWindow parent) {
        super(parent);
        // Height is rounded down to whole lines plus 2. Height 100 with 18-pixel lines gives 5
        // lines, so 92.
        this.listView = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        this.listView.setItemsWithWidths((String[]) null,
                new int[]{FontMetrics.font.measureText("88") + 2, 0});
        super.children = new ToggleWidget[]{this.listView};
    }
}
