/*
 * Abstracts a set of frame sequences that can be counted, timed, measured and flagged per frame,
 * drawn at a position, and released.
 */
package unnamed;

public interface Sequence
{
    void release();

    int getSequenceCount();

    void setFrame(int frameIndex);

    void drawFrame(ScreenGraphics graphics, int seqIndex, int frameIndex, int x, int y);

    int getFrameAttr(int seqIndex, int frameIndex);

    int getSequenceDuration(int seqIndex);

    int[] getFrameBounds(int seqIndex, int frameIndex);

    int getFrameFlag(int seqIndex);
}
