/*
 * Draws a minimap in the top-right corner, centred on the position of GameGlobals.currentWorld,
 * with markers for NameTag entries, nearby actors and inventory sprites. Below the map it draws a
 * strip with the map name and coordinates. World offsets are divided by 10 and drawn relative to
 * the map centre inside a clip, which is reset to the whole screen before the text is drawn.
 * Touching it only reports -3 and clears the touch state.
 */
package unnamed;

public final class MiniMap extends ResultComponent{
	private Image minimapBorder;
	private SpriteSheet numberFont=ImageManager.loadSprite("smallnumber.pmg");
	private SimpleSprite taskStateSprite=ImageManager.loadTile("taskstate.apg");

	private Image[] backImages;

	public MiniMap()
	{
		this.minimapBorder=ImageManager.loadBitmapFile("ui_minimapboder.png");

		this.backImages=new Image[6];
		// Images 1 to 3 frame the name strip and images 4 to 6 frame the coordinate strip.
		for(int i=0;i<backImages.length;i++)
			this.backImages[i]= ImageManager.loadBitmapFile("ui_minimap_back"+(i+1)+".png");

		this.width=this.minimapBorder.bitmap.getWidth();
		this.height=this.minimapBorder.bitmap.getHeight();
		this.x=DeviceEnv.screenWidth-this.width-3;
		this.y=2;
		this.enabled=true;
	}

	public final void update()
    {
    }

