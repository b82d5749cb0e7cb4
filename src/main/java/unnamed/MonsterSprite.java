/*
 * Battle sprite for a monster: it keeps HP, MP and status bits, draws the body animation, a target
 * marker and name when selected, an HP bar and a centred row of status icons, and switches to a
 * death animation when dying. updateFrame copies the position into each cursor's stride and limit,
 * and draw then uses those values. update saves the position and reset restores it once. Several
 * interface methods carry these values under other names: setX and getFrame hold HP, setState and
 * getDuration hold MP, setFrame and getGroup hold the status bits.
 */
package unnamed;

public final class MonsterSprite extends AnimatedEntity implements Drawable {

    private boolean dying;
    private int statusFlags;
    public int maxHp;
    public int maxMp;
    private int hp;
    int mp;
    private SpriteSheet hpBar;
    private SpriteSheet statusIcons;
    private AnimationCursor deathEffect;
    private SimpleSprite deathImage;
    private int savedX;
    private int savedY;
    private boolean selected;

    public MonsterSprite(int index) {
        super();
        // getState in GameObject returns this value.
        width = index;
        // Loaded once and shared by every instance through the static field.
        if (defaultSprite == null) {
            defaultSprite = ImageManager.loadTile("defaultmonster.apg");
        }
        mainSprite = new AnimationCursor(defaultSprite, 1, posX, posY, true);
        SimpleSprite simpleSprite = ImageManager.loadTile("targetmonster.apg");
        targetSprite = new AnimationCursor(simpleSprite, 0, 0, 0, true);
        // -1 in both coordinates means no position has been saved.
        savedX = -1;
        savedY = -1;
        selected = false;
    }

