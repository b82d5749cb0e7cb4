/*
 * Measures the small font once at class load: its line height, the width of one sample glyph, and
 * the line height plus 4.
 */
package unnamed;

public final class FontMetrics {
	public static final TextMetrics font;
	public static int lineHeight;
	public static int charWidth;
	public static int paddedLineHeight;

	static {
		font = TextMetrics.getSmall();
		lineHeight = font.getLineHeight();
		charWidth = FontMetrics.font.measureText("\u554a");
		paddedLineHeight = lineHeight + 4;
	}
}
