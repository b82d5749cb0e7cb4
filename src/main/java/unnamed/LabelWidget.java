/*
 * Draws a text label over a translucent framed box with 5 pixels of padding on the left. The first
 * constructor wraps the text to the given width and takes its height from the wrapped text. The
 * second sizes the box to one line of text.
 */
package unnamed;

public final class LabelWidget extends Component
{
	private RichText label;
	public int backColor, textColor, outlineColor;
	private int[] cache;

	public LabelWidget(String text, int width)
	{
		this.width = width;
		label = new RichText(text, this.width - 10, -1);
		height = label.height;
		backColor = 0xccffffe1;
		outlineColor = 0;
		textColor = 0xffffff;
	}

	public LabelWidget(String text, int x, int y)
	{
		this.x = x;
		this.y = y;
		width = FontMetrics.font.measureText(text) + 10;
		height = FontMetrics.paddedLineHeight;
		label = new RichText(text, width, height);
		backColor = 0xccffffe1;
		outlineColor = 0;
		textColor = 0xffffff;
	}

	@Override
	public final void update() {}

	@Override
	public final void onInput(ScreenGraphics g)
	{
		// The returned cache is stored and passed back on the next draw.
		cache = UiDrawing.drawAlphaFrame(g, backColor, x, y, width, height, 2, cache);
		label.drawAligned(g, x + 5, y, outlineColor, textColor, 0);
	}
}
