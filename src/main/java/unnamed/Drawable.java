/*
 * Interface only, with no behaviour: implementers provide drawing onto a ScreenGraphics, position
 * and size queries, visibility and enabled flags, and a frame-based animation state with play,
 * reset, looping and timing values.
 */
package unnamed;

public interface Drawable
{
	AnimationCursor getSprite();

	void setX(int x);
	void setPosition(int x, int y);

	void draw(ScreenGraphics screengraphics);

	void setVisible(boolean flag);

	int[] getPosition();

	int getHeight();
	void update();

	int getState();
	void setState(int state);
	void setEnabled(boolean flag);

	int getFrame();


	void reset();
	void setFrame(int frame);
	void setFlipped(boolean flipped);
	int getDuration();

	void play();
	void setLooping(boolean flag);
	int getSpeed();

	int getWidth();

	int getDepth();
	int getStartTime();

	int getEndTime();
	int getGroup();
}
