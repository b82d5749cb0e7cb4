/*
 * Checks how labels and rich text break repeated wide characters and colour tags into rows,
 * segments and pages, using widths that are whole multiples of one measured character.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutTest {

    private int cw;

    @Before
    public void game() {
        new WindowHarness();
        // A fresh harness comes first; cw then holds one character's width, so every width below
        // fits an exact number of characters.
        cw = FontMetrics.font.measureChar('啊');
    }

    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('啊');
        }
        return sb.toString();
    }

    @Test
    public void labelWrapsLongTextToItsWidthAndGrowsToFit() {
        // exactly ten characters fit inside the label's 5 px insets
        LabelWidget label = new LabelWidget(repeat(25), 10 * cw + 10);
        // Twenty-five characters at ten per row need three rows, so the label's height is three
        // padded lines.
        assertEquals(3 * FontMetrics.paddedLineHeight, label.height);

        RichText text = new RichText(repeat(25), 10 * cw, 2 * FontMetrics.paddedLineHeight);
        assertEquals(3, text.lines.length);
        assertEquals(repeat(10), text.lines[0][0].text);
        assertEquals(repeat(5), text.lines[2][0].text);
        // Rows of 10, 10 and 5 characters with two rows per page make two pages.
        assertEquals(2, text.pageCount);
    }

    @Test
    public void colourTagsAndNewlinesMakeSegmentsAndRows() {
        RichText text = new RichText("<cFF0000>红字</c>普通\n第二行\n", 400, 0);
        assertEquals(2, text.lines.length);
        assertEquals(2, text.lines[0].length);
        assertEquals("红字", text.lines[0][0].text);
        assertEquals(0xFF0000, text.lines[0][0].color);
        assertEquals("普通", text.lines[0][1].text);
        // -1 marks a segment that no colour tag covers.
        assertEquals(-1, text.lines[0][1].color);
        assertEquals("第二行", text.lines[1][0].text);
        // The first row, with both its segments, is the widest row.
        assertEquals(text.lines[0][0].width + text.lines[0][1].width, text.maxLineWidth);
        // a tag that names no colour is dropped, and a colour left open keeps its text
        text = new RichText("<cat>好<cFF0000>红", 400, 0);
        assertEquals("好", text.lines[0][0].text);
        assertEquals("红", text.lines[0][1].text);
        assertEquals(0xFF0000, text.lines[0][1].color);
    }
}
