package app.nav;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMidlet;

/**
 * Screen navigation. A screen is shown at once only while depth is 0; otherwise it is pushed on
 * screenStack for back() to show later.
 */
public class ScreenManager {

	public static MIDlet midlet;
	public static int buildId = 10671;
	public static GameState gameState;
	private static Stack screenStack = new Stack();
	public static ScreenManager instance = new ScreenManager();
	public static boolean started = false;
	public static boolean finished = false;
	
	private static Displayable current;
	private static int depth = 0;
	private static boolean pending = false;
	private static byte[] buffer = new byte[32];
	
	private static boolean sonyEricsson = false;
	
	/**
	 * The 64-character Base64 alphabet in standard order: A-Z, a-z, 0-9, '+', '/'.
	 */
	public static final char[] base64Chars;
	
	/**
	 * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet. Index must
	 * stay below 128.
	 */
	public static final byte[] base64Decode;
	
	static {
		String platform = System.getProperty("microedition.platform");
		if(platform != null && platform.startsWith("SonyEricsson")) {
			sonyEricsson = true;
		}
		char[] chars = new char[64];
		int j = 0;
		for(char c='A'; c<='Z'; c++) {
			chars[j++] = c;
		}
		for(char c='a'; c<='z'; c++) {
			chars[j++] = c;
		}
		for(char c='0'; c<='9'; c++) {
			chars[j++] = c;
		}
		chars[j++] = '+';
		chars[j++] = '/';

		base64Chars = chars;
		
		// initialize the decode array
		base64Decode = new byte[128];
		for(int i=0; i<base64Decode.length; i++) {
			base64Decode[i] = -1;
		}
		for(int i=0; i<64; i++) {
			base64Decode[base64Chars[i]] = (byte)i;
		}
		
	}
	
	/**
	 * Discards count bytes through the 32-byte scratch buffer. A count of zero or less reads
	 * nothing; a stream ending early throws from readFully.
	 */
	public static final void skipBytes(DataInput in, int count) throws  IOException {
		while(count > 0) {
			int d = Math.min(count, buffer.length);
			in.readFully(buffer, 0, d);
			count -= d;
		}
	}
	
	public static void pause() {
		Engine.pause();
	}
	
	public static void resume() {
		Engine.resume();
	}

	/**
	 * Engine.dispose runs at most once, and only after initialize() has set started, so repeated
	 * calls from destroyApp and quit do nothing.
	 */
	public static synchronized void dispose() {
		if(started && !finished) {
			finished = true;
			Engine.dispose();
		}
	}
	
	/**
	 * The display argument is not used; the MIDlet's own Display is.
	 */
	public static void show(Display display, Displayable base){
		pending = true;
		if ( depth == 0 ) {
			current = base;
			Display.getDisplay( midlet ).setCurrent( base );
		} else {
			screenStack.push( base );
		}
	}

	public static void showAlert( Display display, Alert alert, Displayable next ) {
		pending = true;
		if ( depth == 0 ) {
			current = next;
			Display.getDisplay( midlet ).setCurrent( alert, next );
		} else {
			// The follow-up screen goes under the alert so back() pops the alert first and then
			// finds its next screen.
			screenStack.push( next );
			screenStack.push( alert );
		}
	}

	public static void reset() {
		depth = 0;
		current = null;
		screenStack.removeAllElements();
	}

	/**
	 * An empty stack leaves current null and the display unchanged. depth does not go below 0.
	 */
	public static void back() {
		Display display = Display.getDisplay( midlet );
		current = null;
		if ( !screenStack.empty() ) {
			current = ( Displayable ) screenStack.pop();

			if ( current instanceof Alert ) {
				Alert alert = ( Alert ) current;
				current = ( Displayable ) screenStack.pop();
				display.setCurrent( alert, current );
			} else {
				display.setCurrent( current );
			}
		}
		if ( depth > 0 ) {
			--depth;
		}
	}

	/**
	 * Tries to enter full screen mode (on platforms that don't support this, like Nokia 6600, nothing happens).
	 * @return <code>true</code> if entered full screen mode, false if the call failed or the target platform does not support full screen.
	 */
	public static boolean enterFullScreen(Canvas canvas) {
		String platform = System.getProperty("microedition.platform");
		// Skipped on Nokia6600. Throwable is caught because setFullScreenMode is missing on MIDP
		// 1.0 devices and fails with an Error.
		if (platform == null || platform.indexOf("Nokia6600") == -1) {
			try {
				canvas.setFullScreenMode(true);
				return true;
			} catch (Throwable th) {
				return false;
			}
		} else {
			return false;
		}
	}

	
	/**
	 * Opens the URL on the target platform.
	 * @return true if successful, false otherwise
	 */
	public static boolean openUrl(String url) {
		try {
			// platformRequest returns true when the MIDlet must exit before the request can be
			// served; on SonyEricsson it exits in every case.
			if (midlet.platformRequest(url) || sonyEricsson) {
				midlet.notifyDestroyed();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Displays an error 
	 */
	public static void showError(String text, Throwable ex) {
		Alert alert = new Alert("error", text, null, AlertType.ERROR);
		// Stays up until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}
	
	
	/**
	 * Creates an input stream accessing the bytes of the given array.
	 * @param bytes the source array.
	 * @return an InputStream that reads the source array.
	 */
	public static DataInputStream createInput(byte[] bytes, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(bytes, offset, length));
	}
	
	public void initialize() {
		// Runs once; started also enables dispose().
		if(!started) {
			started = true;
			
			pause();
			resume();
		}
	}
	
	public void runGame() {
		GameMidlet midlet = (GameMidlet)ScreenManager.midlet;
		try
		{
			midlet.showLoading();
		}
		catch (Throwable e)
		{
			ScreenManager.showError(e.getMessage(), e);
		}
	}
}
