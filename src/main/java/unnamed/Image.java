/*
 * Base for images backed by an Android Bitmap, with an optional NinePatch, and lazily creates a
 * single ScreenGraphics that draws into that bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;

public abstract class Image {

    public Bitmap bitmap;
    NinePatch ninePatch;
    private ScreenGraphics graphics;
    
    Image(){
    	
    }
    
    /**
     * The bitmap must already be set and mutable for Canvas. The clip saved here is the state that
     * ScreenGraphics.setClipRect restores when it widens the clip.
     */
    public final ScreenGraphics getGraphics()
    {
        if (graphics == null)
        {
            graphics = new ScreenGraphics();
            graphics.bitmap = bitmap;
            graphics.canvas = new Canvas(bitmap);
            graphics.canvas.save(Canvas.CLIP_SAVE_FLAG);
            graphics.canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            graphics.clipBounds = graphics.canvas.getClipBounds();
        }
        return graphics;
    }
}
