/*
 * Rectangle used as a tap target; isSelected tests a point with inclusive edges, so the box
 * (0,0,10,10) selects the point (10,10).
 */
package nl.pelnovio.model;

public class MapCoordinates {

    public int intX = 0;
    public int intY = 0;
    public int intWidth = 0;
    public int intHeight = 0;
    /**
     * The constructor never sets this, so it starts at 1.
     */
    public int id = 1;

    public MapCoordinates(int x, int y, int width, int height) {
        intX = x;
        intY = y;
        intWidth = width;
        intHeight = height;
    }

    public boolean isSelected(int x, int y) {
        if (x >= intX && x <= intX + intWidth && y >= intY && y <= intY + intHeight) {
            return true;
        } else {
            return false;
        }
    }
}
