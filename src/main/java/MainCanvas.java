/*
 * Draws every menu screen on a Nokia full-screen canvas and turns key presses into menu actions.
 * paint picks what to draw from controller.state and controller.page, taking images from
 * MM.gameSimple and strings from MM.resources by index. keyPressed handles the soft keys for
 * paging and score submission itself and hands every other key to MenuController.handleKey. State
 * changes are followed by refresh, which paints before returning. buildImageCache must run before
 * the home or score screen is painted, because drawBackground draws frame-1 images that
 * buildImageCache fills in.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas for the home list, the two about pages, the text and legend pages and the score
 * table; all menu state lives in controller.
 */
public class MainCanvas extends FullCanvas {

    /**
     * The controller's constructor already wraps the instruction text against this canvas's width,
     * so pageTotal holds the number of text pages once this initializer finishes.
     */
    MenuController controller = new MenuController(this);

    int pageCount = controller.pageTotal;

    /**
     * Sent as the fourth field of every score submission in sendScore.
     */
    public static String vendor = "nokia";

    public MainCanvas() {
        // Counts the legend page, so the footer reads for example "4/4" on it and nextPage returns
        // home only after it.
        controller.pageTotal++;
        // Replaces the controller's default lists. The values are resource string indexes: paint
        // shows them as labels and handleKey switches on them. The in-game list starts with 5, the
        // resume entry.
        controller.mainMenuItems = new int[] { 0, 1, 30, 2, 3, 4 };
        controller.gameMenuItems = new int[] { 5, 0, 1, 29, 30, 2, 3, 4 };
        controller.menuItems = controller.mainMenuItems;
    }

    public void showNotify() {
        try {
            // Sets light 0, the display backlight, to full level 100 each time the canvas is
            // shown; any exception from the call is ignored.
            DeviceControl.setLights(0, 100);
        } catch (Exception e) {
        }

    }

