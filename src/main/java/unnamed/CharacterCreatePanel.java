/*
 * Builds a two-avatar picker with a name field. The constructor lays out a left and a right avatar
 * rectangle, places one preview character in each, and sets up an overlay animation and a single
 * text-input child. update first slides the two buttons apart from the centre and sets ready when
 * the offset reaches zero. Only after that do actor and child drawing, child updates, touch and
 * keys take effect. The chosen index, 0 or 1, is kept in selectedIndex2 and copied into result on
 * confirmation; result stays -1 until then.
 */
package unnamed;

/**
 * Character creation panel.
 *
 * <p>Lets the player choose a gender and enter a name
 * through an animated slide-in UI with a text input field.</p>
 */
public final class CharacterCreatePanel extends FocusGroup {
    private Image maleButton;
    private Image femaleButton;
    private Image nameInput;
    private Image femaleIcon;
    private Image maleIcon;
    /**
     * Horizontal space left between the two buttons after a 5-pixel margin at each outer side; it
     * is also the total distance both buttons slide.
     */
    private int avatarGap;
    /**
     * Starts at half the gap, so the left button drawn at +offset and the right one at -offset
     * meet in the middle; update shrinks it to 0.
     */
    private int slideOffset;
    /**
     * False during the slide; until it is true, children are neither updated nor drawn, actors are
     * not drawn and all input is ignored.
     */
    private boolean ready;
    /**
     * Index 0 or 1 into avatarRects and previewActors for the current choice.
     */
    public int selectedIndex2;
    /**
     * Final rectangles as [x, y, w, h]: index 0 is the left button, index 1 the right button,
     * which ends 5 pixels inside the panel's right edge; hit tests use these, not the slid
     * positions.
     */
    private int[][] avatarRects;
    private int[] nameInputRect;
    private AnimationCursor actorModel;
    private Character[] previewActors;

    /**
     * Creates the character creation panel.
     *
     * @param parent parent form window
     */
    public CharacterCreatePanel(FormWindow parent) {
        super(parent);
        this.ready = false;
        this.maleButton = ImageManager.loadBitmapFile("ui_login_create_male.png");
        this.femaleButton = ImageManager.loadBitmapFile("ui_login_create_female.png");
        this.nameInput = ImageManager.loadBitmapFile("ui_login_nameinput.png");
        this.femaleIcon = ImageManager.loadBitmapFile("ui_login_icon_female.png");
        this.maleIcon = ImageManager.loadBitmapFile("ui_login_icon_male.png");
        this.avatarGap = this.width - this.femaleButton.bitmap.getWidth() - this.maleButton.bitmap.getWidth() - 10;
        this.slideOffset = this.avatarGap >> 1;
        this.avatarRects = new int[][]{{this.x + 5, this.y, this.maleButton.bitmap.getWidth(), this.maleButton.bitmap.getHeight()}, {this.x + 5 + this.maleButton.bitmap.getWidth() + this.avatarGap, this.y, this.femaleButton.bitmap.getWidth(), this.femaleButton.bitmap.getHeight()}};
        // Centred on the screen width (subtraction binds before the shift), with its bottom edge
        // aligned to the bottom of the left avatar rectangle.
        this.nameInputRect = new int[]{DeviceEnv.screenWidth - this.nameInput.bitmap.getWidth() >> 1,
                this.avatarRects[0][1] + this.avatarRects[0][3] - this.nameInput.bitmap.getHeight(),
                this.nameInput.bitmap.getWidth(), this.nameInput.bitmap.getHeight()};
        this.actorModel = new AnimationCursor(ImageManager.loadTile("login_create_actor.apg"), 0, 0, 0, true);
        this.previewActors = new Character[2];

        for (int i = 0; i < this.previewActors.length; ++i) {
            Character actor = new Character(-1);
            actor.level = (byte) (i == 0 ? 1 : 2);
            actor.clothingTop = 1;
            actor.clothingBottom = 1;
            actor.frameCount = (byte) (i == 0 ? 1 : 0);
            if (actor.frameCount == 0 || actor.frameCount == 1) {
                actor.layer = actor.frameCount;
            }

            actor.onDeath();
            AnimationCursor sprite = actor.mainSprite;
            // stride and limit serve as the sprite's draw x and y in onInput: the horizontal
            // centre of its avatar rectangle, 120 pixels below the top.
            int px = this.avatarRects[i][0] + (this.avatarRects[i][2] >> 1);
            int py = this.avatarRects[i][1] + 120;
            sprite.stride = px;
            sprite.limit = py;
            // Advances one frame here; onInput keeps advancing only the selected actor, so the
            // other stays on this frame.
            actor.mainSprite.nextFrame();
            this.previewActors[i] = actor;
        }

        this.selectedIndex2 = 0;
        // -1 means nothing is confirmed yet; onTouch or onKey later sets 0 or 1.
        this.result = -1;
        super.children = new ToggleWidget[1];
        // The only child is a 150-pixel-wide field centred in the panel, its top 20 pixels above
        // the vertical middle of the name input image.
        super.children[0] = new TextInputWidget(1, "", 8, this.x + (this.width - 150 >> 1), this.nameInputRect[1] + (this.nameInputRect[3] >> 1) - 20, 150, FontMetrics.paddedLineHeight);
    }

