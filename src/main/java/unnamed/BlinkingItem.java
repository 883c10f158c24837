/*
 * Draws one two-frame item sprite. Once blinking is set and startTime has passed, it shows and
 * hides the sprite in 100 ms steps by counting flashes. The frames are sheet images 45+id and
 * 55+id, so id 2 uses images 47 and 57.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlinkingItem
{
	public Sprite sprite;
	private long nextFlash;
	public int flashCount;
	public long startTime;
	public int frame;
	public boolean blinking = false;

	public BlinkingItem(int x, int y, int id)
	{
		this.frame = 45 + id;
		this.sprite = new Sprite(new Image[] { GameMidlet.sheet.images[45 + id][0], GameMidlet.sheet.images[55 + id][0] }, x, y);
	}

	public void paint(Graphics g, Rect clip, long now)
	{
		if (this.blinking) {
			if (this.startTime != 0L && this.startTime < now) {
				// nextFlash moves 100 ms ahead each time it is passed, so flashCount rises about
				// ten times a second. Drawing only on even counts gives 100 ms shown, then 100 ms
				// hidden.
				if (this.nextFlash < now) {
					this.nextFlash = now + 100L;
					this.flashCount++;
				}
				if (this.flashCount % 2 == 0) {
					g.drawImage(this.sprite.frames[this.sprite.frameIndex], this.sprite.bounds.x, this.sprite.bounds.y,
							Graphics.TOP | Graphics.LEFT);
				}
			} else {
				// While blinking with startTime still zero or not yet reached, the current frame
				// is drawn steadily and clip is not consulted.
				g.drawImage(this.sprite.frames[this.sprite.frameIndex], this.sprite.bounds.x, this.sprite.bounds.y,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			this.sprite.draw(g, clip);
		}
	}
}
