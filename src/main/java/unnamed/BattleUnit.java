/*
 * Abstract base for a map unit that holds stats, a queue of path points and a set of layered
 * animation cursors: body, main, weapon, shield, VIP effect, overlay and shadow. stepPath moves
 * the unit one step toward the first queued point and sets pathState, facing and layer.
 * updateFrame picks animation frames from layer and pathState and places every cursor. draw
 * advances the cursors and paints them in a fixed order. When a body cursor exists, the other
 * parts hang on the anchor offset stored with the body's current frame, so they follow the body as
 * it animates.
 */
package unnamed;

public abstract class BattleUnit extends GameObject {
	/**
	 * Name tables indexed by the unit's gender, class and profession codes.
	 */
	public static final String[] genderNames = new String[] { "", "男", "女" };
	public static final String[] classNames = new String[] { "无", "兰芬", "圣杰" };
	public static final String[] professionNames = new String[] { "无", "战士", "法师", "枪手" };
	public static final int[] attributeOrder = new int[] { 5, 12, 3, 9, 13, 14, 4, 15, 16, 17, 10, 11 };

	static SpriteSheet campData;

	static SimpleSprite campTemplate;
	static SpriteSheet vipData;
	static SimpleSprite vipTemplate;
	AnimationCursor bodySprite;
	AnimationCursor weaponSprite;
	AnimationCursor shieldSprite;
	public AnimationCursor overlaySprite;
	AnimationCursor effectSprite;
	/**
	 * Set by stepPath from the dominant move axis: 0 or 1 for horizontal moves toward smaller or
	 * larger x, 2 or 3 for vertical moves toward smaller or larger y.
	 */
	int facing;
	int moveX;
	int moveY;

	/**
	 * Loads the camp and VIP sprite sheets into static fields the first time any unit is built,
	 * and starts nickname and title as empty strings rather than null.
	 */
	BattleUnit() {
		if (campData == null)
			campData = ImageManager.loadSprite("camp.pmg");

		if (vipData == null)
			vipData = ImageManager.loadSprite("vip.pmg");

		nickname = "";
		title = "";
	}

	public abstract String getKind();

	public final byte getVipLevel() {
		return vipLevel;
	}

	public final MonsterTemplate getAnimation() {
		return animation;
	}

	public final Accessory getWeapon() {
		return weapon;
	}

	public final ImageEntry getSkeleton() {
		return skeleton;
	}

	public byte vipLevel;
	MonsterTemplate animation;
	Accessory weapon;
	/**
	 * Pending path points, each packed as x << 16 | (y & 0xFFFF); created lazily by setPath or
	 * setState2 and consumed from the front by stepPath.
	 */
	IntList moveQueue;
	ImageEntry skeleton;
	/**
	 * Set to 2 by setPath and while stepPath is still moving, and to 0 once the queue is empty;
	 * updateFrame shows walking frames for 1 or 2.
	 */
	public int pathState;

	public boolean mounted;

	int depth;
	public int level;
	public int exp;
	public int maxHp;
	int attackRange;
	public int mp;
	public int attack;
	int speed2;
	int defense;

	int state;

	int strength;
	int intelligence;
	int wisdom;
	int agility;
	int luck;
	int charm;
	int stamina;
	int resistance;
	int vitality;
	int spirit;

	public String nickname;
	public String title;

