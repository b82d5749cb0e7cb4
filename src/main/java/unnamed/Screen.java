package unnamed;

/**
 * Screen contract: update advances state, and onInput receives the Graphics to use.
 */
public interface Screen {

	void update();
	void onInput(Graphics graphics);

}
