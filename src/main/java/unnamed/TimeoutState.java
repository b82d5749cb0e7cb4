/*
 * Waits five seconds from entry, then pushes window slot 2 and marks itself finished; it handles
 * no input or packets.
 */
package unnamed;

public final class TimeoutState extends BaseScreen {
	private int startTime;

	public TimeoutState() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		if (Clock.elapsedMillis() - startTime > 5000) {
			GameMain.windowStack.addSlot(2);
			this.uiState.finished = true;
		}
	}

	@Override
	public final void onPacket(Packet packet) {
	}

	@Override
	public final void onInput(ScreenGraphics g) {
	}

	@Override
	public final void onTouch(int[] touches) {
	}

	@Override
	public final void onEnter() {
		// Starts the 5000 ms wait that update checks on every call.
		startTime = Clock.elapsedMillis();
	}

	@Override
	public final void onKey(int keyCode) {
	}

	@Override
	public final void onExit() {
	}
}
