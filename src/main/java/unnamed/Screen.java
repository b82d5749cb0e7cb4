package unnamed;

/**
 * Screen contract: update advances state, and onInput receives the ScreenGraphics to use.
 */
public interface Screen {

	void update();
	void onInput(ScreenGraphics graphics);

}
