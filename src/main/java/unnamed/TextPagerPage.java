/*
 * Wraps one text into pages that fit the page less 10-pixel margins, and draws one page at a time
 * over a background. A one-based indicator appears at the bottom edge when there is more than one
 * page. A touch anywhere on the page advances with wraparound. Key masks step back, step forward,
 * or advance with wraparound, and each change rebuilds the indicator text.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class TextPagerPage extends FocusGroup {
    private String pageLabel;
    private Image background;
    private RichText textBlock;

    public TextPagerPage(FormWindow formWindow, String text) {
        super(formWindow);
        // The text wraps to the page size less 10 pixels on every side, matching the draw offset
        // of x + 10, y + 10.
        textBlock = new RichText(text, width - 20, height - 20);
        background = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        // The label is built once here so the first draw already has it.
        updatePageLabel();
    }

    private void updatePageLabel() {
        if (textBlock == null) {
            pageLabel = "";
        } else {
            pageLabel = (new StringBuffer("\u70B9\u51FB\u7FFB\u9875(")).append(textBlock.page + 1).append("/").append(textBlock.pageCount).append(")").toString();
        }
    }

    @Override
    public final void onInput(ScreenGraphics screenGraphics) {
        if (enabled) {
            screenGraphics.drawImageInRect(background, new Rect(x, y, x + width, y + height));
            if (textBlock != null) {
                textBlock.drawWithColor(screenGraphics, x + 10, y + 10, 16777215);
                if (textBlock.pageCount > 1) {
                    // The indicator is drawn at y + height, the page's bottom edge.
                    UiDrawing.drawTextOutlined(screenGraphics, pageLabel, x + (width - FontMetrics.font.measureText(pageLabel) >> 1), y + height, 16776960, 0, 2);
                }
            }
            super.onInput(screenGraphics);
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (enabled) {
            super.onTouch(point);
            // Any touch inside the page's bounds turns the page.
            if (textBlock != null && containsPoint(point, this)) {
                if (textBlock.page < textBlock.pageCount - 1) {
                    RichText richText = textBlock;
                    richText.page++;
                    if (richText.page >= richText.pageCount) {
                        richText.page = richText.pageCount - 1;
                    }
                } else {
                    RichText richText = textBlock;
                    if (richText.pageCount > 0) {
                        richText.page = 0;
                    }
                }
                updatePageLabel();
            }
        }
    }

    @Override
    public final void onKey(int keys) {
        if (enabled) {
            super.onKey(keys);
            if (textBlock != null) {
                // Mask 10 steps back one page, clamped at 0, so page 0 stays 0. If both this mask
                // and mask 20 are set, the two steps cancel out.
                if ((keys & 10) != 0) {
                    RichText richText = textBlock;
                    richText.page--;
                    if (textBlock.page < 0) {
                        textBlock.page = 0;
                    }
                    updatePageLabel();
                }
                // Mask 20 steps forward one page, clamped at the last page.
                if ((keys & 20) != 0) {
                    RichText richText = textBlock;
                    richText.page++;
                    if (textBlock.page >= textBlock.pageCount) {
                        textBlock.page = textBlock.pageCount - 1;
                    }
                    updatePageLabel();
                }
                // This advances with wraparound, so from the last page it goes back to page 0.
                if ((keys & 0x200000) != 0) {
                    if (textBlock.page < textBlock.pageCount - 1) {
                        RichText richText = textBlock;
                        richText.page++;
                        if (textBlock.page >= textBlock.pageCount) {
                            textBlock.page = textBlock.pageCount - 1;
                        }
                    } else {
                        RichText richText = textBlock;
                        if (richText.pageCount > 0) {
                            richText.page = 0;
                        }
                    }
                    updatePageLabel();
                }
            }
        }
    }
}
