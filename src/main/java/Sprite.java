/*
 * Image-based sprite with two rectangles: bounds is where the image is drawn, and placed is the
 * collision area. place sets placed relative to bounds, and translate moves both together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    Image images[];
    Rect bounds;
    Rect placed;
    private Rect shifted;

    public Sprite(Image images[], int x, int y) {
        this.images = images;
        this.bounds = new Rect();
        this.bounds.left = x;
        this.bounds.top = y;
        this.bounds.width = images[0].getWidth();
        this.bounds.height = images[0].getHeight();
        this.placed = new Rect(bounds);
    }

    int frame;

    public void draw(Graphics g, Rect clip) {
        // When the clip origin is negative, the test rectangle is moved by the same amount before
        // the intersection check. The image itself is still drawn at bounds.
        shifted = new Rect(bounds);
        if (clip.top < 0) {
            shifted.top += clip.top;
        }
        if (clip.left < 0) {
            shifted.left += clip.left;
        }
        if (clip.intersects(shifted)) {
            g.drawImage(images[frame], bounds.left, bounds.top, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void translate(int dx, int dy) {
        bounds.left += dx;
        bounds.top += dy;
        placed.left += dx;
        placed.top += dy;
    }

    public void place(Rect r) {
        placed.left = bounds.left + r.left;
        placed.top = bounds.top + r.top;
        placed.width = r.width;
        placed.height = r.height;
    }
}
