package app.nav;

/**
 * Runs the program for ScreenManager: resume() starts the game, dispose() ends the MIDlet.
 */
public class Engine {

	/**
	 * Nothing runs before the first resume(), so there is nothing to hold.
	 */
	public static void pause() {
	}

	public static void resume() {
		ScreenManager.instance.runGame();
	}

	public static void dispose() {
		ScreenManager.midlet.notifyDestroyed();
	}
}
