/*
 * Shows a 26-by-15 badge at the screen's right edge with an animated icon and the number held in
 * GameGlobals.gameState. It is drawn and touchable only while that number is positive.
 */
package unnamed;

public final class MailAlertWidget extends ResultComponent {

	// Private fields.**********************************************************************************
	
	private AnimationCursor		mailAnimation;

	private SpriteSheet	countDigits = ImageManager.loadSprite("smallnumber.pmg");
	
	
	// Public methods.**********************************************************************************

	public MailAlertWidget(){
		this.width			= 26;
		this.height			= 15;
		
		this.x 				= DeviceEnv.screenWidth	- 2 - width; 
		enabled 			= true;
	}
	
	@Override
	public final void update() {
	}
	
	@Override
	public final void onInput(ScreenGraphics graphics) {
		if (enabled && GameGlobals.gameState > 0) {
			// The animation is created on the first draw, centered in the widget box.
			if(mailAnimation == null){
				SimpleSprite mailImage = ImageManager.loadTile("mailalert.apg");
				mailAnimation = new AnimationCursor(mailImage, 0, x + (width >> 1), y + (height >> 1), true);
			}
			
			mailAnimation.nextFrame();
			mailAnimation.draw(graphics, mailAnimation.stride, mailAnimation.limit);
			
			// The number is right-aligned to the widget's right edge, 7 pixels above its bottom.
			UiDrawing.drawTextAdvance(
				graphics, 
				countDigits, 
				String.valueOf(GameGlobals.gameState),
				x + width - UiDrawing.measureText(countDigits, 				//countDigits as a font
					String.valueOf(GameGlobals.gameState)
					),
				y + height - 7
			);
		}
	}

	@Override
	public final void onTouch(int[] point) {
		// Opens the window only when currentWorld.getVipLevel() is above zero.
		if (enabled && GameGlobals.gameState > 0 
				&& point[0] >= x && point[0] < x + width
				&& point[1] >= y && point[1] < y + height
				&&  GameGlobals.currentWorld.getVipLevel() > 0	
			) {
			// A touch inside the box pushes slot 36 onto the window stack.
			GameMain.windowStack.addSlot(36);
		}
	}

	@Override
	public final void onKey(int keyState) {
	}
	
};