    public void paint(Graphics g) {
        switch (controller.state) {
        case MenuController.MODE_HOME:
            drawBackground(g);

            g.drawImage(MM.gameSimple.images[2][0], getWidth() / 2, getHeight() / 2 + 5, Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(MM.gameSimple.images[1][0], getWidth() / 2, 19, Graphics.TOP | Graphics.HCENTER);

            g.setFont(MM.smallFont);

            // Exactly four rows are drawn, matching controller.visibleRows. handleKey keeps
            // firstVisibleIndex at most menuItems.length - 4, so firstVisibleIndex + 3 stays
            // inside a list of at least four entries.
            for (int i = 0; i < 4; i++) {
                // Rows start at y 48 and step by the font height, so a 12-pixel font gives 48, 60,
                // 72 and 84.
                int position = 48 + i * MM.smallFont.getHeight();

                // The selected row gets a 2-pixel darker edge, a 71-pixel lighter bar and image 3
                // as a marker at its right end.
                if (controller.cursor == controller.firstVisibleIndex + i) {

                    g.setColor(255, 120, 0);

                    g.fillRect(getWidth() / 2 - 36, position, 2, MM.smallFont.getHeight());

                    g.setColor(255, 156, 0);

                    g.fillRect(getWidth() / 2 - 34, position, 71, MM.smallFont.getHeight());

                    g.drawImage(MM.gameSimple.images[3][0], getWidth() / 2 + 27, position - 3, Graphics.TOP
                            | Graphics.LEFT);
                }

                g.setColor(255, 255, 255);

                g.drawString(MM.resources.getString(controller.menuItems[controller.firstVisibleIndex + i]), getWidth() / 2 - 32,
                        position + 1, Graphics.TOP | Graphics.LEFT);
            }

            // While a save or load worker runs, a 12-pixel black strip at the bottom shows string
            // 28; handleKey ignores keys during this time.
            if (controller.busy) {
                g.setColor(0, 0, 0);

                g.fillRect(0, getHeight() - 12, getWidth(), 12);
                g.setColor(255, 255, 255);

                g.drawString(MM.resources.getString(28), getWidth() / 2, getHeight() - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }

            break;
        case MenuController.MODE_ABOUT:
            g.setColor(0, 0, 0);

            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(148, 192, 233);

            g.setFont(MM.smallFont);

            if (controller.page == 0) {
                g.drawImage(MM.gameSimple.images[50][0], getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);

                g.drawString("Fisho", getWidth() / 2, 80, Graphics.TOP | Graphics.HCENTER);

                g.drawString("(C) 2003-2004", getWidth() / 2, 80 + 12, Graphics.TOP | Graphics.HCENTER);

                g.drawString("www.games.example", getWidth() / 2, 80 + 24, Graphics.TOP | Graphics.HCENTER);
            } else if (controller.page == 1) {
                g.drawString(MM.resources.getString(6) + ":", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);

                g.drawString(MM.resources.getString(9), getWidth() / 2, 10 + 20, Graphics.TOP | Graphics.HCENTER);

                g.drawString(MM.resources.getString(8), getWidth() / 2, 10 + 20 + 12, Graphics.TOP | Graphics.HCENTER);

                g.drawString(MM.resources.getString(7) + ":", getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);

                g.drawString(MM.resources.getString(10), getWidth() / 2, 70 + 20, Graphics.TOP | Graphics.HCENTER);
            }

            // Soft key labels: string 11 on the left and 12 on the right, matching keyPressed,
            // where the right key goes forward and the left key goes back.
            g.drawString(MM.resources.getString(11), 3, getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);

            g.drawString(MM.resources.getString(12), getWidth() - 3, getHeight() - 4, Graphics.BASELINE | Graphics.RIGHT);

            // The "/2" must match the page at which keyPressed leaves the about pages.
            g.drawString((controller.page + 1) + "/2", getWidth() / 2, getHeight() - 4, Graphics.BASELINE | Graphics.HCENTER);

            break;
        case MenuController.MODE_INSTRUCTIONS:
            // Text pages are drawn by paintLines. The page equal to pageCount is the legend, drawn
            // here.
            if (controller.page < pageCount) {
                controller.paintLines(g);
            } else {
                g.setColor(0, 0, 0);

                g.fillRect(0, 0, getWidth(), getHeight());

                g.setFont(MM.smallFont);

                g.setColor(148, 192, 233);

                // Each legend row holds two images and a string 15 pixels right of x. y grows by
                // 27 per row, giving 5, 32, 59 and 86.
                int x = 10;
                int y = 5;

                g.drawImage(MM.gameSimple.images[45][0], x, y, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[55][0], x + 15, y, Graphics.TOP | Graphics.LEFT);

                g.drawString(MM.resources.getString(20), x + 15, y + 10, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[46][0], x, y += 27, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[56][0], x + 15, y, Graphics.TOP | Graphics.LEFT);

                g.drawString(MM.resources.getString(21), x + 15, y + 10, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[47][0], x, y += 27, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[57][0], x + 15, y, Graphics.TOP | Graphics.LEFT);

                g.drawString(MM.resources.getString(22), x + 15, y + 10, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[48][0], x, y += 27, Graphics.TOP | Graphics.LEFT);

                g.drawImage(MM.gameSimple.images[58][0], x + 15, y, Graphics.TOP | Graphics.LEFT);

                g.drawString(MM.resources.getString(23), x + 15, y + 10, Graphics.TOP | Graphics.LEFT);

                g.drawString(MM.resources.getString(11), 3, getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);

                g.drawString(MM.resources.getString(12), getWidth() - 3, getHeight() - 4, Graphics.BASELINE | Graphics.RIGHT);

                // Uses the full pageTotal, so the legend page shows as the last page, for example
                // "4/4".
                g.drawString((controller.page + 1) + "/" + controller.pageTotal, getWidth() / 2, getHeight() - 4, Graphics.BASELINE
                        | Graphics.HCENTER);

            }
            break;
        case MenuController.MODE_SCORES:
            drawBackground(g);

            // A 110x66 box at (10,20) with white lines; the line at x 20 separates the rank column
            // from the names.
            g.setColor(47, 91, 134);

            g.fillRect(10, 20, 110, 66);

            g.setColor(255, 255, 255);

            g.drawLine(10, 20, 119, 20);

            g.drawLine(9, 21, 9, 85);

            g.drawLine(20, 21, 20, 85);

            g.drawLine(120, 21, 120, 85);

            g.setFont(MM.smallFont);

            // Four rows are spaced fontHeight + 5 apart. With a 12-pixel font they start at 24,
            // 41, 58 and 75, with separators at 35, 52, 69 and 86.
            for (int i = 0; i < 4; i++) {
                MM.drawShadowedText(g, 14, 24 + (MM.smallFont.getHeight() + 5) * i, String.valueOf(i + 1), Graphics.TOP | Graphics.HCENTER);

                // Reads the first four entries of scores.names and scores.scores.
                MM.drawShadowedText(g, 22, 24 + (MM.smallFont.getHeight() + 5) * i, controller.scores.names[i], Graphics.TOP | Graphics.LEFT);

                MM.drawShadowedText(g, 114, 24 + (MM.smallFont.getHeight() + 5) * i, String.valueOf(controller.scores.scores[i]), Graphics.TOP
                        | Graphics.RIGHT);

                g.drawLine(10, 35 + (MM.smallFont.getHeight() + 5) * i, 119, 35
                        + (MM.smallFont.getHeight() + 5) * i);

            }

            g.drawImage(MM.gameSimple.images[3][0], 100, 8, Graphics.TOP | Graphics.LEFT);

            // While submitScore is sending, the strip replaces the soft key labels. submitScore
            // calls refresh before its network calls, so the strip is on screen while they block.
            if (controller.submitting) {
                g.setColor(0, 0, 0);

                g.fillRect(0, getHeight() - 12, getWidth(), 12);

                g.setColor(255, 255, 255);

                g.drawString(MM.resources.getString(28), getWidth() / 2, getHeight() - 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.drawString(MM.resources.getString(11), 3, getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);

                // String 25 labels the right soft key, which keyPressed maps to submitScore in
                // this state.
                g.drawString(MM.resources.getString(25), getWidth() - 3, getHeight() - 4, Graphics.BASELINE | Graphics.RIGHT);

            }
            break;

        default:
            // paintLines draws only in instructions mode, so any other state draws nothing here.
            controller.paintLines(g);
        }
    }

    /**
     * Called by handleKey after the sound entry is switched on; it does nothing here.
     */
    public void onSoundOn() {

    }

    /**
     * Called by handleKey after the sound entry is switched off; it does nothing here.
     */
    public void onSoundOff() {

    }

    // -7 is the right soft key, -6 the left soft key
    public void keyPressed(int keyCode) {
        // The soft keys page through the about and instruction pages, and the right soft key
        // submits from the score table. Every other key goes to handleKey, where a soft key counts
        // as select, so the left soft key on the score table returns home.
        if (keyCode == -7 && controller.state == MenuController.MODE_ABOUT) {
            controller.page++;

            // Going past the second about page returns home at page 0.
            if (controller.page == 2) {
                controller.state = MenuController.MODE_HOME;
                controller.page = 0;
            }
            refresh();
        } else if (keyCode == -6 && controller.state == MenuController.MODE_ABOUT) {
            // The left soft key on the first about page returns home, the same way the right soft
            // key does past the second page.
            controller.page--;

            if (controller.page == -1) {
                controller.state = MenuController.MODE_HOME;
                controller.page = 0;
            }
            refresh();
        } else if (keyCode == -7 && controller.state == MenuController.MODE_INSTRUCTIONS) {
            // nextPage and prevPage leave for home past either end and repaint by themselves.
            controller.nextPage();
        } else if (keyCode == -6 && controller.state == MenuController.MODE_INSTRUCTIONS) {
            controller.prevPage();
        } else if (keyCode == -7 && controller.state == MenuController.MODE_SCORES) {
            controller.submitScore();
        } else {
            if (keyCode == -6 || keyCode == -7) {
                keyCode = Canvas.KEY_NUM5;
            }
            controller.handleKey(keyCode);
        }
    }

    /**
     * repaint only queues a paint, and serviceRepaints blocks until it is done. Callers that then
     * do long work on the same thread, such as submitScore and saveGame, therefore have their
     * status strip on screen first.
     */
    public void refresh() {
        repaint();

        serviceRepaints();
    }

    private void drawBackground(Graphics g) {
        // Image 0 is drawn at x 0 and at x 64 to cover the width. Frame 1 of images 22, 17 and 12
        // are the mirrored copies made by buildImageCache.
        g.drawImage(MM.gameSimple.images[0][0], 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[0][0], 64, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[24][0], 10, 55, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[22][1], 72, 100, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[17][1], 24, 95, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[26][0], 85, 65, Graphics.TOP | Graphics.LEFT);

        g.drawImage(MM.gameSimple.images[12][1], 100, 18, Graphics.TOP | Graphics.LEFT);
    }

    public static Image prepareImage(Image image) {
        return null;
    }

    // builds mirrored copies of images 4..44 into frame 1
    public static void buildImageCache() {
        // The loop walks the whole array but skips indexes outside 4..44, so an array with fewer
        // than 45 entries is handled. Every entry it processes needs a second frame slot.
        for (int i = 0; i < MM.gameSimple.images.length; i++) {
            if (i < 4 || i > 44) {
                continue;
            }

            // A fill of ARGB 0 gives a fully transparent image of the same size, so transparent
            // source pixels stay transparent in the copy.
            Image image = DirectUtils.createImage(MM.gameSimple.images[i][0].getWidth(), MM.gameSimple.images[i][0].getHeight(), 0);

            DirectGraphics dg = DirectUtils.getDirectGraphics(image.getGraphics());

            // 8192 is DirectGraphics.FLIP_HORIZONTAL, so frame 1 ends up as a left-right mirror of
            // frame 0.
            dg.drawImage(MM.gameSimple.images[i][0], 0, 0, Graphics.TOP | Graphics.LEFT, 8192);

            MM.gameSimple.images[i][1] = image;
        }
    }

}