    private void drawHpBar(ScreenGraphics g) {
        // Works out to posX - 9, so the 30-pixel bar is centred on posX + 8, the same centre the
        // name and icons use.
        int x = (posX + 8) - 15 - 2;
        // The bar sits 5 pixels above the height the current frame reports; with no cursor that
        // height is taken as 0.
        int y = (posY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame))) - 5;
        // Fill width in pixels, 0 to 30: hp 50 of maxHp 200 gives 1500 / 200 = 7. When maxHp is 0,
        // the width is 0 instead of dividing by zero.
        int process = maxHp > 0 ? (30 * hp) / maxHp : 0;
        if (hpBar == null) {
            hpBar = ImageManager.loadSprite("battlebars.pmg");
        }
        // Frame 1 is the empty bar; the red fill is then drawn 1 pixel inside it, 2 pixels high.
        hpBar.drawFrame(g, 1, x, y, 0);
        g.setColor(0xff4a20);
        g.fillRect(x + 1, y + 1, process, 2);
    }

    @Override
    public final void updateFrame() {
        if (mainSprite != null) {
            // draw reads stride and limit as the drawing coordinates, so this must run before draw
            // for movement to show.
            mainSprite.stride = posX;
            mainSprite.limit = posY;
            if (dying && deathEffect != null) {
                deathEffect.stride = posX;
                deathEffect.limit = posY;
            }
            if (selected && targetSprite != null) {
                // The marker is shifted 8 pixels right, onto the same centre line as the bar.
                targetSprite.stride = posX + 8;
                targetSprite.limit = posY;
            }
        }
    }

    @Override
    public final void setX(int x) {
        // Clamps the value into HP within 0 to maxHp: with maxHp 100, 150 stores 100 and -5 stores
        // 0.
        if (x < 0) {
            hp = 0;
        } else if (x > maxHp) {
            hp = maxHp;
        } else {
            hp = x;
        }
    }

    @Override
    public final void draw(ScreenGraphics g) {
        if (visible && mainSprite != null) {
            if (dying && deathEffect != null) {
                deathEffect.nextFrame();
                // When the first effect ends, it is replaced by a new cursor built with the other
                // arguments, then advanced once so it starts on a fresh frame.
                if (deathEffect.finished) {
                    deathEffect = new AnimationCursor(deathImage, 1, posX, posY, true);
                    deathEffect.nextFrame();
                }
                deathEffect.draw(g, deathEffect.stride, deathEffect.limit);
                // The HP bar is shown only while the effect's loop flag is false.
                if (!deathEffect.loop) {
                    drawHpBar(g);
                }
            } else {
                if (selected && targetSprite != null) {
                    drawLabels(g);
                    targetSprite.nextFrame();
                    targetSprite.draw(g, targetSprite.stride, targetSprite.limit);
                }

                mainSprite.nextFrame();
                mainSprite.draw(g, mainSprite.stride, mainSprite.limit);
                drawHpBar(g);

                // Icons are shown only when both low bits (0x3) are clear and at least one bit
                // from 0x8 to 0x200 is set; each bit set adds its frame index to the list below.
                if ((statusFlags & 0x3) == 0 && (statusFlags & 0x3f8) != 0) {
                    if (statusIcons == null) {
                        statusIcons = ImageManager.loadSprite("battlestatus.pmg");
                    }
                    IntList indexes = new IntList((byte) 0);
                    if ((statusFlags & 0x8) != 0) {
                        indexes.add(0);
                    }
                    if ((statusFlags & 0x10) != 0) {
                        indexes.add(1);
                    }
                    if ((statusFlags & 0x20) != 0) {
                        indexes.add(2);
                    }
                    if ((statusFlags & 0x40) != 0) {
                        indexes.add(3);
                    }
                    if ((statusFlags & 0x80) != 0) {
                        indexes.add(4);
                    }
                    if ((statusFlags & 0x100) != 0) {
                        indexes.add(5);
                    }
                    if ((statusFlags & 0x200) != 0) {
                        indexes.add(5);
                    }

                    // Total row width: each icon's width plus a 2-pixel gap, so two 10-pixel icons
                    // give 24.
                    int x = 0;
                    for (int i = 0; i < indexes.size(); i++) {
                        x += statusIcons.getWidth(indexes.get(i)) + 2;
                    }
                    int x1 = 0;
                    for (int j = 0; j < indexes.size(); j++) {
                        if (selected && targetSprite != null) {
                            // The row starts half the total width left of posX + 8, so 24 starts
                            // it 12 pixels left of centre. When the name label is shown, the row
                            // is raised by one line height to sit above it.
                            statusIcons.drawFrame(g, indexes.get(j), (posX + 8) - (x >> 1) + x1, (posY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame))) - 5 - FontMetrics.lineHeight - statusIcons.getHeight(indexes.get(j)), 0);
                        } else {
                            statusIcons.drawFrame(g, indexes.get(j), (posX + 8) - (x >> 1) + x1, (posY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame))) - 5 - statusIcons.getHeight(indexes.get(j)) - 2, 0);
                        }
                        x1 += statusIcons.getWidth(indexes.get(j)) + 2;
                    }
                }

            }
        }
    }

    @Override
    public final void update() {
        // Saves the current position for a later reset.
        savedX = posX;
        savedY = posY;
    }

    @Override
    public final void setState(int f) {
        // Clamps the value into MP within 0 to maxMp, the same way setX handles HP.
        if (f < 0) {
            mp = 0;
        } else if (f > maxMp) {
            mp = maxMp;
        } else {
            mp = f;
        }
    }

    @Override
    public final void setFlipped(boolean flag) {
    }

    @Override
    public final void drawLabels(ScreenGraphics g) {
        // Draws the name centred on posX + 8, one line height above the HP bar's row, with an
        // outline.
        UiDrawing.drawTextOutlined(g, name, (posX + 8) - (FontMetrics.font.measureText(name) >> 1), (posY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame))) - 5 - FontMetrics.lineHeight, 0xffffff, 0, 2);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Turns on the target marker, the name label and the raised icon row in draw.
        selected = enabled;
    }

    @Override
    public final int getFrame() {
        return hp;
    }

    @Override
    public final void reset() {
        // Restores the saved position only if one exists, then clears it, so a second reset
        // without a new update does nothing.
        if (savedX != -1 && savedY != -1) {
            posX = savedX;
            posY = savedY;
            savedX = -1;
            savedY = -1;
        }
    }

    @Override
    public final int getGroup() {
        return statusFlags;
    }

    @Override
    public final void setFrame(int f) {
        statusFlags = f;
    }

    @Override
    public final int getDuration() {
        return mp;
    }

    /**
     * Starting the death state builds a new effect at the current position each time; leaving it
     * drops the effect, so draw goes back to the normal body.
     */
    @Override
    public final void setLooping(boolean looping) {
        dying = looping;
        if (dying) {
            if (deathImage == null) {
                deathImage = ImageManager.loadTile("death.apg");
            }
            deathEffect = new AnimationCursor(deathImage, 0, posX, posY, false);
        } else {
            deathEffect = null;
        }
    }

    @Override
    public final int getDepth() {
        return savedX;
    }

    @Override
    public final int getStartTime() {
        return savedY;
    }

    private static SimpleSprite defaultSprite;
}
