/*
 * Hosts the game on a full-screen canvas. Painting goes to the engine, and key presses are routed
 * to its action, back or key-down handlers. drawHud draws the status row and the black bars that
 * center a 116-pixel-high play area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas {

    GameEngine engine;
    
    public static final int MODE_MENU = 1;
    public static final int MODE_PLAYING = 2;
    
    public static final int SIZES[] = {
        GameEngine.cell * 4, GameEngine.cell * 3,
        GameEngine.cell * 2, GameEngine.cell * 2
    };
    
    public GameScreen() {
        // key events are not suppressed
        super(false);
        // Any failure here, including a missing method, is ignored so construction continues.
        try {
            setFullScreenMode(true);
        } catch (Throwable t) {
            
        }
        
        engine = new GameEngine(this, 116);
    }

    public void paint(Graphics g) {
        engine.draw(g);
    }
    
    public void refresh() {
        repaint();
        // serviceRepaints blocks until the queued paint has run, so the frame is drawn before the
        // caller continues.
        serviceRepaints();
    }
    
    public void keyPressed(int keys) {
        // Only while engine.screen is 0 do these two codes reach pressAction and pressBack.
        // Otherwise -21 becomes the fire key, and every other code, -22 included, goes to keyDown.
        if(keys == -22 && engine.screen == 0)
            engine.pressAction();
        else if(keys == -21 && engine.screen == 0)
            engine.pressBack();
        else {
            // simulate fire !!
            if(keys == -21 && engine.screen != 0) 
                keys = KEY_NUM5;
            engine.keyDown(keys);
        }
    }
    
    public void keyReleased(int keys) {
        engine.keyUp(keys);
    }
    
    public void drawHud(Graphics g) {
        // This is the height of each black bar, so a 160-pixel screen gives (160-116)/2 = 22.
        int offset = (getHeight() - 116) / 2;
        
        g.drawImage(MM.gameSimple.images[53][0], 1, getHeight() - (offset + 1), Graphics.BOTTOM|Graphics.LEFT);
        
        for(int i = 0; i < engine.ammo; i++)
            g.drawImage(MM.gameSimple.images[52][0], 46 + 6 * i, getHeight() - (offset + 2), Graphics.BOTTOM|Graphics.LEFT);
        
        g.drawImage(MM.gameSimple.images[60][0], engine.player.x - 3, getHeight() - (offset + 7), Graphics.TOP|Graphics.RIGHT);
        
        g.setClip(3, getHeight() - offset - 7, 29, 5);
        
        // Inside the 29x5 clip, the image moves up 5 pixels per 10 fuel units, using integer
        // division, so fuel 25 shifts it 10 pixels.
        g.drawImage(MM.gameSimple.images[51][0], 3, getHeight() - offset - 7 - (engine.fuel / 10 ) * 5, Graphics.TOP|Graphics.LEFT);
        
        MM.drawImageText(g, MM.gameSimple.images[54][0], 70, getHeight() - (offset + 7), engine.lives);
        MM.drawImageText(g, MM.gameSimple.images[54][0], 37, getHeight() - (offset + 7), String.valueOf(engine.score));
        
        g.setClip(0, 0, getWidth(), getHeight());
        
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), offset);
        g.fillRect(0, 116 + offset, getWidth(), offset + 1);
    }
            
}
