package unnamed;

/**
 * Virtual trackball joystick widget.
 *
 * <p>Displays a drag-able circular trackball.
 * Tracks drag offsets and converts them to directions.
 * Hidden and inactive while trackMode is 0.</p>
 */
public final class Trackball extends ResultComponent {
    private static byte defaultMode = 1;
    public static byte trackMode = 0;

    private Image edgeImage;
    private Image centerImage;
    private Image edgeNormalImage;
    private boolean touching;
    private int offsetX;
    private int offsetY;
    private int decayX;
    private int decayY;

    /**
     * Creates the trackball at bottom-left corner.
     * Loads persistent mode setting from storage.
     */
    public Trackball() {
        this.edgeImage = ImageManager.loadBitmapFile("ui_trackball_edge.png");
        this.centerImage = ImageManager.loadBitmapFile("ui_trackball_center.png");
        this.edgeNormalImage = ImageManager.loadBitmapFile("ui_trackball_edge_normal.png");
        // The stored record's first byte wins. Without one, the trackball is on (defaultMode) only
        // on screens wider than 480.
        byte[] mode = RecordEntry.loadRecord("TRACK");
        if (mode == null) {
            trackMode = DeviceEnv.screenWidth > 480 ? defaultMode : 0;
        } else {
            trackMode = mode[0];
        }

        this.x = 0;
        // Bottom-left corner. The box is twice the edge image in each dimension, and the edge is
        // drawn offset by half its size so it sits centred.
        this.y = DeviceEnv.screenHeight - (this.edgeImage.bitmap.getHeight() << 1);
        this.width = this.edgeImage.bitmap.getWidth() << 1;
        this.height = this.edgeImage.bitmap.getHeight() << 1;
        this.enabled = true;
        this.result = -1;
    }

    /**
     * Updates trackball state based on touch input.
     * Calculates drag offsets and sets result to a direction (1 to 4).
     */
    @Override
    public final void update() {
        if (this.enabled && trackMode != 0) {
            int[] touch = GameMain.touchState.toArray();
            if (containsPoint(new int[]{touch[0], touch[1]}, this)) {
                // A value of 1 at index 4 starts a press and re-centres the knob. Otherwise
                // indices 2 and 3 give the drag offset.
                if (touch[4] == 1) {
                    this.touching = true;
                    this.offsetX = this.offsetY = 0;
                } else {
                    this.offsetX = touch[2];
                    this.offsetY = touch[3];
                    // A quarter of the offset is removed per update after release. An offset of 40
                    // goes 30, 20, 10, then 0 once it is no larger than the decay.
                    this.decayX = this.offsetX >> 2;
                    this.decayY = this.offsetY >> 2;
                }

                // Clears the shared cursor and selection so a drag on the trackball selects
                // nothing elsewhere.
                GameMain.touchState.cursor = 0;
                GameMain.touchState.selectedRow = GameMain.touchState.selectedCol = -1;
                if (this.offsetX != 0 || this.offsetY != 0) {
                    // The dominant axis picks the direction: 1 for negative Y, 2 for positive Y, 3
                    // for negative X, 4 for positive X. Equal magnitudes leave result unchanged.
                    if (this.offsetY < 0 && Math.abs(this.offsetX) < Math.abs(this.offsetY)) {
                        this.result = 1;
                    }

                    if (this.offsetY > 0 && Math.abs(this.offsetX) < Math.abs(this.offsetY)) {
                        this.result = 2;
                    }

                    if (this.offsetX < 0 && Math.abs(this.offsetX) > Math.abs(this.offsetY)) {
                        this.result = 3;
                    }

                    if (this.offsetX > 0 && Math.abs(this.offsetX) > Math.abs(this.offsetY)) {
                        this.result = 4;
                    }
                }
            }

            // A position of (-1, -1) means no touch is down.
            if (touch[0] == -1 && touch[1] == -1) {
                this.touching = false;
                if (this.offsetX != 0 && this.offsetX > this.decayX) {
                    this.offsetX -= this.decayX;
                } else if (this.offsetX <= this.decayX) {
                    this.offsetX = 0;
                }

                if (this.offsetY != 0 && this.offsetY > this.decayY) {
                    this.offsetY -= this.decayY;
                } else if (this.offsetY <= this.decayY) {
                    this.offsetY = 0;
                }
            }

        }
    }

    /**
     * Renders the trackball UI.
     * Shows edge image with center that follows touch offset.
     */
    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled && trackMode != 0) {
            if (this.touching) {
                graphics.drawImage(this.edgeImage, this.x + (this.edgeImage.bitmap.getWidth() >> 1), this.y + (this.edgeImage.bitmap.getHeight() >> 1));
                // The centre image is centred in the edge image, then shifted by the drag offset.
                graphics.drawImage(this.centerImage, this.x + (this.edgeImage.bitmap.getWidth() >> 1) + (this.edgeImage.bitmap.getWidth() - this.centerImage.bitmap.getWidth() >> 1) + this.offsetX, this.y + (this.edgeImage.bitmap.getHeight() >> 1) + (this.edgeImage.bitmap.getHeight() - this.centerImage.bitmap.getHeight() >> 1) + this.offsetY);
            } else {
                graphics.drawImage(this.edgeNormalImage, this.x + (this.edgeImage.bitmap.getWidth() >> 1), this.y + (this.edgeImage.bitmap.getHeight() >> 1));
            }

        }
    }

    /**
     * Handles touch input for the trackball.
     * Detects press/release state changes.
     */
    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled && trackMode != 0) {
            if (touch[0] == -1 && touch[1] == -1) {
                this.touching = false;
            } else {
                this.touching = true;
            }

            GameMain.touchState.selectedRow = -1;
            GameMain.touchState.selectedCol = -1;
        }
    }

    /**
     * Handles hardware button events.
     * Trackball ignores key events.
     */
    @Override
    public final void onKey(int event) {
        if (this.enabled && trackMode == 0) {
        }
    }

    /**
     * Returns the hit area for touch detection.
     * Only active when enabled and in touch mode.
     *
     * @return [x, y, width, height] or {0,0,0,0} if disabled
     */
    public final int[] getHitArea() {
        // The middle half of the box. Width 100 gives a hit area starting 25 in and 50 wide.
        return this.enabled && trackMode != 0 ? new int[]{this.x + (this.width >> 2), this.y + (this.height >> 2), this.width >> 1, this.height >> 1} : new int[]{0, 0, 0, 0};
    }
}
