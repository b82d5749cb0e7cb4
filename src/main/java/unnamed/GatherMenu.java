/*
 * Builds a centred dialog with a title, wrapped body text, an optional actor sprite and a
 * ButtonMenu of options along its bottom. The constructor sizes everything from the text line
 * count and the sprite's current frame data. When the dialog would be as tall as the screen, it
 * falls back to a layout without the sprite. Its own cancel result, from the close box or a touch
 * outside the dialog, takes priority over the menu's in takeResult().
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class GatherMenu extends ResultComponent{
	private String title;
	public ButtonMenu buttonMenu;
	private Actor actor;
	private RichText bodyText;
	private boolean showAvatar=true;
	private Image closeImage= ImageManager.loadBitmapFile("ui_close.png");
	private int[] closeBounds;
	private Image background=ImageManager.loadBitmap(R.drawable.ui_form_context_back);

	public GatherMenu(Actor actor,String title,String paramString,String[] options) {
		this.title = title;
		this.actor = actor;
		width = DeviceEnv.hudHeight;
		this.x = (DeviceEnv.screenWidth - this.width >> 1);

		//height
		this.bodyText = new RichText(paramString, this.width - (16+(actor.mainSprite==null?0:actor.mainSprite.sequence.getFrameAttr(actor.mainSprite.frame,0)) +24), FontMetrics.paddedLineHeight << 2);
		// Height is the taller of the text block and the sprite block, plus 30 per option and 24
		// of padding; with a 20-pixel close image, 3 lines of 16, a frame flag of 40 and 2 options
		// it is max(68, 56) + 60 + 24 = 152.
		this.height = (Math.max(this.closeImage.bitmap.getHeight() + ((this.bodyText.lines == null) ? 0 : this.bodyText.lines.length) * FontMetrics.paddedLineHeight, FontMetrics.paddedLineHeight + (actor.mainSprite==null?0:actor.mainSprite.sequence.getFrameFlag(actor.mainSprite.frame))) + (options.length * 30) + 10+10 + 4);

		if (this.height >= DeviceEnv.screenHeight) {
			this.showAvatar = false;
			// This height uses the line count of the first wrapping; the body is re-wrapped at the
			// wider width only on the next line.
			this.height = (Math.max(this.closeImage.bitmap.getHeight(), FontMetrics.paddedLineHeight + ((this.bodyText.lines == null) ? 0 : this.bodyText.lines.length) * FontMetrics.paddedLineHeight) + (options.length * 30) + 10+10 + 4);
			this.bodyText = new RichText(paramString, this.width - (this.closeImage.bitmap.getWidth() << 1), FontMetrics.paddedLineHeight << 2);
		}

		this.y = (DeviceEnv.screenHeight - this.height >> 1);
		this.closeBounds = new int[]{this.x + this.width - this.closeImage.bitmap.getWidth() - 2, this.y + 2,
				this.closeImage.bitmap.getWidth(), this.closeImage.bitmap.getHeight()};

		// The menu is 10 character widths plus 10 pixels wide, centred, and its rows end 8 pixels
		// above the dialog bottom.
		this.buttonMenu = new ButtonMenu(options, this.x + (this.width - (FontMetrics.charWidth * 10 + 10) >> 1),
				this.y + this.height - (options.length * 30) - 4- 4, FontMetrics.charWidth * 10 + 10,(options.length * 30));
		this.enabled=true;
		this.result=-1;
	}

	public final void update() {
		if (this.buttonMenu != null) {
			this.buttonMenu.update();
		}
	}

	public final void onInput(ScreenGraphics Graphics)
    {
        if (this.enabled) {
            Graphics.drawImageInRect(this.background, new Rect(this.x, this.y, this.x + this.width, this.y + this.height));

            // The close image is drawn only while GameGlobals.paused is set, while its touch area
            // in onTouch is checked either way.
            if (GameGlobals.paused) {
                Graphics.drawImage(this.closeImage, closeBounds[0], this.closeBounds[1]);
            }

            if (this.showAvatar && this.actor.mainSprite != null) {
                this.actor.mainSprite.draw(Graphics, this.x + (16+actor.mainSprite.sequence.getFrameAttr(actor.mainSprite.frame,0)+ 24 - 16 >> 1), this.y + this.actor.getEndTime() + FontMetrics.paddedLineHeight);
            }
            UiDrawing.drawTextOutlined(Graphics, this.title, this.x + (this.width - FontMetrics.font.measureText(this.title) >> 1), this.y + 5, 255, 8421504, 2);

            if (this.showAvatar) {
                this.bodyText.drawWithColor(Graphics, this.x + (actor.mainSprite==null?0:actor.mainSprite.sequence.getFrameAttr(actor.mainSprite.frame,0)) + 30, this.y + this.closeBounds[3] + 5, 16777215);
            } else {
                this.bodyText.drawWithColor(Graphics, this.x + this.closeBounds[2], this.y + FontMetrics.paddedLineHeight, 16777215);
            }
            if (this.buttonMenu != null) {
                this.buttonMenu.onInput(Graphics);
            }
        }
    }

	public final void onTouch(int[] paramArrayOfInt)
	{
		if (this.enabled) {
			if (pointInRect(paramArrayOfInt, this.closeBounds)) {
				result = -2;
			} else {
				// A touch outside the dialog counts as a cancel, just like the close box.
				if (!Region2.containsPoint(paramArrayOfInt, this)) {
					result = -2;
				} else {
					if (this.buttonMenu != null) {
						this.buttonMenu.onTouch(paramArrayOfInt);
					}
				}
			}
		}
	}

	public final void onKey(int param)
	{
		if (enabled && buttonMenu != null) {
			buttonMenu.onKey(param);
		}
	}

	/**
	 * Returns and clears this dialog's own pending result first, so a cancel is reported once;
	 * otherwise the menu's result is passed through.
	 */
	public final int takeResult() {
		int ret;
		if (this.result != -1) {
			ret = this.result;
			this.result = -1;
		} else {
			ret= this.buttonMenu.takeResult();
		}
		return ret;
	}
}
