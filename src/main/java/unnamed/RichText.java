/*
 * Turns a small markup string into rows of TextSegment runs wrapped to a pixel width, then shows
 * them one page of rows at a time. The constructor calls parseMarkup, then derives rows per page,
 * page count and the widest row. drawAligned caches a per-row x offset for the chosen alignment
 * and draws the rows of the current page. drawHighlighted sets the highlighted flag around one
 * drawAligned call so that a backing image appears behind each row.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class RichText {
    /**
     * Each row holds text or emote segments whose widths add up to the row's pixel width.
     */
    public TextSegment[][] lines;
    public int width;
    public int height;
    /**
     * The first row drawn is page*linesPerPage; the constructor resets page to 0.
     */
    public int page;
    public int pageCount;
    /**
     * This is the widest row, as the sum of its segment widths, computed once in the constructor.
     */
    public int maxLineWidth;
    private int linesPerPage;
    private Image backImage;
    /**
     * These cached x offsets per row are rebuilt only when absent or when the alignment differs
     * from lastAlign.
     */
    private int[] lineOffsets;
    private boolean highlighted;
    private int lastAlign;

    public RichText(String text, int width, int height) {
        this.width = width;
        this.height = height;
        this.backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back2);

        // Null or empty text yields zero rows, so pageCount becomes 0 below.
        if (text == null || "".equals(text)) {
            this.lines = new TextSegment[0][];
        } else {
            parseMarkup(text);
        }

        // A height below one padded line means the box sizes itself: one page holds every row (at
        // least 1, which also keeps the divisions below from dividing by zero), and height grows
        // to fit.
        if (this.height < FontMetrics.paddedLineHeight) {
            this.linesPerPage = this.lines.length == 0 ? 1 : this.lines.length;
            this.height = this.linesPerPage * FontMetrics.paddedLineHeight;
        } else {
            this.linesPerPage = this.height / FontMetrics.paddedLineHeight;
        }

        // This is ceiling division; for example, 7 rows at 3 per page gives 2, then a remainder of
        // 1 makes it 3 pages.
        this.pageCount = this.lines.length / this.linesPerPage;
        if (this.lines.length % this.linesPerPage != 0) {
            this.pageCount++;
        }
        this.page = 0;

        for (int i = 0; i < this.lines.length; i++) {
            int total = 0;
            for (int j = 0; j < this.lines[i].length; j++) {
                total += this.lines[i][j].width;
            }
            if (this.maxLineWidth < total) {
                this.maxLineWidth = total;
            }
        }
    }

    // Markup: "#NN" inserts emote NN, "<cRRGGBB>text</c>" colours the enclosed text.
    private void parseMarkup(String text) {
        // tagBuffer collects characters between '<' and '>', colorBuffer collects text inside an
        // open colour tag, and segmentBuffer collects plain text.
        StringBuffer tagBuffer = new StringBuffer();
        StringBuffer colorBuffer = new StringBuffer();
        StringBuffer segmentBuffer = new StringBuffer();
        Vector segments = new Vector();
        int color = 16777215;
        boolean inColorTag = false;
        boolean inTag = false;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Carriage returns are dropped, so a CRLF pair breaks a line only once, on the '\n'.
            if (ch == 13) {
                continue;
            }
            if (ch == '#') {
                // A '#' starts an emote only outside tags and only when two more characters
                // follow. Pending plain text is flushed first, and "#05" becomes emote 5 with both
                // digits skipped. If the digits do not parse, nothing extra is consumed. The '#'
                // itself is never kept as text.
                if (!inTag && !inColorTag && i < text.length() - 2) {
                    if (segmentBuffer.length() > 0 && !"\n".equals(segmentBuffer.toString())) {
                        segments.addElement(new TextSegment(segmentBuffer.toString(), -1));
                    }
                    segmentBuffer.delete(0, segmentBuffer.length());
                    try {
                        int emoteIdx = Integer.parseInt("" + text.charAt(i + 1) + text.charAt(i + 2));
                        segments.addElement(new TextSegment(emoteIdx));
                        i += 2;
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (ch == '<') {
                // A '<' ends colour capture, so the closing tag's characters go to tagBuffer
                // rather than into the coloured text.
                if (!inTag) {
                    if (inColorTag) {
                        inColorTag = false;
                        inTag = true;
                    } else {
                        inTag = true;
                    }
                } else {
                    // A second '<' while a tag is open moves the tag characters collected so far
                    // into plain text and keeps the tag open.
                    segmentBuffer.append(tagBuffer);
                    tagBuffer.delete(0, tagBuffer.length());
                }
            } else if (ch == '>') {
                if (inTag) {
                    // A tag such as "cFF0000" sets the colour from the hex after the 'c'. If the
                    // hex is bad, the colour is kept and colour capture is not turned on, so the
                    // following text stays plain.
                    if (tagBuffer.length() > 1 && tagBuffer.charAt(0) == 'c') {
                        try {
                            color = Integer.parseInt(tagBuffer.toString().substring(1), 16);
                            inColorTag = true;
                        } catch (NumberFormatException e) {
                        }
                        tagBuffer.delete(0, tagBuffer.length());
                    } else if ("/c".equals(tagBuffer.toString()) && !"".equals(colorBuffer.toString())) {
                        if (segmentBuffer.length() > 0 && !"\n".equals(segmentBuffer.toString())) {
                            segments.addElement(new TextSegment(segmentBuffer.toString(), -1));
                        }
                        segmentBuffer.delete(0, segmentBuffer.length());
                        if (!"\n".equals(colorBuffer.toString())) {
                            segments.addElement(new TextSegment(colorBuffer.toString(), color));
                        }
                        colorBuffer.delete(0, colorBuffer.length());
                        color = -1;
                    }
                    // Any other tag is dropped whole.
                    tagBuffer.delete(0, tagBuffer.length());
                    inTag = false;
                } else {
                    // A '>' outside a tag is kept as literal text.
                    segmentBuffer.append(ch);
                }
            } else if (inTag) {
                tagBuffer.append(ch);
            } else if (inColorTag) {
                colorBuffer.append(ch);
            } else {
                segmentBuffer.append(ch);
            }
        }

        // Leftover plain text is emitted before any unclosed coloured text, and a segment that is
        // only a newline is skipped.
        if (segmentBuffer.length() > 0 && !"\n".equals(segmentBuffer.toString())) {
            segments.addElement(new TextSegment(segmentBuffer.toString(), -1));
        }
        if (colorBuffer.length() > 0 && !"\n".equals(colorBuffer.toString())) {
            segments.addElement(new TextSegment(colorBuffer.toString(), color));
        }

        // This second pass wraps the segments into rows no wider than width.
        Vector rows = new Vector();
        Vector currentRow = new Vector();
        int lineWidth = 0;

        for (int i = 0; i < segments.size(); i++) {
            TextSegment seg = (TextSegment) segments.elementAt(i);
            if (seg.emote != null) {
                // An emote that does not fit closes the current row and starts the next one.
                if (seg.width + lineWidth > this.width) {
                    TextSegment[] row = new TextSegment[currentRow.size()];
                    currentRow.copyInto(row);
                    rows.addElement(row);
                    currentRow.removeAllElements();
                    currentRow.addElement(seg);
                    lineWidth = seg.width;
                } else {
                    currentRow.addElement(seg);
                    lineWidth += seg.width;
                }
            } else if (seg.text != null) {
                int lastBreak = 0;
                for (int j = 0; j < seg.text.length(); j++) {
                    // A newline closes the row with the text before it and resets the running
                    // width.
                    if (seg.text.charAt(j) == '\n') {
                        currentRow.addElement(new TextSegment(seg.text.substring(lastBreak, j), seg.color));
                        TextSegment[] row = new TextSegment[currentRow.size()];
                        currentRow.copyInto(row);
                        rows.addElement(row);
                        currentRow.removeAllElements();
                        lastBreak = j + 1;
                        lineWidth = 0;
                    } else {
                        int charW = FontMetrics.font.measureChar(seg.text.charAt(j));
                        // Wrapping happens per character, not per word, and never on an empty row,
                        // so one character wider than width still gets placed. For example, with
                        // width 100, lineWidth 95 and a char of 8, a new row starts holding that
                        // char with lineWidth 8.
                        if (lineWidth != 0 && lineWidth + charW > this.width) {
                            currentRow.addElement(new TextSegment(seg.text.substring(lastBreak, j), seg.color));
                            TextSegment[] row = new TextSegment[currentRow.size()];
                            currentRow.copyInto(row);
                            rows.addElement(row);
                            currentRow.removeAllElements();
                            lastBreak = j;
                            lineWidth = charW;
                        } else {
                            lineWidth += charW;
                        }
                    }
                }
                // The tail after the last break joins the open row. When the text ended on a
                // newline, lineWidth was reset to 0 and the tail is skipped.
                if (lineWidth > 0) {
                    currentRow.addElement(new TextSegment(seg.text.substring(lastBreak), seg.color));
                }
            }
        }

        // A final row is kept only if it has width, so trailing newlines leave no empty last row.
        if (lineWidth > 0) {
            TextSegment[] row = new TextSegment[currentRow.size()];
            currentRow.copyInto(row);
            rows.addElement(row);
            currentRow.removeAllElements();
        }

        this.lines = new TextSegment[rows.size()][];
        rows.copyInto(this.lines);
        rows.removeAllElements();
    }

    public final void drawHighlighted(ScreenGraphics g, int x, int y) {
        // The flag is set only for this draw, so later plain draws show no backing.
        this.highlighted = true;
        drawAligned(g, x, y, 0xFFFF00, 0, 0);
        this.highlighted = false;
    }

    public final void drawWithColor(ScreenGraphics g, int x, int y, int color) {
        drawAligned(g, x, y, color, 0, 0);
    }

    /**
     * align 1 centres each row in width, align 2 right-aligns it, and any other value leaves
     * offset 0. For example, width 200 and a row of 120 give 40 centred or 80 right-aligned.
     */
    public final void drawAligned(ScreenGraphics g, int x, int y, int color, int outlineColor, int align) {
        if (this.lines == null) return;

        if (this.lineOffsets == null || this.lastAlign != align) {
            this.lineOffsets = new int[this.lines.length];
            if (align == 1 || align == 2) {
                for (int i = 0; i < this.lines.length; i++) {
                    int lineWidth = 0;
                    for (int j = 0; j < this.lines[i].length; j++) {
                        lineWidth += this.lines[i][j].width;
                    }
                    if (align == 1) {
                        this.lineOffsets[i] = this.width - lineWidth >> 1;
                    } else if (align == 2) {
                        this.lineOffsets[i] = this.width - lineWidth;
                    }
                }
            }
            this.lastAlign = align;
        }

        // Rows drawn run from page*linesPerPage for at most linesPerPage rows, and stop at the
        // last row.
        int startLine = this.linesPerPage * this.page;
        for (int i = startLine; i < this.linesPerPage + startLine && i < this.lines.length; i++) {
            int drawX = x + this.lineOffsets[i];
            if (this.highlighted) {
                // The backing spans width from the row's x, inset 1 pixel at the top and 2 at the
                // bottom of the row band.
                g.drawImageInRect(this.backImage,
                        new Rect(drawX, (i - startLine) * FontMetrics.paddedLineHeight + y + 1,
                                this.width + drawX,
                                (i - startLine) * FontMetrics.paddedLineHeight + y + FontMetrics.paddedLineHeight - 2));
            }
            for (int j = 0; j < this.lines[i].length; j++) {
                TextSegment seg = this.lines[i][j];
                int drawY = y + (i - startLine) * FontMetrics.paddedLineHeight;
                if (seg.text != null) {
                    // A segment colour of -1 takes the caller's colour, and any other value
                    // overrides it.
                    if (seg.color == -1) {
                        UiDrawing.drawTextOutlined(g, seg.text, drawX, drawY, color, outlineColor, 2);
                    } else {
                        UiDrawing.drawTextOutlined(g, seg.text, drawX, drawY, seg.color, outlineColor, 2);
                    }
                }
                if (seg.emote != null) {
                    // Each draw advances the emote by one frame, so its animation runs at the draw
                    // rate. It is centred on its width and anchored 5 pixels above the row's
                    // bottom.
                    seg.emote.nextFrame();
                    seg.emote.draw(g, drawX + (seg.width >> 1), drawY + FontMetrics.paddedLineHeight - 5);
                }
                drawX += this.lines[i][j].width;
            }
        }
    }
}
