/*
 * Lays out two question-and-answer groups above a wrapped hint text. Each group is a label with a
 * dropdown over questionOptions, then a label with a text input. Drawing splits the background at
 * 10 pixels below the last input and places the hint 20 pixels below that input.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class SecurityQuestionPage extends FocusGroup {
    private Image backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
    private RichText hintText;

    public SecurityQuestionPage(FormWindow formWindow, String[] questionOptions) {
        super(formWindow);
        // The hint wraps to the page width less a 10-pixel margin on each side.
        int hintWidth = width - 20;
        hintText = new RichText("\u8bbe\u7f6e\u9009\u62e9\u4e24\u4e2a\u4e0d\u540c\u7684\u95ee\u9898\uff0c\u5e76\u586b\u5199\u53f7\u7b54\u6848\u540e\u63d0\u4ea4\u3002\u8bf7\u8bb0\u4f4f\u5bf9\u5e94\u7684\u7b54\u6848\uff0c\u6ce8\u610f\u4fdd\u5bc6\u52ff\u544a\u8bc9\u4ed6\u4eba\uff0c\u5e10\u53f7\u4e22\u5931\u65f6\u7b54\u5bf9\u95ee\u9898\u53ef\u627e\u56de\u3002", hintWidth, 0);
        children = new ToggleWidget[8];
        int rowY = y + 10;

        // Each group of four: question label, question choice, answer label, answer input
        for (int i = 0; i < children.length; i += 4) {
            // i / 4 + 1 numbers the groups 1 and 2. Each label is four characters wide.
            children[i] = new TextItem("\u95ee\u9898" + (i / 4 + 1) + "\uff1a", x + 10, rowY, FontMetrics.charWidth << 2, FontMetrics.paddedLineHeight, false);
            // The dropdown starts where the label ends and fills the remaining width less 20.
            // questionOptions needs at least one entry, because its first element is the initial
            // choice.
            children[i + 1] = new DropdownList(questionOptions, questionOptions[0], children[i].x + children[i].getWidth(), rowY, width - children[i].getWidth() - 20, FontMetrics.paddedLineHeight);
            // Each row moves down by the label height plus 5 pixels.
            rowY += children[i].getHeight() + 5;
            children[i + 2] = new TextItem("\u7b54\u6848" + (i / 4 + 1) + "\uff1a", x + 10, rowY, FontMetrics.charWidth << 2, FontMetrics.paddedLineHeight, false);
            // Each input gets its own child index, 3 or 7, as its first argument and starts empty.
            children[i + 3] = new TextInputWidget(i + 3, "", 12, children[i + 2].x + children[i + 2].getWidth(), rowY, width - children[i + 2].getWidth() - 20, FontMetrics.paddedLineHeight);
            rowY += children[i + 2].getHeight() + 5;
        }

    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        // The last child, the second answer input, marks where the upper background rectangle ends
        // and the lower one begins.
        screenGraphics.drawImageInRect(backgroundImage, new Rect(x, y, x + width, children[children.length - 1].y + children[children.length - 1].getHeight() + 10));
        screenGraphics.drawImageInRect(backgroundImage, new Rect(x, children[children.length - 1].y + children[children.length - 1].getHeight() + 10, x + width, y + height));
        hintText.drawWithColor(screenGraphics, x + 10, children[children.length - 1].y + children[children.length - 1].getHeight() + 20, 16777215);
        super.onInput(screenGraphics);
    }
}
