package unnamed;

/**
 * Label drawn with an outline above a sprite's current animation frame.
 */
public final class NameTag extends BaseSprite
{
	public String text;
	
	public int offsetY;
	public int posX, posY;
	public short scale;
	
	public int lineSpacing;
	
	public static SimpleSprite normal, outline;
	
	@Override
    public final void updatePosition()
	{
		// Stores camera-relative coordinates in stride and limit, which draw() passes as the
		// drawing position, so this must run before draw() for the current camera.
		if (this.animation != null) {
			AnimationCursor cursor = this.animation;
			int relX = this.baseX - Game.inventory.camera.cameraX;
			int relY = this.baseY - Game.inventory.camera.cameraY;
			cursor.stride = relX;
			cursor.limit = relY;
		}
	}

	@Override
    public final void draw(ScreenGraphics screengraphics)
	{
		if (this.animation != null) {
			this.animation.nextFrame();
			AnimationCursor cursor = this.animation;
			cursor.draw(screengraphics, cursor.stride, cursor.limit);
		}
	}

	/**
	Returns an array of 3 elements:
	- x, y position
	- width
	*/
	@Override
    public final int[] getScreenPosition()
	{
		// Requires a non-null animation, unlike updatePosition and draw. An index of -1 is passed
		// as 0.
		int[] bounds = this.animation.sequence.getFrameBounds(this.animation.frame, this.animation.index == -1 ? 0 : this.animation.index);
		
		bounds[0] = bounds[0] + baseX;
		bounds[1] = bounds[1] + baseY;
		
		return bounds;
	}

	@Override
    public final int getHeight()
	{
		return 44;
	}
	
	public final void drawText(ScreenGraphics sg)
	{
		int[] bounds = getScreenPosition();
		int x = bounds[0] - Game.inventory.camera.cameraX;
		int y = bounds[1] - Game.inventory.camera.cameraY;
		
		// Empty text draws nothing. For centring, text 60 wide over bounds 20 wide moves x left by
		// (60 - 20) >> 1 = 20.
		if(!"".equals(text))
		{
			// centre the text over the sprite
			x = (x) - (((FontMetrics.font.stringWidth(text))-bounds[2]) >> 1);
			y -= 5;
			UiDrawing.drawTextOutlined(sg, text, x, y, 0, 0xffffff, 2);
		}
	}
}
