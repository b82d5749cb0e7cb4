/*
 * Draws two right-aligned toolbar rows at the screen bottom and turns touches and key bits into
 * action codes. Each row has two icon backs followed by a tiled strip of item buttons. A hit
 * stores the code in selectedAction and sets a four-update cooldown. The update method then copies
 * the code into result and clears the selection, so the pressed image shows meanwhile. Each row
 * slides right until only its icon backs remain, or slides back, 50 pixels per update.
 * GameGlobals.soundFlags[i] records whether row i is open once a slide ends.
 */
package unnamed;

/** Two-row sliding toolbar. A pressed button's action code becomes
 *  the result after a short cooldown; each row can slide closed to
 *  the right and be opened again.
 */
public final class BattleToolbar extends ResultComponent {
    // --- Action codes ------------------------------------------

    /** Action code of each item button, per row. */
    private static int[][] actionCodes = {
        {23, 22, 20, 25},
        {1, 2, 3, 4, 5}
    };

    // --- State -------------------------------------------------

    /** Set when a touch hit none of the toolbar buttons.
     *  Cleared by consumeAction(). */
    private boolean actionPending;

    /** After an action fires, cooldown frames before result is emitted. */
    private int cooldown;

    // --- Image buffers -----------------------------------------

    /** Slot button images (normal + selected) for each row. */
    private Image[][] itemImages;
    /**
     * Pressed variants, indexed like itemImages. Each is drawn in place of the normal image when
     * its button's code equals selectedAction.
     */
    private Image[][] itemHoverImages;

    /** X position of each row's left edge. */
    private int[] itemX;
    /** Y position of each row. */
    private int[] itemY;

    /** How many tile-able back pieces are needed to fill the bar. */
    private int[] backTileCount;

    /** Drawer-style slide state. */
    private boolean[] slidingIn;
    /**
     * slidingIn moves a row right toward its closed offset, and slidingOut moves it back to 0.
     * While either flag is set for a row that onTouch reaches, touches are swallowed.
     */
    private boolean[] slidingOut;
    /** Current pixel offset for slide animation. */
    private int[] slideOffset;

    /** Tile-able back strip (drawn repeatedly side by side). */
    private Image backTile;

    /** Icon backgrounds and icons. */
    private Image iconBack;
    private Image switchIcon;
    private Image switchIconPressed;
    private Image fireIcon;
    private Image fireIconPressed;
    private Image openIcon;
    private Image openIconPressed;
    private Image closeIcon;
    private Image closeIconPressed;

    /** The currently highlighted action code (for render + onKey). */
    private int selectedAction;

    // --- Constructor -------------------------------------------

