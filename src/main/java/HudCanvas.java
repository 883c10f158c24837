/*
 * Full-screen canvas that hosts one GameEngine. Painting is handed to the engine, and key presses
 * go either to its move methods or to its key handler, depending on the engine's phase. drawHud
 * paints the status bands, lives, a strip animation, level and score from values read off the
 * engine.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class HudCanvas extends Canvas {
	GameEngine game;

	public static final int MAX_LIVES_SHOWN = 2;
    public static final int LIVES_ROW = 1;
    public static final int[] ROW_HEIGHTS = {GameEngine.UNIT*4,GameEngine.UNIT*3,GameEngine.UNIT*2,GameEngine.UNIT*2};
	
    public HudCanvas() {
		try {
			// Any Throwable from setFullScreenMode is swallowed, so construction goes on at the
			// default canvas size.
			setFullScreenMode(true);
		} catch (Throwable e) {
	}

		game = new GameEngine(this,204);
    }

	public void showNotify() {
	}

	public void paint(Graphics g) {
		game.paint(g); //Paint the game
}

	public void refresh() {
	repaint();
	serviceRepaints();
}

	public void keyPressed(int code) {
		// Codes 22 and 21 move the hero only while phase is 0. In any other phase, code 21 becomes
		// KEY_NUM5 and goes to keyDown like every other key.
		if (code == 22 &&  game.phase == 0) {
			game.moveRight();					
		} else if (code == 21 &&  game.phase == 0) {
			game.moveLeft(); //move left			
		} else {
			//Left soft key acts as select outside the game phase
			if (code == 21 &&  game.phase != 0 ) code = Canvas.KEY_NUM5;
			game.keyDown(code);return;
		}
	}
	
	public void keyReleased(int code) {
		game.keyUp(code);
	}
	
	public void drawHud(Graphics g) {
    	//Height of the bars above and below the viewport
    	
    	int height = (getHeight() - game.bar.height )/2;
    	
        // height is the depth of each band above and below a bar of game.bar.height centred on
        // screen; e.g. a 208-pixel screen and a 160-pixel bar give 24.
        g.drawImage( MidletMain.gameSimple.images[53][0], 1, getHeight() - height-1, Graphics.BOTTOM | Graphics.LEFT);

        //Draw lives images
        int lived = game.lives;
    	for (int i = 0;i<lived;i++)
    		g.drawImage( MidletMain.gameSimple.images[52][0], 46 + i * 6 , getHeight()-40 , Graphics.BOTTOM | Graphics.LEFT);

        g.drawImage( MidletMain.gameSimple.images[60][0],game.hero.x - 30, getHeight()-48, Graphics.LEFT | Graphics.TOP);

		//Draw side-right bars
    	g.setColor(148,192,233);
    	g.drawLine(0,height -2 ,game.hero.x,height - 2);
    	g.setColor(23,58,92);
    	g.drawLine(0,getHeight() -height + 1,game.hero.x,getHeight() -height + 1);
  	
	    	g.setColor(0,0,0);
	    	g.drawLine(0,height -1 ,getWidth(),height - 1);
	    	g.fillRect(0,0,getWidth(),height-2 );
	    	g.drawLine(0,getHeight() - height,game.hero.x,getHeight() - height);
	    	g.fillRect(0,getHeight() - height + 2,game.hero.x,height-2 );
    	//Clipped draw of one 5 pixel row of the strip image
    	g.setClip(3, getHeight() - height - 7, 29, 5);
		// animTick / 10 picks which 5-pixel row of the strip image shows through the 29x5 clip;
		// e.g. tick 25 gives row 2, so the image is lifted 10 pixels.
		g.drawImage(MidletMain.gameSimple.images[51][0], 3, getHeight() - height - 7 - ((game.animTick / 10) * 5), Graphics.LEFT | Graphics.TOP);
												    	
    	//Draw the level number
		MidletMain.drawDigits(g, MidletMain.gameSimple.images[54][0], 70, getHeight() - height - 7, game.level);						
    	//Draw the score value
		MidletMain.drawDigitString(g, MidletMain.gameSimple.images[54][0], 37, getHeight() - height - 7, String.valueOf(game.score));
	}
}
