/*
 * Draws the scene in depth order. update fills orderBuffer with one packed int per drawable, and
 * onInput later draws the entries in that order. Each int holds the kind in its top 3 bits, an
 * index in bits 11 to 24, and a depth key in its low 11 bits. update then sorts ascending by that
 * key, so smaller keys draw first and sit behind. With no current map, the entries cover the
 * player, nearby objects, characters, npcs and the terrain tiles near them. With a map, they cover
 * only the map's player and enemy units.
 */
package unnamed;

import java.util.Vector;

public final class TileRenderer extends Component {

	/**
	 * Kind codes in the top bits: 0 tile (with its layer in bits 26 to 28 and a flag in bit 25),
	 * 0x2 player, 0x4 nearby object, 0x3 npc and 0x4 sprite-list character after shifting. In
	 * negative form, -0x40000000 marks a Character player unit, -0x20000000 an AnimatedEntity
	 * player unit, and -0x60000000 an enemy unit.
	 */
	private IntList orderBuffer = new IntList((byte) 0);

	// appends the candidates whose low 24 bits are not yet in existing
	private static int[] mergeUnique(int[] existing, int[] candidates) {
		// Candidates are tested only against existing, so repeats within candidates all survive,
		// and order is kept. Existing {0x01000005} with candidates {0x02000005, 0x7} yields
		// {0x01000005, 0x7}.
		int[] unique = new int[candidates.length];
		int count = 0;
		for (int j = 0; j < candidates.length; j++) {
			boolean duplicate = false;
			for (int k = existing.length - 1; k >= 0; k--) {
				if ((existing[k] & 0xffffff) == (candidates[j] & 0xffffff)) {
					duplicate = true;
					break;
				}
			}
			if (!duplicate) {
				unique[count++] = candidates[j];
			}
		}
		int[] merged = new int[existing.length + count];
		System.arraycopy(existing, 0, merged, 0, existing.length);
		System.arraycopy(unique, 0, merged, existing.length, count);
		return merged;
	}

