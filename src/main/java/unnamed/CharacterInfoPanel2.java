/*
 * Lays out a focus group whose only child is a four-column SelectorWidget covering the panel's
 * area.
 */
package unnamed;

public final class CharacterInfoPanel2 extends FocusGroup
{
    public SelectorWidget attrTable;
    
    public CharacterInfoPanel2(final FormWindow formWindow) {
        super(formWindow);
        // The table height is the panel height minus 2, rounded down to whole padded lines, plus
        // 2; for example, height 100 with 16-pixel lines gives 98.
        this.attrTable = new SelectorWidget(this.x, this.y, this.width, (this.height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        this.attrTable.setItemsWithWidths(new String[] { "\u540d\u5b57", "\u6027\u522b", "\u9635\u8425", "\u7b49\u7ea7" }, new int[] { 0, (FontMetrics.charWidth << 1) + 2, (FontMetrics.charWidth << 1) + 2, (FontMetrics.charWidth << 1) + 2 });
        this.children = new ToggleWidget[] { this.attrTable };
    }
}