    public BattleToolbar() {
        // Full-screen bounds
        x = 0;
        y = 0;
        // The bounds cover the whole screen, so x + width below is the right screen edge, which
        // the right alignment is measured from.
        width = DeviceEnv.screenWidth;
        height = DeviceEnv.screenHeight;

        // Load item button images: 2 rows, each with variable count
        itemImages = new Image[2][];
        // Row 0 has four buttons and row 1 has five, matching the row lengths of actionCodes. The
        // draw and hit loops index actionCodes by these same positions, so row 0's buttons yield
        // 23, 22, 20 and 25.
        itemImages[0] = new Image[4];
        itemImages[1] = new Image[5];

        itemHoverImages = new Image[2][];
        itemHoverImages[0] = new Image[4];
        itemHoverImages[1] = new Image[5];

        for (int i = 0; i < itemImages.length; i++) {
            for (int j = 0; j < itemImages[i].length; j++) {
                // File names follow row and column, and the pressed variants loaded below add a _c
                // suffix.
                itemImages[i][j] = ImageManager.loadBitmapFile("ui_toolbar_item" + i + "_" + j + ".png");
            }
        }
        for (int i = 0; i < itemHoverImages.length; i++) {
            for (int j = 0; j < itemHoverImages[i].length; j++) {
                itemHoverImages[i][j] = ImageManager.loadBitmapFile("ui_toolbar_item" + i + "_" + j + "_c.png");
            }
        }

        // All per-row arrays are sized from itemImages, so they stay the same length as the number
        // of rows.
        itemX = new int[itemImages.length];
        itemY = new int[itemImages.length];
        backTileCount = new int[itemImages.length];
        slidingIn = new boolean[itemImages.length];
        slidingOut = new boolean[itemImages.length];
        slideOffset = new int[itemImages.length];

        // Load backgrounds
        backTile = ImageManager.loadBitmapFile("ui_toolbar_back.png");
        iconBack = ImageManager.loadBitmapFile("ui_toolbar_icon_back.png");

        // Load icons
        switchIcon = ImageManager.loadBitmapFile("ui_toolbar_item_switch.png");
        switchIconPressed = ImageManager.loadBitmapFile("ui_toolbar_item_switch_c.png");
        fireIcon = ImageManager.loadBitmapFile("ui_toolbar_item_fire.png");
        fireIconPressed = ImageManager.loadBitmapFile("ui_toolbar_item_fire_c.png");
        openIcon = ImageManager.loadBitmapFile("ui_toolbar_item_open.png");
        openIconPressed = ImageManager.loadBitmapFile("ui_toolbar_item_open_c.png");
        closeIcon = ImageManager.loadBitmapFile("ui_toolbar_item_close.png");
        closeIconPressed = ImageManager.loadBitmapFile("ui_toolbar_item_close_c.png");

        // Compute X positions: right-aligned
        itemX[0] = width - itemImages[0].length * itemImages[0][0].bitmap.getWidth()
            - iconBack.bitmap.getWidth() - iconBack.bitmap.getWidth();
        // Each row ends at the right screen edge: its buttons plus two icon backs are subtracted
        // from width. For example, width 480, 40-pixel buttons and 48-pixel icon backs give 480 -
        // 160 - 96 = 224 for row 0 and 480 - 200 - 96 = 184 for row 1.
        itemX[1] = width - itemImages[1].length * itemImages[1][0].bitmap.getWidth()
            - iconBack.bitmap.getWidth() - iconBack.bitmap.getWidth();

        // Backgrounds: enough tiles to fill from end-of-icon to end-of-buttons
        backTileCount[0] = (itemImages[0].length * itemImages[0][0].bitmap.getWidth()
            + (iconBack.bitmap.getWidth() >> 1)) / backTile.bitmap.getWidth() + 1;
        // Tiles start half an icon back before the buttons, so they must span the buttons plus
        // half an icon. The +1 rounds up after integer division. For example, 4 * 40 + 24 = 184
        // over 30-pixel tiles gives 6 + 1 = 7 tiles, which is 210 pixels.
        backTileCount[1] = (itemImages[1].length * itemImages[1][0].bitmap.getWidth()
            + (iconBack.bitmap.getWidth() >> 1)) / backTile.bitmap.getWidth() + 1;

        // Y positions: bottom-aligned
        itemY[1] = height - iconBack.bitmap.getHeight();
        // Row 1's icon backs touch the screen bottom. The terms reduce to itemY[1] minus row 0's
        // button height minus 6. For example, a 320-high screen with 50-pixel icon backs and
        // 40-pixel buttons gives row 1 at 270 and row 0 at 270 - 40 - 6 = 224.
        itemY[0] = itemY[1] + iconBack.bitmap.getHeight()
            - itemImages[0][0].bitmap.getHeight() - 4 - 2 - iconBack.bitmap.getHeight();

        // Initial state
        result = -1;
        // -1 means nothing is selected. Every action code in use is positive, so -1 never matches
        // a button or icon.
        selectedAction = -1;
        enabled = true;
        for (int i = 0; i < slideOffset.length; i++) {
            // The saved open flag sets the starting offset. A closed row is shifted by the right
            // edge minus two icon backs minus itemX. This works out to the row's total button
            // width (160 for row 0 with the sizes used for itemX), leaving only the icon backs on
            // screen.
            if (GameGlobals.soundFlags[i]) {
                // Panel is open — fully visible
                slideOffset[i] = 0;
            } else {
                // Panel is closed — off-screen to the right
                slideOffset[i] = (x + width) - (iconBack.bitmap.getWidth() << 1) - itemX[i];
            }
        }
    }

    // --- Frame update ------------------------------------------