	TileRenderer(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.enabled) {
			// Clipping keeps drawing inside this component. In world mode, a non-zero origin is
			// applied by translation and undone after drawing.
			g.setClipRect(this.x, this.y, this.width, this.height);
			if (GameGlobals.currentMap == null
					&& (this.x != 0 || this.y != 0)) {
				g.translate(this.x, this.y);
			}
			// This collects the objects, characters and npcs as they are drawn, so their labels
			// can be drawn afterwards on top of every body.
			Vector overlayItems = new Vector();
			for (int i = 0; i < this.orderBuffer.size(); i++) {
				int packedOrder = this.orderBuffer.get(i);
				// Tiles keep their cell index in these 14 bits. Every other kind keeps its list
				// index there.
				int itemIndex = (packedOrder >> 11) & 0x3fff;
				switch (packedOrder & 0xe0000000) {
					case 0 : {
						int tileZ = (packedOrder >> 26) & 7;
						// Cells are 16 px and numbered row-major. With a map width of 50, cell 103
						// is column 3, row 2, drawn at (48 - scrollX, 32 - scrollY).
						int screenX = (itemIndex
								% GameGlobals.inventory.tileMap.width)
								* 16
								- GameGlobals.inventory.tileMap.scrollX;
						int screenY = (itemIndex
								/ GameGlobals.inventory.tileMap.width)
								* 16
								- GameGlobals.inventory.tileMap.scrollY;
						// Cells with fewer layers than the stored layer are skipped, and the low
						// 10 bits of the layer value are passed as the tile id.
						if (tileZ < GameGlobals.inventory.tileMap.tileLayers[itemIndex].length) {
							GameGlobals.inventory.session.draw(g,
									GameGlobals.inventory.tileMap.tileLayers[itemIndex][tileZ] & 1023,
									screenX, screenY);
						}
						break;
					}
					case 1073741824 :
						if (itemIndex < GameGlobals.inventory.nearbyObjects.size()) {
							GameGlobals.inventory.nearbyObjects
									.get(itemIndex).draw(g);
							overlayItems.addElement(GameGlobals.inventory.nearbyObjects
									.get(itemIndex));
						}
						break;
					case -2147483648 :
						if (itemIndex < GameGlobals.inventory.sprites
								.size()) {
							GameGlobals.inventory.sprites
									.get(itemIndex).draw(g);
							overlayItems.addElement(GameGlobals.inventory.sprites
									.get(itemIndex));
						}
						break;
					case 536870912 :
						GameGlobals.currentWorld.draw(g);
						break;
					case 1610612736 :
						if (itemIndex < GameGlobals.inventory.npcs.length) {
							GameGlobals.inventory.npcs[itemIndex].draw(g);
							overlayItems.addElement(GameGlobals.inventory.npcs[itemIndex]);
						}
						break;
					// Both player-unit kinds index the same playerUnits array.
					case -536870912 :
						if (GameGlobals.currentMap.playerUnits != null
								&& itemIndex < GameGlobals.currentMap.playerUnits.length) {
							GameGlobals.currentMap.playerUnits[itemIndex].draw(g);
						}
						break;
					case -1073741824 :
						if (GameGlobals.currentMap.playerUnits != null
								&& itemIndex < GameGlobals.currentMap.playerUnits.length) {
							GameGlobals.currentMap.playerUnits[itemIndex].draw(g);
						}
						break;
					case -1610612736 :
						if (GameGlobals.currentMap.enemyUnits != null
								&& itemIndex < GameGlobals.currentMap.enemyUnits.length) {
							GameGlobals.currentMap.enemyUnits[itemIndex]
									.draw(g);
						}
				}
			}

			if (GameGlobals.currentMap == null) {
				// Labels are drawn in reverse of drawing order. Character labels are suppressed
				// when the tile map extent is 1 or the other-name style is 4.
				for (int i = overlayItems.size() - 1; i >= 0; i--) {
					Object entry = overlayItems.elementAt(i);
					if (entry instanceof Character) {
						if (GameGlobals.inventory.tileMap.extent == 1
								|| GameGlobals.currentWorld.map
										.getOtherNameStyle() == 4) {
							continue;
						}
						((Character) entry).drawLabels(g);
						continue;
					} else if (entry instanceof Waypoint) {
						((Waypoint) entry).drawLabels(g);
						continue;
					}
				}
				// The player's own labels come last, unless the own-name style is 4.
				if (GameGlobals.currentWorld.map.getOwnNameStyle() != 4) {
					GameGlobals.currentWorld.drawLabels(g);
				}
				if (PlayerCharacter.anchorSprite2 != null) {
					PlayerCharacter.anchorSprite2.nextFrame();
					PlayerCharacter.anchorSprite2.draw(g,
							PlayerCharacter.anchorSprite2.stride,
							PlayerCharacter.anchorSprite2.limit);
				}
			}

			// This undoes the earlier translation, and the clip is then reset to the whole screen.
			if (GameGlobals.currentMap == null
					&& (this.x != 0 || this.y != 0)) {
				g.translate(-this.x, -this.y);
			}
			g.setClipRect(0, 0, DeviceEnv.screenWidth,
					DeviceEnv.screenHeight);
		}
	}

	@Override
	public final void update() {
		if (this.enabled) {
			int i;
			
			this.orderBuffer.clear();
			// Scroll offsets plus this component's size give the visible region in map
			// coordinates, and every visibility test uses it.
			int[] viewportRect = new int[]{
				GameGlobals.inventory.tileMap.scrollX,
				GameGlobals.inventory.tileMap.scrollY,
				this.width,
				this.height
			};
			
			if (GameGlobals.currentMap == null) {
				MonsterTemplate monster = GameGlobals.currentWorld.getAnimation();
				if (monster != null && !monster.isLoaded())
					ImageManager.requestImage(monster);
				
				ImageEntry imageEntry = GameGlobals.currentWorld.getSkeleton();
				if (imageEntry != null && !imageEntry.loaded)
					ImageManager.requestImage(imageEntry);
				
				Accessory accessory = GameGlobals.currentWorld.getWeapon();
				if (accessory != null && !accessory.loaded)
					ImageManager.requestImage(accessory);

				// Precedence makes this 0x20000000 | ((posY + 10) & 0x7ff). The +10 puts the
				// player after objects with the same posY, and the key wraps modulo 2048.
				orderBuffer.add(0x20000000 | GameGlobals.currentWorld.posY + 10 & 0x7ff); //player
				PlayerCharacter player = GameGlobals.currentWorld;
				int[] terrainCells = GameGlobals.inventory.tileMap.findTiles(
					player.posX,
					player.posY,
					(byte) 1,
					new int[] {
						-(player.getWidth() >> 1),
						-player.getHeight(),
						player.getWidth(),
						player.getHeight() + 20
					});

				// Only visible actors get an entry. An image is requested for an unloaded
				// on-screen actor when the npc-avatar setting is 0. The actor is added only once
				// its main sprite exists.
				for (int i1 = 0; i1 < GameGlobals.inventory.nearbyObjects.size(); i1++) {
					Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i1);
					if (actor.visible) {
						if (GameGlobals.currentWorld.map.getNpcAvatar() == 0
								&& !actor.spriteLoaded
								&& Region2.intersects(actor.getPosition(), viewportRect)) {
							ImageManager.requestImage(actor);
						}
						if (actor.mainSprite != null) {
							this.orderBuffer.add(0x40000000 | (i1 & 0x3fff) << 11 | actor.posY & 0x7ff);

							int[] frameBounds = actor.mainSprite.sequence.getFrameBounds(actor.mainSprite.frame, (actor.mainSprite.index == -1 ? 0 : actor.mainSprite.index));
							// Extending the frame 20 px downward also gathers the tiles just below
							// the sprite's feet.
							frameBounds[3] += 20;
							terrainCells = mergeUnique(terrainCells, GameGlobals.inventory.tileMap.findTiles(actor.posX + 8, actor.posY, (byte) 0, frameBounds));
						}
					}
				}
				// The count starts at 1, so a limit of 5 admits at most four characters that are
				// not in the current UI group. Group members skip the cap but still raise j, and a
				// limit of 0 hides every non-member.
				int j = 1; //monster count

				int limit;//max monster
				for (i = GameGlobals.inventory.sprites.size() - 1; i >= 0; i--) {
					Character character = (Character) GameGlobals.inventory.sprites.get(i);
					// Visibility is recomputed each update. It is cleared here and set again only
					// when the character gets an entry.
					character.visible = false;
					// Only characters whose height field equals the player's are considered.
					if (character.height == GameGlobals.currentWorld.height) {
						if (Region2.intersects(character.getPosition(), viewportRect)) {
							// cap the number of visible characters
							if (GameGlobals.currentUi == null
									|| GameGlobals.currentUi
											.findById(character.width) == null) {
								switch (GameGlobals.currentWorld.map
										.getSurroundPlayers()) {
									case 4 :
										limit = 0;
										break;
									case 3 :
										limit = 5;
										break;
									case 2 :
										limit = 10;
										break;
									case 1 :
										limit = 15;
										break;
									default :
										limit = 20;
								}
								if (j >= limit) {
									continue;
								}
							}
							character.visible = true;
							monster = character.getAnimation();
							if (monster != null && !monster.isLoaded())
								ImageManager.requestImage(monster);
							imageEntry = character.getSkeleton();
							if (imageEntry != null && !imageEntry.loaded)
								ImageManager.requestImage(imageEntry);
							accessory = character.getWeapon();
							if (accessory != null && !accessory.loaded)
								ImageManager.requestImage(accessory);

							this.orderBuffer.add(0x80000000 | (i & 0x3fff) << 11 | character.posY + 10 & 0x7ff);							
							++j; //increase monster count

							terrainCells = mergeUnique(terrainCells, GameGlobals.inventory.tileMap.findTiles(character.posX, character.posY, (byte) 0, new int[] {
									-(character.getWidth() >> 1),
									-character.getHeight(),
									character.getWidth(),
									character.getHeight() + 20 }));
						}
					}
				}

				// add npc to screen buffer
				for (i = 0; i < GameGlobals.inventory.npcs.length; i++) {
					// Npcs are added whenever they intersect the view, and their frame bounds
					// choose which tiles join the sort.
					if (Region2.intersects(
						GameGlobals.inventory.npcs[i].getPosition(), viewportRect)) {
						this.orderBuffer.add(0x60000000 | (i & 0x3fff) << 11 | GameGlobals.inventory.npcs[i].posY & 0x7ff);
						NameTag nameTag = GameGlobals.inventory.npcs[i];
						int[] frameBounds = nameTag.sprite.sequence.getFrameBounds(
								nameTag.sprite.frame,
								(nameTag.sprite.index == -1 ? 0
										: nameTag.sprite.index));
						terrainCells = mergeUnique(terrainCells, GameGlobals.inventory.tileMap.findTiles(nameTag.posX, nameTag.posY, (byte) 0, frameBounds));
					}
				}

				for (i = 0; i < terrainCells.length; i++) {
					// Each found cell packs its index in the low 16 bits, its layer in bits 16 to
					// 18, and a flag in bit 24.
					int tileCellIndex = 65535 & terrainCells[i];
					int tileFlags = terrainCells[i] >> 16;
					int tileZ = tileFlags & 7;
					int tileFlag = (tileFlags >> 8) & 1;
					int tileHeight = GameGlobals.inventory.tileMap.tileLayers[tileCellIndex][tileZ];
					// Bits 11 to 15 of the layer value form a signed row offset: bit 0 is the sign
					// and the rest is the size. A value of 5 gives -2, and 6 gives 3.
					int MaxTileHeight = (tileHeight >> 11)
							& 31;
					MaxTileHeight = (MaxTileHeight & 1) == 0
							? MaxTileHeight >> 1
							: -(MaxTileHeight >> 1);
					tileHeight = tileCellIndex
							/ GameGlobals.inventory.tileMap.width;
					// The key is (row + offset) * 16, which puts tiles on the same pixel scale as
					// posY. Row 10 with offset 3 gives 208. The kind bits stay 0, so onInput
					// treats the entry as a tile.
					this.orderBuffer.add(
						((tileCellIndex & 0x3fff) << 11 | (tileZ << 26 | 0 | tileFlag << 25)) | ((MaxTileHeight + tileHeight) << 4) & 0x7ff);
				}
			} else { // map objects and map characters
				int k;
				// Only Character and AnimatedEntity player units get entries, and any other type
				// is not drawn.
				if (GameGlobals.currentMap.playerUnits != null) {
					for (k = GameGlobals.currentMap.playerUnits.length - 1; k >= 0; k--) {
						if ((GameGlobals.currentMap.playerUnits[k] instanceof Character)) {
							Character character = (Character) GameGlobals.currentMap.playerUnits[k];
							MonsterTemplate monster = character.getAnimation();
							if (monster != null && !monster.isLoaded())
								ImageManager.requestImage(monster);
							ImageEntry imageEntry = character.getSkeleton();
							if (imageEntry != null && !imageEntry.loaded)
								ImageManager.requestImage(imageEntry);
							Accessory accessory = character.getWeapon();
							if (accessory != null && !accessory.loaded)
								ImageManager.requestImage(accessory);
							
							this.orderBuffer.add(
								character.posY & 0x7ff | (-1073741824 | (k & 0x3fff) << 11)); //character -1073741824
						} else if ((GameGlobals.currentMap.playerUnits[k] instanceof AnimatedEntity)) {
							if (!((AnimatedEntity) GameGlobals.currentMap.playerUnits[k]).spriteLoaded && GameGlobals.currentWorld.map.getNpcAvatar() == 0)
								ImageManager
										.requestImage((AnimatedEntity) GameGlobals.currentMap.playerUnits[k]);
							this.orderBuffer.add(
								((AnimatedEntity) GameGlobals.currentMap.playerUnits[k]).posY & 0x7ff | (-536870912 | (k & 0x3fff) << 11)); 
						}
					}
				}

				if (GameGlobals.currentMap.enemyUnits != null) {
					// Each enemy unit is cast to Character, and its images are requested before it
					// gets an entry.
					for (k = GameGlobals.currentMap.enemyUnits.length - 1; k >= 0; k--) {
						Character character = (Character) GameGlobals.currentMap.enemyUnits[k];
						MonsterTemplate monster = character.getAnimation();
						if (monster != null && !monster.isLoaded())
							ImageManager.requestImage(monster);
						ImageEntry imageEntry = character.getSkeleton();
						if (imageEntry != null && !imageEntry.loaded)
							ImageManager.requestImage(imageEntry);
						Accessory accessory = character.getWeapon();
						if (accessory != null && !accessory.loaded)
							ImageManager.requestImage(accessory);
						
						this.orderBuffer.add(
							character.posY & 0x7ff | (-1610612736 | (k & 0x3fff) << 11)); //map character -1610612736
					}
				}
			}

			// This is a bubble sort on the low 11 bits that stops early once a pass makes no swap.
			// Swapping only on a strict less-than keeps equal keys in insertion order, so in world
			// mode a tile with the same key as a sprite draws over it.
			if (this.orderBuffer.size() > 1) { //sort buffer items
				boolean sorted = false;

				for (i = 0; i < this.orderBuffer.size() - 1
						&& !sorted; i++) {
					sorted = true;

					for (int j = this.orderBuffer.size() - 1; j > i; j--) {
						if ((this.orderBuffer.get(j) & 2047) < (this.orderBuffer
								.get(j - 1) & 2047)) {
							int temp = this.orderBuffer.get(j);
							this.orderBuffer.set(j,
									this.orderBuffer.get(j - 1));
							this.orderBuffer.set(j - 1, temp);
							sorted = false;
						}
					}
				}
			}
		}
	}
}
