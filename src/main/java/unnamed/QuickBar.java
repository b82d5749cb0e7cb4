/*
 * Shows a bottom bar of seven 53-pixel quick slots between a left and a right button, drawing each
 * Buff and dimming those still active. It reports the pressed control through result: 0 for the
 * left button, 1 to 7 for a slot, 8 for the right button. In quickMode only the left button is
 * drawn and only it reacts to input.
 */
package unnamed;

public final class QuickBar extends ResultComponent {
    public boolean quickMode;

    private int[] tintBuffer;
    private Image iconBorder;
    private Image itemBorder;
    private SpriteSheet quickSprite;
    private int[] leftButtonBounds;
    private int[] rightButtonBounds;
    private int[] slotBounds;
    public Buff[] slots;

    public QuickBar(Buff[] slots) {
        iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
        itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");
        quickSprite = ImageManager.loadSprite("battlequick.pmg");
        
        // 44 + 9 puts the bar's top 53 pixels above the screen bottom, which is the height of
        // every button and slot rect.
        int barY = DeviceEnv.screenHeight - 44 - 9;
        leftButtonBounds = new int[]{0, barY, 60, 53};
        rightButtonBounds = new int[]{DeviceEnv.screenWidth - 60, barY, 60, 53};
        // 371 is seven 53-pixel slots, so (screenWidth - 371) >> 1 centres the slot row. A
        // 480-wide screen starts it at x = 54.
        slotBounds = new int[]{DeviceEnv.screenWidth - 371 >> 1, barY, 53, 53};
        
        this.slots = slots;
        result = -1;
        enabled = true;
    }

    @Override
    public final void update() {}

    @Override
    public final void onInput(ScreenGraphics g) {
        if (enabled) {
            if (quickMode) {
                quickSprite.drawFrame(g, 0, leftButtonBounds[0] + (leftButtonBounds[2] - quickSprite.getWidth(0) >> 1), leftButtonBounds[1] + (leftButtonBounds[3] - quickSprite.getHeight(0) >> 1), 0);
                return;
            }
            
            for (int i = 0; i < slots.length; i++) {
                g.drawImage(itemBorder, slotBounds[0] + slotBounds[2] * i + (slotBounds[2] - itemBorder.bitmap.getWidth() >> 1), slotBounds[1] + (slotBounds[3] - itemBorder.bitmap.getHeight() >> 1));
                // Only the first sixth of the iconBorder width is copied, so each slot shows the
                // first of six equal-width pieces of that image.
                g.drawTransformedImage(iconBorder, 0, 0, iconBorder.bitmap.getWidth() / 6, iconBorder.bitmap.getHeight(), 0, slotBounds[0] + slotBounds[2] * i + (slotBounds[2] - itemBorder.bitmap.getWidth() >> 1) + (45 - iconBorder.bitmap.getWidth() / 6 >> 1), slotBounds[1] + (slotBounds[3] - itemBorder.bitmap.getHeight() >> 1) + (45 - iconBorder.bitmap.getHeight() >> 1));
                
                if (slots[i] != null) {
                    slots[i].draw(g, slotBounds[0] + slotBounds[2] * i + (slotBounds[2] - itemBorder.bitmap.getWidth() >> 1) + 10, slotBounds[1] + (slotBounds[3] - itemBorder.bitmap.getHeight() >> 1) + 10);
                    // A slot is dimmed while its duration is later than the world's current time
                    // or its remaining count is above zero. The array returned by drawDimmedPanel
                    // is kept and passed to the next call.
                    if (slots[i].getDuration() > GameGlobals.currentWorld.currentTime || slots[i].remaining > 0) {
                        tintBuffer = UiDrawing.drawDimmedPanel(g, -1157627904, slotBounds[0] + slotBounds[2] * i, slotBounds[1], slotBounds[2], slotBounds[2], tintBuffer);
                    }
                }
            }
            
            // Frame 0 is the left button and frame 1 the right, each centred in its 60 by 53 rect.
            // Quick mode returns earlier after drawing frame 0 alone.
            quickSprite.drawFrame(g, 0, leftButtonBounds[0] + (leftButtonBounds[2] - quickSprite.getWidth(0) >> 1), leftButtonBounds[1] + (leftButtonBounds[3] - quickSprite.getHeight(0) >> 1), 0);
            quickSprite.drawFrame(g, 1, rightButtonBounds[0] + (rightButtonBounds[2] - quickSprite.getWidth(1) >> 1), rightButtonBounds[1] + (rightButtonBounds[3] - quickSprite.getHeight(1) >> 1), 0);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (enabled) {
            if (quickMode) {
                if (Region2.pointInRect(touch, leftButtonBounds)) {
                    result = 0;
                    GameMain.touchState.reset();
                }
            } else {
                // Hit testing walks seven slot rects whatever slots.length is, and the first hit
                // wins, so slot i yields result i + 1.
                for (int i = 0; i < 7; i++) {
                    if (Region2.pointInRect(touch, new int[]{slotBounds[0] + slotBounds[2] * i, slotBounds[1], slotBounds[2], slotBounds[3]})) {
                        int result = i;
                        this.result = result + 1;
                        GameMain.touchState.reset();
                        return;
                    }
                }
                // The side buttons are checked only after no slot matched. A touch that hits
                // nothing leaves result unchanged.
                if (Region2.pointInRect(touch, leftButtonBounds)) {
                    result = 0;
                    GameMain.touchState.reset();
                } else if (Region2.pointInRect(touch, rightButtonBounds)) {
                    result = 8;
                    GameMain.touchState.reset();
                }
            }
        }
    }

    @Override
    public final void onKey(int key) {
        if (enabled) {
            if (quickMode) {
                if ((key & 0x400000) != 0) {
                    result = 0;
                    GameMain.keyState.flags = 0;
                }
            } else if ((key & 0x400000) != 0) {
                result = 0;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x1000) != 0) {
                result = 1;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x2000) != 0) {
                result = 2;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x4000) != 0) {
                result = 3;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x8000) != 0) {
                result = 4;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x10000) != 0) {
                result = 5;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x20000) != 0) {
                result = 6;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x40000) != 0) {
                result = 7;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x200000) != 0) {
                result = 8;
                GameMain.keyState.flags = 0;
            }
        }
    }
}
