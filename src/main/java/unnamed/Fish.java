/*
 * Builds one fish: it picks a random art variant for its kind from the shared image sheet and
 * wraps that variant's two frames, plus two images shared by the kind, in a Sprite facing the
 * given direction. It then shrinks the sprite's hit box by a per-kind inset, and drawing is left
 * to the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fish {

	public int kind;
	
	public int direction;
	
	public int speed;
	
	public Sprite sprite;
	
	public long timestamp;
	
	public Fish(int kind, int direction, int speed, int x, int y) {
		
		this.kind = kind;
		this.direction = direction;
		this.speed = speed;
		
		// Variants are stored kind after kind, so the offset is the sum of the earlier kinds'
		// counts; for kind 2 that is 4+4 = 8, and with a frame of 0..2 the images come from rows
		// 12..14.
		int index = 0;
		for(int i = 0; i < kind; i++) {
			index += Resources.counts[i];
		}
		
		// randomInt gives 0..counts[kind]-1; a kind outside 0..9 throws on the counts lookup.
		int frame = GameMidlet.randomInt(Resources.counts[kind]);
		
		sprite = new Sprite(new Image[] { 
				GameMidlet.sheet.images[4 + index + frame][0], 
				GameMidlet.sheet.images[4 + index + frame][1],
				GameMidlet.sheet.images[37 + kind][0],
				GameMidlet.sheet.images[37 + kind][1]
				}, x, y);
		
		// direction 0 faces left (frame 0), 1 faces right (the mirrored frame 1).
		sprite.frameIndex = direction;
		
		Rect rect = new Rect();

		// Kinds 0 and 1 keep the full-image box that the Sprite constructor copied from bounds;
		// e.g. kind 7 on a 20x16 image gets a 16x8 box offset by (2,4).
		switch(kind)
		{
		case 0:
			break;
		case 1:
			break;
		case 2:
			rect.x = 1;
			rect.y = 1;
			rect.width = sprite.bounds.width - 2;
			rect.height = sprite.bounds.height - 2;
			sprite.setHitBox(rect);
			break;
		case 3:
			rect.x = 2;
			rect.y = 2;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 4;
			sprite.setHitBox(rect);
			break;
		case 4:
			rect.x = 2;
			rect.y = 2;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 4;
			sprite.setHitBox(rect);
			break;
		case 5:
			rect.x = 2;
			rect.y = 2;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 4;
			sprite.setHitBox(rect);
			break;
		case 6:
			rect.x = 2;
			rect.y = 3;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 6;
			sprite.setHitBox(rect);
			break;
		case 7:
			rect.x = 2;
			rect.y = 4;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 8;
			sprite.setHitBox(rect);
			break;
		case 8:
			rect.x = 2;
			rect.y = 3;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 6;
			sprite.setHitBox(rect);
			break;
		case 9:
			rect.x = 2;
			rect.y = 2;
			rect.width = sprite.bounds.width - 4;
			rect.height = sprite.bounds.height - 4;
			sprite.setHitBox(rect);
			break;
		}
	}
	
	public void draw(Graphics g, Rect clip) {
		
		sprite.draw(g, clip);
	}
}
