/*
 * Abstract base for drawable game objects, adding a name, size, position, layer and two animation
 * cursors to Waypoint; subclasses supply play().
 */
package unnamed;

public abstract class GameObject extends Waypoint {

    /** 角色名称 */
    public String name;
    public int width;
    public int height;
    public int frameCount;
    public int speed;
    public int layer;
    AnimationCursor targetSprite;
    public int posX;
    public int posY;
    AnimationCursor mainSprite;
    public boolean loaded;

    public abstract void play();

    /**
     * Returns the width field; MonsterSprite stores its constructor index there.
     */
    public final int getState() {
        return width;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    static SimpleSprite sharedImage;
}
