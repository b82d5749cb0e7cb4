/*
 * Models one map actor (a person, monster, object or building) that is read from a stream, moved
 * each frame and drawn with a shadow, target marker, task icon and name label. load must run
 * first: it reads the record, places the actor, picks its main sprite and sets loaded, which
 * updateFrame, draw and drawLabels all check. updateFrame picks a movement state, steps the actor
 * with moveToward, then moves every sprite cursor to screen coordinates by subtracting the tile
 * map scroll. draw and drawLabels render from those cursors. The static images are loaded on first
 * need and shared by all actors, and the two send methods post a packet and record this actor in
 * the inventory.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Actor extends AnimatedEntity {

    /**
     * Built the first frame the actor is targeted and kept afterwards; draw shows it only while
     * targeted is true.
     */
    private AnimationCursor targetSprite;
    /**
     * Built once with frame taskState - 1, so a later change among 1, 2 and 3 keeps the first
     * frame until setTaskState(-1) clears it.
     */
    private AnimationCursor taskStateIcon;
    /**
     * Set to -1 by load, which means no task icon.
     */
    public int taskState;
    boolean monster;
    /**
     * Step length in pixels along the longer axis; chasing adds 1.
     */
    private int moveSpeed;
    // Waypoints packed as (x << 16) | y
    private int[] path;
    private int pathIndex;
    /**
     * The chase check in updateFrame runs only when both this and monster are set.
     */
    private boolean aggressive;
    public boolean hostile;
    public boolean targeted;
    // 0 = idle, 2 = walking the path, 4 = chasing the player
    private int state;
    /**
     * Clock time when a pause at the path's end began; 0 or less means the actor is not pausing.
     */
    private int waitStart;
    /**
     * Pause length in milliseconds.
     */
    private int waitDuration;
    /**
     * The static images below are loaded on first use and shared by every actor.
     */
    private static SpriteSheet smallNumberFont;
    private static SimpleSprite defaultObjectSprite;
    private static SimpleSprite defaultNpcSprite;
    private static SimpleSprite defaultMonsterSprite;
    private static SimpleSprite defaultBuildingSprite;
    private static SimpleSprite targetHumanSprite;
    private static SimpleSprite targetMonsterSprite;
    private static SimpleSprite taskStateImage;

    // Moves one step towards the given point and updates the facing direction.
    private void moveToward(int targetX, int targetY) {
        // The initial 4 is kept as the step when speed is 5 on a near-diagonal move.
        int stepY = 4;
        int stepX = 0;
        int absX;
        if (targetX > posX) {
            absX = targetX - posX;
        } else {
            absX = posX - targetX;
        }
        int absY;
        if (targetY > posY) {
            absY = targetY - posY;
        } else {
            absY = posY - targetY;
        }

        // At the target both steps stay 0 and the facing fields are left unchanged.
        if (absX == 0 && absY == 0) {
            stepY = 0;
        } else {
            int speed = moveSpeed;
            if (state == 4) {
                speed++;
            }
            // Mostly vertical move; absY is at least 1 here, so the division below is safe.
            if (absY > absX) {
                // Between one and two times the other axis counts as diagonal, and the step is
                // scaled by 10/14. Example: speed 3, absX 10, absY 15 gives stepY 30/14 = 2, then
                // stepX 10*2/15 = 1.
                if (absY < absX << 1) {
                    if (speed != 5) {
                        stepY = speed * 10 / 14;
                    }
                } else {
                    stepY = speed;
                }

                // Clamping stops the actor from overshooting the target.
                if (absY <= stepY) {
                    stepY = absY;
                }

                // The cross-axis step stays proportional to the distances, truncated toward zero.
                stepX = absX * stepY / absY;
                if (targetY > posY) {
                    // frameCount stores the facing: 3 down and 2 up here, 1 right and 0 left in
                    // the other branch.
                    frameCount = 3;
                } else {
                    stepY = -stepY;
                    frameCount = 2;
                }

                // layer is 1 for right and 0 for left, and it is not changed when x already
                // matches.
                if (targetX > posX) {
                    layer = 1;
                }
                if (targetX < posX) {
                    layer = 0;
                    stepX = -stepX;
                }
            } else {
                // stepY holds the step along x here and is swapped at the end
                if (absX < absY << 1) {
                    if (speed != 5) {
                        stepY = speed * 10 / 14;
                    }
                } else {
                    stepY = speed;
                }

                if (absX <= stepY) {
                    stepY = absX;
                }

                // absX is at least 1 here because absX >= absY and the two are not both zero.
                int crossStep = absY * stepY / absX;
                if (targetX > posX) {
                    frameCount = 1;
                    if (frameCount == 1) {
                        layer = 1;
                    }
                } else {
                    frameCount = 0;
                    layer = 0;
                    stepY = -stepY;
                }

                // stepY held the x step, so it moves into stepX and the y step takes the sign of
                // the target's direction.
                if (targetY < posY) {
                    stepX = stepY;
                    stepY = -crossStep;
                } else {
                    stepX = stepY;
                    stepY = crossStep;
                }
            }
        }

        posX += stepX;
        posY += stepY;
    }

    @Override
    public final void updateFrame() {
        if (loaded) {
            movement:
            {
                // Actors with flag 4, 8 or 16 set never move, so buildings and objects stay put.
                if ((animationIndex & 0x1c) == 0) {
                    // When canAttack returns true, the state is left as it is.
                    if (monster && aggressive && !GameGlobals.currentWorld.canAttack(this)) {
                        // During the 2.5 s after a map load (spawnTime), a chasing monster falls
                        // back to its path or to idle.
                        if (GameGlobals.currentWorld.spawnTime < GameGlobals.currentWorld.currentTime) {
                            int dx = GameGlobals.currentWorld.posX - posX;
                            int dy = GameGlobals.currentWorld.posY - posY;
                            // Start chasing within 80 pixels
                            if (dx * dx + dy * dy < 6400) {
                                // A state already at 4 stays 4.
                                if (state == 0 || state == 2) {
                                    state = 4;
                                }
                            } else if (path.length > 1) {
                                state = 2;
                            } else {
                                state = 0;
                            }
                        } else if (path.length > 1) {
                            state = 2;
                        } else {
                            state = 0;
                        }
                    }

                    // Idle actors stand still, and chasing actors step toward the world position
                    // each frame.
                    if (state != 2 && waitStart <= 0) {
                        if (state == 4) {
                            moveToward(GameGlobals.currentWorld.posX, GameGlobals.currentWorld.posY);
                        }
                    } else if (path != null) {
                        if (waitStart > 0) {
                            // While the pause lasts, the break skips movement but the sprite
                            // updates below still run.
                            if (Clock.elapsedMillis() - waitStart <= waitDuration) {
                                break movement;
                            }
                            state = 2;
                            waitStart = 0;
                            waitDuration = 0;
                        }

                        int target = path[pathIndex];
                        int targetX = target >> 16;
                        int targetY = target & 0xffff;

                        int dx = targetX - posX;
                        int dy = targetY - posY;
                        // Reaching a waypoint uses up one frame without moving.
                        if (dx == 0 && dy == 0) {
                            pathIndex++;
                            if (pathIndex >= path.length) {
                                pathIndex = 0;
                                // After the last waypoint the path loops, and about 65 times in
                                // 100 the actor pauses for nextRandomInRange(3, 10) seconds first.
                                if (RandomUtil.nextRandomInRange(0, 100) < 65) {
                                    state = 0;
                                    waitStart = Clock.elapsedMillis();
                                    waitDuration = RandomUtil.nextRandomInRange(3, 10) * 1000;
                                }
                            }
                        } else {
                            moveToward(targetX, targetY);
                        }
                    }
                }
            }

            // All cursors get screen positions (world minus scroll), and the +8 centres an item on
            // the actor's 16-pixel width.
            if (mainSprite != null) {
                // Flags 4 and 16 suppress the shadow and target marker.
                if ((animationIndex & 0x14) == 0) {
                    if (sharedImage == null) {
                        sharedImage = ImageManager.loadTile("shadow.apg");
                    }

                    if (sprite == null) {
                        sprite = new AnimationCursor(sharedImage, 0, posX + 8 - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY, true);
                    }

                    // stride and limit hold the screen x and y that draw passes back to the
                    // cursor.
                    sprite.stride = posX + 8 - GameGlobals.inventory.tileMap.scrollX;
                    sprite.limit = posY - GameGlobals.inventory.tileMap.scrollY;
                    if (targeted) {
                        // The marker image is chosen once, by the monster flag.
                        if (targetSprite == null) {
                            if (monster) {
                                if (targetMonsterSprite == null) {
                                    targetMonsterSprite = ImageManager.loadTile("targetmonster.apg");
                                }

                                targetSprite = new AnimationCursor(targetMonsterSprite, 0, posX + 8 - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY, true);
                            } else {
                                if (targetHumanSprite == null) {
                                    targetHumanSprite = ImageManager.loadTile("targethuman.apg");
                                }

                                targetSprite = new AnimationCursor(targetHumanSprite, 0, posX + 8 - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY, true);
                            }
                        }

                        targetSprite.stride = posX + 8 - GameGlobals.inventory.tileMap.scrollX;
                        targetSprite.limit = posY - GameGlobals.inventory.tileMap.scrollY;
                    }
                }

                if ((taskState == 1 || taskState == 2 || taskState == 3) && taskStateIcon == null) {
                    // The icon sits above the sprite: the current frame's getFrameFlag value and
                    // one text line height are subtracted from the y position.
                    taskStateIcon = new AnimationCursor(taskStateImage, taskState - 1, posX + 8 - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame)) - FontMetrics.lineHeight, true);
                }

                if (taskStateIcon != null) {
                    taskStateIcon.stride = posX + 8 - GameGlobals.inventory.tileMap.scrollX;
                    taskStateIcon.limit = posY - GameGlobals.inventory.tileMap.scrollY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame)) - FontMetrics.lineHeight;
                }

                mainSprite.stride = posX - GameGlobals.inventory.tileMap.scrollX;
                mainSprite.limit = posY - GameGlobals.inventory.tileMap.scrollY;
                // Walking animations follow the standing ones
                int frame = layer;
                if (state == 2 || state == 4) {
                    frame += 2;
                }

                if (mainSprite.frame != frame) {
                    // A sequence the image lacks is skipped, and index resets to 0 so a new
                    // sequence starts from its first frame.
                    if (frame < mainSprite.sequence.getSequenceCount()) {
                        mainSprite.frame = frame;
                        mainSprite.index = 0;
                    }
                }
            }
        }
    }

    /**
     * -1 drops the icon; any other value makes sure the shared icon image is loaded before
     * updateFrame builds the icon.
     */
    public final void setTaskState(int state) {
        if (state == -1) {
            taskStateIcon = null;
        } else if (taskStateImage == null) {
            taskStateImage = ImageManager.loadTile("taskstate.apg");
        }

        taskState = state;
    }

    /**
     * Fields are read in a fixed order that must match the writer of the stream.
     */
    public final void load(DataInputStream stream) throws IOException {
        width = stream.readInt();
        name = stream.readUTF();
        frameIndex = stream.readShort();
        // Positions come as tile bytes times 16, with y one tile lower: bytes 3 and 5 give (48,
        // 96).
        posX = (int) stream.readByte() << 4;
        posY = ((int) stream.readByte() + 1) << 4;
        frameCount = (int) stream.readByte();
        paletteIndex = (int) stream.readByte();
        speed = stream.readInt();
        moveSpeed = (int) stream.readByte();
        path = new int[(int) stream.readByte()];

        for (int i = 0; i < path.length; i++) {
            // Each waypoint is converted the same way and packed; bytes 2 and 4 give x 32 and y
            // 80, stored as (32 << 16) | 80.
            this.path[i] = ((int) stream.readByte() << 4 << 16) | (((int) stream.readByte() + 1) << 4);
        }

        animationIndex = (int) stream.readByte();
        monster = stream.readBoolean();
        aggressive = stream.readBoolean();

        // A stored facing of 1 (right) starts the actor on the right-facing sequence.
        if (frameCount == 1) {
            layer = frameCount;
        }

        // A walking actor starts at a random waypoint instead of its stored position.
        if (path.length > 1) {
            pathIndex = RandomUtil.nextRandomInRange(0, path.length);
            posX = path[pathIndex] >> 16;
            posY = path[pathIndex] & 0xFFFF;
        }

        // The sprite is chosen by priority: flag 4 gives no sprite, then flag 8, flag 16, then the
        // monster flag.
        if ((animationIndex & 4) != 0) {
            mainSprite = null;
        } else if ((animationIndex & 8) != 0) {
            if (defaultObjectSprite == null) {
                defaultObjectSprite = ImageManager.loadTile("defaultobject.apg");
            }

            mainSprite = new AnimationCursor(defaultObjectSprite, layer, posX, posY, true);
        } else if ((animationIndex & 16) != 0) {
            if (defaultBuildingSprite == null) {
                defaultBuildingSprite = ImageManager.loadTile("defaultbuilding.apg");
            }

            mainSprite = new AnimationCursor(defaultBuildingSprite, layer, posX, posY, true);
        } else if (!monster) {
            if (defaultNpcSprite == null) {
                defaultNpcSprite = ImageManager.loadTile("defaultnpc.apg");
            }

            mainSprite = new AnimationCursor(defaultNpcSprite, layer, posX, posY, true);
        } else {
            if (defaultMonsterSprite == null) {
                defaultMonsterSprite = ImageManager.loadTile("defaultmonster.apg");
            }

            mainSprite = new AnimationCursor(defaultMonsterSprite, layer, posX, posY, true);
        }

        // loaded is set only after every field is ready, since the other methods do nothing until
        // then.
        loaded = true;
        taskState = -1;
        if (path.length > 1) {
            state = 2;
        } else {
            state = 0;
        }
    }

    @Override
    public final void draw(ScreenGraphics graphics) {
        // Drawing order is shadow, then marker, then body, so the body is drawn on top; each
        // nextFrame advances that cursor's animation.
        if (loaded && mainSprite != null) {
            if (sprite != null) {
                sprite.nextFrame();
                sprite.draw(graphics, sprite.stride, sprite.limit);
            }

            if (targeted && targetSprite != null) {
                targetSprite.nextFrame();
                targetSprite.draw(graphics, targetSprite.stride, targetSprite.limit);
            }

            mainSprite.nextFrame();
            mainSprite.draw(graphics, mainSprite.stride, mainSprite.limit);
        }
    }

    public final void sendTargetRequest() {
        // The request carries width and two zero fields; the inventory then records this actor and
        // the time as the locked target.
        Packet packet = new Packet((byte) 17, (byte) 27);
        packet.writeInt(width);
        packet.writeByte((byte)0);
        packet.writeInt(0);
        NetworkManager.send(packet);

        GameGlobals.inventory.lockedTarget = this;
        GameGlobals.inventory.targetTime = Clock.elapsedMillis();
    }

    @Override
    public final void drawLabels(ScreenGraphics graphics) {
        int color = 16777215;
        // Actors with flag 4 get no label and no task icon.
        if ((animationIndex & 4) == 0) {
            // Hostility wins over kind; non-hostile monsters keep the default color, and other
            // actors get a color for object, building or person.
            if (hostile) {
                // Red for hostile actors, but a hostile monster is only red once the 2.5 s
                // after a map load (spawnTime) have passed.
                if (!monster || GameGlobals.currentWorld.spawnTime <= GameGlobals.currentWorld.currentTime) {
                    color = 16711680;
                }
            } else if (!monster) {
                if ((animationIndex & 8) != 0) {
                    color = 4817800;
                } else if ((animationIndex & 16) != 0) {
                    color = 255;
                } else {
                    color = 65280;
                }
            }

            // The task icon is drawn here, just before the name label.
            if (taskStateIcon != null) {
                taskStateIcon.nextFrame();
                taskStateIcon.draw(graphics, taskStateIcon.stride, taskStateIcon.limit);
            }

            int labelX = posX + 8 - GameGlobals.inventory.tileMap.scrollX;
            // Same anchor as the task icon, so the label shares its line.
            int labelY = posY - GameGlobals.inventory.tileMap.scrollY - (mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame)) - FontMetrics.lineHeight;

            if (monster) {
                if (smallNumberFont == null) {
                    smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");
                }

                // speed is shown as the "LV" prefix in the small number font.
                int levelWidth = UiDrawing.measureText(smallNumberFont, "LV" + speed);
                // The level and name are centred together: widths 20 and 40 give startX = labelX -
                // 30, and the name follows the level text.
                int startX = labelX - (FontMetrics.font.measureText(name) + levelWidth >> 1);
                UiDrawing.drawTextAdvance(graphics, smallNumberFont, "LV" + speed, startX, labelY + 7);
                UiDrawing.drawTextOutlined(graphics, name, startX + levelWidth, labelY, color, 0, 2);
            } else {
                UiDrawing.drawTextOutlined(graphics, name, labelX - (FontMetrics.font.measureText(name) >> 1), labelY, color, 0, 2);
            }
        }
    }

    public final void sendPickup() {
        // Posts width in the packet and records this actor and the time as the pickup target in
        // the inventory.
        Packet packet = new Packet((byte) 20, (byte) 1);
        packet.writeInt(width);
        NetworkManager.send(packet);
        GameGlobals.inventory.cursorTarget = this;
        GameGlobals.inventory.pickupTime = Clock.elapsedMillis();
    }

}