    @Override
    public final void update() {
        // Cooldown countdown before emitting result
        if (cooldown > 0) {
            // The code is emitted only when the count reaches exactly 0, four updates after a
            // press sets cooldown = 4. A key press during the count overwrites selectedAction and
            // restarts the count, because onKey does not check cooldown.
            cooldown--;
            if (cooldown == 0) {
                result = selectedAction;
                // Auto-reset after emitting
                selectedAction = -1;
            }
        }

        // Slide animations
        for (int i = 0; i < itemImages.length; i++) {
            if (slidingIn[i]) {
                // Closing steps 50 pixels while the step stays short of the closed position, then
                // snaps to it. With itemX 224 and a limit of 384, the offsets go 50, 100, 150,
                // then snap to 160. The row is marked closed only at the snap.
                if ((itemX[i] + slideOffset[i]) + 50 < (x + width) - (iconBack.bitmap.getWidth() << 1)) {
                    slideOffset[i] += 50;
                } else {
                    slideOffset[i] = (x + width) - (iconBack.bitmap.getWidth() << 1) - itemX[i];
                    slidingIn[i] = false;
                    GameGlobals.soundFlags[i] = false;
                }
            }
            if (slidingOut[i]) {
                // Opening mirrors closing: 160 goes to 110, 60 and 10, then snaps to 0 and marks
                // the row open. An offset already at 0 snaps on the first update.
                if (slideOffset[i] - 50 > 0) {
                    slideOffset[i] -= 50;
                } else {
                    slideOffset[i] = 0;
                    slidingOut[i] = false;
                    GameGlobals.soundFlags[i] = true;
                }
            }
        }
    }

    // --- Render ------------------------------------------------

