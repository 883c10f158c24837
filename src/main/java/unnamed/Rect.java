/*
 * Mutable integer rectangle with edge and centre helpers and an overlap test that ignores shared
 * edges.
 */
package unnamed;

public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
	x = 0;
	y = 0;
	width = 0;
	height = 0;
    }

    public Rect(Rect rect) {
	copyFrom(rect);
    }

    /**
     * Centres a smaller box inside rect: with x 10, width 100 and smallWidth 40, x becomes 10 + 30
     * = 40; odd differences lose half a pixel to integer division.
     */
    public Rect(Rect rect, int smallWidth, int smallHeight) {
	copyFrom(rect);
	x += (width - smallWidth) / 2;
	y += (height - smallHeight) / 2;
	width = smallWidth;
	height = smallHeight;
    }

    public void copyFrom(Rect rect) {
	x = rect.x;
	y = rect.y;
	width = rect.width;
	height = rect.height;
    }

    public int getRight() {
	return x + width;
    }

    public int getBottom() {
	return y + height;
    }

    public int getCenterX() {
	// Integer division rounds down for positive widths, so a width of 5 gives x + 2.
	return x + width / 2;
    }

    public int getCenterY() {
	return y + height / 2;
    }

    /**
     * When the two rects only meet at an edge, from either side, the result is false.
     */
    public boolean intersects(Rect otherRect) {
	if (getRight() <= otherRect.x)
	    return false;
	else if (x >= otherRect.getRight())
	    return false;
	else if (getBottom() <= otherRect.y)
	    return false;
	else if (y >= otherRect.getBottom())
	    return false;
	else
	    return true;
    }
}
