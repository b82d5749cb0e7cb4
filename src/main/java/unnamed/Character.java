/*
 * Represents one player avatar that the game draws either walking on the map or standing in a
 * battle. Its state arrives as a full snapshot through readState or loadState, or as a per-tick
 * change through readUpdate, and each of these ends in onDeath, which rebuilds the avatar sheet's
 * slot selection and keeps the body, weapon and shield cursors in step with their three equipment
 * holders. Each tick, updateFrame places the marker cursors, draw paints the layers, and
 * drawLabels writes the name line. enterBattle switches the object to battle mode, which changes
 * the sheet loaded, the frame offsets and where things are drawn. update and reset save and
 * restore the position.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Character extends BattleUnit implements Drawable {
    /**
     * Shared by every Character and loaded at most once; this one and targetMarkerSprite load the
     * same tile file but are loaded and cached separately.
     */
    private static SimpleSprite targetHumanSprite;
    private static SimpleSprite targetMarkerSprite;
    /**
     * Loaded together with targetHumanSprite in enterBattle, under the single null check on that
     * field.
     */
    private static SimpleSprite battleWaitedSprite;
    /**
     * Loaded the first time any character outside battle has depth 3.
     */
    private static SimpleSprite actionStateSprite;
    /**
     * Created per character on each enterBattle call; drawn only while battleHumanShown is set.
     */
    private AnimationCursor battleHumanSprite;
    /**
     * Outside battle, makes updateFrame create targetSprite on first use and move it with the map
     * scroll.
     */
    public boolean showTarget;
    private SpriteSheet battleStatusIcons;
    private boolean inBattle;
    /**
     * Copied into avatar slot 7 by onDeath, but only while inBattle is set.
     */
    public int battleFrame;
    private SpriteSheet battleBars;
    private boolean battleHumanShown;
    private int nameColor;
    /**
     * Set through setFrame; draw shows status icons only when the low two bits are clear and at
     * least one of bits 3 to 9 is set.
     */
    private int battleStatusFlags;
    private boolean battleWaited;
    private AnimationCursor targetSprite;
    private AnimationCursor battleWaitedInstance;
    private AnimationCursor actionStateInstance;
    /**
     * savedX and savedY are -1 when no position is saved; update fills them and reset consumes
     * them.
     */
    private int savedX;
    private int savedY;
    private String displayName;
    private int attackPower;
    private int defensePower;
    private int intellect;
    private int accuracy;
    private int evasion;
    private int critical;
    public int clothingTop;
    public int clothingBottom;
    public int accessory;

    @Override
    public final boolean isAirborne() {
        // Turns true for good once enterBattle has run.
        return inBattle;
    }

    @Override
    public final int getStartTime() {
        // The X saved by update, or -1 when none is saved.
        return savedX;
    }

    @Override
    public final void setFlipped(boolean battleWaited) {
        // When set during battle, the waiting marker is placed beside the name and drawn.
        this.battleWaited = battleWaited;
    }

    @Override
    public final void setFrame(int battleStatusFlags) {
        this.battleStatusFlags = battleStatusFlags;
    }

    @Override
    public final void setX(int enabled) {
        // clamp to [0, mp]
        if (enabled < 0) enabled = 0;
        else if (enabled > mp) enabled = mp;
        // The clamped value goes into defense; with mp 100, a request of 150 stores 100 and -5
        // stores 0.
        this.defense = enabled;
    }

    @Override
    public final void setEnabled(boolean battleHumanShown) {
        this.battleHumanShown = battleHumanShown;
    }

    @Override
    public final void setLooping(boolean mounted) {
        this.mounted = mounted;
    }

    @Override
    public final void setState(int attack) {
        // clamp to [0, strength]
        if (attack < 0) attack = 0;
        else if (attack > strength) attack = strength;
        // With strength 40, a request of 55 stores 40 and -1 stores 0.
        this.attack = attack;
    }

    @Override
    public final int getDepth() {
        // The Y saved by update, or -1 when none is saved.
        return savedY;
    }

    @Override
    public final int getGroup() {
        return battleStatusFlags;
    }

    /**
     * The -1 values act as markers: no saved position, clothing slots left at onDeath's defaults,
     * and no state. The empty strings make the label code's emptiness checks skip those lines.
     */
    public Character(int width) {
        this.width = width;
        savedX = savedY = -1;
        displayName = "";
        nickname = "";
        clothingTop = clothingBottom = accessory = -1;
        state = -1;
    }

    @Override
    public final String getKind() {
        return displayName;
    }

    /**
     * -1 drops the holder. Otherwise it creates a holder carrying the id, or, when the id changed,
     * stores the new id and clears loaded so the resource is fetched again. A repeated id leaves
     * the loaded resource alone.
     */
    public final void setHatId(int level) {
        if (level == -1) {
            animation = null;
        } else {
            if (animation == null) {
                animation = new MonsterTemplate(this, -1);
                animation.level = level;
            } else {
                if (level != animation.level) {
                    animation.level = level;
                    animation.loaded = false;
                }
            }
        }
    }

    /**
     * Only the sheet choice for a new mainSprite depends on inBattle, so a mainSprite that already
     * exists keeps its walking sheet until play clears it and onDeath builds a new one.
     */
    public final void enterBattle() {
        inBattle = true;
        if (targetHumanSprite == null) {
            targetHumanSprite = ImageManager.loadTile("targethuman.apg");
            battleWaitedSprite = ImageManager.loadTile("battlewaited.apg");
        }
        // Each character gets its own cursor over the shared tile, so frame progress is not shared
        // between characters.
        battleHumanSprite = new AnimationCursor(targetHumanSprite, 0, 0, 0, true);
        battleWaitedInstance = new AnimationCursor(battleWaitedSprite, 0, 0, 0, true);
    }

    @Override
    public final void updateFrame() {
        // Path stepping runs before the base update, so the positions read below are already this
        // tick's.
        stepPath();
        super.updateFrame();
        if (mainSprite != null) {
            // In battle the cursors use posX and posY as screen coordinates; outside battle, the
            // tile map's scroll is subtracted.
            if (inBattle) {
                if (battleHumanShown && battleHumanSprite != null) {
                    battleHumanSprite.stride = posX;
                    battleHumanSprite.limit = posY;
                }
                if (battleWaited && battleWaitedInstance != null) {
                    if (layer == 0) {
                        // Sits 10 px beyond the name's left edge for layer 0 and beyond its right
                        // edge otherwise. For example, posX 100 with a 40 px name gives stride 100
                        // - 20 - 10 = 70 on the left side. It is raised half a padded line above
                        // the head top, posY - getEndTime().
                        battleWaitedInstance.stride = posX - (FontMetrics.font.measureText(name) >> 1) - 10;
                        battleWaitedInstance.limit = posY - getEndTime() - (FontMetrics.paddedLineHeight >> 1);
                    } else {
                        battleWaitedInstance.stride = posX + (FontMetrics.font.measureText(name) >> 1) + 10;
                        battleWaitedInstance.limit = posY - getEndTime() - (FontMetrics.paddedLineHeight >> 1);
                    }
                }
            } else {
                if (showTarget) {
                    // Created lazily the first frame showTarget is true, then only moved on later
                    // frames.
                    if (targetSprite == null) {
                        if (targetMarkerSprite == null) {
                            targetMarkerSprite = ImageManager.loadTile("targethuman.apg");
                        }
                        targetSprite = new AnimationCursor(targetMarkerSprite, 0, posX - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY, true);
                    }
                    targetSprite.stride = posX - GameGlobals.inventory.tileMap.scrollX;
                    targetSprite.limit = posY - GameGlobals.inventory.tileMap.scrollY;
                }
                // Depth 3 shows the action-state icon one text line above the head.
                if (depth == 3) {
                    if (actionStateInstance == null) {
                        if (actionStateSprite == null) {
                            actionStateSprite = ImageManager.loadTile("actionstate.apg");
                        }
                        actionStateInstance = new AnimationCursor(actionStateSprite, 0, posX - GameGlobals.inventory.tileMap.scrollX, posY - GameGlobals.inventory.tileMap.scrollY - getEndTime() - FontMetrics.lineHeight, true);
                    }
                    actionStateInstance.stride = posX - GameGlobals.inventory.tileMap.scrollX;
                    actionStateInstance.limit = posY - GameGlobals.inventory.tileMap.scrollY - getEndTime() - FontMetrics.lineHeight;
                }
            }
        }
    }

    /**
     * Full snapshot from a packet; the read order must match the sender field for field. The
     * position is absolute, so any queued steps are dropped.
     */
    public final void readState(Packet packet) {
        height = packet.readShort();
        posX = packet.readShort();
        posY = packet.readShort();
        if (moveQueue != null) {
            moveQueue.clear();
        }
        depth = packet.readByte();
        speed = packet.readInt();
        exp = packet.readByte();
        maxHp = packet.readByte();
        name = packet.readString();
        level = packet.readByte();
        displayName = packet.readString();
        nameColor = packet.readInt();
        nickname = packet.readString();
        title = packet.readString();
        stamina = packet.readInt();
        moveY = packet.readInt();
        defense = packet.readInt();
        attack = packet.readInt();
        mp = packet.readInt();
        strength = packet.readInt();
        attackRange = packet.readByte();
        clothingTop = packet.readByte();
        clothingBottom = packet.readByte();
        accessory = packet.readByte();
        facing = packet.readByte();
        // The three ids go through their setters, so an unchanged id keeps its already loaded
        // resource.
        setHatId(packet.readInt());
        setWeaponId(packet.readInt());
        setShieldId(packet.readInt());
        // Rebuilds the sprites from the fields just read, then move(0, 0) and loaded let draw
        // start rendering.
        onDeath();
        move(0, 0);
        loaded = true;
    }

    /**
     * Same job as readState for a stored record, with its own field order, more stats and readUTF
     * strings; a short stream throws IOException before loaded is set.
     */
    public final void loadState(DataInputStream stream) throws IOException {
        name = stream.readUTF();
        level = stream.readByte();
        exp = stream.readByte();
        maxHp = stream.readByte();
        speed = stream.readInt();
        defense = stream.readInt();
        mp = stream.readInt();
        attack = stream.readInt();
        strength = stream.readInt();
        attackPower = stream.readInt();
        defensePower = stream.readInt();
        agility = stream.readInt();
        intellect = stream.readInt();
        stamina = stream.readInt();
        accuracy = stream.readInt();
        evasion = stream.readInt();
        moveY = stream.readInt();
        critical = stream.readInt();
        luck = stream.readInt();
        displayName = stream.readUTF();
        nickname = stream.readUTF();
        title = stream.readUTF();
        clothingTop = stream.readByte();
        clothingBottom = stream.readByte();
        accessory = stream.readByte();
        facing = stream.readByte();
        setHatId(stream.readInt());
        setWeaponId(stream.readInt());
        setShieldId(stream.readInt());
        onDeath();
        move(0, 0);
        loaded = true;
    }

    /**
     * Per-tick update. A height equal to the current one means a step on the same map, so the step
     * is queued for walking; a different height makes the character jump to the new position.
     */
    public final void readUpdate(Packet packet) {
        short newHeight = packet.readShort();

        if (height == newHeight) {
            short newX = packet.readShort();
            short newY = packet.readShort();
            // The queue is created on the first step.
            if (moveQueue == null) moveQueue = new IntList((byte) 0);
            if (GameGlobals.currentUi != null) {
                // The party leader's steps also lay out its followers. Another character in state
                // 1 ignores the step, yet still gets pathState 2.
                if (GameGlobals.currentUi.leader == this) {
                    // X goes in the high 16 bits and Y in the low 16; x 3, y 5 packs to 196613.
                    int j = newX << 16 | newY;
                    moveQueue.add(j);
                    GameGlobals.currentUi.layoutFollowers(newX, newY);
                } else {
                    if (state != 1) {
                        int j = newX << 16 | newY;
                        moveQueue.add(j);
                    }
                }
            } else {
                int j = newX << 16 | newY;
                moveQueue.add(j);
            }
            pathState = 2;
        } else {
            // The jump replaces the position outright and clears pending steps, and when this is
            // the leader it clears every follower's path too.
            height = newHeight;
            posX = packet.readShort();
            posY = packet.readShort();
            if (moveQueue != null) moveQueue.clear();
            if (GameGlobals.currentUi != null && GameGlobals.currentUi.leader == this) {
                ActorGroup party = GameGlobals.currentUi;
                for (int i = 0; i < party.followers.size(); i++) {
                    BattleUnit t = (BattleUnit) party.followers.get(i);
                    t.clearPath();
                }
            }
            pathState = 0;
        }
        depth = packet.readByte();
        clothingTop = packet.readByte();
        clothingBottom = packet.readByte();
        accessory = packet.readByte();
        facing = packet.readByte();
        setHatId(packet.readInt());
        setWeaponId(packet.readInt());
        setShieldId(packet.readInt());
        onDeath();
    }

    /**
     * Builds the nine-slot selection from fixed defaults, so AvatarSprite.slotNames needs at least
     * nine entries. A clothing value of -1 keeps the default 1 in slots 3 and 4, while accessory
     * is copied even when it is -1.
     */
    @Override
    public final void onDeath() {
        int[] selection = new int[AvatarSprite.slotNames.length];
        selection[0] = 1;
        selection[1] = -1;
        selection[2] = -1;
        selection[3] = 1;
        selection[4] = 1;
        selection[5] = -1;
        selection[6] = -1;
        selection[7] = -1;
        selection[8] = -1;
        if (clothingTop != -1) {
            selection[3] = clothingTop;
        }
        if (clothingBottom != -1) {
            selection[4] = clothingBottom;
        }
        selection[5] = accessory;
        if (inBattle) {
            selection[7] = battleFrame;
        }
        // First build: level 1 picks the boy sheets and any other level the girl sheets; battle
        // picks the full sheet and the map the walking one.
        if (mainSprite == null) {
            AvatarSprite avatarSprite;
            if (level == 1) {
                if (inBattle) {
                    avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/boyall.apg"));
                } else {
                    avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/boywalk.apg"));
                }
                avatarSprite.setAvatarType("boy");
            } else {
                if (inBattle) {
                    avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/girlall.apg"));
                } else {
                    avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/girlwalk.apg"));
                }
                avatarSprite.setAvatarType("girl");
            }

            avatarSprite.setSlotSelection(selection);
            if (inBattle) {
                avatarSprite.clearCachedData();
            }
            mainSprite = new AnimationCursor(avatarSprite, layer, posX, posY, true);
        } else {
            // An existing sprite reapplies the selection only when slot 3, 4 or 5 changed, so a
            // new battleFrame alone does not reach slot 7 here.
            AvatarSprite avatarSprite = (AvatarSprite) mainSprite.sequence;
            int[] oldSelection = avatarSprite.getSlotSelection();
            if (oldSelection[3] != selection[3] || oldSelection[4] != selection[4] || oldSelection[5] != selection[5]) {
                avatarSprite.setSlotSelection(selection);
            }
        }
        int i;
        // Syncs bodySprite with the holder's sprite. If the holder is gone or now holds a
        // different cursor, the old sequence is released and dropped before the new one is
        // adopted.
        if (bodySprite == null) {
            if (animation != null) bodySprite = animation.sprite;
        } else {
            if (animation == null || animation.sprite != bodySprite) {
                AnimationCursor local = bodySprite;
                local.sequence.release();
                local.sequence = null;
                bodySprite = null;
                if (animation != null) bodySprite = animation.sprite;
            }
        }
        // Frame choice: the body uses sequence layer, and the main sprite uses layer + 16 in
        // battle or layer + 4 on the map. With layer 1 in battle the main frame becomes 17. An
        // index past the sequence count leaves that cursor's frame unchanged.
        if (bodySprite != null) {
            AnimationCursor local = bodySprite;
            i = layer;
            if (i < local.sequence.getSequenceCount()) {
                local.frame = i;
                local.index = 0;
            }
            if (inBattle) {
                local = mainSprite;
                i = layer + 16;
                if (i < local.sequence.getSequenceCount()) {
                    local.frame = i;
                    local.index = 0;
                }
            } else {
                local = mainSprite;
                i = layer + 4;
                if (i < local.sequence.getSequenceCount()) {
                    local.frame = i;
                    local.index = 0;
                }
            }
        } else {
            // Without a body, the main sprite uses sequence layer directly.
            AnimationCursor local = mainSprite;
            i = layer;
            if (i < local.sequence.getSequenceCount()) {
                local.frame = i;
                local.index = 0;
            }
        }
        // The weapon cursor follows the skeleton holder the same way as the body cursor.
        if (weaponSprite == null) {
            if (skeleton != null) weaponSprite = skeleton.sprite;
        } else {
            if (skeleton == null || skeleton.sprite != weaponSprite) {
                AnimationCursor local = weaponSprite;
                local.sequence.release();
                local.sequence = null;
                weaponSprite = null;
                if (skeleton != null) weaponSprite = skeleton.sprite;
            }
        }
        if (weaponSprite != null) {
            AnimationCursor local = weaponSprite;
            i = layer;
            // Weapon and shield frames shift by 4 when a body cursor exists.
            int i6 = bodySprite != null ? 4 : 0;
            i += i6;
            if (i < local.sequence.getSequenceCount()) {
                local.frame = i;
                local.index = 0;
            }
        }
        // The shield cursor follows the weapon holder the same way.
        if (shieldSprite == null) {
            if (weapon != null) shieldSprite = weapon.sprite;
        } else {
            if (weapon == null || weapon.sprite != shieldSprite) {
                AnimationCursor local = shieldSprite;
                local.sequence.release();
                local.sequence = null;
                shieldSprite = null;
                if (weapon != null) shieldSprite = weapon.sprite;
            }
        }
        if (shieldSprite != null) {
            AnimationCursor local = shieldSprite;
            i = layer;
            int i6 = bodySprite == null ? 0 : 4;
            i += i6;
            if (i < local.sequence.getSequenceCount()) {
                local.frame = i;
                local.index = 0;
            }
        }
        // A positive facing gets an effect cursor over light.apg, which is loaded once. Its
        // sequence is 4 * (facing - 1), plus 2 without a body, plus layer; facing 2 with no body
        // and layer 1 gives 7. A new cursor is made on every call.
        if (facing > 0) {
            if (vipTemplate == null) vipTemplate = ImageManager.loadTile("light.apg");
            i = 4 * (facing - 1) + (bodySprite == null ? 2 : 0) + layer;
            effectSprite = new AnimationCursor(vipTemplate, i, posX, posY, true);
        } else {
            effectSprite = null;
        }
    }

    /**
     * Releases the sequences of the three equipment sprites and the main sprite, and clears the
     * cached cursor fields so the next onDeath rebuilds them. Each equipment block catches its own
     * exception so the others still run; the main sprite block has no catch.
     */
    @Override
    public final void play() {
        try {
            if (skeleton != null) {
                if (skeleton.sprite != null) {
                    AnimationCursor local = skeleton.sprite;
                    local.sequence.release();
                    local.sequence = null;
                    skeleton.sprite = null;
                    weaponSprite = null;
                }
            }
        } catch (Exception e) {
        }
        try {
            if (weapon != null) {
                if (weapon.sprite != null) {
                    AnimationCursor local = weapon.sprite;
                    local.sequence.release();
                    local.sequence = null;
                    weapon.sprite = null;
                    shieldSprite = null;
                }
            }
        } catch (Exception e) {
        }
        try {
            if (animation != null) {
                if (animation.sprite != null) {
                    AnimationCursor local = animation.sprite;
                    local.sequence.release();
                    local.sequence = null;
                    animation.sprite = null;
                    bodySprite = null;
                }
            }
        } catch (Exception e) {
        }
        if (mainSprite != null) {
            AnimationCursor local = mainSprite;
            local.sequence.release();
            local.sequence = null;
        }
        mainSprite = null;
    }

    /**
     * Same pattern as setHatId, on the skeleton holder's rank.
     */
    public final void setWeaponId(int level) {
        if (level == -1) {
            skeleton = null;
        } else {
            if (skeleton == null) {
                skeleton = new ImageEntry(this, -1);
                skeleton.rank = level;
            } else {
                if (level != skeleton.rank) {
                    skeleton.rank = level;
                    skeleton.loaded = false;
                }
            }
        }
    }

    /**
     * Same pattern, on the weapon holder's index.
     */
    public final void setShieldId(int itemId) {
        if (itemId == -1) {
            weapon = null;
        } else {
            if (weapon == null) {
                weapon = new Accessory(this, -1);
                weapon.index = itemId;
            } else {
                if (itemId != weapon.index) {
                    weapon.index = itemId;
                    weapon.loaded = false;
                }
            }
        }
    }

    @Override
    public final void drawLabels(ScreenGraphics graphics) {
        // In battle, x and y are screen coordinates; on the map, y is also lifted by the head
        // height.
        int x, y;
        if (inBattle) {
            x = posX;
            y = posY;
        } else {
            x = posX - GameGlobals.inventory.tileMap.scrollX;
            y = posY - getEndTime() - GameGlobals.inventory.tileMap.scrollY;
        }
        if (inBattle) {
            // Battle shows only the name, centred and lifted one line plus 5 px above the head.
            UiDrawing.drawTextOutlined(graphics, name, x - (FontMetrics.font.measureText(name) >> 1), y - getEndTime() - 5 - FontMetrics.lineHeight, 0xffffff, 0, 2);
        } else {
            int color = 0xffffff;
            // Stamina picks the name colour: 0 or below stays white, 1 to 20 light, 21 to 40, 41
            // to 80, and above 80 darkest; stamina 50 gives 0xEE0000.
            if (stamina > 0 && stamina <= 20) {
                color = 0xFF9999;
            } else if (stamina > 20 && stamina <= 40) {
                color = 0xFF3333;
            } else if (stamina > 40 && stamina <= 80) {
                color = 0xEE0000;
            } else if (stamina > 80) {
                color = 0x990000;
            }
            y -= FontMetrics.lineHeight;
            // The full line width is measured first so the camp icon, title and suffix, name and
            // badge come out centred on x. The camp icon counts only for exp 1 or 2.
            int charsOffset = FontMetrics.font.measureText(name);
            if (exp == 1 || exp == 2) charsOffset += campData.getWidth(exp - 1);
            if (!"".equals(title))
                charsOffset += FontMetrics.font.measureText(title) + FontMetrics.font.measureText("的老公");
            if (moveY > 0) charsOffset += 1 + vipData.getWidth(10) + UiDrawing.measureText(vipData, String.valueOf(moveY));
            int charsStart = x - (charsOffset >> 1);
            // draw camp icon
            if (exp == 1 || exp == 2) {
                campData.drawFrame(graphics, exp - 1, charsStart, y + ((FontMetrics.paddedLineHeight - campData.getHeight(exp - 1)) >> 1), 0);
                charsStart += campData.getWidth(exp - 1);
            }

            // draw title before the name
            if (!"".equals(title)) {
                // The suffix after the title is chosen by level: level 1 draws the first form, any
                // other level the second.
                UiDrawing.drawTextOutlined(graphics, title, charsStart, y, 0xffffff, 0, 2);
                charsStart += FontMetrics.font.measureText(title);
                if(1 == level) {
                    UiDrawing.drawTextOutlined(graphics, "的老公", charsStart, y, 0xffffff, 0, 2);
                    charsStart += FontMetrics.font.measureText("的老公");
                } else {
                    UiDrawing.drawTextOutlined(graphics, "的老婆", charsStart, y, 0xffffff, 0, 2);
                    charsStart += FontMetrics.font.measureText("的老婆");
                }
            }

            // draw name
            UiDrawing.drawTextOutlined(graphics, name, charsStart, y, color, 0, 2);
            charsStart += FontMetrics.font.measureText(name) + 1;
            // A positive moveY adds badge frame 10 followed by its digits in the badge font.
            if (moveY > 0) {
                vipData.drawFrame(graphics, 10, charsStart, y + ((FontMetrics.paddedLineHeight - vipData.getHeight(10)) >> 1), 0);
                charsStart += vipData.getWidth(10);
                UiDrawing.drawText(graphics, vipData, String.valueOf(moveY), charsStart, y + ((FontMetrics.paddedLineHeight - vipData.getHeight(0)) >> 1));
            }
            // Style 0 alternates between the display name and the nickname, 2 shows only the
            // display name, 3 only the nickname, and any other value shows neither.
            byte setting = GameGlobals.currentWorld.map.getOtherNameStyle();
            if (setting == 0 || setting == 2 || setting == 3) {
                // The clock masked to 8191 ms loops through about 8.2 s. Above 4000 the display
                // name shows; at 5000, for example, the display name is drawn, and at 3000 the
                // nickname.
                if ((Clock.elapsedMillis() & 8191) > 4000) {
                    if (setting != 3) {
                        if (displayName != null && !"".equals(displayName)) {
                            int labelY = y - FontMetrics.lineHeight;
                            UiDrawing.drawTextOutlined(graphics, displayName, x - (FontMetrics.font.measureText(displayName) >> 1), labelY, nameColor, 0, 2);
                        }
                    }
                } else {
                    if (setting != 2) {
                        if (nickname != null && !"".equals(nickname)) {
                            // A nickname equal to the current world's nickname gets its own
                            // colour; others are white.
                            int nicknameColor = GameGlobals.currentWorld != null && nickname.equals(GameGlobals.currentWorld.nickname) ? 7797490 : 16777215;
                            int labelY = y - FontMetrics.lineHeight;
                            UiDrawing.drawTextOutlined(graphics, nickname, x - (FontMetrics.font.measureText(nickname) >> 1), labelY, nicknameColor, 0, 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void draw(ScreenGraphics graphics) {
        // Nothing is drawn until a snapshot has loaded and a main sprite exists.
        if (loaded && mainSprite != null) {
            // Layer order: the sprite field's cursor first, then the target marker, body, shield,
            // and then the weapon or the main sprite, followed by battle bars or the action icon,
            // then the effect and the overlay.
            if (sprite != null) {
                sprite.nextFrame();
                AnimationCursor mountSprite = sprite;
                mountSprite.draw(graphics, mountSprite.stride, mountSprite.limit);
            }
            if (inBattle) {
                if (battleHumanShown && battleHumanSprite != null) {
                    battleHumanSprite.nextFrame();
                    AnimationCursor targetSprite = battleHumanSprite;
                    targetSprite.draw(graphics, targetSprite.stride, targetSprite.limit);
                }
            } else if (showTarget && targetSprite != null) {
                targetSprite.nextFrame();
                AnimationCursor targetSprite = this.targetSprite;
                targetSprite.draw(graphics, targetSprite.stride, targetSprite.limit);
            }
            if (bodySprite != null) {
                bodySprite.nextFrame();
                AnimationCursor mountSprite = bodySprite;
                mountSprite.draw(graphics, mountSprite.stride, mountSprite.limit);
            }
            if (weapon != null && shieldSprite != null) {
                shieldSprite.nextFrame();
                AnimationCursor headSprite = shieldSprite;
                headSprite.draw(graphics, headSprite.stride, headSprite.limit);
            }
            // When a weapon cursor exists it is drawn in place of the main sprite, never alongside
            // it.
            if (skeleton != null && weaponSprite != null) {
                weaponSprite.nextFrame();
                AnimationCursor weaponSpriteTmp = weaponSprite;
                weaponSpriteTmp.draw(graphics, weaponSpriteTmp.stride, weaponSpriteTmp.limit);
            } else {
                mainSprite.nextFrame();
                AnimationCursor mainSprite = this.mainSprite;
                mainSprite.draw(graphics, mainSprite.stride, mainSprite.limit);
            }
            if (inBattle) {
                int barX = posX - 15;
                int barY = posY - getEndTime() - 6;
                // Bars are 30 px wide at full value; 50 of 100 gives 15 px, and a zero maximum
                // gives 0 rather than dividing by zero.
                int redBarWidth = getMp() > 0 ? getAttack() * 30 / getMp() : 0;
                int blueBarWidth = getSpeed2() > 0 ? getState2() * 30 / getSpeed2() : 0;
                if (battleBars == null) {
                    battleBars = ImageManager.loadSprite("battlebars.pmg");
                }
                battleBars.drawFrame(graphics, 0, barX, barY, 0);
                graphics.setColor(16730656);
                graphics.fillRect(barX + 1, barY + 1, redBarWidth, 2);
                graphics.setColor(3723476);
                graphics.fillRect(barX + 1, barY + 4, blueBarWidth, 2);
                // Style 4 hides the battle labels, and the status icons then drop by one line, see
                // below.
                if (GameGlobals.currentWorld.map.getOtherNameStyle() != 4) {
                    drawLabels(graphics);
                }
                // Bits 3 to 9 (mask 1016) map to icons 0 to 5. Bits 8 and 9 both map to icon 5, so
                // having both set adds it twice.
                if ((battleStatusFlags & 3) == 0 && (battleStatusFlags & 1016) != 0) {
                    if (battleStatusIcons == null) {
                        battleStatusIcons = ImageManager.loadSprite("battlestatus.pmg");
                    }
                    IntList StateLabels = new IntList((byte) 0);
                    if ((battleStatusFlags & 8) != 0) {
                        StateLabels.add(0);
                    }
                    if ((battleStatusFlags & 16) != 0) {
                        StateLabels.add(1);
                    }
                    if ((battleStatusFlags & 32) != 0) {
                        StateLabels.add(2);
                    }
                    if ((battleStatusFlags & 64) != 0) {
                        StateLabels.add(3);
                    }
                    if ((battleStatusFlags & 128) != 0) {
                        StateLabels.add(4);
                    }
                    if ((battleStatusFlags & 256) != 0) {
                        StateLabels.add(5);
                    }
                    if ((battleStatusFlags & 512) != 0) {
                        StateLabels.add(5);
                    }
                    // Each icon is counted with a 2 px gap so the row can be centred on posX.
                    int StateLabelWidth = 0;
                    for (int i = 0; i < StateLabels.size(); i++) {
                        StateLabelWidth += 2 + battleStatusIcons.getWidth(StateLabels.get(i));
                    }
                    int yOffset = posY - getEndTime() - 5 - battleStatusIcons.getHeight(0) + 2;
                    if (GameGlobals.currentWorld.map.getOtherNameStyle() != 4) {
                        yOffset -= FontMetrics.lineHeight;
                    }
                    int iconOffset = 0;
                    for (int i = 0; i < StateLabels.size(); i++) {
                        battleStatusIcons.drawFrame(graphics, StateLabels.get(i), posX - (StateLabelWidth >> 1) + iconOffset, yOffset, 0);
                        iconOffset += 2 + battleStatusIcons.getWidth(StateLabels.get(i));
                    }
                }
                if (battleWaited && battleWaitedInstance != null) {
                    battleWaitedInstance.nextFrame();
                    AnimationCursor waiting = battleWaitedInstance;
                    waiting.draw(graphics, waiting.stride, waiting.limit);
                }
            } else if (depth == 3 && actionStateInstance != null) {
                actionStateInstance.nextFrame();
                AnimationCursor moving = actionStateInstance;
                moving.draw(graphics, moving.stride, moving.limit);
            }
            if (effectSprite != null) {
                effectSprite.nextFrame();
                AnimationCursor specialEffect = effectSprite;
                specialEffect.draw(graphics, specialEffect.stride, specialEffect.limit);
            }
            if (overlaySprite != null) {
                overlaySprite.nextFrame();
                AnimationCursor overlay = overlaySprite;
                overlay.draw(graphics, overlay.stride, overlay.limit);
            }
        }
    }

    @Override
    public final void reset() {
        // Restores only when both coordinates were saved, then clears them, so a second reset does
        // nothing.
        if (savedX != -1 && savedY != -1) {
            posX = savedX;
            posY = savedY;
            savedX = -1;
            savedY = -1;
        }
    }

    @Override
    public final void update() {
        // Snapshots the current position for a later reset.
        savedX = posX;
        savedY = posY;
    }
}