    @Override
    public final void onInput(ScreenGraphics g) {
        if (!enabled) return;

        for (int i = 0; i < itemImages.length; i++) {
            // Back tiles
            for (int j = 0; j < backTileCount[i]; j++) {
                // Tiles start one and a half icon backs right of the row edge, behind the second
                // icon back, and their bottoms sit 2 pixels above the icon back's bottom.
                g.drawImage(backTile,
                    itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() >> 1)
                    + backTile.bitmap.getWidth() * j,
                    itemY[i] + iconBack.bitmap.getHeight() - backTile.bitmap.getHeight() - 2);
            }

            // Icon backgrounds
            g.drawImage(iconBack, itemX[i] + slideOffset[i], itemY[i]);
            // The icon backs are drawn after the tiles, so the second one covers the tiles' left
            // end.
            g.drawImage(iconBack, itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth(), itemY[i]);

            // Item buttons
            for (int j = 0; j < itemImages[i].length; j++) {
                // Buttons start two icon backs right of the row edge, and their bottoms sit 4
                // pixels above the icon back's bottom. Each step right uses the width of the image
                // being drawn.
                if (actionCodes[i][j] == selectedAction) {
                    g.drawImage(itemHoverImages[i][j],
                        itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + iconBack.bitmap.getWidth()
                        + itemHoverImages[i][j].bitmap.getWidth() * j,
                        itemY[i] + iconBack.bitmap.getHeight() - itemHoverImages[i][j].bitmap.getHeight() - 4);
                } else {
                    g.drawImage(itemImages[i][j],
                        itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + iconBack.bitmap.getWidth()
                        + itemImages[i][j].bitmap.getWidth() * j,
                        itemY[i] + iconBack.bitmap.getHeight() - itemImages[i][j].bitmap.getHeight() - 4);
                }
            }

            // Icons
            if (i == 0) {
                // Row 0's first icon is fire (code 21) and row 1's is switch (code 24). The second
                // icon shows close while the row is open and open while it is closed, with codes
                // 30/31 for row 0 and 32/33 for row 1. Each icon is centred in its icon back.
                if (selectedAction == 21) {
                    g.drawImage(fireIconPressed,
                        itemX[i] + slideOffset[i] + (iconBack.bitmap.getWidth() - fireIconPressed.bitmap.getWidth() >> 1),
                        itemY[i] + (iconBack.bitmap.getHeight() - fireIconPressed.bitmap.getHeight() >> 1));
                } else {
                    g.drawImage(fireIcon,
                        itemX[i] + slideOffset[i] + (iconBack.bitmap.getWidth() - fireIcon.bitmap.getWidth() >> 1),
                        itemY[i] + (iconBack.bitmap.getHeight() - fireIcon.bitmap.getHeight() >> 1));
                }
                // The open flag, not the slide state, picks the icon, so during a slide the icon
                // for the state being left is still drawn.
                if (GameGlobals.soundFlags[i]) {
                    if (selectedAction == 30) {
                        g.drawImage(closeIconPressed,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - closeIconPressed.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - closeIconPressed.bitmap.getHeight() >> 1));
                    } else {
                        g.drawImage(closeIcon,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - closeIcon.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - closeIcon.bitmap.getHeight() >> 1));
                    }
                } else {
                    if (selectedAction == 31) {
                        g.drawImage(openIconPressed,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - openIconPressed.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - openIconPressed.bitmap.getHeight() >> 1));
                    } else {
                        g.drawImage(openIcon,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - openIcon.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - openIcon.bitmap.getHeight() >> 1));
                    }
                }
            } else if (i == 1) {
                if (selectedAction == 24) {
                    g.drawImage(switchIconPressed,
                        itemX[i] + slideOffset[i] + (iconBack.bitmap.getWidth() - switchIconPressed.bitmap.getWidth() >> 1),
                        itemY[i] + (iconBack.bitmap.getHeight() - switchIconPressed.bitmap.getHeight() >> 1));
                } else {
                    g.drawImage(switchIcon,
                        itemX[i] + slideOffset[i] + (iconBack.bitmap.getWidth() - switchIcon.bitmap.getWidth() >> 1),
                        itemY[i] + (iconBack.bitmap.getHeight() - switchIcon.bitmap.getHeight() >> 1));
                }
                if (GameGlobals.soundFlags[i]) {
                    if (selectedAction == 32) {
                        g.drawImage(closeIconPressed,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - closeIconPressed.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - closeIconPressed.bitmap.getHeight() >> 1));
                    } else {
                        g.drawImage(closeIcon,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - closeIcon.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - closeIcon.bitmap.getHeight() >> 1));
                    }
                } else {
                    if (selectedAction == 33) {
                        g.drawImage(openIconPressed,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - openIconPressed.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - openIconPressed.bitmap.getHeight() >> 1));
                    } else {
                        g.drawImage(openIcon,
                            itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth() + (iconBack.bitmap.getWidth() - openIcon.bitmap.getWidth() >> 1),
                            itemY[i] + (iconBack.bitmap.getHeight() - openIcon.bitmap.getHeight() >> 1));
                    }
                }
            }
        }
    }

    // --- Input -------------------------------------------------

    @Override
    public final void onTouch(int[] touch) {
        if (!enabled) return;

        // While a press counts down, every touch is dropped and the touch state cleared, so
        // actionPending is not set either.
        if (cooldown > 0) {
            GameMain.touchState.reset();
            return;
        }

        // Rows are tested in order and the first hit returns. Reaching a row that is still sliding
        // ends the whole check, so while row 0 moves, touches on row 1 are dropped too.
        for (int i = 0; i < itemImages.length; i++) {
            if (slidingIn[i] || slidingOut[i]) {
                GameMain.touchState.reset();
                return;
            }

            // An open row always has slideOffset 0, so its hit rects use itemX directly. A closed
            // row's icon rects add slideOffset because its icons are drawn shifted right, and its
            // buttons are not tested at all.
            if (GameGlobals.soundFlags[i]) {
                // Panel is in "open" mode — check item buttons first
                for (int j = 0; j < itemImages[i].length; j++) {
                    // The rect matches where onInput draws the normal button image, so hits follow
                    // what is on screen.
                    if (Region2.pointInRect(touch, new int[]{
                        itemX[i] + iconBack.bitmap.getWidth() + iconBack.bitmap.getWidth()
                            + itemImages[i][j].bitmap.getWidth() * j,
                        itemY[i] + iconBack.bitmap.getHeight() - itemImages[i][j].bitmap.getHeight() - 4,
                        itemImages[i][j].bitmap.getWidth(),
                        itemImages[i][j].bitmap.getHeight()
                    })) {
                        selectedAction = actionCodes[i][j];
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                }
                // Fire or switch icon, then close icon
                if (i == 0) {
                    if (Region2.pointInRect(touch, new int[]{itemX[i], itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 21; // fire
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + iconBack.bitmap.getWidth(), itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        // Tapping close starts the slide right, and code 30 is still emitted
                        // through the cooldown while the row moves.
                        selectedAction = 30; // close first row
                        slidingIn[i] = true;
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                } else if (i == 1) {
                    if (Region2.pointInRect(touch, new int[]{itemX[i], itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 24; // switch
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + iconBack.bitmap.getWidth(), itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 32; // close second row
                        slidingIn[i] = true;
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                }
            } else {
                // Panel is in "closed" mode — only the two icon buttons
                if (i == 0) {
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + slideOffset[i], itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 21; // fire
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth(), itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        // Tapping open starts the slide back toward offset 0. The open flag turns
                        // true only when update finishes the slide.
                        selectedAction = 31; // open first row
                        slidingOut[i] = true;
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                } else if (i == 1) {
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + slideOffset[i], itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 24; // switch
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                    if (Region2.pointInRect(touch, new int[]{itemX[i] + slideOffset[i] + iconBack.bitmap.getWidth(), itemY[i],
                        iconBack.bitmap.getWidth(), iconBack.bitmap.getHeight()})) {
                        selectedAction = 33; // open second row
                        slidingOut[i] = true;
                        cooldown = 4;
                        GameMain.touchState.reset();
                        return;
                    }
                }
            }
        }
        // Touch hit no toolbar button
        actionPending = true;
    }

    @Override
    public final void onKey(int key) {
        if (!enabled) return;

        // Only the first set bit in this order counts. 0x1000 selects 20 (row 0's third button),
        // 0x2000 to 0x10000 select 1 to 4 (row 1's first four), and 0x20 selects fire. No open-row
        // check is made, so a key can pick a button on a closed row.
        if ((key & 0x1000) != 0) {
            selectedAction = 20;
            cooldown = 4;
        } else if ((key & 0x2000) != 0) {
            selectedAction = 1;
            cooldown = 4;
        } else if ((key & 0x4000) != 0) {
            selectedAction = 2;
            cooldown = 4;
        } else if ((key & 0x8000) != 0) {
            selectedAction = 3;
            cooldown = 4;
        } else if ((key & 0x10000) != 0) {
            selectedAction = 4;
            cooldown = 4;
        } else if ((key & 0x20) != 0) {
            selectedAction = 21;
            cooldown = 4;
        }

        // Consume the key state while an action is selected
        if (selectedAction != -1) {
            // Key flags are cleared whenever a selection is pending, including one made earlier
            // that is still counting down.
            GameMain.keyState.flags = 0;
        }
    }

    /** Returns true if a touch missed all buttons. Clears the flag. */
    public final boolean consumeAction() {
        // Read-and-clear: a second call with no new missed touch returns false.
        boolean pending = actionPending;
        actionPending = false;
        return pending;
    }

    /** Starts opening every closed row and returns the rect [x, y, w, h]
     *  of the first button in the second row. */
    public final int[] getItemBounds() {
        // Open rows that are closed and not moving
        for (int i = 0; i < itemImages.length; i++) {
            // Only rows that are closed and idle are changed. Their offset jumps to 0 at once, so
            // the next update snaps the slide and marks the row open in a single step.
            if (!GameGlobals.soundFlags[i] && !slidingOut[i] && !slidingIn[i]) {
                slidingOut[i] = true;
                slideOffset[i] = 0;
            }
        }
        // The rect leaves out slideOffset, giving where row 1's first button sits once open, the
        // same rect onTouch tests.
        return new int[]{
            itemX[1] + iconBack.bitmap.getWidth() + iconBack.bitmap.getWidth(),
            itemY[1] + iconBack.bitmap.getHeight() - itemImages[1][0].bitmap.getHeight() - 4,
            itemImages[1][0].bitmap.getWidth(),
            itemImages[1][0].bitmap.getHeight()
        };
    }
}
