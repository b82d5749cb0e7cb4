/*
 * Provides the base for panels that draw a background image, an optional centred yellow title and
 * a RichText body below it. The constructor sizes the panel width from the widest line of the
 * content and centres the panel horizontally. The y and height fields are not set here.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public abstract class TitledPanel extends ResultComponent {
    String title;
    boolean titleVisible;
    RichText content;
    public boolean hidden;
    private int contentWidth;
    private Image background;

    protected TitledPanel(String title, String content, boolean titleVisible) {
        this.title = title;
        this.titleVisible = titleVisible;
        background = ImageManager.loadBitmap(R.drawable.ui_form_context_back);

        if (content != null) {
            // A first RichText at full screen width serves only to measure the widest line. The
            // width is then raised to at least 8 characters and at least 196.
            contentWidth = new RichText(content, DeviceEnv.screenWidth, 0).maxLineWidth;
            if (contentWidth < FontMetrics.charWidth * 8) {
                contentWidth = FontMetrics.charWidth * 8;
            }
            if (contentWidth < 196) {
                contentWidth = 196;
            }
            int offset;
            // The offset added to hudHeight sets the maximum panel width.
            if (DeviceEnv.hudHeight == 260) {
                offset = -10;
            } else if (DeviceEnv.screenWidth - DeviceEnv.hudHeight == 30) {
                offset = 20;
            } else {
                offset = 6;
            }
            // The panel is the content plus a 20-pixel margin, capped at offset+hudHeight, and the
            // content shrinks to fit. For example, content 250, hudHeight 240 and offset 6 give
            // width 246 and content 226.
            if (contentWidth + 20 > offset + DeviceEnv.hudHeight) {
                width = offset + DeviceEnv.hudHeight;
            } else {
                width = contentWidth + 20;
            }
            if (contentWidth > width - 20) {
                contentWidth = width - 20;
            }
            // The body height is a whole number of padded lines that fit in the screen height
            // minus 20 and two lines; for example, 320 and a padded line of 20 give
            // (320-20-40)/20*20 = 260.
            this.content = new RichText(content, contentWidth,
                    (DeviceEnv.screenHeight - 20 - 2 * FontMetrics.paddedLineHeight) / FontMetrics.paddedLineHeight
                            * FontMetrics.paddedLineHeight);
        }
        x = DeviceEnv.screenWidth - width >> 1;
    }

    @Override
    public void onInput(ScreenGraphics g) {
        if (!hidden) {
            g.drawImageInRect(background, new Rect(x, y, x + width, y + height));

            if (title != null) {
                UiDrawing.drawTextOutlined(g, title,
                        x + (width - FontMetrics.font.measureText(title) >> 1), y + 4, 0xFFFF00, 0, 2);
            }

            // The body is drawn 10 pixels in and 8 pixels down, plus one line when titled, showing
            // content's current page.
            content.drawWithColor(g, x + 10, y + 8 + (title != null ? FontMetrics.lineHeight : 0), 0xFFFFFF);
        }
    }
}
