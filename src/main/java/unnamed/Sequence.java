package unnamed;

/**
 * A contract only. Implementing classes define what each argument means.
 */
public interface Sequence
{
    void reset();

    int getCount();

    void setMode(int mode);

    void drawAt(ScreenGraphics graphics, int x, int y, int a, int b);

    int getValueAt(int i, int mask);

    int getValue(int index);

    int[] getRange(int limit, int stepCount);

    int getItem(int index);
}