	/**
	 * Does nothing unless the unit is visible and has a main cursor. Airborne units are placed at
	 * raw posX/posY, while ground units are placed relative to the tile map scroll and also get a
	 * shadow and an overlay. A frame is switched only when it exists in the cursor's sequence, and
	 * switching resets index to 0 so the animation restarts from its first step.
	 */
	@Override
	public void updateFrame() {
		if (visible && this.mainSprite != null) {
			if (isAirborne()) {
				if (mounted) {
					if (this.bodySprite != null) {
						AnimationCursor body = this.bodySprite;
						// Mounted airborne frames start at 14 plus layer, and with a body the main
						// cursor uses frames 16 further on; for example, layer 1 gives body frame
						// 15 and main frame 31.
						int bodyFrame = layer + 14;
						if (bodyFrame < body.sequence.getSequenceCount()) {
							body.frame = bodyFrame;
							body.index = 0;
						}
						AnimationCursor head = this.mainSprite;
						int headFrame = layer + 16 + 14;
						if (headFrame < head.sequence.getSequenceCount()) {
							head.frame = headFrame;
							head.index = 0;
						}
					} else {
						AnimationCursor head = this.mainSprite;
						int headFrame = layer + 14;
						if (headFrame < head.sequence.getSequenceCount()) {
							head.frame = headFrame;
							head.index = 0;
						}
					}
				}
				if (this.bodySprite == null) {
					this.mainSprite.stride = posX;
					this.mainSprite.limit = posY;
					if (vipLevel > 0 && this.effectSprite != null) {
						this.effectSprite.stride = posX;
						this.effectSprite.limit = posY;
					}
				} else {
					CompressedSprite sheet = (CompressedSprite) this.bodySprite.sequence;
					this.bodySprite.stride = posX;
					this.bodySprite.limit = posY;
					// Parts sit on the body frame's anchor. The top byte of frameInfo is a signed
					// x offset, and the next byte is an unsigned y offset subtracted from y. For
					// example, bytes 0xFE and 0x0A give x - 2 and y - 10. A code of -1 means no
					// offset, and index -1 is read as 0.
					int code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
					int headX = posX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
					code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
					int headY = posY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
					this.mainSprite.stride = headX;
					this.mainSprite.limit = headY;
					if (vipLevel > 0 && this.effectSprite != null) {
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int effectX = posX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int effectY = posY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
						this.effectSprite.stride = effectX;
						this.effectSprite.limit = effectY;
					}
				}
				if (vipLevel > 0 && this.effectSprite != null) {
					// Effect frames come in blocks of four per VIP level, shifted by 2 when there
					// is no body; for example, VIP 2 with no body and layer 1 gives 2 + 4 + 1 = 7.
					int effectFrame = (this.bodySprite != null ? 0 : 2) + ((vipLevel - 1) << 2) + layer;
					if (this.effectSprite.frame != effectFrame) {
						AnimationCursor effect = this.effectSprite;
						if (effectFrame < effect.sequence.getSequenceCount()) {
							effect.frame = effectFrame;
							effect.index = 0;
						}
					}
				}
			} else {
				// position relative to the camera
				int screenX = this.posX - GameGlobals.inventory.tileMap.scrollX;
				int screenY = this.posY - GameGlobals.inventory.tileMap.scrollY;
				// The shadow image and cursor are created only on the first ground update; after
				// that the cursor just follows the screen position.
				if (sharedImage == null) {
					sharedImage = ImageManager.loadTile("shadow.apg");
				}
				if (this.sprite == null) {
					this.sprite = new AnimationCursor(sharedImage, 0, screenX, screenY, true);
				}
				if (vipLevel > 0 && this.effectSprite != null) {
					// Same effect frame rule as in the airborne branch.
					int effectFrame = (this.bodySprite != null ? 0 : 2) + ((vipLevel - 1) << 2) + layer;
					if (this.effectSprite.frame != effectFrame) {
						AnimationCursor effect = this.effectSprite;
						if (effectFrame < effect.sequence.getSequenceCount()) {
							effect.frame = effectFrame;
							effect.index = 0;
						}
					}
				}
				this.sprite.stride = screenX;
				this.sprite.limit = screenY;
				if (this.overlaySprite != null) {
					// A finished overlay is released; an unfinished one follows the unit.
					if (this.overlaySprite.finished) {
						this.overlaySprite = null;
					} else {
						this.overlaySprite.stride = screenX;
						this.overlaySprite.limit = screenY;
					}
				}
				// The ground frame is layer plus 2 while walking, so layer 1 while walking gives
				// 3.
				int frame = layer;
				if (pathState == 1 || pathState == 2) {
					frame += 2;
				}
				if (this.bodySprite == null) {
					this.mainSprite.stride = screenX;
					this.mainSprite.limit = screenY;
					if (this.weaponSprite != null) {
						this.weaponSprite.stride = screenX;
						this.weaponSprite.limit = screenY;
					}
					if (this.shieldSprite != null) {
						this.shieldSprite.stride = screenX;
						this.shieldSprite.limit = screenY;
					}
					if (vipLevel > 0 && this.effectSprite != null) {
						this.effectSprite.stride = screenX;
						this.effectSprite.limit = screenY;
					}
				} else {
					CompressedSprite sheet = (CompressedSprite) this.bodySprite.sequence;
					this.bodySprite.stride = screenX;
					this.bodySprite.limit = screenY;
					if (this.bodySprite.frame != frame) {
						AnimationCursor body = this.bodySprite;
						if (frame < body.sequence.getSequenceCount()) {
							body.frame = frame;
							body.index = 0;
						}
					}
					// With a body, the body keeps frame and the parts on top use frame + 4; for
					// example, body 3 gives main, weapon and shield frame 7.
					frame += 4;
					int code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
					int headX = screenX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
					code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
					int headY = screenY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
					this.mainSprite.stride = headX;
					this.mainSprite.limit = headY;
					if (this.weaponSprite != null) {
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int weaponX = screenX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int weaponY = screenY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
						this.weaponSprite.stride = weaponX;
						this.weaponSprite.limit = weaponY;
					}
					if (this.shieldSprite != null) {
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int shieldX = screenX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int shieldY = screenY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
						this.shieldSprite.stride = shieldX;
						this.shieldSprite.limit = shieldY;
					}
					if (vipLevel > 0 && this.effectSprite != null) {
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int effectX = screenX + (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24);
						code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
						int effectY = screenY - (code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff);
						this.effectSprite.stride = effectX;
						this.effectSprite.limit = effectY;
					}
				}
				// Without a body, the parts use the unshifted frame. The != check keeps an
				// animation that already shows this frame from restarting.
				if (this.mainSprite.frame != frame) {
					AnimationCursor head = this.mainSprite;
					if (frame < head.sequence.getSequenceCount()) {
						head.frame = frame;
						head.index = 0;
					}
				}
				if (this.weaponSprite != null && this.weaponSprite.frame != frame) {
					AnimationCursor weapon = this.weaponSprite;
					if (frame < weapon.sequence.getSequenceCount()) {
						weapon.frame = frame;
						weapon.index = 0;
					}
				}
				if (this.shieldSprite != null && this.shieldSprite.frame != frame) {
					AnimationCursor shield = this.shieldSprite;
					if (frame < shield.sequence.getSequenceCount()) {
						shield.frame = frame;
						shield.index = 0;
					}
				}
			}
		}
	}

