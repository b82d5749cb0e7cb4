package unnamed;

/**
 * Team buttons widget for party/group UI.
 *
 * <p>Shows a follow, manage or step-out button and, when the paused
 * flag is set, a leave button. Handles touch input on each button.</p>
 */
public final class TeamButtons extends ResultComponent {
    private Image followIcon;
    private Image leaveIcon;
    private Image manageIcon;
    private Image stepoutIcon;

    /**
     * Creates the team buttons widget.
     * Loads team action icons from resources.
     */
    public TeamButtons() {
        this.x = 2;
        this.y = DeviceEnv.screenHeight - 66 - this.height;
        this.result = -1;
        this.followIcon = ImageManager.loadBitmapFile("ui_team_follow.png");
        this.leaveIcon = ImageManager.loadBitmapFile("ui_team_leave.png");
        this.manageIcon = ImageManager.loadBitmapFile("ui_team_manage.png");
        this.stepoutIcon = ImageManager.loadBitmapFile("ui_team_stepout.png");
        // Two icon slots, each the icon width plus a 2-pixel gap; + binds before <<. An icon 40
        // wide gives 84.
        this.width = this.followIcon.bitmap.getWidth() + 2 << 1;
        this.height = this.followIcon.bitmap.getHeight();
        this.enabled = true;
    }

    /**
     * Updates the widget each frame.
     * No per-frame state to update.
     */
    @Override
    public final void update() {
    }

    /**
     * Renders the team buttons based on current team state.
     * Shows the follow, manage or step-out button and optionally the leave button.
     *
     * @param graphics the screen graphics context
     */
    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            // Manage is shown while the current UI state is the world itself, step-out for state
            // code 1, follow otherwise.
            if (GameGlobals.currentUi.leader == GameGlobals.currentWorld) {
                graphics.drawImage(this.manageIcon, this.x, this.y);
            } else if (GameGlobals.currentWorld.getState2() == 1) {
                graphics.drawImage(this.stepoutIcon, this.x, this.y);
            } else {
                graphics.drawImage(this.followIcon, this.x, this.y);
            }

            if (GameGlobals.paused) {
                // The second slot starts one icon width plus the 2-pixel gap to the right.
                graphics.drawImage(this.leaveIcon, this.x + (this.followIcon.bitmap.getWidth() + 2), this.y);
            }
        }
    }

    /**
     * Handles touch input on the team buttons.
     * Checks which button was tapped and sets result accordingly.
     *
     * @param touch the touch input [x, y]
     */
    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled) {
            // Both slots are hit-tested with followIcon's size, and result is the slot index 0 or
            // 1, whether or not the leave icon is shown.
            for (int i = 0; i < 2; ++i) {
                if (pointInRect(touch, new int[]{this.x + (this.followIcon.bitmap.getWidth() + 2) * i, this.y, this.followIcon.bitmap.getWidth(), this.followIcon.bitmap.getHeight()})) {
                    // result stays set here; nothing in this class resets it.
                    this.result = i;
                    GameMain.touchState.reset();
                    return;
                }
            }
        }

    }

    /**
     * Handles hardware button events.
     * Key bit 0x200000 triggers the first button.
     *
     * @param event the key event code
     */
    @Override
    public final void onKey(int event) {
        if ((2097152 & event) != 0) {
            this.result = 0;
        }

    }
}
