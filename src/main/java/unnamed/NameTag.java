/*
 * Sprite that keeps a map position in posX and posY and draws itself, plus a centred outlined
 * label, relative to the tile map's scroll offset. updateFrame must run before draw, since it
 * stores the screen coordinates in the cursor's stride and limit fields, which draw then reads.
 */
package unnamed;

public final class NameTag extends BaseSprite
{
	public String text;
	
	public int offsetY;
	public int posX, posY;
	public short scale;
	
	public int lineSpacing;
	
	public static SimpleSprite normal, outline;
	
	@Override
    public final void updateFrame()
	{
		if (this.sprite != null) {
			AnimationCursor cursor = this.sprite;
			int relX = this.posX - GameGlobals.inventory.tileMap.scrollX;
			int relY = this.posY - GameGlobals.inventory.tileMap.scrollY;
			cursor.stride = relX;
			cursor.limit = relY;
		}
	}

	@Override
    public final void draw(ScreenGraphics screengraphics)
	{
		if (this.sprite != null) {
			this.sprite.nextFrame();
			AnimationCursor cursor = this.sprite;
			cursor.draw(screengraphics, cursor.stride, cursor.limit);
		}
	}

	/**
	Returns an array of 3 elements:
	- x, y position
	- width
	*/
	@Override
    public final int[] getPosition()
	{
		// A cursor index of -1 is read as frame index 0; the returned bounds are then offset by
		// posX and posY.
		int[] bounds = this.sprite.sequence.getFrameBounds(this.sprite.frame, this.sprite.index == -1 ? 0 : this.sprite.index);
		
		bounds[0] = bounds[0] + posX;
		bounds[1] = bounds[1] + posY;
		
		return bounds;
	}

	@Override
    public final int getHeight()
	{
		return 44;
	}
	
	public final void drawLabels(ScreenGraphics sg)
	{
		int[] bounds = getPosition();
		int x = bounds[0] - GameGlobals.inventory.tileMap.scrollX;
		int y = bounds[1] - GameGlobals.inventory.tileMap.scrollY;
		
		if(!"".equals(text))
		{
			// centre the text over the sprite
			x = (x) - (((FontMetrics.font.measureText(text))-bounds[2]) >> 1);
			// Centring example: text 60 wide over a frame 40 wide moves x left by (60-40)>>1 = 10.
			y -= 5;
			UiDrawing.drawTextOutlined(sg, text, x, y, 0, 0xffffff, 2);
		}
	}
}
