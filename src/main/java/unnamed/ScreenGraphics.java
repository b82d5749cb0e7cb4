/*
 * Draws onto one Canvas over an Image's bitmap, and Image.getGraphics sets its canvas, bitmap and
 * clipBounds. A single shared Paint carries the color and font between calls, and each draw method
 * sets the style and anti-aliasing it needs. clipBounds tracks the current clip so that
 * setClipRect can narrow it directly or go back to the full clip saved at creation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;

import com.valvatix.college.android.R;

public final class ScreenGraphics {
	
	static StringBuffer stringBuffer = new StringBuffer();
	
	/**
	 * Dash pattern of 5 pixels on and 5 off.
	 */
	private static final DashPathEffect DOTTED_EFFECT = new DashPathEffect(new float[]{ 5, 5 }, 0);
	
	private Paint paint;
	
    private Matrix m;
    
    private TextMetrics font;
    
    Canvas canvas;
    
    Bitmap bitmap;
    
    /**
     * Same object as the canvas clip bounds taken in Image.getGraphics; setClipRect changes it in
     * place.
     */
    Rect clipBounds;
    
    ScreenGraphics(){
    	m = new Matrix();
    	paint = new Paint();
    	font = TextMetrics.getDefault();
    }
    
    /**
     * imgDesc holds x, y, width and height. The bitmap returned can be passed back later to skip
     * decoding and scaling.
     */
    public final Bitmap drawCenteredBitmap(int[] imgDesc, Bitmap bitmap)
    {
        Bitmap cachedBitmap;
        if (bitmap == null)
        {
            Bitmap originalBitmap = BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.drawable.ui_background);
            float widthScale = (float)imgDesc[2] / originalBitmap.getWidth();
            float heightScale = (float)imgDesc[3] / originalBitmap.getHeight();
            // The larger scale makes the image cover the whole area. For example, a 200x200 source
            // for a 400x300 area uses 2.0 and gives 400x400.
            float finalScale = Math.max(widthScale, heightScale);
            cachedBitmap = Bitmap.createScaledBitmap(
            		originalBitmap,
                (int)(originalBitmap.getWidth() * finalScale),
                (int)(originalBitmap.getHeight() * finalScale),
                true
            );
            bitmap = cachedBitmap;
        }
        // Shifting the difference right by one halves it, so the image is centred. In the example
        // above, the y offset is (300-400)>>1 = -50.
        canvas.drawBitmap(
        	bitmap,
            imgDesc[0] + ((imgDesc[2] - bitmap.getWidth()) >> 1),
            imgDesc[1] + ((imgDesc[3] - bitmap.getHeight()) >> 1),
            null
        );
        return bitmap;
    }
	
	public final void setColor(int argb) {
		// OR-ing in 0xFF000000 makes every color opaque, so 0x00FF00 becomes 0xFF00FF00.
		paint.setColor(0xFF000000|argb);
	}
	
	public final void drawDot(int x, int y){
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		// Draws a filled 5x5 circle whose bounding box starts at x, y.
		canvas.drawArc(new RectF(x,y,x+5,y+5), 0, 360, true, paint);
	}
	
	public final void drawLine(int x1, int y1, int x2, int y2) {
		// The larger coordinate on each axis moves one pixel further; equal values move the second
		// point, so (0,0)-(10,0) draws to (11,1).
		if (x1 > x2)
			x1++;
		else
			x2++;
		if (y1 > y2)
			y1++;
		else
			y2++;
		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public final void drawString(String str, int x, int y) {
		// Canvas.drawText takes a baseline, so y is shifted by the font's top metric.
		y -= font.metrics.top;
        Paint paint = this.paint;
        paint.setTextAlign(Align.LEFT);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        canvas.drawText(str, x, y, paint);
	}
	
    public final void setFont(TextMetrics font)
    {
        this.font = font;
        // drawString takes its y offset from the stored font, while the paint takes the typeface
        // and size.
        paint.setTypeface(this.font.paint.getTypeface());
        paint.setTextSize(this.font.paint.getTextSize());
    }
    
    public final void drawImage(Image image, int x, int y)
    {
        if (image == null)
            throw new NullPointerException();
        canvas.drawBitmap(image.bitmap, x, y, null);
    }

	public final void drawTransformedImage(Image image, int x, int y, int width, int height, int transform, int x2, int y2) {
		if (image == null)
            throw new NullPointerException();
		// A negative source origin or a size that is not positive draws nothing.
		if ((x < 0) || (y < 0) || (width <= 0) || (height <= 0))
        {
            return;
        }
		if (image.bitmap == bitmap)
            throw new IllegalArgumentException("Image is source and target");
		// The matrix turns the whole bitmap about its origin. The translate then moves the chosen
		// region to x2, y2, and the clip hides the rest of the bitmap.
		m.reset();
		// offset of the transformed source region relative to the destination point
		int dx;
		int dy;
		// For example, rotating 180 with region (16,0) of size 16x16 and destination (100,50)
		// gives dx 32 and dy 16. The region maps to (-32..-16, -16..0) and lands at (100..116,
		// 50..66).
		switch (transform) {
		case 0: // none
			dx = -x;
			dy = -y;
			break;
		case 5: // rotate 90
			m.preRotate(90);
			dx = height + y;
			dy = -x;
			// A quarter turn swaps width and height so the clip fits the rotated region.
			int temp = width;
			width = height;
			height = temp;
			break;
		case 3: // rotate 180
			m.preRotate(180);
			dx = width + x;
			dy = height + y;
		    break;
		case 6: // rotate 270
			m.preRotate(270);
			dx = -y;
			dy = width + x;
			temp = width;
			width = height;
			height = temp;
			break;
		case 2: // mirror
			m.preScale(-1, 1);
			dx = width + x;
			dy = -y;
			break;
		case 7: // mirror, rotate 90
			m.preScale(-1, 1);
			m.preRotate(-90);
			dx = height + y;
			dy = width + x;
			temp = width;
			width = height;
			height = temp;
			break;
		case 1: // mirror, rotate 180
			m.preScale(-1, 1);
			m.preRotate(-180);
			dx = -x;
			dy = height + y;
			break;
		case 4: // mirror, rotate 270
			m.preScale(-1, 1);
			m.preRotate(-270);
			dx = -y;
			dy = -x;
			temp = width;
			width = height;
			height = temp;
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		// save and restore keep this clip and translation from affecting later calls.
		canvas.save();
		canvas.clipRect(x2, y2, x2 + width, y2 + height, Op.INTERSECT);
		canvas.translate(x2 + dx, y2 + dy);
		canvas.drawBitmap(image.bitmap, m, null);
		canvas.restore();
	}
    
    public final void drawImageInRect(Image image, Rect drawingBounds)
    {
        if (image == null)
            throw new NullPointerException();
        // The image must carry a NinePatch, such as one from the two-argument BitmapImage
        // constructor.
        image.ninePatch.draw(canvas, drawingBounds);
    }
    
    public final void drawRgb(int[] rgbData, int scanLen, int x, int y, int width, int height)
    {
        if (rgbData == null)
            throw new NullPointerException();
        if ((scanLen <= 0) || (width <= 0) || (height <= 0))
        {
            return;
        }
        // The last pixel read is at (height-1)*scanLen + width-1. For example, width 10, height 3
        // and scanLen 10 need 30 entries.
        if ((rgbData.length <= 0) || (((height - 1) * scanLen) + width - 1) >= rgbData.length)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Raising scanLen happens after the bounds check.
        if (scanLen < width)
            scanLen = width;
        try
        {
            canvas.drawBitmap(rgbData, 0, scanLen, x, y, width, height, true, paint);
        }
        catch (Exception e)
        {
        }
    }
    
    public final void translate(int x, int y){
    	canvas.translate(x, y);
    }
    
    /**
     * The outline spans x to x+width and y to y+height.
     */
    public final void drawRect(int x, int y, int width, int height) {
		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
    
    public final void fillRect(int x, int y, int width, int height) {
		paint.setAntiAlias(false);
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
    
	public final void setClipRect(int x, int y, int width, int height) {
		// Asking for the current clip again does nothing. Narrowing intersects directly, for
		// example from 0,0,100,100 to 10,10,50,50.
		if (x != clipBounds.left || x + width != clipBounds.right || y != clipBounds.top || y + height != clipBounds.bottom) {
			// a larger clip cannot be set by intersecting, so go back to the saved full clip first
			if (x < clipBounds.left || x + width > clipBounds.right || y < clipBounds.top
					|| y + height > clipBounds.bottom) {
				// This relies on the single clip save made in Image.getGraphics still being the
				// top saved state.
				canvas.restore();
				canvas.save(Canvas.CLIP_SAVE_FLAG);
			}
			clipBounds.left = x;
			clipBounds.top = y;
			clipBounds.right = x + width;
			clipBounds.bottom = y + height;
			canvas.clipRect(clipBounds);
		}
	}
}
