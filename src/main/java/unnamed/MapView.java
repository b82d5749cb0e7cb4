/*
 * Holds the client's view of the current map: the tile map, nearby objects, character sprites, NPC
 * name tags, a file table, and several target references. Objects are matched by their width field
 * used as an id. chooseNearest and chooseNearestCycling pick a hover target among visible objects
 * in range and keep the targeted and showTarget flags in step with hoveredTarget. updateSelection
 * runs each frame. It tests the world's select box against objects and its hit box against NPC
 * tags, sets selections, and sends the matching requests before advancing animation frames. reset
 * drops map-specific state while keeping sprites that GameGlobals.currentUi still knows.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MapView {
    public TileMap tileMap;
    public ObjectList sprites;
    public NameTag[] npcs;
    public ObjectList nearbyObjects;
    /**
     * Raw file contents keyed by file name.
     */
    public Hashtable files;
    /**
     * Looks in GameGlobals.currentUi first; a unit found there is returned only if it is a Character.
     * Otherwise returns the first sprite whose width equals id, or null if none does.
     */
    public final Character findSprite(int id) {
        if (GameGlobals.currentUi != null) {
            BattleUnit localUnit = GameGlobals.currentUi.findById(id);
            if (localUnit != null && (localUnit instanceof Character)) {
                return (Character) localUnit;
            }
        }
        Character sprite = null;
        for (int i = 0; i < sprites.size(); i++) {
            if (sprites.get(i).width == id) {
                sprite = (Character) sprites.get(i);
                break;
            }
        }
        return sprite;
    }
    /**
     * A linear search returns the first nearbyObjects entry whose width equals id, or null. The
     * cast expects every entry to be an Actor.
     */
    public final Actor findObject(int id) {
        Actor object = null;
        for (int i = 0; i < nearbyObjects.size(); i++)
            if (nearbyObjects.get(i).width == id) {
                object = (Actor) nearbyObjects.get(i);
                break;
            }
        return object;
    }
    /**
     * Keeps only objects whose upper 16 bits of width equal currentWorld.height. For example,
     * width 0x00050012 survives only when height is 5. The loop runs backward so removeAt never
     * shifts an entry not yet visited. Nothing happens while tileMap is null.
     */
    final void removeStaleObjects() {
        if (tileMap != null && nearbyObjects.size() > 0) {
            for (int i = nearbyObjects.size() - 1; i >= 0; i--)
                if ((((Actor) nearbyObjects.get(i)).width >> 16 & 0xFFFF) != GameGlobals.currentWorld.height)
                    nearbyObjects.removeAt(i);

        }
    }
    /**
     * Nulls every one of the four target fields that points at id. selectedNpc is left untouched.
     */
    final void clearReference(int id) {
        if (selectedTarget != null && selectedTarget.width == id)
            selectedTarget = null;
        if (hoveredTarget != null && hoveredTarget.width == id)
            hoveredTarget = null;
        if (cursorTarget != null && cursorTarget.width == id)
            cursorTarget = null;
        if (lockedTarget != null && lockedTarget.width == id)
            lockedTarget = null;
    }
    /**
     * The collections start empty rather than null, so the size and length loops below work before
     * any map is loaded.
     */
    public MapView() {
        files = new Hashtable();
        nearbyObjects = new ObjectList((byte) 0);
        sprites = new ObjectList((byte) 0);
        npcs = new NameTag[0];
    }
    public NameTag selectedNpc;
    public SpriteSheet session;
    public int zoom;
    public int tick;
    public GameObject hoveredTarget;
    public Actor cursorTarget;
    public Actor lockedTarget;
    public Actor selectedTarget;
    public int targetTime;
    public int pickupTime;
    /**
     * While the world is mounted, the hover target is cleared. Otherwise nearbyObjects and sprites
     * are scanned as one index range, objects first.
     */
    public final void chooseNearest() {
        GameObject closest = null;
        if (GameGlobals.currentWorld.isMounted()) {
            if (hoveredTarget != null)
                if (hoveredTarget instanceof Actor)
                    ((Actor) hoveredTarget).targeted = false;
                else if (hoveredTarget instanceof Character)
                    ((Character) hoveredTarget).showTarget = false;
            hoveredTarget = null;
        } else {
            // The distances are squared. An object at exactly 14400 passes the eligibility test
            // but never beats the strict dist < minDist, so in practice it is never picked.
            int minDist = 14400;
            for (int i = 0; i < nearbyObjects.size() + sprites.size(); i++) {
                GameObject currentObj;
                if (i < nearbyObjects.size())
                    currentObj = nearbyObjects.get(i);
                else
                    currentObj = sprites.get(i - nearbyObjects.size());
                int dist = GameGlobals.currentWorld.distanceSquared(currentObj);
                // To be eligible, an object must be visible, have a main sprite, and lie within
                // 14400. Actors also need bit 0 of animationIndex set. Characters must be closer
                // than 6400.
                boolean eligible = (currentObj.visible) && (currentObj.mainSprite != null) && (dist <= 14400) && ((((currentObj instanceof Actor)) && ((((Actor) currentObj).animationIndex & 0x1) != 0)) || (((currentObj instanceof Character)) && (dist < 6400)));
                if (eligible) {
                    if (currentObj instanceof Character) {
                        if (GameGlobals.currentUi != null) {
                            boolean inList = false;
                            for (int i2 = 0; i2 < GameGlobals.currentUi.followers.size(); i2++) {
                                if (GameGlobals.currentUi.followers.get(i2).width == currentObj.width) {
                                    inList = true;
                                    break;
                                }
                            }
                            // Characters present in GameGlobals.currentUi are never highlighted here.
                            if (inList) {
                                continue;
                            }
                        }
                        // Doubling favours actors. A character at 3000 counts as 6000, so an actor
                        // at 5000 wins over it.
                        dist <<= 1;
                    }
                    // On equal values the earlier entry is kept, so nearbyObjects win ties over
                    // sprites.
                    if (dist < minDist) {
                        minDist = dist;
                        closest = currentObj;
                    }
                }
            }
            // The flags are touched only when the target actually changes. The old target is
            // unflagged before the new one is flagged.
            if (closest != hoveredTarget) {
                if (hoveredTarget != null)
                    if (hoveredTarget instanceof Actor)
                        ((Actor) hoveredTarget).targeted = false;
                    else if (hoveredTarget instanceof Character)
                        ((Character) hoveredTarget).showTarget = false;
                if (closest != null)
                    if (closest instanceof Actor)
                        ((Actor) closest).targeted = true;
                    else if (closest instanceof Character)
                        ((Character) closest).showTarget = true;
                hoveredTarget = closest;
            }
        }
    }
    /**
     * A null argument falls back to chooseNearest. A visible Actor gets a target request when
     * attackable and a pickup request otherwise. A visible Character opens window slot 11 for that
     * player. Invisible objects are ignored.
     */
    public final void selectTarget(GameObject obj) {
        if (obj == null)
            chooseNearest();
        else if (obj instanceof Actor) {
            Actor actorObj = (Actor)obj;
            if (actorObj.visible) {
	            if(GameGlobals.currentWorld.canAttack(actorObj))
	                ((Actor)obj).sendTargetRequest();
	            else
	                ((Actor)obj).sendPickup();
            }
        } else if ((obj instanceof Character) && ((Character)obj).visible) {
            GameMain.windowStack.addSlot(11);
            ((PlayerInteractionScreen)GameMain.windowStack.getWindow(11)).selectedPlayer = (Character)obj;
        }
    }
    /**
     * Sprites still present in GameGlobals.currentUi survive the reset; every removed entry gets play()
     * first.
     */
    public final void reset() {
        tileMap = null;
        // Walks backward so removeAt does not skip entries.
        for (int i = sprites.size() - 1; i >= 0; i--)
            if (GameGlobals.currentUi == null || GameGlobals.currentUi.findById(sprites.get(i).width) == null) {
                sprites.get(i).play();
                sprites.removeAt(i);
            }

        for (int i = 0; i < nearbyObjects.size(); i++) {
            nearbyObjects.get(i).play();
        }
        nearbyObjects.clear();
        // Each slot is nulled before the array is replaced with an empty one.
        for (int i = 0; i < npcs.length; i++)
            npcs[i] = null;
        npcs = new NameTag[0];
        selectedTarget = null;
        cursorTarget = null;
        lockedTarget = null;
        selectedNpc = null;
    }
    /**
     * Same eligibility and doubling as chooseNearest, but each call steps to the next candidate by
     * distance. Characters listed in GameGlobals.currentUi stay candidates here.
     */
    final void chooseNearestCycling() {
        GameObject closest = null;
        if (GameGlobals.currentWorld.isMounted()) {
            if (hoveredTarget != null)
                if (hoveredTarget instanceof Actor)
                    ((Actor) hoveredTarget).targeted = false;
                else if (hoveredTarget instanceof Character)
                    ((Character) hoveredTarget).showTarget = false;
            hoveredTarget = null;
        } else {
            // These two lists stay parallel: index i in distVector holds the effective distance of
            // index i in eligibleList.
            ObjectList eligibleList = new ObjectList((byte) 0);
            Vector distVector = new Vector();
            for (int i = 0; i < nearbyObjects.size() + sprites.size(); i++) {
                GameObject currentObj;
                if (i < nearbyObjects.size())
                    currentObj = nearbyObjects.get(i);
                else
                    currentObj = sprites.get(i - nearbyObjects.size());
                int dist = GameGlobals.currentWorld.distanceSquared(currentObj);
                boolean eligible = (currentObj.visible) && (currentObj.mainSprite != null) && (dist <= 14400) && ((((currentObj instanceof Actor)) && ((((Actor) currentObj).animationIndex & 0x1) != 0)) || (((currentObj instanceof Character)) && (dist < 6400)));
                if (eligible) {
                    if (currentObj instanceof Character)
                        dist <<= 1;
                    eligibleList.add(currentObj);
                    distVector.addElement(Integer.valueOf(dist));
                }
            }
            if (eligibleList.size() > 1) {
                Integer[] distanceArray = new Integer[distVector.size()];
                distVector.copyInto(distanceArray);
                GameObject[] targetArray = eligibleList.toArray();
                // sort candidates by distance, nearest first
                for (int i = 0; i < distanceArray.length; i++) {
                    boolean done = true;
                    for (int i2 = distanceArray.length - 1; i2 > i; i2--)
                        if (distanceArray[i2].intValue() < distanceArray[(i2 - 1)].intValue()) {
                            Integer tmpDist = distanceArray[i2];
                            GameObject tmpTarget = targetArray[i2];
                            distanceArray[i2] = distanceArray[(i2 - 1)];
                            targetArray[i2] = targetArray[(i2 - 1)];
                            distanceArray[(i2 - 1)] = tmpDist;
                            targetArray[(i2 - 1)] = tmpTarget;
                            done = false;
                        }
                    if (done) {
                        break;
                    }
                }
                // cycle to the candidate after the current one
                boolean foundCurrent = false;
                // The index wraps around. With three candidates and the hover on index 2, (2+1)%3
                // gives 0, back to the nearest. A hover that is not among the candidates restarts
                // at the nearest.
                for (int i2 = 0; i2 < targetArray.length; i2++)
                    if (hoveredTarget == targetArray[i2]) {
                        foundCurrent = true;
                        closest = targetArray[((i2 + 1) % targetArray.length)];
                        break;
                    }
                if (!foundCurrent) {
                    closest = targetArray[0];
                }
            } else if (eligibleList.size() == 1) {
                closest = eligibleList.get(0);
            }
            if (closest != hoveredTarget) {
                if (hoveredTarget != null)
                    if (hoveredTarget instanceof Actor)
                        ((Actor) hoveredTarget).targeted = false;
                    else if (hoveredTarget instanceof Character)
                        ((Character) hoveredTarget).showTarget = false;
                if (closest != null)
                    if (closest instanceof Actor)
                        ((Actor) closest).targeted = true;
                    else if (closest instanceof Character)
                        ((Character) closest).showTarget = true;
                hoveredTarget = closest;
            }
        }
    }
	
    final void updateSelection() {
        GameGlobals.currentWorld.updateFrame();
        // This select box is tested against nearby objects. The hit box fetched below is used for
        // NPC tags.
        int[] clickArea = GameGlobals.currentWorld.getSelectBox();
        if (!GameGlobals.currentWorld.isMounted()) {
            boolean flag = false;
            int i = 0;
            while (i < nearbyObjects.size()) {
                Actor obj = (Actor)nearbyObjects.get(i);
                // An object is skipped when it is invisible, has bit 0 of animationIndex clear, or
                // its box misses. With frame attribute 0 as w, the box is x = posX+8-w/2, y =
                // posY-w/2, width w, height w/2. For w = 20 that gives (posX-2, posY-10, 20, 10).
                // An object without a main sprite gets a zero-size box at (posX+8, posY).
                if ((!obj.visible) || ((obj.animationIndex & 0x1) == 0) || (!Region2.intersects(clickArea, new int[]{obj.posX + 8 - (obj.mainSprite == null ? 0 : obj.mainSprite.sequence.getFrameAttr(obj.mainSprite.frame, 0) >> 1), obj.posY - (obj.mainSprite == null ? 0 : obj.mainSprite.sequence.getFrameAttr(obj.mainSprite.frame, 0) >> 1), obj.mainSprite == null ? 0 : obj.mainSprite.sequence.getFrameAttr(obj.mainSprite.frame, 0), (obj.mainSprite == null ? 0 : obj.mainSprite.sequence.getFrameAttr(obj.mainSprite.frame, 0) >> 1)})))
                {
                    i++;
                } else {
                    // The first overlapping object in list order wins. Requests go out only when
                    // it differs from the current selection, so holding over the same object sends
                    // nothing new.
                    if ((selectedTarget == null) || (selectedTarget != obj)) {
                        if (selectedTarget != null)
                            selectedTarget.hostile = false;
                        if (!GameGlobals.currentWorld.canAttack(obj)) {
                            // An unreachable object is selected only once spawnTime (map entry
                            // + 2.5 s, see MapLoader) is below currentTime.
                            if (GameGlobals.currentWorld.spawnTime < GameGlobals.currentWorld.currentTime) {
                                obj.hostile = true;
                                selectedTarget = obj;
                                if ((GameGlobals.currentWorld.pendingTarget != null) && (GameGlobals.currentWorld.pendingTarget.width == selectedTarget.width)) {
                                    GameGlobals.currentWorld.sendPosition();
                                } else {
                                    GameGlobals.currentWorld.setStance(3);
                                }
                                selectedTarget.sendPickup();
                            }
                        } else {
                            obj.hostile = true;
                            selectedTarget = obj;
                            // Attackable objects send the position and a target request only when
                            // bit 1 of animationIndex is set.
                            if ((obj.animationIndex & 0x2) != 0) {
                                GameGlobals.currentWorld.sendPosition();
                                selectedTarget.sendTargetRequest();
                            }
                        }
                    }
                    flag = true;
                    break;
                }
            }
            // A pass that overlaps nothing clears the selection and its hostile flag.
            if ((!flag) && (selectedTarget != null)) {
                selectedTarget.hostile = false;
                selectedTarget = null;
            }
        }
        int[] collisionBox = GameGlobals.currentWorld.getHitBox();
        if (!GameGlobals.currentWorld.isMounted()) {
            boolean aux = false;
            int i = 0;
            while (i < npcs.length) {
                NameTag nameTag = npcs[i];
                // The tag box is 44 by 24 at (posX-14, posY-20), that is posX+8-22 and posY-8-12.
                if (!Region2.intersects(collisionBox, new int[]{nameTag.posX + 8 - 22, nameTag.posY - 8 - 12, 44, 24})) {
                    i++;
                    continue;
                }
                // A newly touched NPC sets stance 1, clears the path, and sends packet (17, 31)
                // carrying the tag's offsetY. The tag is then stored in
                // GameGlobals.inventory.selectedNpc.
                if (selectedNpc == null || selectedNpc != npcs[i]) {
	                GameGlobals.currentWorld.setStance(1);
	                GameGlobals.currentWorld.clearPath();
				    nameTag = npcs[i];
				    Packet writer = new  Packet((byte)17, (byte)31);
				    writer.writeInt(nameTag.offsetY);
				    NetworkManager.send(writer);
				    GameGlobals.inventory.selectedNpc = nameTag;
                }
                aux = true;
                break;
            }
            // Leaving every NPC box clears selectedNpc.
            if(!aux && selectedNpc != null){
            	selectedNpc = null;
            }
        }
        // While lockedTarget is set, nearby object frames stay frozen. Sprites and NPC tags always
        // advance.
        if (lockedTarget == null)
            for (int i = 0; i < nearbyObjects.size(); i++)
                nearbyObjects.get(i).updateFrame();

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).updateFrame();
        }
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].updateFrame();
        }
    }
}
