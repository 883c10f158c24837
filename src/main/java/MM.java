/*
 * MIDlet entry point that keeps the game's shared state in static fields: the instance, loaded
 * images, localized strings, menu and random source. The constructor picks a string table, and
 * startApp shows a loading screen that leads to the menu. Static helpers draw bitmap digits and
 * shadowed text.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MM extends MIDlet {

    public static MM singleton;
    public static ImageLoader gameSimple;
    public static Resources resources;
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Menu menu;
    public static Random generator = new Random();
    public static String digits = "01234567890";
    public static String locale;
    boolean isColor;
    public static Image mBck;
    public static boolean sound=true;

    public MM() {
        singleton = this;
        isColor = Display.getDisplay(singleton).isColor();
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String locales[]={"EN","SK","CZ","FR","DE","ES"};
        // use the first localized resource class that is present
        for (int i=0;i<locales.length;i++) {
            try {
        	resources = (Resources)Class.forName("Resources"+locales[i]).newInstance();
                locale=locales[i];
                break;
            } catch (Exception e) {}
        }
	AppLifecycle.init();
    }

    public void startApp() throws MIDletStateChangeException {
        LoadingScreen le = new LoadingScreen("a.sg");
        Display.getDisplay(singleton).setCurrent(le);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    	AppLifecycle.release();
    }

    public static void quitApp() {
        singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }

    /**
     * The result lies in 0 to bound - 1 for a positive bound, because the remainder's magnitude is
     * below bound. A bound of 0 throws ArithmeticException.
     */
    static int randomInt(int bound) {
        return Math.abs(generator.nextInt() % bound);
    }

    static void drawDigits(Graphics g, Image img, int x, int y, String text) {
        for (int i = 0; i < text.length(); i++) {
            int j = digits.indexOf(text.charAt(i));
            if (j != -1) {
                // Glyphs are 4 px wide in a horizontal strip, so clipping to 4x5 and drawing the
                // strip j*4 px to the left shows only glyph j. For example, '3' draws the strip at
                // x - 12. The clip stays set afterwards.
                g.setClip(x, y, 4, 5);
                g.drawImage(img, x - j * 4, y, Graphics.LEFT | Graphics.TOP);
            }
            // Every character advances 5 px, including ones that are not digits.
            x += 5;
        }
    }

    static void drawShadowedText(Graphics g, int x, int y, String s, int anchor) {
        if (singleton.isColor) {
            // The shadow is drawn first, one pixel down and right, so the main text covers it.
            g.setColor(5, 34, 72);
            g.drawString(s, x + 1, y + 1, anchor);
            g.setColor(0xffffff);
            g.drawString(s, x, y, anchor);
        } else {
            g.setColor(0xffffff);
            g.drawString(s, x + 1, y + 1, anchor);
            g.setColor(0x000000);
            g.drawString(s, x, y, anchor);
        }
    }
}
