package unnamed;

import javax.microedition.lcdui.Display;

import app.nav.ScreenManager;

public class GameLoader implements Runnable {

	public String resource;
	
	public int progress = 0;

	public Thread thread;
	
	public LoadingCanvas listener;
	
	public int total = 0;
	
	public GameLoader(String resource, LoadingCanvas listener) {
		this.resource = resource;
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
			GameMidlet.sheet = new ImageSheetLoader(resource, this);
			
			MainCanvas.linkAlternateFrames();
			
			GameMidlet.menu = new MainCanvas();
			ScreenManager.show(Display.getDisplay(GameMidlet.instance), GameMidlet.menu);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	public void notifyProgress()	{
		listener.refresh();
	}
}
