/*
 * Models a battle unit whose stats, lists and sprites are filled from one packet, kept in sorted
 * lists by the add, set and remove methods, and drawn with a name line and an optional line above
 * it. updateFrame drives each frame: it turns a move order or queued request into astar waypoints,
 * or takes one manual straight or diagonal step with tile collision and sliding, then ages status
 * records and places the static anchor sprite. It tracks the last position, height and time it
 * reported and calls sendPosition after drift, a turn, a finished path or 10 000 ms. setDirection,
 * startPath and setMoveOrder feed it through pendingDirection, pathRequest, moveOrder and
 * pathState, which it resets to 0 each pass. onDeath rebuilds the layered sprites whenever
 * equipment or the active template changes.
 */
package unnamed;

import com.valvatix.college.util.WayFindingUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PlayerCharacter extends BattleUnit {
    public int bonusHp;
    public int bonusMp;
    int bonusAttack;
    int bonusDefense;
    int bonusMagic;
    int bonusSpeed;
    int bonusAgility;
    int bonusLuck;
    int bonusEvade;
    public int equipAttack;
    public int equipDefense;
    public int equipSpeed;
    public int frameWidth;
    public int frameHeight;
    public int hotspotX;
    public int hotspotY;
    public int targetId;
    public int focusId;
    public int spawnTime;
    public int currentTime;
    public int mapType;
    /**
     * Object to select once the current path ends; set by moveTo or resolved from moveOrder.flags,
     * and cleared by cancelPath and setMoveOrder.
     */
    public GameObject pendingTarget;
    /**
     * Order being walked; valid turns true once its path has been planned, and updateFrame drops
     * the order when the walk ends.
     */
    public RecordEntry moveOrder;
    public MapData map;
    public String nickname2;
    public String title2;
    public Hashtable entriesById;
    public Vector buffs;
    /**
     * True while waypoints or a queued request are being followed; it stops manual steps and the
     * facing-change report.
     */
    private boolean pathActive;
    /**
     * lastX, lastY, lastFrameX and lastTickTime hold what sendPosition last reported, so
     * updateFrame can tell when a new report is due.
     */
    private int lastX;
    private int lastY;
    /**
     * Facing seen on the previous update; a change clears the inventory target.
     */
    private int lastDirection;
    /**
     * Position last passed to layoutFollowers, so followers are laid out again only after this
     * unit moves.
     */
    private int lastMapX;
    private int lastMapY;
    /**
     * Diagonal direction 4 to 7 waiting for the next update; -1 once consumed.
     */
    private int pendingDirection;
    /**
     * Count of stance 1 or 2 calls not yet matched by stance 0; setStance returns depth to 0 only
     * when it drops back to 0.
     */
    private int attackCounter;
    private int lastTickTime;
    private int lastFrameX;
    public int mapWidth;
    public Vector items;
    /**
     * Queue of ids matched against npc offsetY; updateFrame plans a path to the first match and
     * then drops it.
     */
    private IntList pathRequest;
    int mapHeight;
    public Vector zoneList;
    int rawSpeed;
    public Vector spells;
    public int mpRegen;
    public Vector effects;
    public int hitRate;
    public Vector units;
    public int evadeRate;
    public Vector groups;
    public int critRate;
    public Vector zones;
    public int headId;
    public Vector portals;
    public int hairId;
    public Vector statusEffects;
    public int bodyId;
    public int weaponId;
    public int shieldId;
    int coatId;
    int pantsId;
    int shoesId;
    int glovesId;
    int capeId;
    public int strength2;
    public int agility2;
    public int vitality;
    public int intellect;
    public int dexterity;
    public int luck2;
    public int level2;
    public int experience;
    // Set by AttributeParser from the server's attribute updates (labels there).
    public int gold;
    public int voucher;
    public int skillPoints;
    public int potential;
    public int dodge;
    public int counter;
    public int critical;
    public int petrify;
    public int poison;
    public int seal;
    public int stoneResist;
    public int poisonResist;
    public int sealResist;
    public int level3;
    public int expToNext;
    public int currentExp;
    public int bagSpace;
    public int materialSpace;
    public int storageSpace;
    public int duelWins;
    public int duelLosses;
    public int killWins;
    public int killLosses;
    public int evilValue;
    public int honorValue;
    public int mountSlots;
    public int arenaMerit;
    public int guildExp;
    public int guildGold;

    /**
     * Shared by all instances; each constructor replaces it, and updateFrame places it above this
     * unit's labels.
     */
    public static AnimationCursor anchorSprite2;

    /**
     * state starts at -1, and the static anchor cursor is rebuilt at this unit's current position.
     */
    public PlayerCharacter() {
        super.state = -1;
        PlayerCharacter.anchorSprite2 = new AnimationCursor(ImageManager.loadTile("anchor.apg"), 0, super.posX, super.posY, true);
    }

    /**
     * Sends height, position and depth in a (18, 1) packet and records them with the send time;
     * updateFrame compares against this snapshot, so every report must go through here.
     */
    final void sendPosition() {
        final Packet bs2 = new Packet((byte)18, (byte)1);
        bs2.writeShort((short)super.height);
        bs2.writeShort((short)super.posX);
        bs2.writeShort((short)super.posY);
        bs2.writeByte((byte)super.depth);
        NetworkManager.send(bs2);
        // These values are the baseline for the drift, height and 10 000 ms checks in updateFrame.
        this.lastTickTime = Clock.elapsedMillis();
        this.lastX = super.posX;
        this.lastY = super.posY;
        this.lastFrameX = super.height;
    }

    /**
     * Orders units by kind descending, then by count descending within each kind. The first
     * exchange pass makes equal kinds contiguous, which the second pass relies on. Example: (kind,
     * count) pairs (1,5), (3,2), (3,9) end as (3,9), (3,2), (1,5).
     */
    private void sortUnits() {
        Attribute[] array = new Attribute[this.units.size()];
        this.units.copyInto(array);
        for (int i = 0; i < array.length; i++) {
            for (int j = i + 1; j < array.length; ++j) {
                if (array[j].kind > array[i].kind) {
                    final Attribute attribute = array[j];
                    array[j] = array[i];
                    array[i] = attribute;
                }
            }
        }
        // Second pass: within a run of equal kind, the larger count moves first.
        for (int k = 0; k < array.length; ++k) {
            for (int l = k + 1; l < array.length; ++l) {
                if (array[l].kind == array[k].kind && array[l].count > array[k].count) {
                    final Attribute attribute2 = array[l];
                    array[l] = array[k];
                    array[k] = attribute2;
                }
            }
        }
        // The vector is refilled in place, so any holder of this vector sees the new order.
        this.units.removeAllElements();
        for (int i = 0; i < array.length; i++) {
            this.units.addElement(array[i]);
        }
    }

    /**
     * Same two-pass ordering as sortUnits, keyed on type descending and then value descending;
     * callers run it after each change to zones.
     */
    private void sortZones() {
        Condition[] array = new Condition[this.zones.size()];
        this.zones.copyInto(array);
        for (int i = 0; i < array.length; i++) {
            for (int j = i + 1; j < array.length; ++j) {
                if (array[j].type > array[i].type) {
                    final Condition zone = array[j];
                    array[j] = array[i];
                    array[i] = zone;
                }
            }
        }
        for (int k = 0; k < array.length; ++k) {
            for (int l = k + 1; l < array.length; ++l) {
                if (array[l].type == array[k].type && array[l].value > array[k].value) {
                    final Condition zone2 = array[l];
                    array[l] = array[k];
                    array[k] = zone2;
                }
            }
        }
        this.zones.removeAllElements();
        for (int i = 0; i < array.length; i++) {
            this.zones.addElement(array[i]);
        }
    }

    /**
     * Squared pixel distance with no square root, measured to 8 px right of an Actor's position;
     * compare it with a squared radius, e.g. offsets of 3 and 4 px give 25.
     */
    public final int distanceSquared(final GameObject positional) {
        int n = positional.posX;
        final int n2 = positional.posY;
        if (positional instanceof Actor) {
            n += 8;
        }
        return (super.posX - n) * (super.posX - n) + (super.posY - n2) * (super.posY - n2);
    }

    public final MapData getMap() {
        return this.map;
    }

    /**
     * Looks up by the id the quest was stored under in readFrom; null when absent.
     */
    public final Quest getEntry(final int n) {
        return (Quest)this.entriesById.get(n);
    }

    /**
     * Walks effects from the end, so the last assignment comes from the lowest index: the name of
     * the first flagged effect in list order, or an empty string when none is flagged.
     */
    @Override
    public final String getKind() {
        String s = "";
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            final Effect effect = (Effect)this.effects.elementAt(i);
            s = (effect.flag ? effect.name : s);
        }
        return s;
    }

    /**
     * Items whose isDone is false, in list order; getActiveItems returns the rest.
     */
    public final Vector getHiddenItems() {
        final Vector<RewardInfo> vector = new Vector<RewardInfo>();
        for (int i = 0; i < this.items.size(); i++) {
            final RewardInfo rewardInfo = (RewardInfo)this.items.elementAt(i);
            if (!rewardInfo.isDone()) {
                vector.addElement(rewardInfo);
            }
        }
        return vector;
    }

    /**
     * Items of the given type in list order; an empty vector when none match.
     */
    public final Vector getItemsByType(final int n) {
        final Vector<RewardInfo> vector = new Vector<RewardInfo>();
        for (int i = 0; i < this.items.size(); i++) {
            final RewardInfo rewardInfo = (RewardInfo)this.items.elementAt(i);
            if (rewardInfo.getType() == n) {
                vector.addElement(rewardInfo);
            }
        }
        return vector;
    }

    /**
     * First group whose value equals n, or null.
     */
    public final KeyValue findGroup(final int n) {
        for (int i = 0; i < this.groups.size(); i++) {
            final KeyValue keyValue = (KeyValue)this.groups.elementAt(i);
            if (keyValue.value == n) {
                return keyValue;
            }
        }
        return null;
    }

    /**
     * First entry in spells whose attack equals n, or null; onDeath reads the same attack values 3
     * to 5.
     */
    public final RecordEntry2 findEquipment(final int n) {
        for (int i = 0; i < this.spells.size(); i++) {
            final RecordEntry2 recordEntry2 = (RecordEntry2)this.spells.elementAt(i);
            if (recordEntry2.attack == n) {
                return recordEntry2;
            }
        }
        return null;
    }

    /**
     * First unit whose value equals n, or null; setUnitLevels and setUnitValues use it to find
     * their targets.
     */
    public final Attribute findUnit(final int n) {
        for (int i = 0; i < this.units.size(); i++) {
            final Attribute attribute = (Attribute)this.units.elementAt(i);
            if (attribute.value == n) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * All per-frame work, including the pathState reset at the end, runs only while a connection
     * exists and GameGlobals.vibrateOn is set. n collects whether a position report is due this
     * frame.
     */
    @Override
    public final void updateFrame() {
        if (NetworkManager.connection != null && GameGlobals.vibrateOn) {
            int n = 0;
            int n2;
            if (GameGlobals.currentUi == null) {
                // Drift allowed before a report: speed2 times 15 with no current UI, times 10 with
                // one; speed2 4 allows 60 or 40 px on either axis.
                n2 = super.speed2 * 15;
            } else {
                n2 = super.speed2 * 10;
            }
            int n3;
            if (this.lastX > super.posX) {
                n3 = this.lastX - super.posX;
            } else {
                n3 = super.posX - this.lastX;
            }
            int n4;
            if (this.lastY > super.posY) {
                n4 = this.lastY - super.posY;
            } else {
                n4 = super.posY - this.lastY;
            }
            // A report is due when either axis has drifted past that limit since the last send, or
            // height differs from the reported value.
            if (n3 > n2 || n4 > n2 || this.lastFrameX != super.height) {
                n = 1;
            }
            // When this unit leads the current UI group, followers are laid out again only after
            // its position changes.
            if (GameGlobals.currentUi != null && GameGlobals.currentUi.leader == this && (this.lastMapX != super.posX || this.lastMapY != super.posY)) {
                GameGlobals.currentUi.layoutFollowers(super.posX, super.posY);
                this.lastMapX = super.posX;
                this.lastMapY = super.posY;
            }
            // Planning waits until the unit is idle: depth 0, not mounted and no queued waypoints
            // left.
            if (this.moveOrder != null && super.depth == 0 && !this.isMounted() && (super.moveQueue == null || super.moveQueue.size() <= 0)) {
                // A queued request is resolved against npcs by offsetY; when no npc matches, it
                // stays queued and is retried on the next update.
                if (this.pathRequest != null && this.pathRequest.size() > 0) {
                    final MapView mapView = GameGlobals.inventory;
                    final int value = this.pathRequest.get(0);
                    NameTag target = null;
                    for (int n5 = 0; n5 < mapView.npcs.length; ++n5) {
                        if (mapView.npcs[n5].offsetY == value) {
                            target = mapView.npcs[n5];
                            break;
                        }
                    }
                    if (target != null) {
                        final WayFindingUtil pathFinder = GameGlobals.inventory.tileMap.pathFinder;
                        // The start row is posY / 16 - 1 because waypoint y sits on the bottom
                        // edge of its tile; posY 48 starts on row 2.
                        if (pathFinder.astar(super.posX / 16, super.posY / 16 - 1, target.posX / 16, target.posY / 16)) {
                            final int[] path = pathFinder.getPath();
                            if (path != null) {
                                // Each node packs the tile column in the high 16 bits and the row in the low 16 bits.
                                for (int i = 0; i < path.length; ++i) {
                                    // Each node becomes a pixel waypoint at the tile's horizontal
                                    // centre and bottom edge: column 3, row 2 gives (56, 48).
                                    this.setPath((path[i] >> 16 << 4) + 8, ((path[i] & 0xFFFF) + 1 << 4));
                                    this.pathActive = true;
                                }
                            }
                        }
                        // The request is consumed and the order marked planned even when astar
                        // fails, so a failed search is not repeated.
                        this.pathRequest.removeFirst();
                        this.moveOrder.valid = true;
                    }
                } else if (this.moveOrder.id == super.height && !this.moveOrder.valid) {
                    final WayFindingUtil pathFinder2 = GameGlobals.inventory.tileMap.pathFinder;
                    if (pathFinder2.astar(super.posX / 16, super.posY / 16 - 1, this.moveOrder.major, this.moveOrder.minor)) {
                        final int[] path2 = pathFinder2.getPath();
                        if (path2 != null) {
                            for (int n18 = 0; n18 < path2.length; ++n18) {
                                this.setPath((path2[n18] >> 16 << 4) + 8, ((path2[n18] & 0xFFFF) + 1 << 4));
                                this.pathActive = true;
                            }
                        }
                    }
                    // valid is set whatever astar returns, so this branch plans once per order.
                    this.moveOrder.valid = true;
                }
            }
            // At depth 0, an unmounted unit with no active path takes a manual step when pathState
            // is 1 or 2; a mounted or path-following unit advances through stepPath instead.
            if (super.depth == 0) {
                if (!this.isMounted() && !this.pathActive) {
                    if (super.pathState == 1 || super.pathState == 2) {
                        int n6 = 0;
                        int n7 = 0;
                        // Hit box edges in map pixels: n8 left, n9 right, n10 top, n11 bottom.
                        final int[] hitBox = this.getHitBox();
                        final int n8 = hitBox[0];
                        final int n9 = hitBox[0] + hitBox[2];
                        final int n10 = hitBox[1];
                        final int n11 = hitBox[1] + hitBox[3];
                        if (this.pendingDirection != -1) {
                            int step;
                            // Diagonal step per axis is speed2 * 10 / 14, with speed2 5 raised
                            // from 3 to 4; speed2 7 gives 5.
                            if (super.speed2 == 5) {
                                step = 4;
                            } else {
                                step = super.speed2 * 10 / 14;
                            }
                            int stepX;
                            int stepY;
                            // 4 moves left and up, 5 left and down, 6 right and up, 7 right and
                            // down; each axis is clamped against the map, whose pixel size is its
                            // tile count shifted left by 4.
                            switch (this.pendingDirection) {
                                case 4: {
                                    stepX = n8 + 1 < step ? (-(n8 + 1)) : (-step);
                                    stepY = n10 + 1 < step ? (-(n10 + 1)) : (-step);
                                    break;
                                }
                                case 5: {
                                    stepX = n8 + 1 < step ? (-(n8 + 1)) : (-step);
                                    // Down and right clamp against the far edge, stopping at pixel
                                    // (size << 4) - 1.
                                    stepY = n11 + step >= GameGlobals.inventory.tileMap.height << 4 ? ((GameGlobals.inventory.tileMap.height << 4) - 1 - n11) : step;
                                    break;
                                }
                                case 6: {
                                    stepX = n9 + step < GameGlobals.inventory.tileMap.width << 4 ? step : ((GameGlobals.inventory.tileMap.width << 4) - 1 - n9);
                                    stepY = n10 + 1 < step ? (-(n10 + 1)) : (-step);
                                    break;
                                }
                                case 7: {
                                    stepX = n9 + step < GameGlobals.inventory.tileMap.width << 4 ? step : ((GameGlobals.inventory.tileMap.width << 4) - 1 - n9);
                                    stepY = n11 + step >= GameGlobals.inventory.tileMap.height << 4 ? ((GameGlobals.inventory.tileMap.height << 4) - 1 - n11) : step;
                                    break;
                                }
                                default: {
                                    stepY = 0;
                                    stepX = 0;
                                    break;
                                }
                            }
                            // The shorter clamped axis sets the length of both: stepX -3 and stepY
                            // 5 become -3 and 3.
                            final int absX = stepX >= 0 ? stepX : -stepX;
                            final int absY = stepY >= 0 ? stepY : -stepY;
                            // A diagonal step covers the same distance on both axes.
                            if (absX < absY) {
                                stepY = stepY < 0 ? -absX : absX;
                            } else {
                                stepX = stepX >= 0 ? absY : -absY;
                            }
                            // A diagonal move needs both axes non-zero and all four hit box
                            // corners after the move on unblocked tiles; otherwise the unit stays
                            // put.
                            if (stepX != 0 && stepY != 0) {
                                final int[][] corners = { { n8 + stepX, n10 + stepY }, { n8 + stepX, n11 + stepY }, { n9 + stepX, n10 + stepY },
                                        { n9 + stepX, n11 + stepY } };
                                boolean free = true;
                                for (int corner = 0; corner < corners.length; ++corner) {
                                    // isBlock takes tile coordinates, so each corner pixel is
                                    // divided by 16.
                                    if (GameGlobals.inventory.tileMap.pathFinder.isBlock(corners[corner][0] / 16, corners[corner][1] / 16)) {
                                        free = false;
                                        break;
                                    }
                                }
                                if (free) {
                                    move(stepX, stepY);
                                }
                            }
                            // The diagonal is consumed after one attempt, moved or not.
                            this.pendingDirection = -1;
                        } else {
                            // Straight step: facing 0 is left, 1 right, 2 up, 3 down. array holds
                            // the two corners of the leading edge after the step, and the step is
                            // clamped at the map edge.
                            final int[][] array = new int[2][2];
                            switch (super.facing) {
                                case 0: {
                                    if (n8 + 1 < super.speed2) {
                                        n6 = -(n8 + 1);
                                    }
                                    else {
                                        n6 = -super.speed2;
                                    }
                                    array[0] = new int[] { n8 + n6, n10 };
                                    array[1] = new int[] { n8 + n6, n11 };
                                    break;
                                }
                                case 1: {
                                    if (super.speed2 + n9 < GameGlobals.inventory.tileMap.width << 4) {
                                        n6 = super.speed2;
                                    }
                                    else {
                                        n6 = (GameGlobals.inventory.tileMap.width << 4) - 1 - n9;
                                    }
                                    array[0] = new int[] { n9 + n6, n10 };
                                    array[1] = new int[] { n9 + n6, n11 };
                                    break;
                                }
                                case 2: {
                                    if (n10 + 1 < super.speed2) {
                                        n7 = -(n10 + 1);
                                    }
                                    else {
                                        n7 = -super.speed2;
                                    }
                                    array[0] = new int[] { n8, n10 + n7 };
                                    array[1] = new int[] { n9, n10 + n7 };
                                    break;
                                }
                                case 3: {
                                    if (super.speed2 + n11 < GameGlobals.inventory.tileMap.height << 4) {
                                        n7 = super.speed2;
                                    }
                                    else {
                                        n7 = (GameGlobals.inventory.tileMap.height << 4) - 1 - n11;
                                    }
                                    array[0] = new int[] { n8, n11 + n7 };
                                    array[1] = new int[] { n9, n11 + n7 };
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            // n12 and n13 are the step lengths. Only a full-length step is tested
                            // against tiles; one shortened at the map edge is applied as it is.
                            int n12;
                            if (n6 >= 0) {
                                n12 = n6;
                            }
                            else {
                                n12 = -n6;
                            }
                            int n13;
                            if (n7 >= 0) {
                                n13 = n7;
                            }
                            else {
                                n13 = -n7;
                            }
                            if (n12 >= super.speed2 || n13 >= super.speed2) {
                                // Row-major tile indices of the two leading corners; when both
                                // fall in one tile, the second isBlock call is skipped.
                                final int n14 = array[0][1] / 16 * GameGlobals.inventory.tileMap.width + array[0][0] / 16;
                                final int n15 = array[1][1] / 16 * GameGlobals.inventory.tileMap.width + array[1][0] / 16;
                                final boolean firstFree = !GameGlobals.inventory.tileMap.pathFinder.isBlock(array[0][0] / 16, array[0][1] / 16);
                                final boolean secondFree;
                                if (n14 == n15) {
                                    secondFree = firstFree;
                                } else {
                                    secondFree = !GameGlobals.inventory.tileMap.pathFinder.isBlock(array[1][0] / 16, array[1][1] / 16);
                                }
                                if (!firstFree || !secondFree) {
                                    // Stop at the edge of the blocking tile, then slide sideways toward the free corner.
                                    switch (super.facing) {
                                        case 0: {
                                            // Facing 0 puts the left edge on the blocked tile's
                                            // right boundary: left edge 34 and speed2 4 reach 30
                                            // in column 1, so n6 = 32 - 34 = -2.
                                            n6 = (n14 % GameGlobals.inventory.tileMap.width + 1 << 4) - n8;
                                            break;
                                        }
                                        case 1: {
                                            // Facing 1 stops one pixel short of the blocked tile's
                                            // left boundary: right edge 45 and speed2 4 reach 49
                                            // in column 3, so n6 = 48 - 45 - 1 = 2.
                                            n6 = (n14 % GameGlobals.inventory.tileMap.width << 4) - n9 - 1;
                                            break;
                                        }
                                        case 2: {
                                            // Up and down use the row of n14 in the same way.
                                            n7 = (n14 / GameGlobals.inventory.tileMap.width + 1 << 4) - n10;
                                            break;
                                        }
                                        case 3: {
                                            n7 = (n14 / GameGlobals.inventory.tileMap.width << 4) - n11 - 1;
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                    move(n6, n7);
                                    // When only the second corner is blocked, the rest of the
                                    // step, speed2 minus the flush move, goes toward the first
                                    // corner: top for facings 0 and 1, left for 2 and 3. n6 -2
                                    // with speed2 4 gives n7 -2.
                                    if (firstFree) {
                                        switch (super.facing) {
                                            case 0: {
                                                n7 = -(n6 + super.speed2);
                                                n6 = 0;
                                                break;
                                            }
                                            case 1: {
                                                n7 = -(super.speed2 - n6);
                                                n6 = 0;
                                                break;
                                            }
                                            case 2: {
                                                n6 = -(super.speed2 + n7);
                                                n7 = 0;
                                                break;
                                            }
                                            case 3: {
                                                n6 = -(super.speed2 - n7);
                                                n7 = 0;
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                        move(n6, n7);
                                    }
                                    else if (secondFree) {
                                        // When only the first corner is blocked, the same
                                        // remainder goes toward the second corner, bottom or
                                        // right.
                                        switch (super.facing) {
                                            case 0: {
                                                n7 = super.speed2 + n6;
                                                n6 = 0;
                                                break;
                                            }
                                            case 1: {
                                                n7 = super.speed2 - n6;
                                                n6 = 0;
                                                break;
                                            }
                                            case 2: {
                                                n6 = super.speed2 + n7;
                                                n7 = 0;
                                                break;
                                            }
                                            case 3: {
                                                n6 = super.speed2 - n7;
                                                n7 = 0;
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                        move(n6, n7);
                                    }
                                }
                                else {
                                    // Both leading corners free: the full step is taken.
                                    move(n6, n7);
                                }
                            }
                            else {
                                move(n6, n7);
                            }
                        }
                    }
                }
                else {
                    // Mounted or path-following units advance along queued waypoints here.
                    this.stepPath();
                }
            }
            // A facing change drops the inventory target and is reported, except while a path is
            // turning the unit.
            if (this.lastDirection != super.facing) {
                this.lastDirection = super.facing;
                GameGlobals.inventory.selectTarget(null);
                if (!this.pathActive) {
                    n = 1;
                }
            }
            // With pathState 0, an active path or order ends: a planned order's flags, unless -1,
            // name the object to select, the order is dropped, and the position is reported.
            if (super.pathState == 0) {
                if ((this.pathActive || this.moveOrder != null) && super.depth == 0) {
                    this.pathActive = false;
                    if (this.moveOrder != null && this.moveOrder.valid) {
                        if (this.moveOrder.flags != -1) {
                            this.pendingTarget = GameGlobals.inventory.findObject(this.moveOrder.flags);
                        }
                        this.moveOrder = null;
                    }
                    n = 1;
                    GameGlobals.inventory.selectTarget(this.pendingTarget);
                }
                // A mounted unit copies the focus's facing, so GameGlobals.currentUi must be set whenever
                // isMounted() is true. animationFrame follows only facings 0 and 1.
                if (this.isMounted() && super.facing != GameGlobals.currentUi.leader.facing) {
                    if ((super.facing = GameGlobals.currentUi.leader.facing) == 0 || super.facing == 1) {
                        super.layer = super.facing;
                    }
                    n = 1;
                }
            }
            // The superclass update runs after movement and facing are settled for this frame.
            super.updateFrame();
            if (PlayerCharacter.anchorSprite2 != null) {
                // Name style 4 pins the anchor 5 px above the sprite top; other styles lift it by
                // one or two padded text lines.
                final byte mode = GameGlobals.currentWorld.map.getOwnNameStyle();
                if (mode == 4) {
                    PlayerCharacter.anchorSprite2.stride = super.posX - GameGlobals.inventory.tileMap.scrollX;
                    PlayerCharacter.anchorSprite2.limit = super.posY - GameGlobals.inventory.tileMap.scrollY - this.getEndTime() - 5;
                }
                else {
                    // b2 is true when a line above the name may be present: never in style 1,
                    // otherwise when title2 is non-empty outside style 2 or some effect is flagged
                    // outside style 3.
                    boolean b2 = false;
                    if (mode != 1) {
                        if (mode != 2 && !"".equals(this.title2)) {
                            b2 = true;
                        }
                        else if (mode != 3) {
                            for (int j = this.effects.size() - 1; j >= 0; --j) {
                                if (((Effect)this.effects.elementAt(j)).flag) {
                                    b2 = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Raise the anchor above the title line when one is shown.
                    PlayerCharacter.anchorSprite2.stride = super.posX - GameGlobals.inventory.tileMap.scrollX;
                    // paddedLineHeight << 1 is two padded lines.
                    if (b2) {
                        PlayerCharacter.anchorSprite2.limit = super.posY - GameGlobals.inventory.tileMap.scrollY - this.getEndTime() - (FontMetrics.paddedLineHeight << 1);
                    }
                    else {
                        PlayerCharacter.anchorSprite2.limit = super.posY - GameGlobals.inventory.tileMap.scrollY - this.getEndTime() - FontMetrics.paddedLineHeight;
                    }
                }
            }
            // Records other than types 1 and 2 lose the time since their elapsed stamp and floor
            // at 0: extra 5000, stamp 1000, now 1600 leaves 4400 with stamp 1600.
            this.currentTime = Clock.elapsedMillis();
            for (int k = 0; k < this.statusEffects.size(); ++k) {
                final Record record = (Record)this.statusEffects.elementAt(k);
                final int currentTime = this.currentTime;
                if (record.type == 1 || record.type == 2) {
                    continue;
                }
                record.extra -= (long)(currentTime - record.elapsed);
                record.elapsed = currentTime;
                record.extra = ((record.extra < 0L) ? 0L : record.extra);
            }
            // A report is forced once more than 10 000 ms have passed since the last one.
            if (this.currentTime - this.lastTickTime > 10000) {
                n = 1;
            }
            if (n != 0) {
                this.sendPosition();
            }
            // pathState is consumed every pass, so a manual step needs a fresh setDirection before
            // each update.
            super.pathState = 0;
        }
    }

    /**
     * Queues an id for updateFrame to resolve against npc offsetY and marks the unit as following
     * a path, so manual steps stop and cancelPath clears the queue.
     */
    public final void startPath(final int i) {
        if (this.pathRequest == null) {
            this.pathRequest = new IntList((byte)0);
        }
        this.pathRequest.add(i);
        this.pathActive = true;
        super.pathState = 2;
    }

    /**
     * Stores the order as unplanned and drops any pending target. For a different id, an npc whose
     * scale matches queues its offsetY through startPath; with no match a (17, 56) packet carries
     * the id instead. A null order is ignored and leaves the current one.
     */
    public final void setMoveOrder(final RecordEntry moveOrder) {
        if (moveOrder != null) {
            this.moveOrder = moveOrder;
            this.moveOrder.valid = false;
            this.pendingTarget = null;
            if (this.moveOrder.id != super.height) {
                for (int i = 0; i < GameGlobals.inventory.npcs.length; ++i) {
                    if (GameGlobals.inventory.npcs[i].scale == this.moveOrder.id) {
                        this.startPath(GameGlobals.inventory.npcs[i].offsetY);
                        return;
                    }
                }
                final Packet bs = new Packet((byte)17, (byte)56);
                bs.writeShort((short)this.moveOrder.id);
                NetworkManager.send(bs);
            }
        }
    }

    /**
     * Replaces the buff with the same id in place, or appends it. null is ignored.
     */
    public final void setBuff(final Buff buff) {
        if (buff != null) {
            boolean b = false;
            for (int i = 0; i < this.buffs.size(); ++i) {
                if (((Buff)this.buffs.elementAt(i)).id == buff.id) {
                    this.buffs.setElementAt(buff, i);
                    b = true;
                    break;
                }
            }
            if (!b) {
                this.buffs.addElement(buff);
            }
        }
    }

    /**
     * Attaches the accessory as weapon, makes this unit its owner and rebuilds sprites through
     * onDeath; null detaches the current weapon and does nothing when none is set.
     */
    public final void setOwner(final Accessory ownerCharacter) {
        if (ownerCharacter != null) {
            ownerCharacter.owner = this;
            super.weapon = ownerCharacter;
            this.onDeath();
        }
        else if (super.weapon != null) {
            super.weapon = ownerCharacter;
            this.onDeath();
        }
    }

    /**
     * Reads the header fields, then a nested byte block whose fields must be read in exactly this
     * order; reads whose result is dropped keep the stream aligned. All lists are recreated, so
     * earlier contents are lost.
     */
    public final void readFrom(final Packet packet) throws IOException {
        super.width = packet.readInt();
        super.name = packet.readString();
        super.height = packet.readShort();
        super.posX = packet.readShort();
        super.posY = packet.readShort();
        this.mapType = packet.readInt();
        packet.readInt();
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
        this.buffs = new Vector();
        this.entriesById = new Hashtable();
        this.items = new Vector();
        this.zoneList = new Vector();
        this.spells = new Vector();
        this.effects = new Vector();
        this.units = new Vector();
        this.groups = new Vector();
        this.zones = new Vector();
        this.portals = new Vector();
        this.statusEffects = new Vector();
        super.level = dataInputStream.readByte();
        super.exp = dataInputStream.readByte();
        super.maxHp = dataInputStream.readByte();
        super.speed = dataInputStream.readInt();
        dataInputStream.readInt();
        super.defense = dataInputStream.readInt();
        super.mp = dataInputStream.readInt();
        super.attack = dataInputStream.readInt();
        super.strength = dataInputStream.readInt();
        this.mapWidth = dataInputStream.readInt();
        this.mapHeight = dataInputStream.readInt();
        this.rawSpeed = dataInputStream.readInt();
        this.mpRegen = dataInputStream.readInt();
        this.hitRate = dataInputStream.readInt();
        super.moveX = dataInputStream.readInt();
        super.speed2 = dataInputStream.readInt();
        this.evadeRate = dataInputStream.readInt();
        this.critRate = dataInputStream.readInt();
        this.headId = dataInputStream.readInt();
        this.hairId = dataInputStream.readInt();
        this.bodyId = dataInputStream.readInt();
        this.weaponId = dataInputStream.readInt();
        this.shieldId = dataInputStream.readInt();
        this.coatId = dataInputStream.readInt();
        this.pantsId = dataInputStream.readInt();
        this.shoesId = dataInputStream.readInt();
        this.glovesId = dataInputStream.readInt();
        this.capeId = dataInputStream.readInt();
        this.strength2 = dataInputStream.readInt();
        this.agility2 = dataInputStream.readInt();
        this.vitality = dataInputStream.readInt();
        this.intellect = dataInputStream.readInt();
        this.dexterity = dataInputStream.readInt();
        this.luck2 = dataInputStream.readInt();
        this.level2 = dataInputStream.readInt();
        this.experience = dataInputStream.readInt();
        this.bonusHp = dataInputStream.readInt();
        this.bonusMp = dataInputStream.readInt();
        this.bonusAttack = dataInputStream.readInt();
        this.bonusDefense = dataInputStream.readInt();
        this.bonusMagic = dataInputStream.readInt();
        this.bonusSpeed = dataInputStream.readInt();
        this.bonusAgility = dataInputStream.readInt();
        this.bonusLuck = dataInputStream.readInt();
        this.bonusEvade = dataInputStream.readInt();
        super.intelligence = dataInputStream.readInt();
        super.wisdom = dataInputStream.readInt();
        super.stamina = dataInputStream.readInt();
        super.resistance = dataInputStream.readInt();
        super.strength = dataInputStream.readInt();
        super.agility = dataInputStream.readInt();
        super.luck = dataInputStream.readInt();
        super.charm = dataInputStream.readInt();
        this.equipAttack = dataInputStream.readInt();
        this.equipDefense = dataInputStream.readInt();
        this.equipSpeed = dataInputStream.readInt();
        super.moveY = dataInputStream.readInt();
        this.frameWidth = dataInputStream.readShort();
        this.frameHeight = dataInputStream.readShort();
        dataInputStream.readShort();
        this.hotspotX = dataInputStream.readShort();
        this.hotspotY = dataInputStream.readShort();
        // title2 and nickname take the same string.
        super.nickname = this.title2 = dataInputStream.readUTF();
        this.nickname2 = dataInputStream.readUTF();
        dataInputStream.readInt();
        super.title = dataInputStream.readUTF();
        super.vipLevel = dataInputStream.readByte();
        // Each list below is preceded by its count, read as a byte or a short as the format gives
        // it.
        for (int i = dataInputStream.readByte(), n = 0; n < i; ++n) {
            final Buff buff = new Buff();
            buff.readFull(dataInputStream);
            this.buffs.addElement(buff);
        }
        for (int j = dataInputStream.readByte(), n2 = 0; n2 < j; ++n2) {
            final Quest actor2 = new Quest();
            actor2.readFrom(dataInputStream);
            // Quests are keyed by id; a repeated id keeps the last one read.
            this.entriesById.put(actor2.id, actor2);
        }
        for (int k = dataInputStream.readShort(), n3 = 0; n3 < k; ++n3) {
            final RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.readFrom(dataInputStream);
            this.items.addElement(rewardInfo);
        }
        for (int l = dataInputStream.readShort(), n4 = 0; n4 < l; ++n4) {
            final RewardInfo rewardInfo2 = new RewardInfo();
            rewardInfo2.readFrom(dataInputStream);
            this.zoneList.addElement(rewardInfo2);
        }
        for (int m = dataInputStream.readShort(), n5 = 0; n5 < m; ++n5) {
            final RecordEntry2 recordEntry2 = new RecordEntry2(dataInputStream.readInt());
            recordEntry2.readFrom(dataInputStream);
            this.spells.addElement(recordEntry2);
        }
        for (int n6 = dataInputStream.readByte(), n7 = 0; n7 < n6; ++n7) {
            final Effect effect = new Effect();
            effect.readFrom(dataInputStream);
            this.effects.addElement(effect);
        }
        // effects and units are sorted once here; later changes keep order through the add and set
        // methods.
        this.sortEffects();
        for (int n8 = dataInputStream.readByte(), n9 = 0; n9 < n8; ++n9) {
            final Attribute attribute = new Attribute();
            attribute.value = dataInputStream.readInt();
            attribute.label = dataInputStream.readUTF();
            attribute.type = dataInputStream.readByte();
            attribute.count = dataInputStream.readInt();
            this.units.addElement(attribute);
        }
        this.sortUnits();
        for (int n10 = dataInputStream.readByte(), n11 = 0; n11 < n10; ++n11) {
            final KeyValue keyValue = new KeyValue();
            keyValue.value = dataInputStream.readInt();
            keyValue.label = dataInputStream.readUTF();
            this.groups.addElement(keyValue);
        }
        for (int n12 = dataInputStream.readByte(), n13 = 0; n13 < n12; ++n13) {
            final Condition zone = new Condition();
            zone.count = dataInputStream.readInt();
            zone.tag = dataInputStream.readUTF();
            zone.value = dataInputStream.readInt();
            this.zones.addElement(zone);
        }
        for (int n14 = dataInputStream.readByte(), n15 = 0; n15 < n14; ++n15) {
            // Each template is built with this unit and an id read first, then loads its own data.
            final MonsterTemplate monsterTemplate = new MonsterTemplate(this, dataInputStream.readInt());
            monsterTemplate.load(dataInputStream);
            this.portals.addElement(monsterTemplate);
            // The template whose tier equals the default becomes the active animation; with
            // several matches the last wins.
            if (monsterTemplate.tier == MonsterTemplate.defaultTier) {
                super.animation = monsterTemplate;
            }
        }
        // One flag byte announces each optional part: 1 means an id and its data follow.
        if (dataInputStream.readByte() == 1) {
            (super.skeleton = new ImageEntry(this, dataInputStream.readInt())).readFrom(dataInputStream);
        }
        if (dataInputStream.readByte() == 1) {
            (super.weapon = new Accessory(this, dataInputStream.readInt())).readFrom(dataInputStream);
        }
        for (int n16 = dataInputStream.readByte(), n17 = 0; n17 < n16; ++n17) {
            final Record record = new Record();
            record.read(dataInputStream);
            this.statusEffects.addElement(record);
        }
        // MapData reads the rest of the block.
        this.map = new MapData(dataInputStream);
        dataInputStream.close();
        // The reported snapshot is reset to the loaded state so the first update does not report
        // at once, and onDeath builds the sprites from the new data.
        final int lastTickTime = Clock.elapsedMillis();
        this.lastTickTime = lastTickTime;
        this.spawnTime = lastTickTime;
        this.currentTime = this.lastTickTime;
        this.lastX = super.posX;
        this.lastY = super.posY;
        this.lastDirection = super.facing;
        this.lastFrameX = super.height;
        super.depth = 0;
        this.targetId = -1;
        this.onDeath();
        this.move(0, 0);
    }

    /**
     * Replaces the group with the same value in place or appends it; null is ignored and no sort
     * follows.
     */
    public final void addGroup(final KeyValue keyValue) {
        if (keyValue != null) {
            boolean b = false;
            for (int i = 0; i < this.groups.size(); ++i) {
                if (((KeyValue)this.groups.elementAt(i)).value == keyValue.value) {
                    this.groups.setElementAt(keyValue, i);
                    b = true;
                    break;
                }
            }
            if (!b) {
                this.groups.addElement(keyValue);
            }
        }
    }

    /**
     * A record of type 0 with extra 0, or type 1 or 2 with value 0, clears: it removes the first
     * record of its type. Otherwise it replaces the first record of the same type or is appended.
     * A clearing record with no record of its type falls through and is appended.
     */
    public final void setStatusEffect(final Record record) {
        final boolean b = (record.type == 0 && record.extra == 0L) || (record.type == 1 && record.value == 0L) || (record.type == 2 && record.value == 0L);
        for (int i = 0; i < this.statusEffects.size(); ++i) {
            if (b && record.type == ((Record)this.statusEffects.elementAt(i)).type) {
                this.statusEffects.removeElementAt(i);
                return;
            }
        }
        for (int j = 0; j < this.statusEffects.size(); ++j) {
            if (record.type == ((Record)this.statusEffects.elementAt(j)).type) {
                this.statusEffects.setElementAt(record, j);
                return;
            }
        }
        this.statusEffects.addElement(record);
    }

    /**
     * Draws only when visible and mainSprite is set, advancing each layer one frame before drawing
     * at its stride and limit. Back to front: sprite, body, shield only with a weapon, then the
     * weapon sprite in place of mainSprite when a skeleton is set, then effect and overlay.
     */
    @Override
    public final void draw(final ScreenGraphics screenGraphics) {
        if (super.visible && super.mainSprite != null) {
            if (super.sprite != null) {
                super.sprite.nextFrame();
                super.sprite.draw(screenGraphics, super.sprite.stride, super.sprite.limit);
            }
            if (super.bodySprite != null) {
                super.bodySprite.nextFrame();
                super.bodySprite.draw(screenGraphics, super.bodySprite.stride, super.bodySprite.limit);
            }
            if (super.weapon != null && super.shieldSprite != null) {
                super.shieldSprite.nextFrame();
                super.shieldSprite.draw(screenGraphics, super.shieldSprite.stride, super.shieldSprite.limit);
            }
            if (super.skeleton != null && super.weaponSprite != null) {
                super.weaponSprite.nextFrame();
                super.weaponSprite.draw(screenGraphics, super.weaponSprite.stride, super.weaponSprite.limit);
            }
            else {
                super.mainSprite.nextFrame();
                super.mainSprite.draw(screenGraphics, super.mainSprite.stride, super.mainSprite.limit);
            }
            if (super.effectSprite != null) {
                super.effectSprite.nextFrame();
                super.effectSprite.draw(screenGraphics, super.effectSprite.stride, super.effectSprite.limit);
            }
            if (super.overlaySprite != null) {
                super.overlaySprite.nextFrame();
                super.overlaySprite.draw(screenGraphics, super.overlaySprite.stride, super.overlaySprite.limit);
            }
        }
    }

    /**
     * Same pattern as setOwner for the skeleton: registers this unit as listener, stores it and
     * rebuilds sprites; null detaches only an existing skeleton.
     */
    public final void setLayer(final ImageEntry layerOwner) {
        if (layerOwner != null) {
            layerOwner.listener = this;
            super.skeleton = layerOwner;
            this.onDeath();
        }
        else if (super.skeleton != null) {
            super.skeleton = layerOwner;
            this.onDeath();
        }
    }

    /**
     * Replaces the unit with the same value or appends it, then sorts so the kind and count order
     * holds.
     */
    public final void addUnit(final Attribute attribute) {
        if (attribute != null) {
            boolean b = false;
            for (int i = 0; i < this.units.size(); ++i) {
                if (((Attribute)this.units.elementAt(i)).value == attribute.value) {
                    this.units.setElementAt(attribute, i);
                    b = true;
                    break;
                }
            }
            if (!b) {
                this.units.addElement(attribute);
            }
            this.sortUnits();
        }
    }

    /**
     * Zones are keyed by count; the replace or append is followed by sortZones.
     */
    public final void addZone(final Condition condition) {
        if (condition != null) {
            boolean b = false;
            for (int i = 0; i < this.zones.size(); ++i) {
                if (((Condition)this.zones.elementAt(i)).count == condition.count) {
                    this.zones.setElementAt(condition, i);
                    b = true;
                    break;
                }
            }
            if (!b) {
                this.zones.addElement(condition);
            }
            this.sortZones();
        }
    }

    /**
     * Parallel arrays: array2[i] becomes the kind of the unit whose value is array[i]. array2 must
     * be at least as long as array; unknown ids are skipped, and one sort runs after all updates.
     */
    public final void setUnitLevels(final int[] array, final byte[] array2) {
        for (int i = 0; i < array.length; ++i) {
            final Attribute unit = this.findUnit(array[i]);
            if (unit != null) {
                unit.kind = array2[i];
            }
        }
        this.sortUnits();
    }

    /**
     * Same as setUnitLevels, but sets count.
     */
    public final void setUnitValues(final int[] array, final int[] array2) {
        for (int i = 0; i < array.length; ++i) {
            final Attribute unit = this.findUnit(array[i]);
            if (unit != null) {
                unit.count = array2[i];
            }
        }
        this.sortUnits();
    }

    @Override
    public final boolean isAirborne() {
        // Depends only on GameGlobals.currentMap, not on this unit.
        return GameGlobals.currentMap != null;
    }

    /**
     * Returns true without planning while depth is non-zero or mounted. Otherwise cancels any
     * path, runs astar from the unit's tile to the tile holding pixel (n, n2) and returns its
     * result; pixel (100, 70) targets tile (6, 4). Waypoints and pendingTarget are set only when a
     * non-empty path comes back.
     */
    public final boolean moveTo(final int n, final int n2, final GameObject pendingTarget) {
        boolean boolean1;
        if (super.depth != 0) {
            boolean1 = true;
        }
        else if (this.isMounted()) {
            boolean1 = true;
        }
        else {
            this.cancelPath();
            final WayFindingUtil pathFinder = GameGlobals.inventory.tileMap.pathFinder;
            boolean1 = pathFinder.astar(super.posX / 16, super.posY / 16 - 1, n / 16, n2 / 16);
            if (boolean1) {
                final int[] path = pathFinder.getPath();
                if (path != null) {
                    for (int i = 0; i < path.length; ++i) {
                        this.setPath((path[i] >> 16 << 4) + 8, ((path[i] & 0xFFFF) + 1 << 4));
                        this.pendingTarget = pendingTarget;
                        this.pathActive = true;
                    }
                }
            }
        }
        return boolean1;
    }

    /**
     * True only for a BattleUnit with the same exp value or an Actor that is not a monster. Any
     * other GameObject gives false.
     */
    public final boolean canAttack(final GameObject positional) {
        boolean b = true;
        if (positional instanceof BattleUnit) {
            if (((BattleUnit)positional).exp != this.exp) {
                b = false;
            }
        }
        else if (positional instanceof Actor) {
            if (((Actor)positional).monster) {
                b = false;
            }
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * Copies the quests out of the table and orders them by state descending, then minLevel
     * ascending, then level ascending; each later pass only swaps entries equal on the earlier
     * keys. Fewer than two entries are returned as copied.
     */
    public final Quest[] getSortedEntries() {
        final Quest[] array = new Quest[this.entriesById.size()];
        final Enumeration elements = this.entriesById.elements();
        int n = 0;
        while (elements.hasMoreElements()) {
            array[n] = (Quest)elements.nextElement();
            ++n;
        }
        if (array.length >= 2) {
            for (int i = 0; i < array.length; ++i) {
                for (int j = i; j < array.length; ++j) {
                    if (array[j].state > array[i].state) {
                        final Quest actor2 = array[j];
                        array[j] = array[i];
                        array[i] = actor2;
                    }
                }
            }
            for (int k = 0; k < array.length; ++k) {
                for (int l = k; l < array.length; ++l) {
                    if (array[l].state == array[k].state && array[l].minLevel < array[k].minLevel) {
                        final Quest actor3 = array[l];
                        array[l] = array[k];
                        array[k] = actor3;
                    }
                }
            }
            for (int index = 0; index < array.length; ++index) {
                for (int n2 = index; n2 < array.length; ++n2) {
                    if (array[n2].state == array[index].state && array[n2].minLevel == array[index].minLevel && array[n2].level < array[index].level) {
                        final Quest actor4 = array[n2];
                        array[n2] = array[index];
                        array[index] = actor4;
                    }
                }
            }
        }
        return array;
    }

    /**
     * Draws the head portrait from the avatar sheet, as PlayerStatusBar draws a player target's.
     */
    public final void drawPortrait(final ScreenGraphics screenGraphics, final int x, final int y) {
        if (super.mainSprite != null) {
            ((AvatarSprite)super.mainSprite.sequence).drawAvatar(screenGraphics, x, y);
        }
    }

    public final Vector getActiveItems() {
        final Vector<RewardInfo> vector = new Vector<RewardInfo>();
        for (int i = 0; i < this.items.size(); ++i) {
            final RewardInfo rewardInfo = (RewardInfo)this.items.elementAt(i);
            if (rewardInfo.isDone()) {
                vector.addElement(rewardInfo);
            }
        }
        return vector;
    }

    /**
     * Rebuilds the layered sprites from current equipment. array is the avatar slot selection:
     * fixed defaults, slots 3 to 5 from spells with attack 3, 4 or 5, and slot 8 from the loaded
     * template's level or -1.
     */
    @Override
    public final void onDeath() {
        // AvatarSprite.slotNames must have at least 9 entries for the fixed writes below.
        final int[] array = new int[AvatarSprite.slotNames.length];
        array[0] = 1;
        array[1] = -1;
        array[2] = -1;
        array[3] = 1;
        array[4] = 1;
        array[5] = -1;
        array[6] = -1;
        array[7] = -1;
        array[8] = -1;
        for (int i = 0; i < this.spells.size(); ++i) {
            final RecordEntry2 recordEntry2 = (RecordEntry2)this.spells.elementAt(i);
            switch (recordEntry2.attack) {
                case 3: {
                    array[3] = recordEntry2.flag;
                    break;
                }
                case 4: {
                    array[4] = recordEntry2.flag;
                    break;
                }
                case 5: {
                    array[5] = recordEntry2.flag;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (super.animation != null && super.animation.loaded) {
            array[8] = super.animation.level;
        }
        else {
            array[8] = -1;
        }
        // The first build picks the walk sheet and avatar type by level: 1 gives the first pair,
        // any other value the second.
        if (super.mainSprite == null) {
            AvatarSprite avatarSprite;
            if (super.level == 1) {
                avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/boywalk.apg"));
                avatarSprite.setAvatarType("boy");
            }
            else {
                avatarSprite = new AvatarSprite(ResourceLoader.loadResource("/girlwalk.apg"));
                avatarSprite.setAvatarType("girl");
            }
            avatarSprite.setSlotSelection(array);
            // The new cursor starts on the current layer at the unit's position.
            super.mainSprite = new AnimationCursor(avatarSprite, super.layer, super.posX, super.posY, true);
            if (super.animation != null && super.animation.loaded) {
                super.bodySprite = new AnimationCursor(super.animation.spriteData, 0, super.posX, super.posY, true);
            }
        }
        else {
            final AvatarSprite avatarSprite2 = (AvatarSprite)super.mainSprite.sequence;
            final int[] slotSelection = avatarSprite2.getSlotSelection();
            avatarSprite2.setSlotSelection(array);
            // On later calls the body sprite is recreated whenever the template is loaded; it is
            // released only when the previous slot 8 was set and no loaded template remains.
            if (slotSelection[8] == -1) {
                if (super.animation != null && super.animation.loaded) {
                    super.bodySprite = new AnimationCursor(super.animation.spriteData, 0, super.posX, super.posY, true);
                }
            }
            else if (super.animation != null && super.animation.loaded) {
                super.bodySprite = new AnimationCursor(super.animation.spriteData, 0, super.posX, super.posY, true);
            }
            else if (super.bodySprite != null) {
                super.bodySprite.sequence.release();
                super.bodySprite.sequence = null;
                super.bodySprite = null;
            }
        }
        // weaponSprite always ends equal to skeleton.sprite, or null without a skeleton; a
        // mismatched old cursor is released first.
        if (super.weaponSprite == null) {
            if (super.skeleton != null) {
                super.weaponSprite = super.skeleton.sprite;
            }
        }
        else if (super.skeleton == null || super.skeleton.sprite != super.weaponSprite) {
            super.weaponSprite.sequence.release();
            super.weaponSprite.sequence = null;
            super.weaponSprite = null;
            if (super.skeleton != null) {
                super.weaponSprite = super.skeleton.sprite;
            }
        }
        if (super.weaponSprite != null) {
            // Frame index is layer, plus 4 when a body sprite is shown; layer 1 with a body gives
            // 5, used only when the sequence has more entries than that.
            final int n = super.layer + ((super.bodySprite != null) ? 4 : 0);
            if (n < super.weaponSprite.sequence.getSequenceCount()) {
                super.weaponSprite.frame = n;
                super.weaponSprite.index = 0;
            }
        }
        // shieldSprite tracks weapon.sprite the same way.
        if (super.shieldSprite == null) {
            if (super.weapon != null) {
                super.shieldSprite = super.weapon.sprite;
            }
        }
        else if (super.weapon == null || super.weapon.sprite != super.shieldSprite) {
            super.shieldSprite.sequence.release();
            super.shieldSprite.sequence = null;
            super.shieldSprite = null;
            if (super.weapon != null) {
                super.shieldSprite = super.weapon.sprite;
            }
        }
        if (super.shieldSprite != null) {
            final int n2 = super.layer + ((super.bodySprite == null) ? 0 : 4);
            if (n2 < super.shieldSprite.sequence.getSequenceCount()) {
                super.shieldSprite.frame = n2;
                super.shieldSprite.index = 0;
            }
        }
        if (super.vipLevel > 0) {
            if (vipTemplate == null) {
                vipTemplate = ImageManager.loadTile("light.apg");
            }
            // Effect frame is (vipLevel - 1) * 4, plus 2 with a body, plus layer: vipLevel 2, a
            // body and layer 1 give 7. vipTemplate is loaded once and reused.
            super.effectSprite = new AnimationCursor(vipTemplate, ((super.vipLevel - 1 << 2) + ((super.bodySprite != null) ? 2 : 0) + super.layer), super.posX, super.posY, true);
            return;
        }
        // Without a vip level the effect layer is dropped.
        super.effectSprite = null;
    }

    /**
     * Acts only at depth 0 and unmounted. Values 0 to 3 set facing directly; 4 to 7 are stored as
     * pendingDirection and face left for 4 and 5, right for 6 and 7. Either way any path is
     * cancelled and pathState 1 lets the next updateFrame take the step.
     */
    public final void setDirection(final int n) {
        if (super.depth == 0 && !this.isMounted()) {
            if (n > 3) {
                this.pendingDirection = n;
                switch (this.pendingDirection) {
                    case 4:
                    case 5: {
                        super.facing = 0;
                        super.layer = super.facing;
                        break;
                    }
                    case 6:
                    case 7: {
                        if ((super.facing = 1) == 0 || super.facing == 1) {
                            super.layer = super.facing;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            else if (n != super.facing) {
                if ((super.facing = n) == 0 || super.facing == 1) {
                    super.layer = n;
                }
            }
            this.cancelPath();
            super.pathState = 1;
        }
    }

    /**
     * Draws the name line centred on the unit's screen x, one line height above the sprite top
     * given by getEndTime, with an optional camp icon, title and vip number, then may draw a
     * second line above it.
     */
    @Override
    public final void drawLabels(final ScreenGraphics screenGraphics) {
        final int n = super.posX - GameGlobals.inventory.tileMap.scrollX;
        final int n2 = super.posY - this.getEndTime() - GameGlobals.inventory.tileMap.scrollY - FontMetrics.lineHeight;
        // The name colour is one of five values by stamina band: 0 or less, 1 to 20, 21 to 40, 41
        // to 80, above 80.
        int n3 = 16776960;
        if (super.stamina > 0 && super.stamina <= 20) {
            n3 = 16751001;
        }
        else if (super.stamina > 20 && super.stamina <= 40) {
            n3 = 16724787;
        }
        else if (super.stamina > 40 && super.stamina <= 80) {
            n3 = 15597568;
        }
        else if (super.stamina > 80) {
            n3 = 10027008;
        }
        // Total width is measured first so the line can be centred: name, camp icon for exp 1 or
        // 2, title plus the string after it, and the vip icon, one pixel and the moveY digits.
        int stringWidth = FontMetrics.font.measureText(super.name);
        if (super.exp == 1 || super.exp == 2) {
            stringWidth += super.campData.getWidth(super.exp - 1);
        }
        if (!"".equals(super.title)) {
            stringWidth = stringWidth + FontMetrics.font.measureText(super.title) + FontMetrics.font.measureText("\u7684\u8001\u516c");
        }
        // Half the total width is taken off the centre x to find the left edge.
        final int n5 = n - ((super.moveY > 0 ? stringWidth + (super.vipData.getWidth(10) + 1 + UiDrawing.measureText(super.vipData, String.valueOf(super.moveY))) : stringWidth) >> 1);
        int n6;
        if (super.exp == 1 || super.exp == 2) {
            n6 = n5 + super.campData.getWidth(super.exp - 1);
            // Icons are centred vertically on the padded line, (paddedLineHeight - icon height) /
            // 2 below its top.
            super.campData.drawFrame(screenGraphics, super.exp - 1, n5, n2 + (FontMetrics.paddedLineHeight - super.campData.getHeight(super.exp - 1) >> 1), 0);
        }
        else {
            n6 = n5;
        }
        if (!"".equals(super.title)) {
            UiDrawing.drawTextOutlined(screenGraphics, super.title, n6, n2, 16776960, 0, 2);
            final int n7 = n6 + FontMetrics.font.measureText(super.title);
            // The string drawn after the title depends on level being 1.
            if (super.level == 1) {
                UiDrawing.drawTextOutlined(screenGraphics, "\u7684\u8001\u516c", n7, n2, 16777215, 0, 2);
                n6 = n7 + FontMetrics.font.measureText("\u7684\u8001\u516c");
            }
            else {
                UiDrawing.drawTextOutlined(screenGraphics, "\u7684\u8001\u5a46", n7, n2, 16777215, 0, 2);
                n6 = n7 + FontMetrics.font.measureText("\u7684\u8001\u5a46");
            }
        }
        // The name follows any icon and title, in the stamina colour.
        UiDrawing.drawTextOutlined(screenGraphics, super.name, n6, n2, n3, 0, 2);
        if (super.moveY > 0) {
            // The vip icon starts one pixel after the name, with the moveY digits right after the
            // icon.
            final int n8 = n6 + (FontMetrics.font.measureText(super.name) + 1);
            super.vipData.drawFrame(screenGraphics, 10, n8, n2 + (FontMetrics.paddedLineHeight - super.vipData.getHeight(10) >> 1), 0);
            UiDrawing.drawTextAdvance(screenGraphics, super.vipData, String.valueOf(super.moveY), n8 + super.vipData.getWidth(10), n2 + (FontMetrics.paddedLineHeight - super.vipData.getHeight(0) >> 1));
        }
        String title2 = "";
        int color = 16777056;
        final byte mode;
        if ((mode = GameGlobals.currentWorld.map.getOwnNameStyle()) == 0 || mode == 2 || mode == 3) {
            // Styles 0, 2 and 3 alternate the upper line on an 8192 ms cycle: for a phase above
            // 4000 the first flagged effect in list order shows in its own colour, not in style 3;
            // otherwise title2 shows, not in style 2.
            if ((Clock.elapsedMillis() & 0x1FFF) > 4000) {
                if (mode != 3) {
                    for (int i = this.effects.size() - 1; i >= 0; --i) {
                        final Effect effect = (Effect)this.effects.elementAt(i);
                        if (effect.flag) {
                            title2 = effect.name;
                            color = effect.color;
                        }
                    }
                    if (!"".equals(title2)) {
                        // The upper line sits one line height above the name and is centred on its
                        // own width.
                        final int n9 = n2 - FontMetrics.lineHeight;
                        UiDrawing.drawTextOutlined(screenGraphics, title2, n - (FontMetrics.font.measureText(title2) >> 1), n9, color, 0, 2);
                    }
                }
            }
            else if (mode != 2 && !"".equals(this.title2)) {
                final int n10 = n2 - FontMetrics.lineHeight;
                UiDrawing.drawTextOutlined(screenGraphics, this.title2, n - (FontMetrics.font.measureText(this.title2) >> 1), n10, 7797490, 0, 2);
            }
        }
    }

    /**
     * Sets type on the first zone whose count equals each id, with array2 at least as long as
     * array, then sorts once.
     */
    public final void setZoneLevels(final int[] array, final byte[] array2) {
        for (int i = 0; i < array.length; ++i) {
            final int n = array[i];
            Condition condition = null;
            for (int j = 0; j < this.zones.size(); ++j) {
                final Condition condition2 = (Condition)this.zones.elementAt(j);
                if (condition2.count == n) {
                    condition = condition2;
                    break;
                }
            }
            if (condition != null) {
                condition.type = array2[i];
            }
        }
        this.sortZones();
    }

    /**
     * Queued waypoints and requests are cleared only when a path was active; the order, pending
     * target and pathActive are reset in any case.
     */
    public final void cancelPath() {
        if (this.pathActive) {
            if (super.moveQueue != null) {
                super.moveQueue.clear();
            }
            if (this.pathRequest != null) {
                this.pathRequest.clear();
            }
        }
        this.moveOrder = null;
        this.pendingTarget = null;
        this.pathActive = false;
    }

    /**
     * Depth follows the stance and each change is reported. Stances 1 and 2 are counted, and
     * stance 0 returns depth to 0 only after as many stance 0 calls; 3 and 4 reset the count.
     * Example: 1, 1, 0 leaves depth 1, and a second 0 sets depth 0. Stance 0 with the count
     * already at 0 sets depth 0 and reports again.
     */
    public final void setStance(final int stance) {
        switch (stance) {
            case 0: {
                if (this.attackCounter > 0) {
                    --this.attackCounter;
                }
                if (this.attackCounter == 0) {
                    super.depth = 0;
                    this.sendPosition();
                    return;
                }
                break;
            }
            case 1:
            case 2: {
                ++this.attackCounter;
                if (stance != super.depth) {
                    super.depth = stance;
                    this.sendPosition();
                    return;
                }
                break;
            }
            case 3:
            case 4: {
                this.attackCounter = 0;
                if (stance != super.depth) {
                    super.depth = stance;
                    this.sendPosition();
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Empty here, so this unit keeps its sprites when play is called.
     */
    @Override
    public final void play() {
    }

    /**
     * Clamps the value into 0..mp and stores it in defense; 150 with mp 120 stores 120.
     */
    public final void setCurrentHp(final int currentHp) {
        if (currentHp < 0) {
            super.defense = 0;
        }
        else if (currentHp > super.mp) {
            super.defense = super.mp;
        }
        else {
            super.defense = currentHp;
        }
    }

    /**
     * Id descending. The swaps do not keep equal ids in their original order.
     */
    final void sortEffects() {
        final Effect[] array = new Effect[this.effects.size()];
        this.effects.copyInto(array);
        for (int i = 0; i < array.length; ++i) {
            for (int j = i + 1; j < array.length; ++j) {
                if (array[j].id > array[i].id) {
                    final Effect effect = array[j];
                    array[j] = array[i];
                    array[i] = effect;
                }
            }
        }
        this.effects.removeAllElements();
        for (int k = 0; k < array.length; ++k) {
            this.effects.addElement(array[k]);
        }
    }

    /**
     * Clamps the value into 0..strength and stores it in attack; negative input stores 0.
     */
    public final void setCurrentMp(final int currentMp) {
        if (currentMp < 0) {
            super.attack = 0;
        }
        else if (currentMp > super.strength) {
            super.attack = super.strength;
        }
        else {
            super.attack = currentMp;
        }
    }

    /**
     * Acts when the request changes the active template: -1 clears it, otherwise the portal with
     * that index becomes active, and if none matches the previous template stays. onDeath then
     * rebuilds sprites.
     */
    public final void setActivePortal(final int n) {
        if ((super.animation != null && n == -1) || (super.animation == null && n != -1) || (super.animation != null && super.animation.index != n)) {
            if (super.animation != null && n == -1) {
                super.animation = null;
            }
            else {
                for (int i = 0; i < this.portals.size(); ++i) {
                    final MonsterTemplate activePortal = (MonsterTemplate)this.portals.elementAt(i);
                    if (activePortal.index == n) {
                        super.animation = activePortal;
                        break;
                    }
                }
            }
            this.onDeath();
        }
    }

    /**
     * Removes the first unit with this value; the sort runs only when one was removed.
     */
    public final void removeUnit(final int n) {
        boolean b = false;
        for (int i = 0; i < this.units.size(); ++i) {
            if (((Attribute)this.units.elementAt(i)).value == n) {
                this.units.removeElementAt(i);
                b = true;
                break;
            }
        }
        if (b) {
            this.sortUnits();
        }
    }

    /**
     * Removes the first group with this value; nothing happens when none matches.
     */
    public final void removeGroup(final int n) {
        for (int i = 0; i < this.groups.size(); ++i) {
            if (((KeyValue)this.groups.elementAt(i)).value == n) {
                this.groups.removeElementAt(i);
                return;
            }
        }
    }
}
