/*
 * Shows a message box. The RichText fills the lower half of the page over a background panel, and
 * an optional animated avatar stands centered just above the midline.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class MessageDialogPage extends FocusGroup
{

    private RichText messageText;
    private Image backgroundImage;
    public MonsterTemplate avatar;

    public MessageDialogPage(FormWindow window, MonsterTemplate avatar, String message)
    {
        super(window);
        // The text's wrapping height is half the page, matching the lower-half panel.
        this.messageText = new RichText(message, this.width, this.height >> 1);
        this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.avatar = avatar;
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        if(this.enabled)
        {
            int halfHeight = this.height >> 1;
            graphics.drawImageInRect(this.backgroundImage,new Rect(this.x,this.y + halfHeight,this.x + this.width,this.y + this.height));

            if(this.messageText != null)
            {
                this.messageText.drawAligned(graphics, this.x + 10, this.y + halfHeight + 10, 16777215, 0, 1);
            }

            if(this.avatar != null)
            {
                // Until the avatar is loaded, each draw calls requestImage again and no avatar is
                // shown. Once it is loaded, every draw advances one frame and paints it 20 px
                // above the midline.
                if(!this.avatar.isLoaded())
                {  //根据SPRITE来判断是否加载精灵完成，不加载的使其加载精灵
                    ImageManager.requestImage(avatar);
                }
                else
                {
                    AnimationCursor sprite = this.avatar.getSprite();
                    sprite.nextFrame();
                    sprite.draw(graphics, this.x + (this.width >> 1), this.y + halfHeight - 20);
                }
            }

            super.onInput(graphics);
        }
    }
}
