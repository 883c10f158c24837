/*
 * Full-screen canvas that owns one GameWorld and forwards painting, key presses and key releases
 * to it. refresh makes repaints synchronous. paintHud draws lives, a growth gauge, level and score
 * in the strip under a 128-pixel play area centred vertically, then blacks out the margins above
 * and below that area.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas
{
	/**
	 * Four delays in ms derived from GameWorld.moveDelayStep: 4x, 3x, 2x and 2x.
	 */
	public static final int[] moveDelays = { GameWorld.moveDelayStep * 4, GameWorld.moveDelayStep * 3, GameWorld.moveDelayStep * 2,
			GameWorld.moveDelayStep * 2 };
	public GameWorld game;

	public GameCanvas()
	{
		// Any failure of setFullScreenMode is ignored, so construction still reaches the
		// GameWorld.
		try {
			setFullScreenMode(true);
		} catch (Throwable th) {
		}
		
		this.game = new GameWorld(this);
	}

	public void showNotify()
	{
	}

	public void paint(Graphics g)
	{
		this.game.paint(g);
	}

	public void refresh()
	{
		this.repaint();
		// serviceRepaints blocks until the queued paint has run, so the caller continues only
		// after the frame is drawn.
		this.serviceRepaints();
	}

	public void keyPressed(int k)
	{
		// In state 0, -4 opens the menu and -1 pauses. In other states, -4 acts as select.
		if (k == -4 && this.game.state == 0) {
			this.game.openMenu();
		} else if (k == -1 && this.game.state == 0) {
			this.game.pauseGame();
		} else {
			if (k == -4 && this.game.state != 0) {
				k = Canvas.KEY_NUM5;
			}
			this.game.handleKey(k);
		}
	}

	public void keyReleased(int k)
	{
		this.game.handleKeyRelease(k);
	}

	public void paintHud(Graphics g)
	{
		// the 128 pixel high play area is centred vertically
		int shift = (this.getHeight() - 128) / 2;
		g.drawImage(GameMidlet.sheet.images[53][0], 1, this.getHeight() - (shift + 1), Graphics.LEFT | Graphics.BOTTOM);
		for (int i = 0; i < this.game.lives; i++) {
			// Life icons step 6 pixels apart from x 46, one per remaining life.
			g.drawImage(GameMidlet.sheet.images[52][0], 46 + 6 * i, this.getHeight() - (shift + 2), Graphics.LEFT
					| Graphics.BOTTOM);
		}
		g.drawImage(GameMidlet.sheet.images[60][0], this.game.visibleRect.width - 30, this.getHeight() - (shift + 7),
				Graphics.TOP | Graphics.LEFT);
		// The gauge shows through a 29x5 window. Image 51 moves up 5 pixels per whole 10 of
		// growth, so growth 25 gives 25/10*5 = 10 pixels up.
		g.setClip(3, this.getHeight() - shift - 7, 29, 5);
		g.drawImage(GameMidlet.sheet.images[51][0], 3, this.getHeight() - shift - 7 - this.game.growth / 10 * 5,
				Graphics.TOP | Graphics.LEFT);
		GameMidlet.drawDigits(g, GameMidlet.sheet.images[54][0], 70, this.getHeight() - (shift + 7), this.game.scoreText);
		GameMidlet.drawDigits(g, GameMidlet.sheet.images[54][0], 37, this.getHeight() - (shift + 7), String.valueOf(this.game.currentLevel));
		// The clip goes back to the full canvas first; otherwise the 29x5 window would hide the
		// bars.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.getWidth(), shift);
		// The extra pixel in the bottom bar covers the odd remainder. A height of 161 gives shift
		// 16 and a bar from 144 down to 161.
		g.fillRect(0, 128 + shift, this.getWidth(), shift + 1);
	}
}
