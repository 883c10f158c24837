package unnamed;

import javax.microedition.lcdui.Display;

import app.nav.ScreenManager;

public class GameLoader implements Runnable {

	public String url;
	
	public int progress = 0;

	public Thread thread;
	
	public LoadingCanvas listener;
	
	public int retries = 0;
	
	public GameLoader(String url, LoadingCanvas listener) {
		this.url = url;
		this.listener = listener;
	}
	
	public void start() {
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Runs on its own thread. sheet must be assigned before MainCanvas is built. Any failure is
	 * only printed, so the loading screen stays up.
	 */
	public void run() {
				
		System.gc();
		
		try
		{
			GameMidlet.sheet = new ImageSheetLoader(url, this);
			
			MainCanvas.linkAlternateFrames();
			
			GameMidlet.menu = new MainCanvas();
			ScreenManager.show(Display.getDisplay(GameMidlet.instance), GameMidlet.menu);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	public void notifyDone()	{
		listener.refresh();
	}
}
