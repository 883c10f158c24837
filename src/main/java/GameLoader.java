/*
 * Runs the startup load on a background thread: it builds the shared image loader, prepares and
 * creates the menu, then makes the menu the visible screen. finish reports completion to the
 * owning loading screen.
 */
import javax.microedition.lcdui.Display;

class GameLoader implements Runnable {

    String imageName;
    LoadingScreen parent;
    Thread thread;

    public GameLoader(String resourceName, LoadingScreen parent) {
        this.imageName = resourceName;
        this.parent = parent;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    // game loader
    public void run() {
        System.gc();
        try {
            MM.gameSimple = new ImageLoader(imageName, this);
            Menu.prepare();
            MM.menu = new Menu();
            Display.getDisplay(MM.singleton).setCurrent(MM.menu);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void finish() {
        parent.loadingDone();
    }
    public int stage = 0;
    public int counter = 0;
}
