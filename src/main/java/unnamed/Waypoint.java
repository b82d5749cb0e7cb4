/*
 * Abstract base for a drawable marker that carries a sprite, a size and a visibility flag.
 * Subclasses supply the position, the per-frame update and both drawing passes, and of the
 * concrete methods only getHeight may be overridden.
 */
package unnamed;

public abstract class Waypoint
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

    public abstract int[] getPosition();

    public abstract void updateFrame();

    public abstract void drawLabels(ScreenGraphics graphics);

    public abstract void draw(ScreenGraphics graphics);

    public final int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }
}
