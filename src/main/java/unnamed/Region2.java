/*
 * Axis-aligned rectangle with static hit tests shared by the UI classes; array rectangles are {x,
 * y, width, height} and points are {x, y}.
 */
package unnamed;

public class Region2 {
    public int x;
    public int y;
    protected int width;
    protected int height;

    public static boolean containsPoint(int[] point, Region2 region) {
        // Half-open test where the left and top edges count but the right and bottom edges do not;
        // null or wrong-length input gives false.
        return region != null && point != null && point.length == 2 && point[0] >= region.x && point[1] >= region.y && point[0] < region.x + region.width && point[1] < region.y + region.height;
    }

    public static boolean intersects(int[] a, int[] b) {
        // True only for a positive overlap, so rectangles that merely share an edge do not
        // intersect.
        return a != null && b != null && a.length == 4 && b.length == 4 && (a[0] + a[2] < b[0] + b[2] ? a[0] + a[2] : b[0] + b[2]) > (a[0] > b[0] ? a[0] : b[0]) && (a[1] + a[3] < b[1] + b[3] ? a[1] + a[3] : b[1] + b[3]) > (a[1] > b[1] ? a[1] : b[1]);
    }

    public static boolean pointInRect(int[] point, int[] rect) {
        return rect != null && point != null && point.length == 2 && rect.length == 4 && point[0] >= rect[0] && point[1] >= rect[1] && point[0] < rect[0] + rect[2] && point[1] < rect[1] + rect[3];
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public int[] getBounds() {
        return new int[]{this.x, this.y, this.width, this.height};
    }

    public final int getWidth() {
        return this.width;
    }
}
