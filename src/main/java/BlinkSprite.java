/*
 * Wraps an AnimatedSprite built from two image rows and draws it each frame: normally through the
 * sprite itself, or, while blinking is true, as a plain still frame that can flicker.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlinkSprite {
	long blinkUntil;
	AnimatedSprite sprite;
	int imageIndex;
	private long nextBlinkTime;
	int blinkCount;
	boolean blinking = false;

	public BlinkSprite(int x, int y, int id) {
		// Frames are the rows 45+id and 55+id, the same pairs the help screen shows.
		imageIndex = 45 + id;
		sprite = new AnimatedSprite(new Image[] {
				MidletMain.gameSimple.images[45 + id][0],
				MidletMain.gameSimple.images[55 + id][0] }, x, y);
	}

	public void draw(Graphics g, Rect area, long time) {

		if (blinking) {
			// It flickers only once a nonzero blinkUntil has passed: every 100 ms blinkCount
			// rises, and even counts draw the frame while odd counts leave it out.
			if ((blinkUntil != 0x00) && (blinkUntil < time)) {
				if (nextBlinkTime < time) {
					nextBlinkTime = time + 100;
					blinkCount++;
				}

				if (blinkCount % 2 == 0)
					g.drawImage(sprite.images[sprite.frame], sprite.bounds.left,
							sprite.bounds.top, Graphics.TOP | Graphics.LEFT);

			} else {
				g.drawImage(sprite.images[sprite.frame], sprite.bounds.left,
						sprite.bounds.top, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			sprite.drawFrame(g, area);
		}

	}
}
