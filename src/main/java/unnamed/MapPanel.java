/*
 * Shows a map tile, either the whole map (index -1) or one road frame, drawn at the panel centre
 * and shifted by offsetX and offsetY. update clamps the offsets so the frame keeps covering the
 * panel edges and applies touch drags. onKey nudges the offset by up to 16 px per key, and onInput
 * draws the tile clipped to the panel.
 */
package unnamed;

/**
 * 这是在世界界面下点击地图获得的子界面
 * 属于world地图的子界面
 */
public final class MapPanel extends FocusGroup{

	public MapPanel(FormWindow gui, int mapIndex) {
        super(gui);
        this.roadIndex = mapIndex;
        //-1 表示显示整张地图，否则显示对应的道路
        if(this.roadIndex == -1){
        	this.mapSprite = new AnimationCursor(ImageManager.loadTile("wm_all.apg"), 0, this.offsetX, this.offsetY, true);
        	// Frame bounds, read as {left, top, width, height} by the clamps below.
        	this.mapBounds = this.mapSprite.sequence.getFrameBounds(0, 0);
        }else{
        	this.mapSprite = new AnimationCursor(ImageManager.loadTile("wm_road.apg"), this.roadIndex, this.offsetX, this.offsetY, true);
            this.mapBounds = this.mapSprite.sequence.getFrameBounds(this.roadIndex, 0);
        }
    }
	
	/**
	 * 限制地图偏移范围，并处理触摸拖动
	 */
    @Override
    public final void update() {
        super.update();

        // The top edge stays at or above the panel top and the bottom edge below the panel bottom.
        // Example: height 200, top -300, frame height 600 gives offsetY from -199 to 200; the
        // lower limit is applied last, so it wins when the map is shorter than the panel.
        if (this.offsetY > -this.mapBounds[1] - (this.height >> 1)) {
            this.offsetY = (-this.mapBounds[1] - (this.height >> 1));
        }
        if (this.offsetY <= (this.height >> 1) - (this.mapBounds[1] + this.mapBounds[3])) {
            this.offsetY = ((this.height >> 1) - (this.mapBounds[1] + this.mapBounds[3]) + 1);
        }

        if (this.offsetX > -this.mapBounds[0] - (this.width >> 1)) {
            this.offsetX = (-this.mapBounds[0] - (this.width >> 1));
        }
        if (this.offsetX <= (this.width >> 1) - (this.mapBounds[0] + this.mapBounds[2])) {
            this.offsetX = ((this.width >> 1) - (this.mapBounds[0] + this.mapBounds[2]) + 1);
        }

        if ((this.enabled) && (this.mapSprite != null)) {
            // A touch in the panel with parts[4] == 1 records the offset as the drag anchor; later
            // samples move twice parts[2] and parts[3] from it, and the next update clamps the
            // result.
            int[] parts = GameMain.touchState.toArray();
            if (containsPoint(new int[] { parts[0], parts[1] }, this)) {
                if (parts[4] == 1) {
                    this.dragStartX = this.offsetX;
                    this.dragStartY = this.offsetY;
                }
                else {
                    this.offsetX = (this.dragStartX + (parts[2] << 1));
                    this.offsetY = (this.dragStartY + (parts[3] << 1));
                }
                // Resets touchState's cursor and selected row and column once the panel has
                // handled the touch.
                GameMain.touchState.cursor = 0;
                GameMain.touchState.selectedRow = -1;
                GameMain.touchState.selectedCol = -1;
            }
        }
    }
	
	@Override
	public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            g.setColor(14914);
            g.fillRect(this.x, this.y, this.width, this.height);

            if (this.mapSprite != null) {
                this.mapSprite.nextFrame();

                g.setClipRect(this.x, this.y, this.width, this.height);
                // Clips to the panel while drawing the map, then restores the full-screen clip for
                // later drawing.
                this.mapSprite.draw(g, this.x + (this.width >> 1) + this.offsetX, this.y + (this.height >> 1) + this.offsetY);
                g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
            }
            super.onInput(g);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.enabled) {
            super.onKey(key);
            if (this.mapSprite != null) {//地图已加载
                if ((key & 0x2) != 0) {//上
                    // Each step moves up to 16 px but never past the limit that update enforces.
                    // Example: top -300, height 200, offsetY 190 gives -10, so offsetY rises by 10
                    // to 200.
                    if (this.mapBounds[1] + (this.height >> 1) + this.offsetY < 0) {
                        this.offsetY += Math.min(-(this.mapBounds[1] + (this.height >> 1) + this.offsetY), 16);
                    }
                }else if((key & 0x4) != 0){//下
                	// Down and right stop one pixel short, landing on update's +1 lower limit;
                	// e.g. a remainder of 10 moves 9, from -190 to -199.
                	if (this.mapBounds[1] + this.mapBounds[3] - (this.height >> 1) + this.offsetY > 0) {
                     this.offsetY -= Math.min(this.mapBounds[1] + this.mapBounds[3] - (this.height >> 1) + this.offsetY - 1, 16);
                 	}
                }
                else if ((key & 0x8) != 0) {//左
                    if (this.mapBounds[0] + (this.width >> 1) + this.offsetX < 0) {
                        this.offsetX += Math.min(-(this.mapBounds[0] + (this.width >> 1) + this.offsetX), 16);
                    }
                } else if ((key & 0x10) != 0) {//右
                    if (this.mapBounds[0] + this.mapBounds[2] - (this.width >> 1) + this.offsetX > 0) {
                        this.offsetX -= Math.min(this.mapBounds[0] + this.mapBounds[2] - (this.width >> 1) + this.offsetX - 1, 16);
                    }
                }

            }
        }
    }

    private AnimationCursor mapSprite;
    
    private int[] mapBounds;
    
    private int offsetX;
    private int offsetY;
    private int dragStartX;
    private int dragStartY;
    private int roadIndex;
}
