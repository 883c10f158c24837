/*
 * Shows a loading screen. The first showing starts a ProgressLoader, and each repaint fills a
 * bottom bar in proportion to its done and total counts, drawing the logo and background only
 * once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas {
    
    ProgressLoader loader = null;
    String gameName;
    int barWidth;
    Image logo;
    
    
    public SplashCanvas(String gameName) {
        try {
            setFullScreenMode(true);
        } catch (Throwable t) {}
        
        this.gameName = gameName;
        barWidth = getWidth() - 4;
        
        try {
            // If loading fails, logo stays null and paint draws only the bar, without a
            // background.
            logo = Image.createImage("/s.png");
        } catch (Exception e) {}
    }
    
    protected void showNotify() {
        // The loader is created and started the first time the canvas becomes visible only.
        if (loader == null) {
            loader = new ProgressLoader(gameName, this);
            loader.start();
        }
    }

    public void paint(Graphics g) {
        if(logo != null) {
            g.setColor(23, 58, 92);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(logo, getWidth() / 2, 0, g.TOP | g.HCENTER);
            
            // the logo is drawn only once, later repaints only update the bar
            logo = null;
            
            g.setColor(12, 26, 39);
            g.fillRect(2, getHeight() - 4, barWidth, 2);
            g.setColor(23, 58, 92);
        } else {
            g.setColor(23, 58, 92);
        }
        
        
        // max(total, 1) avoids division by zero, and +1 keeps a sliver visible. With barWidth 172,
        // done 3 and total 6 it fills 87 pixels.
        g.fillRect(2, getHeight() - 4, (loader.done * barWidth) / Math.max(loader.total, 1)  + 1, 2);
    }
    
    public void refresh() {
        repaint();
        serviceRepaints();
    }
    
    
}
