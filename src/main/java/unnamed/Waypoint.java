package unnamed;

/**
 * Holds size and visibility; subclasses supply frames and drawing. Nothing here reads the visible
 * flag.
 */
public abstract class Waypoint implements Screen
{
    public AnimationCursor sprite;
    public int             width;
    public int             height;
    public boolean         visible;

    public final AnimationCursor getSprite()
    {
        return this.sprite;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public abstract int[] getFrameData();

    public abstract int getFrameCount();

    public abstract void draw(ScreenGraphics graphics);

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }
}
