/*
 * Displays a guide hint: an optional wrapped text panel and, when target bounds other than the
 * whole viewport are given, a blinking outline and an animated arrow at that rectangle. update
 * lays the text out lazily and sets height, which onInput then uses for the panel and its frame. A
 * touch inside the target, or any key in keyMask, sets result to -3. Depending on its flag, each
 * of these can also clear a shared input state.
 */
package unnamed;

public final class GuideHint extends ResultComponent
{
	private RichText hintText;
	/**
	 * Drawing caches passed to the UiDrawing frame helpers and replaced by what they return, so
	 * they are reused across frames.
	 */
	private int[] panelCache;
	private int[] frameCache;
	private int keyMask;
	/**
	 * Rectangle as {x, y, width, height}, used for the outline, the arrow position and touch
	 * hit-testing.
	 */
	private int[] targetBounds;
	private String text;
	private int textColor;
	private int anchor;
	private boolean resetOnTouch;
	private boolean notifyOnTouch;
	private AnimationCursor arrow;
	
	public GuideHint(int x, int y, int width, int keyMask, int[] targetBounds, int anchor, String text, int textColor, boolean resetOnTouch, boolean notifyOnTouch)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.keyMask = keyMask;
		this.targetBounds = targetBounds;
		this.text = text;
		this.textColor = textColor;
		this.anchor = anchor;
		this.resetOnTouch = resetOnTouch;
		this.notifyOnTouch = notifyOnTouch;
		if (this.targetBounds != null && this.targetBounds != DeviceEnv.viewport)
		{
			// The arrow starts at the target's top-left corner; onInput moves it to an edge chosen
			// by anchor before every draw.
			this.arrow = new AnimationCursor(ImageManager.loadTile("guide.apg"), this.anchor, this.targetBounds[0], this.targetBounds[1], true);
		}
		
	}
	
	@Override
	public final void update()
	{
		if (this.hintText == null && this.text != null)
		{
			// Wraps to width minus 10 so the text fits the 5 px inset used when drawing; height
			// adds the same 10 px of padding.
			this.hintText = new RichText(this.text, this.width - 10, -1);
			this.height = this.hintText.height + 10;
		}
		
	}
	
	@Override
	public final void onInput(ScreenGraphics graphics)
	{
		if (this.targetBounds != null && this.targetBounds != DeviceEnv.viewport)
		{
			// Blinking highlight around the target area
			if (GameMain.frameCount / 5 % 2 == 0)
			{
				graphics.setColor(16711680);
				
				// Three rectangles, each one pixel further out; for bounds {10,20,30,40} and i=1
				// the call is drawRect(9, 19, 31, 41).
				for (int i = 1; i < 4; ++i)
				{
					graphics.drawRect(this.targetBounds[0] - i, this.targetBounds[1] - i, this.targetBounds[2] + (i << 1) - 1, this.targetBounds[3] + (i << 1) - 1);
				}
			}
			
			if (this.arrow != null)
			{
				int arrowX;
				int arrowY;
				AnimationCursor cursor;
				// Anchor picks the edge midpoint: 0 right, 1 left, 2 bottom, 3 top. For bounds
				// {10,20,30,40}, anchor 0 gives (40, 40). Any other value keeps the previous
				// position.
				switch (this.anchor)
				{
				case 0:
					cursor = this.arrow;
					arrowX = this.targetBounds[0] + this.targetBounds[2];
					arrowY = this.targetBounds[1] + (this.targetBounds[3] >> 1);
					cursor.stride = arrowX;
					cursor.limit = arrowY;
					break;
				case 1:
					cursor = this.arrow;
					arrowX = this.targetBounds[0];
					arrowY = this.targetBounds[1] + (this.targetBounds[3] >> 1);
					cursor.stride = arrowX;
					cursor.limit = arrowY;
					break;
				case 2:
					cursor = this.arrow;
					arrowX = this.targetBounds[0] + (this.targetBounds[2] >> 1);
					arrowY = this.targetBounds[1] + this.targetBounds[3];
					cursor.stride = arrowX;
					cursor.limit = arrowY;
					break;
				case 3:
					cursor = this.arrow;
					arrowX = this.targetBounds[0] + (this.targetBounds[2] >> 1);
					arrowY = this.targetBounds[1];
					cursor.stride = arrowX;
					cursor.limit = arrowY;
				}
				
				this.arrow.nextFrame();
				cursor = this.arrow;
				cursor.draw(graphics, cursor.stride, cursor.limit);
			}
		}
		
		if (this.hintText != null)
		{
			// Drawn after the highlight and arrow, so the panel covers them where they overlap.
			this.panelCache = UiDrawing.drawAlphaFrame(graphics, -1287694235, this.x, this.y, this.width, this.height, 2, this.panelCache);
			this.frameCache = UiDrawing.drawBorderedFrame(graphics, 8256443, this.x, this.y, this.width, this.height, 2, this.frameCache);
			this.hintText.drawAligned(graphics, this.x + 5, this.y + 5, this.textColor, 0, 0);
		}
		
	}
	
	@Override
	public final void onTouch(int[] point)
	{
		// Sets result only on a hit; notifyOnTouch additionally resets the shared touch state.
		if (this.targetBounds != null && Region2.pointInRect(point, this.targetBounds))
		{
			this.result = -3;
			if (this.notifyOnTouch)
			{
				GameMain.touchState.reset();
			}
		}
		
	}
	
	@Override
	public final void onKey(int keys)
	{
		// A keyMask of 0 disables key dismissal; resetOnTouch clears the shared key flags here,
		// not on touch.
		if (this.keyMask != 0 && (this.keyMask & keys) != 0)
		{
			this.result = -3;
			if (this.resetOnTouch)
			{
				GameMain.keyState.flags = 0;
			}
		}
		
	}
}
