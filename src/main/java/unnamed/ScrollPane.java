/*
 * Shows one target component through a clipped viewport and scrolls it by moving target.y. Touch
 * drags shift the target, and taps on the right-hand track above or below the thumb move it by one
 * viewport height. Each update recomputes the thumb's offset and length from the target's height.
 * setTarget must run first: it copies the target's bounds into the pane and enables it. onInput
 * draws the clipped target, then the thumb and arrows, then restores a full-screen clip.
 */
package unnamed;

public final class ScrollPane extends Component {
    private Component target;
    /**
     * This is the thumb's offset within the track, which update derives from how far target.y lies
     * from y.
     */
    private int thumbOffset;
    private int thumbLength;
    /**
     * This holds target.y as recorded when a touch begins, and later drag positions are applied
     * relative to it.
     */
    private int savedOffset;
    private Image arrowImage = ImageManager.loadBitmapFile("ui_scrollbar_arrow.png");
    private Image thumbTop = ImageManager.loadBitmapFile("ui_scrollbar1.png");
    private Image thumbBody = ImageManager.loadBitmapFile("ui_scrollbar2.png");
    /**
     * The value -1 forces the width adjustment on the first update after construction or
     * setTarget.
     */
    private int lastTargetSize;

    public ScrollPane() {
        this.enabled = false;
        this.lastTargetSize = -1;
    }

    @Override
    public final void update() {
        if (this.enabled && this.target != null) {
            // When the target's height changes, an overflowing target is narrowed by 20 pixels to
            // leave room for the scrollbar.
            if (this.target.getHeight() != this.lastTargetSize) {
                if (this.target.getHeight() > this.height) {
                    this.target.setWidth(this.width - 20);
                } else {
                    this.target.setWidth(this.width);
                }
                this.lastTargetSize = this.target.getHeight();
            }

            // The bottom clamp runs before the top clamp, so a target shorter than the pane ends
            // up top-aligned. For example, with pane y 50 and height 200 and a target 100 tall,
            // the first clamp sets 150 and the second sets 50.
            if (this.y + this.height > this.target.y + this.target.getHeight()) {
                this.target.y = this.y + this.height - this.target.getHeight();
            }
            if (this.target.y > this.y) {
                this.target.y = this.y;
            }

            if (this.enabled) {
                // A touch inside the pane with touch[4] equal to 1 records target.y. Otherwise
                // target.y becomes that saved value plus twice touch[3]. The cursor and selection
                // fields of the shared touch state are then cleared.
                int[] touch = GameMain.touchState.toArray();
                if (containsPoint(new int[]{touch[0], touch[1]}, this)) {
                    if (touch[4] == 1) {
                        this.savedOffset = this.target.y;
                    } else {
                        this.target.y = this.savedOffset + (touch[3] << 1);
                    }
                    GameMain.touchState.cursor = 0;
                    GameMain.touchState.selectedRow = -1;
                    GameMain.touchState.selectedCol = -1;
                }
            }

            if (this.enabled) {
                SelectionState g = GameMain.touchState;
                int[] selTouch = new int[]{g.selectedRow, g.selectedCol};
                if (selTouch[0] != -1 || selTouch[1] != -1) {
                    // selectedRow and selectedCol serve as x and y here. The track is the right 20
                    // pixels from y+23, height-44 tall. A hit above the thumb adds height to
                    // target.y and a hit below subtracts it, and the clamp at the start of the
                    // next update pulls the result back into range.
                    if (pointInRect(new int[]{selTouch[0], selTouch[1]},
                            new int[]{this.x + this.width - 20, this.y + 23, 20, this.height - 44})) {
                        if (!pointInRect(new int[]{selTouch[0], selTouch[1]},
                                new int[]{this.x + this.width - 20,
                                        this.y + this.thumbOffset + 23,
                                        20, this.thumbLength})) {
                            if (selTouch[1] < this.y + 23 + this.thumbOffset) {
                                this.target.y += this.height;
                                GameMain.touchState.selectedRow = -1;
                                GameMain.touchState.selectedCol = -1;
                            } else if (selTouch[1] > this.y + 23 + this.thumbOffset + this.thumbLength) {
                                this.target.y -= this.height;
                                GameMain.touchState.selectedRow = -1;
                                GameMain.touchState.selectedCol = -1;
                            }
                        }
                    }
                }
            }

            if (this.target.getHeight() > this.height) {
                // The track length is height-44. For example, height 200, a target 400 tall and a
                // scroll of 100 give a track of 156, offset 156*100/400 = 39 and length
                // 156*200/400 = 78.
                this.thumbOffset = (this.height - 44) * Math.abs(this.target.y - this.y) / this.target.getHeight();
                this.thumbLength = (this.height - 44) * this.height / this.target.getHeight();
            }
        }
    }

    public final void setTarget(Component target) {
        if (target != null) {
            this.enabled = true;
            this.lastTargetSize = -1;
            this.target = target;
            this.x = this.target.x;
            this.y = this.target.y;
            this.height = this.target.getHeight();
            this.width = this.target.getWidth();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled && this.target != null) {
            // Drawing of the target is confined to the pane, widened by one pixel.
            g.setClipRect(this.x, this.y, this.width + 1, this.height);
            this.target.onInput(g);
            if (this.target.getHeight() > this.height) {
                // This is a ceiling division that tiles the body image over the thumb below its
                // top cap; for example, length 78, a top of 6 and a body of 8 give 72/8 = 9 tiles.
                int bodyRepeats = (this.thumbLength - this.thumbTop.bitmap.getHeight()) / this.thumbBody.bitmap.getHeight();
                if ((this.thumbLength - this.thumbTop.bitmap.getHeight()) % this.thumbBody.bitmap.getHeight() != 0) {
                    bodyRepeats++;
                }

                for (int i = 0; i < bodyRepeats; i++) {
                    g.drawImage(this.thumbBody, this.x + this.width - this.thumbBody.bitmap.getWidth(),
                            this.y + this.thumbOffset + 20 + this.thumbTop.bitmap.getHeight()
                                    + i * this.thumbBody.bitmap.getHeight());
                }

                g.drawImage(this.thumbTop, this.x + this.width - this.thumbTop.bitmap.getWidth(),
                        this.y + this.thumbOffset + 20);
                // The top cap is drawn again with transform code 3 at the thumb's far end, and the
                // arrow image is treated the same way at the bottom.
                g.drawTransformedImage(this.thumbTop,
                        0, 0, this.thumbTop.bitmap.getWidth(), this.thumbTop.bitmap.getHeight(),
                        3, this.x + this.width - this.thumbTop.bitmap.getWidth(),
                        this.y + this.thumbOffset + 20 + this.thumbLength);

                g.drawImage(this.arrowImage, this.x + this.width - this.arrowImage.bitmap.getWidth(), this.y);
                g.drawTransformedImage(this.arrowImage,
                        0, 0, this.arrowImage.bitmap.getWidth(), this.arrowImage.bitmap.getHeight(),
                        3, this.x + this.width - this.arrowImage.bitmap.getWidth(),
                        this.y + this.height - this.arrowImage.bitmap.getHeight());
            }

            // Clipping is restored to the full screen so that whatever is drawn after the pane is
            // not cut off.
            g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        }
    }
}
