/*
 * Paints whichever screen the shared GameController's state selects, and turns raw key codes into
 * controller calls. The controller is built here with this canvas and calls back into refresh,
 * playMusic and stopMusic. State, cursor, scrollOffset, activeMenu, pageIndex, busy and
 * transitioning all live in the controller and are only read here. Codes 21 and 22 are claimed per
 * screen in keyPressed before other keys fall through to handleKey. A looping MIDI player created
 * at construction is started or stopped as the sound flag changes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MenuCanvas extends Canvas {
	GameController game;
	/**
	 * Snapshot of the controller's pageTotal, taken once in the constructor; paint compares
	 * pageIndex against it.
	 */
	int pageCount;

    /**
     * Sent as one field of every score upload built by GameController.sendScore.
     */
    public static String platform = "motorola";
    
    /**
     * Stays null if createPlayer throws; playMusic and stopMusic catch any Exception, which covers
     * that case too.
     */
    private Player player;
    
	public MenuCanvas() {
        //platform initialize
        try {
			setFullScreenMode(true);
		} catch (Throwable e) {
		}
		//Init of the game
		game = new GameController(this);

	    // Three visible rows match the three-row loop in paint, and handleKey moves scrollOffset
	    // so that cursor - scrollOffset stays within 0..2.
	    game.visibleRows = 3;
	    // Read after the GameController constructor has run wrapText, so pageTotal is already set.
	    pageCount = game.pageTotal;//count of help pages
	    
	    try {
			// Loads the MIDI resource from the jar, loops it endlessly (loop count -1) and sets
			// the volume to 50 on the 0..100 scale; any failure is printed and the canvas is still
			// built.
			player = Manager.createPlayer(this.getClass().getResourceAsStream("/m.mid"), "audio/midi");
		    player.realize();
			player.setLoopCount(-1);
		    VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
		    vc.setLevel(50);		    
		} catch (Exception e) {
            e.printStackTrace();
		}
    		
		// The sound flag is read once here; afterwards the controller switches music through
		// playMusic and stopMusic.
		if (MidletMain.sound)
			playMusic();
	}

	public void showNotify() {
	}

	public void paint(Graphics g) {
        switch (game.state) {
            //Paint main menu
            case GameController.MODE_MENU:
                //Draw side-right bars
                drawBars(g);
                
                //Draw Logo
                g.drawImage(MidletMain.gameSimple.images[2][0], getWidth() / 2, 74, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(MidletMain.gameSimple.images[1][0], getWidth() / 2, 50, Graphics.HCENTER | Graphics.TOP);
                
                //Paint menu items
                int offset = 0;

                g.setFont(MidletMain.smallFont);

                // Always three rows: row i shows activeMenu[i + scrollOffset], so scrollOffset
                // runs from 0 to length - 3; with the 7-item main menu that is 0..4.
                for (int i=0; i<3; i++) {
                    // Rows stack downward from y 78, one font height apart; e.g. a 12-pixel font
                    // puts row 2 at 102.
                    offset = 78 + i * MidletMain.smallFont.getHeight();

                    // The row under the cursor gets a 2-pixel darker edge, a 71-pixel orange bar
                    // and the hand image at its right end.
                    if (game.cursor == i + game.scrollOffset) {
                        g.setColor(255,120,0);
                        g.fillRect(getWidth() / 2 - 36, offset, 2, MidletMain.smallFont.getHeight());
                        g.setColor(255,156,0);
                        g.fillRect(getWidth() / 2 - 34, offset, 71, MidletMain.smallFont.getHeight());
                        //draw hand
                        g.drawImage(MidletMain.gameSimple.images[3][0], getWidth() / 2 + 27, offset - 3, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setColor(255, 255, 255);
                    // Menu entries are resource string ids, so the same number picks both the
                    // label drawn here and the action in handleKey; ids 31 and 32 are swapped in
                    // place when sound is toggled.
                    g.drawString(MidletMain.resources.getString(game.activeMenu[i + game.scrollOffset]), getWidth() / 2 - 32, offset + 1, Graphics.TOP | Graphics.LEFT);
                }
                // While a load or save worker runs, a black 16-pixel strip with string 28 covers
                // the bottom of the menu.
                if (game.transitioning) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, getHeight() - 16, getWidth(), 16);
                    g.setColor(16777215);
                    g.drawString(MidletMain.resources.getString(28), getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;

            //About screen
            case GameController.MODE_ABOUT:

                //Fill screen with black
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());

                //Paint text
                g.setColor(148,192,233);
                g.setFont(MidletMain.smallFont);
                g.drawImage(MidletMain.gameSimple.images[50][0], getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);

                g.drawString("Fisho (C) 2003-2004", getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);
                g.drawString("www.gamestudio.example", getWidth() / 2, 85, Graphics.TOP | Graphics.HCENTER);
                g.drawString(MidletMain.resources.getString(6) + ":", getWidth() / 2, 105, Graphics.TOP | Graphics.HCENTER);
                g.drawString(MidletMain.resources.getString(8), getWidth() / 2, 120, Graphics.TOP | Graphics.HCENTER);
                g.drawString(MidletMain.resources.getString(9), getWidth() / 2, 135, Graphics.TOP | Graphics.HCENTER);
                g.drawString(MidletMain.resources.getString(7) + ":", getWidth() / 2, 155, Graphics.TOP | Graphics.HCENTER);
                g.drawString(MidletMain.resources.getString(10), getWidth() / 2, 170, Graphics.TOP | Graphics.HCENTER);
                // Only a left hint is drawn: keyPressed leaves this screen on code 21, and any
                // other key also returns to the menu through handleKey.
                g.drawString(MidletMain.resources.getString(11), 3, getHeight()-4, Graphics.BASELINE | Graphics.LEFT);
                break;

            //Help screen pages
            case GameController.MODE_INSTRUCTIONS:

                // Pages below pageCount are wrapped text painted by the controller; otherwise a
                // fixed controls page shows image pairs 45..48 with 55..58, the same row pairs
                // BlinkSprite uses as its two frames.
                if (game.pageIndex < pageCount) {

                    //painting is done by the controller
                    game.paintPage(g);

                } else {
                    //Display help for controls
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setFont(MidletMain.smallFont);
                    g.setColor(148,192,233);
                    // Each pair sits 27 pixels below the one before (y 5, 32, 59, 86), with its
                    // caption 10 pixels lower.
                    g.drawImage(MidletMain.gameSimple.images[45][0], 10, 5, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MidletMain.gameSimple.images[55][0], 25, 5, Graphics.TOP | Graphics.LEFT);			
                    g.drawString(MidletMain.resources.getString(20), 25, 15, Graphics.TOP | Graphics.LEFT);

                    g.drawImage(MidletMain.gameSimple.images[46][0], 10, 32, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MidletMain.gameSimple.images[56][0], 25, 32, Graphics.TOP | Graphics.LEFT);			
                    g.drawString(MidletMain.resources.getString(21), 25, 42, Graphics.TOP | Graphics.LEFT);

                    g.drawImage(MidletMain.gameSimple.images[47][0], 10, 59, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MidletMain.gameSimple.images[57][0], 25, 59, Graphics.TOP | Graphics.LEFT);			
                    g.drawString(MidletMain.resources.getString(22), 25, 69, Graphics.TOP | Graphics.LEFT);

                    g.drawImage(MidletMain.gameSimple.images[48][0], 10, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MidletMain.gameSimple.images[58][0], 25, 86, Graphics.TOP | Graphics.LEFT);			
                    g.drawString(MidletMain.resources.getString(23), 25, 96, Graphics.TOP | Graphics.LEFT);

                    g.drawString(MidletMain.resources.getString(11), 3, getHeight()-4, Graphics.BASELINE | Graphics.LEFT);
                    g.drawString(MidletMain.resources.getString(12), getWidth()-3, getHeight()-4, Graphics.BASELINE | Graphics.RIGHT);
                    g.drawString((game.pageIndex+1) + "/" + game.pageTotal, getWidth() / 2, getHeight() - 4, Graphics.BASELINE | Graphics.HCENTER);
                }

                break;
            case GameController.MODE_SCORE_TABLE: {

                drawBars(g);
                int curY = 60;
                // Each of the four rows is the font height plus 4, so the box spans rowHeight * 4
                // below curY; e.g. 64 pixels with a 12-pixel font.
                int rowHeight = MidletMain.smallFont.getHeight() + 4;
                g.setColor(47,91,134);
                g.fillRect(20, curY + 1, 130, rowHeight * 4);
                g.setColor(255, 255, 255);
                g.drawLine(20, curY, 149, curY);
                // Vertical rules at x 19, 40 and 150 split the table into rank, name and score
                // columns.
                g.drawLine(19, curY + 1, 19, curY + rowHeight * 4);
                g.drawLine(40, curY + 1, 40, curY + rowHeight * 4);
                g.drawLine(150, curY + 1, 150, curY + rowHeight * 4);

                //Paint the list
                g.setFont(MidletMain.smallFont);
                // Exactly four entries are drawn, so scoreTable.names and scores must hold at
                // least four items.
                for (int i = 0; i<4; i++) {
                    //paint Text
                    MidletMain.drawText(g, 24, curY + 3 + rowHeight * i, String.valueOf(i + 1), Graphics.HCENTER | Graphics.TOP);
                    MidletMain.drawText(g, 42, curY + 3 + rowHeight * i, game.scoreTable.names[i], Graphics.LEFT | Graphics.TOP);
                    MidletMain.drawText(g, 144, curY + 3 + rowHeight * i, String.valueOf(game.scoreTable.scores[i]), Graphics.RIGHT | Graphics.TOP);
                    // Each separator sits one pixel below its row, matching the top rule drawn at
                    // curY.
                    g.drawLine(20, curY + rowHeight * (i + 1) + 1, 149, curY + rowHeight * (i + 1) + 1);
                }
                        //Draw hand
                g.drawImage(MidletMain.gameSimple.images[3][0], 140, curY - 13, Graphics.TOP | Graphics.LEFT);
                // busy is set by sendScores during the upload; the black strip and string 28
                // replace the key hints until it clears.
                if (game.busy) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, getHeight() - 12, getWidth(), 12);
                    g.setColor(0xffffff);
                    g.drawString(MidletMain.resources.getString(28), getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                } else {
                    g.drawString(MidletMain.resources.getString(11), 3, getHeight()-4, Graphics.BASELINE | Graphics.LEFT);
                    // String 25 labels the right key, which keyPressed maps to sendScores on this
                    // screen.
                    g.drawString(MidletMain.resources.getString(25), getWidth()-3, getHeight()-4, Graphics.BASELINE | Graphics.RIGHT);
                    break;
                }
            }   default:

                    //paint page with text
                    game.paintPage(g);
                    break;
        }
    }
	
	/**
	 * Each screen claims codes 21 and 22 first; whatever is left reaches handleKey, with 21 and 22
	 * turned into KEY_NUM5.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == 21 && game.state == GameController.MODE_ABOUT) {//The about screen is left by the left soft key
			game.state = GameController.MODE_MENU;
			refresh();
		} else if (keyCode == 22 && game.state == GameController.MODE_INSTRUCTIONS) {//switch to the next page
			game.nextPage();
		} else if (keyCode == 21 && game.state == GameController.MODE_INSTRUCTIONS) {//switch to the previous page
			game.prevPage();
		} else if (keyCode == 22 && game.state == GameController.MODE_SCORE_TABLE ) {//send scores to server and display the reply
			game.sendScores();
		} else {
			//Transfer all others commands to the Game controller
			if (keyCode == 21 || keyCode == 22)
				keyCode = Canvas.KEY_NUM5;// Soft keys are translated to the 5 key(select)
			// handleKey sends any non-menu screen back to the menu, so this call also leaves the
			// score table on code 21 and the help pages on any other key.
			game.handleKey(keyCode);
		}
		//others key codes cause to leave the current state and back to menu

	}

	public void playMusic() {
		try {
		    // stopMusic deallocates the player back to its realized state, so prefetch is called
		    // again before each start.
		    player.prefetch();
	        player.start();
		} catch (Exception e) {
		}
	}

	public void stopMusic() {
		try {
			player.stop();
			player.deallocate();
		} catch (Exception e) {
		}
	}
	
	public void refresh() {
		// serviceRepaints blocks until the queued paint has run, so callers see the new screen
		// before continuing; sendScores relies on this to show the busy strip first.
		repaint();
		serviceRepaints();
	}


    private void drawBars(Graphics g) {

        // Three copies of image 0 at x 0, 64 and 128 form the backdrop, centred vertically; height
        // is the band left above and below it.
        int height = (getHeight() - MidletMain.gameSimple.images[0][0].getHeight()) / 2;

        //draw bars
        g.drawImage(MidletMain.gameSimple.images[0][0], 0, height, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MidletMain.gameSimple.images[0][0], 64, height, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MidletMain.gameSimple.images[0][0], 128, height, Graphics.TOP | Graphics.LEFT);

        //draw some detail
        g.drawImage(MidletMain.gameSimple.images[24][0], 30, height + 55, Graphics.TOP | Graphics.LEFT);
        // Rows 22, 17 and 12 are drawn from their second frame, which mirrorSprites fills for rows
        // 4 to 44.
        g.drawImage(MidletMain.gameSimple.images[22][1], 112, height + 100, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MidletMain.gameSimple.images[17][1], 54, height + 95, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MidletMain.gameSimple.images[26][0], 105, height + 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MidletMain.gameSimple.images[12][1], 120, height + 8, Graphics.TOP | Graphics.LEFT);

        //lines
        g.setColor(148,192,233);
        // A light line above and a dark line below frame the backdrop, then black lines and fills
        // blank both bands outside it.
        g.drawLine(0,height - 2,getWidth(),height - 2);
        g.setColor(23,58,92);
        g.drawLine(0,getHeight() -height + 1,getWidth(),getHeight() -height + 1);

        g.setColor(0,0,0);
        g.drawLine(0,height -1 ,getWidth(),height - 1);
        g.fillRect(0,0,getWidth(),height-2 );
        g.drawLine(0,getHeight() - height,getWidth(),getHeight() - height);
        g.fillRect(0,getHeight() - height + 2,getWidth(),height-2 );
    }

	/**
	 * Always returns null.
	 * @param image ignored
	 * @return null
	 */
    public static Image wrapImage(Image image) {
        return null;       
    }	
    

	/**
	 * Uses the preloaded frames (index + 57) as the second frame of sprites 4..44.
	 */
	public static void mirrorSprites() {
    	// Each row i from 4 to 44 takes row i + 57 as its second frame, so images needs at least
    	// 102 rows (row 44 reads row 101).
    	for (int i = 0; i<MidletMain.gameSimple.images.length ; i++) {
    		if (i >= 4 && i <= 44)
    			MidletMain.gameSimple.images[i][1] = MidletMain.gameSimple.images[i + 57][0];    
    	}
    }
}