	public final void onInput(ScreenGraphics screenGraphics) {
        if (enabled) {
            int miniMapCenterX = x + (width >> 1);
            int miniMapCenterY = y + (height >> 1);

            screenGraphics.drawImage(this.minimapBorder, this.x, this.y);

            // The clip keeps markers inside the border, starting one pixel in from its top-left
            // corner.
            screenGraphics.setClipRect(this.x + 1, this.y + 1, this.width - 1, this.height - 1);
            NameTag[] markers = GameGlobals.inventory.npcs;

            //地点
            for (int i = 0; i < markers.length; i++) {
                // With currentWorld.posX 500 and a marker at 372, (500 - 372 - 8) / 10 = 12, so
                // the dot lands 12 + 2 pixels left of centre; integer division truncates toward
                // zero.
                int markerX = ((GameGlobals.currentWorld.posX - (markers[i]).posX - 8) / 10);
                int markerY = ((GameGlobals.currentWorld.posY - (markers[i]).posY) / 10);
                screenGraphics.setColor(4047055);
                screenGraphics.drawDot(miniMapCenterX - markerX - 2, miniMapCenterY - markerY - 2);
            }

            for (int i = 0; i < GameGlobals.inventory.nearbyObjects.size(); i++) {
                Actor actor = (Actor) GameGlobals.inventory.nearbyObjects.get(i);
                // Only visible actors whose animationIndex lacks bit 0x4 get a marker.
                if ((GameGlobals.inventory.nearbyObjects.get(i)).visible && (actor.animationIndex & 0x4) == 0) {
                    int actorOffsetX = ((GameGlobals.currentWorld.posX - actor.posX - 8) / 10);
                    int actorOffsetY = ((GameGlobals.currentWorld.posY - actor.posY) / 10);

                    if (actor.taskState == 2
                            || actor.taskState == 3) {
                        // For taskState 2 and 3, the task-state sprite's drawFrame is passed 1 +
                        // taskState (3 or 4) instead of drawing a square.
                        taskStateSprite.drawFrame(screenGraphics, 1 + actor.taskState, 0, miniMapCenterX - actorOffsetX, miniMapCenterY - actorOffsetY);
                    } else {
                        // Other actors get a 2-pixel square whose colour depends on canAttack.
                        if (GameGlobals.currentWorld.canAttack(actor)) {
                            screenGraphics.setColor(16776960);
                        } else {
                            screenGraphics.setColor(16711680);
                        }
                        screenGraphics.fillRect(miniMapCenterX - actorOffsetX, miniMapCenterY - actorOffsetY, 2, 2);
                    }
                }
            }

            int blink_state_count = 0;
            // This alternates every 5 frames: 0 draws a 4-pixel square shifted one pixel up and
            // left, and 1 draws a 2-pixel square, so both cover the same point.
            blink_state_count = (GameMain.frameCount / 5) % 2;

            for (int i = 0; i < GameGlobals.inventory.sprites.size(); i++) {
                GameObject object = GameGlobals.inventory.sprites.get(i);
                // Only sprites whose height equals currentWorld.height are drawn; their colour
                // depends on whether currentUi finds an entry by the sprite's width.
                if (object.height == GameGlobals.currentWorld.height) {
                    int objectOffsetX = ((GameGlobals.currentWorld.posX - object.posX) / 10);
                    int objectOffsetY = ((GameGlobals.currentWorld.posY - object.posY) / 10);
                    if (GameGlobals.currentUi == null
                            || GameGlobals.currentUi.findById(object.width) == null) {
                        screenGraphics.setColor(16777215);
                    } else {
                        screenGraphics.setColor(255);
                    }
                    if (blink_state_count == 0) {
                        screenGraphics.fillRect(miniMapCenterX - objectOffsetX - 1, miniMapCenterY - objectOffsetY - 1, 4, 4);
                    } else {
                        screenGraphics.fillRect(miniMapCenterX - objectOffsetX, miniMapCenterY - objectOffsetY, 2, 2);
                    }
                }
            }


            //主角
            screenGraphics.setColor(65280);
            if (blink_state_count == 0) {
                screenGraphics.fillRect((miniMapCenterX - 1), (miniMapCenterY - 1), 4, 4);
            } else {
                screenGraphics.fillRect(miniMapCenterX, miniMapCenterY, 2, 2);
            }

            screenGraphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);

            String locText = GameGlobals.currentWorld.posX / 10 + "," + GameGlobals.currentWorld.posY / 10;

            // Total text width is the prefix width when tileMap.loaded is set, 3 pixels of
            // spacing, the map name and the coordinates in the number font; strPadX right-aligns
            // it 3 pixels from the screen edge.
            int textWidth = (GameGlobals.inventory.tileMap.loaded ? FontMetrics.font.measureText("副本") : 0) + 3 + (FontMetrics.font.measureText(GameGlobals.inventory.tileMap.mapName)) + UiDrawing.measureText(this.numberFont, locText);

            int strPadX = DeviceEnv.screenWidth - textWidth - 3;
            int strY = this.y + this.height + 3;

            UiDrawing.drawBarSegments(screenGraphics, strPadX - 2, strY, (DeviceEnv.screenWidth - strPadX + 2), this.backImages[0], this.backImages[1], this.backImages[2]);

            if (GameGlobals.inventory.tileMap.loaded) {
                UiDrawing.drawTextOutlined(screenGraphics, "副本 ", strPadX, strY, 5635925, 0, 2);
                strPadX += FontMetrics.font.measureText("副本");
            }

            UiDrawing.drawTextOutlined(screenGraphics, GameGlobals.inventory.tileMap.mapName, strPadX, strY, 16777215, 0, 2);
            strPadX += FontMetrics.font.measureText(GameGlobals.inventory.tileMap.mapName) + 3;

            // The coordinate strip sits 8 pixels lower and starts after the name plus 3 pixels of
            // spacing.
            strY += 8;
            UiDrawing.drawBarSegments(screenGraphics, strPadX - 1, strY - 5, (DeviceEnv.screenWidth - strPadX - 4), this.backImages[3], this.backImages[4], this.backImages[5]);
            UiDrawing.drawTextAdvance(screenGraphics, this.numberFont, locText, strPadX, strY);

        }
    }

	public final void onTouch(int[] paramArrayOfInt){
        if (this.enabled) {
            this.result = -3;
            GameMain.touchState.reset();
        }
    }
	public final void onKey(int paramInt)
    {
    }

}
