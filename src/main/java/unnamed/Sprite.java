/*
 * A positioned set of frame images with a separate hit box; move shifts both together, so an
 * offset set through setHitBox is kept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	public int frameIndex;
	
	public Image[] frames;
	
	public Rect bounds;
	
	public Rect hitBox;
	
	private Rect clipRect;
	
	public Sprite(Image[] frames, int x, int y) {
		
		this.frames = frames;
		
		bounds = new Rect();
		bounds.x = x;
		bounds.y = y;
		bounds.width = frames[0].getWidth();
		bounds.height = frames[0].getHeight();
		
		hitBox = new Rect(bounds);
	}

	public void draw(Graphics g, Rect clip){
		
		// A negative clip offset is added to a copy of bounds before the intersection test, e.g.
		// clip.x = -10 moves the test box 10 px left, yet the image still draws at bounds.
		clipRect = new Rect(bounds);
		
		if(clip.y < 0)
		{
			clipRect.y += clip.y;
		}
		
		if(clip.x < 0)
		{
			clipRect.x += clip.x;
		}
		
		if(clip.intersects(clipRect))
		{
			g.drawImage(frames[frameIndex], bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void move(int x, int y) {
		
		bounds.x += x;
		bounds.y += y;
		
		hitBox.x += x;
		hitBox.y += y;
	}
	
	public void setHitBox(Rect box)
	{
		hitBox.x = bounds.x + box.x;
		hitBox.y = bounds.y + box.y;
		hitBox.width = box.width;
		hitBox.height = box.height;
	}
}
