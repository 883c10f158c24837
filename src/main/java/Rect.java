/**
 * An axis-aligned rectangle kept as left, top, width and height, with derived edges and centre, a
 * copy-and-centre constructor, and point and overlap tests.
 */
class Rect {
	int left;
	int top;
	int width;
	int height;
	
	public Rect() {
		left = top = width = height = 0;
	}
	
	public Rect(Rect copy) {
		copyFrom(copy);
	}
	
	/**
	 * Centres the new size inside copy; a 100x50 copy at 0,0 with width 60 and height 20 gives
	 * left 20, top 15.
	 */
	public Rect(Rect copy, int width, int height) {
		copyFrom(copy);
		left += (this.width - width) / 2;
		top += (this.height - height) / 2;
		this.width = width;
		this.height = height;
	}
	
	public void copyFrom(Rect copy) {
		left = copy.left;
		top = copy.top;
		width = copy.width;
		height = copy.height;
	}
	
	public int right() { return left + width; }
	public int bottom() { return top + height; }
	public int centerX() { return (left + (width / 2)); }
	public int centerY() { return (top + (height / 2)); }
	
	/**
	 * Edges count as inside here, unlike intersects, so the point (right(), bottom()) is
	 * contained.
	 */
	public boolean contains(int x, int y) {
		return (x >= left && x <= right() && y >= top && y <= bottom());
	}
	
	public boolean intersects(Rect copy) {
		// Touching on any edge is not an overlap.
		if (this.right() <= copy.left)	return false;
		if (this.left >= copy.right())	return false;
		if (this.bottom() <= copy.top)	return false;
		if (this.top >= copy.bottom())	return false;
		return true;
	}
}
