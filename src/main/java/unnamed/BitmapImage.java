/*
 * Wraps an Android Bitmap as an Image, either an existing one, a new blank ARGB_8888 one, or one
 * paired with a NinePatch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.NinePatch;

public final class BitmapImage extends Image {

    public BitmapImage(Bitmap bitmap){
    	this.bitmap = bitmap;
    }
    
    /**
     * Each pixel has 8 bits per channel, alpha included.
     */
    public BitmapImage(int width, int height){
    	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * The nine-patch is what ScreenGraphics.drawImageInRect needs.
     */
    public BitmapImage(Bitmap bitmap, NinePatch ninePatch) {
        this.bitmap = bitmap;
        this.ninePatch = ninePatch;
    }

}
