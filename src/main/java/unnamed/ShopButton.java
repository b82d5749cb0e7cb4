package unnamed;

/**
 * Shop button widget for in-game store access.
 *
 * <p>Displays a shop icon over the toolbar background image. A tap shows
 * the pressed icon briefly and then reports -3 as the result.</p>
 */
public final class ShopButton extends ResultComponent {
    private Image shopIcon = ImageManager.loadBitmapFile("ui_shop_icon.png");
    private Image shopIconClick = ImageManager.loadBitmapFile("ui_shop_icon_click.png");
    private Image toolbarBack = ImageManager.loadBitmapFile("ui_toolbar_icon_back.png");
    private int holdTimer;
    private int pendingIndex;

    /**
     * Creates the shop button.
     * Positions at the right screen edge and initializes state.
     */
    public ShopButton() {
        this.width = this.toolbarBack.bitmap.getWidth();
        this.height = this.toolbarBack.bitmap.getHeight();
        // Right-aligned to the screen edge.
        this.x = DeviceEnv.screenWidth - this.width;
        this.y = 120;
        this.pendingIndex = -1;
        this.enabled = true;
    }

    /**
     * Updates the button each frame.
     * Manages click animation timer and result.
     */
    @Override
    public final void update() {
        // After a tap, four updates count holdTimer from 4 to 0. The fifth copies -3 into result,
        // and the sixth restores -1, so -3 is visible for exactly one update.
        if (this.enabled) {
            if (this.holdTimer > 0) {
                --this.holdTimer;
            } else {
                this.result = this.pendingIndex;
                this.pendingIndex = -1;
            }

        }
    }

    /**
     * Renders the shop button with toolbar background.
     * Shows click animation when activated.
     *
     * @param graphics the screen graphics context
     */
    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            graphics.drawImage(this.toolbarBack, this.x, this.y);
            if (this.holdTimer > 0) {
                // The pressed icon stays centred over the background while the timer runs.
                graphics.drawImage(this.shopIconClick, this.x + (this.toolbarBack.bitmap.getWidth() - this.shopIconClick.bitmap.getWidth() >> 1), this.y + (this.toolbarBack.bitmap.getHeight() - this.shopIconClick.bitmap.getHeight() >> 1));
            } else {
                graphics.drawImage(this.shopIcon, this.x + (this.toolbarBack.bitmap.getWidth() - this.shopIcon.bitmap.getWidth() >> 1), this.y + (this.toolbarBack.bitmap.getHeight() - this.shopIcon.bitmap.getHeight() >> 1));
            }
        }
    }

    /**
     * Handles touch input on the shop button.
     * Checks if tap is within button bounds.
     *
     * @param touch the touch input [x, y]
     */
    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled && pointInRect(touch, new int[]{this.x, this.y, this.width, this.height})) {
            // A repeated tap restarts the four-update hold.
            this.holdTimer = 4;
            this.pendingIndex = -3;
            GameMain.touchState.reset();
        }
    }

    /**
     * Handles hardware button events.
     * Shop button ignores key events.
     *
     * @param event the key event code
     */
    @Override
    public final void onKey(int event) {
        if (!this.enabled) {
        }
    }
}
