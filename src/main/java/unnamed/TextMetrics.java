/*
 * Wraps an anti-aliased sans-serif Paint, sized by a small code, to measure text. A shared default
 * instance uses size 20, getSmall builds a fresh size-16 one on each call, and metrics caches the
 * font metrics that getLineHeight refreshes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextMetrics {

    private static final TextMetrics defaultInstance = new TextMetrics(0);
    private static final char[] charBuffer = new char[1];
    
    private int textSize;
    Paint paint;
    Paint.FontMetricsInt metrics;

    private TextMetrics(int ts) {
        this.textSize = ts;
        this.paint = new Paint();
        paint.setAntiAlias(true);

        //set default size.
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        // Size code 0, the default, gives 20; 8 gives 16 and 16 gives 24; any other code falls
        // back to 20.
        switch (textSize) {
        default:
            paint.setTextSize(20.0f);
            break;
        
        case 8:
            paint.setTextSize(16.0f);
            break;

        case 16:
            paint.setTextSize(24.0f);
            break;
        }

        metrics = paint.getFontMetricsInt();
    }
    
    public static TextMetrics getDefault() {
        return defaultInstance;
    }

    public static TextMetrics getSmall() {
        return new TextMetrics(8);
    }

    /**
     * getFontMetricsInt refills metrics and returns the font's recommended line spacing.
     */
    public final int getLineHeight() {
        //recommended line spacing of the current font.
        return paint.getFontMetricsInt(metrics);
    }
    
    public final int measureChar(char ch) {
        // Measures through a static one-char array shared by every instance; the width is
        // truncated to int.
        charBuffer[0] = ch;
        return (int)paint.measureText(charBuffer, 0, 1);
    }

    public final int measureText(String text) {
        return (int)paint.measureText(text);
    }
}
