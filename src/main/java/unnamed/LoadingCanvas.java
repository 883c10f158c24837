package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends Canvas {

  /**
   * Loader whose progress is shown by the bar.
   */
  public GameLoader loader = null;

  public Image splash;

  public int barW;

  public String resource;

  public LoadingCanvas(String resource) {

    try {
      // Catches Throwable so a runtime without this method still builds the canvas.
      setFullScreenMode(true);
    } catch (Throwable t) {
    }

    this.resource = resource;

    barW = getWidth() - 4;
    try {
      // load the splash image
      this.splash = Image.createImage("/s.png");
    } catch (Exception ex) {
      // ignore
    }
  }

  public void showNotify() {
    // The loader starts the first time the canvas is shown; showing it again does not load twice.
    if (this.loader == null) {
      this.loader = new GameLoader(this.resource, this);
      loader.start();
    }
  }

  public void paint(Graphics g) {

    if (this.splash != null) {
      g.setColor(0x17, 0x3a, 0x5c);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(
              this.splash,
              getWidth() / 2,
              0,
              Graphics.TOP | Graphics.HCENTER
      );
      // The splash is drawn only once, then released.
      this.splash = null;
      g.setColor(0x0c, 0x1a, 0x27);
      g.fillRect(3, getHeight() - 4, this.barW, 2);
      g.setColor(0x17, 0x3a, 0x5c);
    } else
      g.setColor(0x17, 0x3a, 0x5c);

    // The width is progress * barW / total plus 1. Math.max avoids division by zero.
    g.fillRect(
            2,
            getHeight() - 4,
            loader.progress * barW / Math.max(loader.total, 1) + 1,
            2
    );
  }

  public void refresh() {
    repaint();
    serviceRepaints();
  }
}