    /**
     * Updates the panel.
     *
     * <p>First runs the slide-in animation; afterwards moves the actor model
     * over the selected avatar and updates the child widgets.</p>
     */
    @Override
    public final void update() {
        if (!this.ready) {
            // Example: a 300-wide panel with two 100-wide buttons gives gap 90 and offset 45,
            // which steps to 35, 25, 15 and 5, then clamps to 0 on the fifth update.
            this.slideOffset -= 10;
            if (this.slideOffset < 0) {
                this.slideOffset = 0;
                this.ready = true;
            }

        } else {
            AnimationCursor model = this.actorModel;
            int px = this.avatarRects[this.selectedIndex2][0] + (this.avatarRects[this.selectedIndex2][2] >> 1);
            // The overlay is centred over the selected avatar and lowered by the value read from
            // frame 0 of its sequence plus 20 pixels.
            int py = this.avatarRects[this.selectedIndex2][1] + this.actorModel.sequence.getFrameFlag(0) + 20;
            model.stride = px;
            model.limit = py;
            // Children, such as the name field, update only once the slide has finished.
            super.update();
        }
    }

    /**
     * Renders the panel.
     *
     * <p>Draws avatar selection boxes with gender icons,
     * animated preview characters, and name input field.</p>
     */
    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            graphics.drawImage(this.maleButton, this.avatarRects[0][0] + this.slideOffset, this.avatarRects[0][1]);
            graphics.drawImage(this.femaleButton, this.avatarRects[1][0] - this.slideOffset, this.avatarRects[1][1]);
            // The icons sit 5 pixels inside the bottom-right corner of the left button and the
            // bottom-left corner of the right button, and move with the slide.
            graphics.drawImage(this.maleIcon, this.avatarRects[0][0] + this.slideOffset + this.avatarRects[0][2] - this.maleIcon.bitmap.getWidth() - 5, this.avatarRects[0][1] + this.avatarRects[0][3] - this.maleIcon.bitmap.getHeight() - 5);
            graphics.drawImage(this.femaleIcon, this.avatarRects[1][0] + 5 - this.slideOffset, this.avatarRects[1][1] + this.avatarRects[1][3] - this.femaleIcon.bitmap.getHeight() - 5);
            if (this.ready) {
                // Only the selected actor animates; the other is redrawn on its current frame.
                this.previewActors[this.selectedIndex2].mainSprite.nextFrame();

                for (int i = 0; i < this.previewActors.length; ++i) {
                    this.previewActors[i].mainSprite.draw(graphics, this.previewActors[i].mainSprite.stride, this.previewActors[i].mainSprite.limit);
                }

                this.actorModel.nextFrame();
                this.actorModel.draw(graphics, this.actorModel.stride, this.actorModel.limit);
                graphics.drawImage(this.nameInput, this.nameInputRect[0], this.nameInputRect[1]);
                // Children draw last, so the text field lies over the name input image.
                super.onInput(graphics);
            }
        }
    }

    /**
     * Handles touch input.
     *
     * <p>First forwards to the child widgets, then selects a gender
     * avatar; tapping the selected one again confirms it.</p>
     */
    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled && this.ready) {
            // Children see the touch first; avatar hit testing still runs afterwards.
            super.onTouch(touch);

            for (int i = 0; i < this.previewActors.length; ++i) {
                if (pointInRect(touch, this.avatarRects[i])) {
                    // A first tap on an avatar only selects it; a second tap on the same avatar
                    // confirms it by copying its index into result.
                    if (this.selectedIndex2 == i) {
                        this.result = this.selectedIndex2;
                    } else {
                        this.selectedIndex2 = i;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Handles key input.
     *
     * <p>First forwards to the child widgets, then handles
     * directional navigation between avatars and confirm.</p>
     */
    @Override
    public final void onKey(int keycode) {
        if (this.enabled && this.ready) {
            super.onKey(keycode);
            // Either bit 8 or bit 16 toggles the selection between 0 and 1; bit 32 is checked only
            // if neither is set, and it confirms.
            if ((keycode & 24) != 0) {
                if (this.selectedIndex2 == 1) {
                    this.selectedIndex2 = 0;
                } else {
                    this.selectedIndex2 = 1;
                }
            } else if ((keycode & 32) != 0) {
                this.result = this.selectedIndex2;
            }
        }
    }
}