	public final void draw(ScreenGraphics g, int x, int y) {
		draw(g, x, y, true);
	}

	/**
	 * Paints the body first, then the shield, then either the weapon or the main cursor (never
	 * both), then the effect, so later parts cover earlier ones. With tick false the current
	 * frames are painted without being advanced.
	 */
	public final void draw(ScreenGraphics g, int x, int y, boolean tick) {
		if (bodySprite != null) {
			CompressedSprite sheet = (CompressedSprite) bodySprite.sequence;
			if (tick)
				bodySprite.nextFrame();
			bodySprite.draw(g, x, y);
			// The offsets are read after the body has advanced, so the parts sit on the anchor of
			// the frame just drawn.
			int code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
			x += code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 24;
			code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);
			y -= code == -1 ? 0 : sheet.frameInfo[code >>> 24] >> 16 & 0xff;
		}

		if (shieldSprite != null) {
			if (tick)
				shieldSprite.nextFrame();
			shieldSprite.draw(g, x, y);
		}

		if (weaponSprite != null) {
			if (tick)
				weaponSprite.nextFrame();
			weaponSprite.draw(g, x, y);
		} else {
			if (tick)
				mainSprite.nextFrame();
			mainSprite.draw(g, x, y);
		}

		if (effectSprite != null) {
			if (tick)
				effectSprite.nextFrame();
			effectSprite.draw(g, x, y);
		}
	}

	public abstract boolean isAirborne();

	/**
	 * Returns a box centred on posX with its bottom edge at posY, using getHeight as the width and
	 * getEndTime as the height; for example, position (100, 200) with values 38 and 50 gives {81,
	 * 150, 38, 50}.
	 */
	@Override
	public final int[] getPosition() {
		return new int[] { (posX - (getHeight() >> 1)), (posY - getEndTime()), (getHeight()), (getEndTime()) };
	}

	/**
	 * Returns the largest of the body frame attribute and, on the ground, the shield and weapon
	 * frame attributes, never below 38; an index of -1 is read as 0.
	 */
	@Override
	public final int getHeight() {
		int size;

		if (bodySprite != null) {
			size = Math.max(bodySprite.sequence.getFrameAttr(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index), 38);
		} else {
			size = 38;
		}

		if (!isAirborne()) {

			if (shieldSprite != null) {

				size = Math.max(shieldSprite.sequence.getFrameAttr(shieldSprite.frame, shieldSprite.index == -1 ? 0 : shieldSprite.index), size);
			}
			if (weaponSprite != null)
				size = Math.max(weaponSprite.sequence.getFrameAttr(weaponSprite.frame, weaponSprite.index == -1 ? 0 : weaponSprite.index), size);
		}
		return size;
	}

	public final AnimationCursor getBodySprite() {
		return bodySprite;
	}

	public final String getNickname() {
		return nickname;
	}

	public abstract void onDeath();

	public final void move(int x, int y) {
		this.posX += x;
		this.posY += y;
	}

	/**
	 * True only for state 1 when the unit is not the current UI's leader; stepPath gives the same
	 * units one extra speed point.
	 */
	public final boolean isMounted() {
		return (GameGlobals.currentUi == null || GameGlobals.currentUi.leader != this) && state == 1;
	}

	/**
	 * Returns a 16 by 16 box centred on posX with its bottom at posY.
	 */
	public final int[] getHitBox() {
		return new int[] { (posX - 8), (posY - 16), 16, 16 };
	}

	public final int getFrame() {
		return attackRange;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Appends a point and marks the unit as moving. x is recovered by an arithmetic shift and y by
	 * a 16-bit mask, so (100, 50) packs to 0x00640032 and y only comes back intact within
	 * 0..65535.
	 */
	public final void setPath(int x1, int y1) {
		if (this.moveQueue == null)
			this.moveQueue = new IntList((byte) 0);
		this.moveQueue.add(x1 << 16 | 65535 & y1);
		this.pathState = 2;
	}

	/**
	 * Returns a 38 wide, 19 high box centred on posX with its bottom at posY.
	 */
	public final int[] getSelectBox() {
		return new int[] { (posX - 19), (posY - 19), 38, 19 };
	}

	public final int getDuration() {
		return defense;
	}

	/**
	 * Takes at most one step per call. Points at the head of the queue that are already reached
	 * are dropped, then the unit moves toward the next point and returns; when no point is left,
	 * pathState becomes 0.
	 */
	final void stepPath() {
		// Starting step size; it survives only in the near-diagonal case when speed is 5.
		int step = 4;

		while (this.moveQueue != null && this.moveQueue.size() != 0) {
			// queued points are packed as x << 16 | y
			int target = this.moveQueue.get(0);
			int targetX = target >> 16;
			int targetY = target & 65535;

			int dx;
			if (targetX > this.posX)
				dx = targetX - this.posX;
			else
				dx = this.posX - targetX;

			int dy;
			if (targetY > this.posY)
				dy = targetY - this.posY;
			else
				dy = this.posY - targetY;

			if (dx == 0 && dy == 0) {
				this.moveQueue.removeFirst();
				continue;
			}

			this.pathState = 2;

			int speed = this.speed2;

			if ((GameGlobals.currentUi == null || GameGlobals.currentUi.leader != this) && this.state == 1)
				speed++;

			int stepX;
			// Vertical-dominant move. When the major axis is under twice the minor one, the move
			// counts as diagonal and the step shrinks to speed * 10 / 14 (speed 7 gives 5, speed 5
			// keeps 4); otherwise the step is the full speed. The step is clamped to the remaining
			// major distance so the point is hit exactly, and the minor step is scaled by minor /
			// major.
			if (dy > dx) {
				if (dy < dx << 1) {
					if (speed != 5)
						step = speed * 10 / 14;
				} else {
					step = speed;
				}

				if (dy <= step)
					step = dy;

				stepX = dx * step / dy;

				if (targetY > this.posY) {
					this.facing = 3;
				} else {
					step = -step;
					this.facing = 2;
				}

				// layer follows the x direction, 1 for larger x and 0 for smaller; a purely
				// vertical move leaves it unchanged.
				if (targetX > this.posX)
					this.layer = 1;

				if (targetX < this.posX) {
					stepX = -stepX;
					this.layer = 0;
				}
			} else {
				// Same rule with x as the major axis: dx 30, dy 20 and speed 7 give step 5 and
				// stepY 20 * 5 / 30 = 3.
				if (dx < dy << 1) {
					if (speed != 5)
						step = speed * 10 / 14;
				} else {
					step = speed;
				}

				if (dx <= step)
					step = dx;

				int stepY = dy * step / dx;

				if (targetX > this.posX) {
					this.facing = 1;
					if (this.facing == 1) {
						this.layer = 1;
					}
				} else {
					this.facing = 0;
					this.layer = 0;
					step = -step;
				}

				// Here stepX takes the signed x step and step is reused for the signed y step, so
				// the shared position update below works for both branches.
				if (targetY < this.posY) {
					stepX = step;
					step = -stepY;
				} else {
					stepX = step;
					step = stepY;
				}
			}

			this.posX = stepX + this.posX;
			this.posY += step;
			return;
		}

		this.pathState = 0;
	}

	public final void clearPath() {
		if (this.moveQueue != null)
			this.moveQueue.clear();
	}

	/**
	 * State 1 drops every queued point. The queue is created first, so it exists afterwards either
	 * way.
	 */
	public final void setState2(int i) {
		if (this.moveQueue == null)
			this.moveQueue = new IntList((byte) 0);

		if (i == 1)
			this.moveQueue.clear();
		this.state = i;
	}

	/**
	 * Returns the height above posY: the body anchor's y offset plus 37 with a body, or 50 without
	 * one. On the ground, the shield and weapon can raise it: element 1 of their frame bounds
	 * (frame 4 with a body, 0 without) is negated and used when larger.
	 */
	public final int getEndTime() {
		int offsetY;
		int size;

		if (bodySprite != null) {
			CompressedSprite sheet = (CompressedSprite) bodySprite.sequence;
			int code = sheet.findFrameEntry(bodySprite.frame, bodySprite.index == -1 ? 0 : bodySprite.index);

			if (code == -1) {
				offsetY = 0;
			} else {
				offsetY = sheet.frameInfo[code >>> 24] >> 16 & 255;
			}

			size = 37;
		} else {
			size = 50;
			offsetY = 0;
		}

		int result;
		if (isAirborne()) {
			result = offsetY + size;
		} else {
			if (shieldSprite != null) {
				size = Math.max(size, 0 - shieldSprite.sequence.getFrameBounds(bodySprite == null ? 0 : 4, 0)[1]);
			}
			result = offsetY + (weaponSprite != null ? Math.max(size, 0 - weaponSprite.sequence.getFrameBounds(bodySprite == null ? 0 : 4, 0)[1]) : size);
		}

		return result;
	}

	public final int getLevel() {
		return level;
	}

	public final int getExp() {
		return exp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final int getMp() {
		return mp;
	}

	public final int getHp() {
		return defense;
	}

	public final int getMaxMp() {
		return strength;
	}

	public final int getAttack() {
		return attack;
	}

	public final int getSpeed2() {
		return speed2;
	}

	public final int getDepth2() {
		return depth;
	}

	public final int getState2() {
		return state;
	}

	public final int getStrength() {
		return strength;
	}

	public final int getWisdom() {
		return wisdom;
	}

	public final int getAgility() {
		return agility;
	}

	public final int getIntelligence() {
		return intelligence;
	}

	public final int getLuck() {
		return luck;
	}

	public final int getCharm() {
		return charm;
	}

	public final int getStamina() {
		return stamina;
	}

	public final int getVitality() {
		return vitality;
	}

	public final int getSpirit() {
		return spirit;
	}

	public final int getMoveX() {
		return moveX;
	}

}
