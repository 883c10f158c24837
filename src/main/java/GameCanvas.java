/*
 * Full-screen canvas that hands painting and key events to a GameEngine and draws its HUD. drawHud
 * assumes a 128-pixel-high play area centered vertically and paints black bands above and below
 * it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {	
	GameEngine engine;
	
	//constants
	public static final int MODE_HOME=2;
	public static final int MODE_GAME=1;
	
	public static final int[] tileSizes = {GameEngine.TS*4,GameEngine.TS*3,GameEngine.TS*2,GameEngine.TS*2};
	
	public GameCanvas() {
		// Any Throwable here is ignored, so the engine is still created if full-screen mode fails.
		try {setFullScreenMode(true);}
		catch (Throwable e) {}
		engine=new GameEngine(this);
	}
	
	public void showNotify() {
	}
	
	public void paint(Graphics g) {
		engine.draw(g);
	}
	
	public void requestRedraw() {
		repaint();
		// serviceRepaints blocks until the pending paint completes.
		serviceRepaints();
	}
	
	public void keyPressed(int keyCode) {
		// Keys -7 and -6 open the menu or pause only in state 0; otherwise -6 is sent on as
		// KEY_NUM5.
		if (keyCode==-7 && engine.state==0) engine.openMenu();
		else if (keyCode==-6 && engine.state==0) engine.pause();
		else engine.pressKey((keyCode==-6) ? Canvas.KEY_NUM5 : keyCode);
	}
	
	public void keyReleased(int keyCode) {
		engine.releaseKey(keyCode);
	}
	
	public void drawHud(Graphics g) {
		// Example: a 160-pixel-high screen gives offset 16.
		int offset=(getHeight()-128)/2;
		g.drawImage(Globals.gameSimple.sprites[53][0],1,getHeight()-(offset+1),Graphics.LEFT | Graphics.BOTTOM);
		for (int i=0;i<engine.lives;i++) {//lives
			g.drawImage(Globals.gameSimple.sprites[52][0],46+6*i,getHeight()-(offset+2),Graphics.LEFT | Graphics.BOTTOM);
		}
		g.drawImage(Globals.gameSimple.sprites[60][0],engine.hero.x-30,getHeight()-(offset+7),Graphics.TOP | Graphics.LEFT);
		g.setClip(3,getHeight()-offset-7,29,5);
		// Inside the 29x5 clip, the sprite moves up 5 pixels per whole 10 energy, so 25 energy
		// shifts it 10.
		g.drawImage(Globals.gameSimple.sprites[51][0],3,getHeight()-offset-7-(engine.energy/10)*5,Graphics.TOP | Graphics.LEFT);
		
		Globals.drawLabel(g,Globals.gameSimple.sprites[54][0],70,getHeight()-(offset+7),engine.score);
		Globals.drawLabel(g,Globals.gameSimple.sprites[54][0],37,getHeight()-(offset+7),String.valueOf(engine.coins));
		// Reset so the black bands are not clipped.
		g.setClip(0,0,getWidth(),getHeight());
		
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),offset);
		g.fillRect(0,128+offset,getWidth(),offset+1);
	}
}
