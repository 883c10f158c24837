/*
 * Application entry point: startApp starts the navigation layer, and the first showLoading call
 * runs initGame once before a LoadingCanvas is shown. initGame picks the string table and loads
 * settings. Static fields hold the sheet, strings, font and menu shared across the game.
 * drawShadowText reads colorDisplay through instance, so it needs initGame to have run.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import app.nav.ScreenManager;

public class GameMidlet extends MIDlet {
	
	public static GameMidlet instance;
	
	public static ImageSheetLoader sheet;
	
	public static Resources strings;
	
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static MainCanvas menu;
	
	public static Random random = new Random();
	
	public static String digitChars = "01234567890";
	
	public static String language;
	
	public boolean colorDisplay;
	
	public static boolean sound = true;
	
	private boolean initialized = false;
	
	public GameMidlet() {
		
		ScreenManager.midlet = this;
	}
	
	public void initGame() {

		instance = this;
		
		colorDisplay = Display.getDisplay(instance).isColor();
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		String[] languages = { "EN", "SK", "CZ", "FR", "DE", "ES" };
		
		// Languages are tried in order, and the first Resources class that loads wins; if none
		// loads, strings and language stay null.
		for(int i = 0; i < languages.length; i++)
		{
			try
			{
				Class cls = Class.forName("unnamed.Resources" + languages[i]);
				strings = (Resources)cls.newInstance();
				language = languages[i];
				break;
			}
			catch (Exception e)
			{
				continue;
			}
		}
		
		MenuController.loadSettings();
	}
	
	public void showLoading() throws MIDletStateChangeException	{
		
		if(!initialized)
		{
			initialized = true;
			initGame();
		}
		
		LoadingCanvas canvas = new LoadingCanvas("a.sg");
		ScreenManager.show(Display.getDisplay(GameMidlet.instance), canvas);
	}
	
	public void startApp() {
		ScreenManager.instance.initialize();
	}
	
	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {
		MenuController.saveSettings();
		ScreenManager.dispose();
	}


	public static void quit() {
		
		// ScreenManager.dispose acts only once after start, so this second call does nothing once
		// destroyApp has run.
		GameMidlet.instance.destroyApp(true);
		ScreenManager.dispose();
	}
	
	public static int randomInt(int maximum) {
		// The result is 0..maximum-1; a maximum of 0 throws ArithmeticException.
		return Math.abs(random.nextInt() % maximum); 
	}
	
	public static void drawDigits(Graphics g, Image image, int x, int y, String digits) {
		for(int i = 0; i < digits.length(); i++) {
			// indexOf returns the first match, so '0' maps to glyph 0. Glyphs are 4 px wide, so
			// '3' draws the strip at x-12 inside the 4x5 clip. An unknown character leaves a 5 px
			// gap, and the caller's clip stays changed.
			int index = digitChars.indexOf(digits.charAt(i));
			if(index != -1) {
				g.setClip(x, y, 4, 5);
				g.drawImage(image, x - index * 4, y, Graphics.LEFT | Graphics.TOP);
			}
			x += 5;
		}
	}
	
	public static void drawShadowText(Graphics g, int x, int y, String text, int anchor) {
		if(instance.colorDisplay) {
			g.setColor(5, 34, 72);
			g.drawString(text, x + 1, y + 1, anchor);
			g.setColor(255, 255, 255);
			g.drawString(text, x, y, anchor);
		} else {
			g.setColor(255, 255, 255);
			g.drawString(text, x + 1, y + 1, anchor);
			g.setColor(0, 0, 0);
			g.drawString(text, x, y, anchor);
		}
	}
}
