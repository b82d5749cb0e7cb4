/*
 * Draws a panel for the inventory's hovered target: a portrait clipped into a small box, a number
 * and the target's name. Character targets also get two proportional bars. Actor targets show a
 * frame of their sprite, positioned from its parts when it has no origin; Character targets show
 * an avatar. Nothing is drawn when there is no hovered target, it has no main sprite, or it is
 * neither type. The name color depends on whether the current world's canAttack accepts the
 * target.
 */
package unnamed;

public final class PlayerStatusBar extends Component {
    private Image targetBorder = ImageManager.loadBitmapFile("ui_targetborder.png");
    private Image playerBarBg = ImageManager.loadBitmapFile("ui_playerbarbg.png");
    private Image[] barImages = new Image[]{ImageManager.loadBitmapFile("ui_playerbarhp.png"), ImageManager.loadBitmapFile("ui_playerbarmp.png")};
    private SpriteSheet numberFont = ImageManager.loadSprite("smallnumber.pmg");

    public PlayerStatusBar() {
        // Width fits the target border and one bar background side by side with a 2-pixel gap.
        // Height adds one text line below the border.
        this.width = this.targetBorder.bitmap.getWidth() + this.playerBarBg.bitmap.getWidth() + 2;
        this.height = this.targetBorder.bitmap.getHeight() + FontMetrics.lineHeight;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (GameGlobals.inventory.hoveredTarget != null) {
            AnimationCursor cursor = GameGlobals.inventory.hoveredTarget.mainSprite;
            if (cursor != null) {
                if ((GameGlobals.inventory.hoveredTarget instanceof Actor)) {
                    GameObject actor = (Actor) GameGlobals.inventory.hoveredTarget;
                    graphics.drawImage(this.targetBorder, this.x, this.y);
                    SimpleSprite sprite = (SimpleSprite) cursor.sequence;
                    int left = this.x + 1;
                    int top = this.y + 1;
                    // The portrait is clipped to a 25-pixel square one pixel inside the border.
                    // The clip is then reset to the full screen so later drawing is not cut off.
                    graphics.setClipRect(left, top, 25, 25);
                    // For a type 0 sprite with a zero origin, shifting by the smallest part
                    // offsets puts the frame's top-left corner at the clip origin.
                    if (sprite.type == 0 && sprite.originX == 0 && sprite.originY == 0) {
                        int frame = sprite.type;
                        // 512 is larger than any decoded offset, which lies in -256 to 255, so the
                        // first part always replaces it.
                        int[] minOffset = new int[]{512, 512};
                        // each part packs signed 9-bit x and y offsets; find the smallest of each
                        for (int i = 0; i < sprite.frameParts[frame].length; ++i) {
                            int part = sprite.frameParts[frame][i];
                            int offsetX = (part >> 9) & 511;
                            // Sign-extends the 9-bit field; for example, 300 becomes 300 - 512 =
                            // -212.
                            if (offsetX > 255) {
                                offsetX -= 512;
                            }

                            int offsetY = part & 511;
                            if (offsetY > 255) {
                                offsetY -= 512;
                            }

                            if (minOffset[0] > offsetX) {
                                minOffset[0] = offsetX;
                            }

                            if (minOffset[1] > offsetY) {
                                minOffset[1] = offsetY;
                            }
                        }

                        sprite.drawFrame(graphics, sprite.type, left - minOffset[0], top - minOffset[1]);
                    } else {
                        sprite.drawFrame(graphics, sprite.type, left - sprite.originX, top - sprite.originY);
                    }

                    graphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                    // The number is drawn only for actors that canAttack rejects, and the name
                    // below then takes the alternate color.
                    if (!GameGlobals.currentWorld.canAttack(actor)) {
                        UiDrawing.drawTextAdvance(graphics, this.numberFont, String.valueOf(actor.speed), this.x + 34 - (UiDrawing.measureText(this.numberFont, String.valueOf(actor.speed)) >> 1), this.y + 21);
                    }

                    UiDrawing.drawTextOutlined(graphics, actor.name, this.x + this.targetBorder.bitmap.getWidth() + 2, this.y + 15, !GameGlobals.currentWorld.canAttack(actor) ? 16711680 : 16777215, 0, 2);
                } else if ((GameGlobals.inventory.hoveredTarget instanceof Character)) {
                    Character character = (Character) GameGlobals.inventory.hoveredTarget;
                    graphics.drawImage(this.targetBorder, this.x, this.y);
                    ((AvatarSprite) cursor.sequence).drawAvatar(graphics, this.x + 4, this.y + 4);
                    UiDrawing.drawTextAdvance(graphics, this.numberFont, String.valueOf(character.speed), this.x + 34 - (UiDrawing.measureText(this.numberFont, String.valueOf(character.speed)) >> 1), this.y + 21);
                    // Each width scales the bar image width by a ratio and falls back to 0 when
                    // the divisor is not positive. For example, getHp 30 over getMp 60 on a
                    // 40-pixel bar gives 20.
                    int[] barWidths = new int[]{character.getMp() > 0 ? (character.getHp() * this.barImages[0].bitmap.getWidth()) / character.getMp() : 0, character.getMaxMp() > 0 ? (character.getAttack() * this.barImages[1].bitmap.getWidth()) / character.getMaxMp() : 0};
                    int barX = this.x + this.width - this.playerBarBg.bitmap.getWidth();
                    for (int i = 0; i < barWidths.length; ++i) {
                        // Bars stack downward with a 2-pixel gap, and the name takes the third
                        // slot below them.
                        int barY = this.y + 2 + ((this.playerBarBg.bitmap.getHeight() + 2) * i);
                        graphics.drawImage(this.playerBarBg, barX, barY);
                        // Clipping to the computed width reveals only that part of the full bar
                        // image.
                        graphics.setClipRect(barX + 1, barY + 1, barWidths[i], this.barImages[i].bitmap.getHeight());
                        graphics.drawImage(this.barImages[i], barX + 1, barY + 1);
                        graphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                    }

                    UiDrawing.drawTextOutlined(graphics, character.name, barX, this.y + 2 + ((this.playerBarBg.bitmap.getHeight() + 2) * 2), !GameGlobals.currentWorld.canAttack(character) ? 16711680 : 16777215, 0, 2);
                    return;
                }
            }
        }
    }
}
