import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Menu state machine, help pagination, score upload and settings storage. It also runs as the
 * worker thread for slow game-screen changes.
 */
public class GameController implements Runnable {
	//States
	public final static int MODE_MENU = 0;
    public final static int MODE_ABOUT = 1;
    public final static int MODE_INSTRUCTIONS = 2;
    public final static int MODE_SCORE_TABLE = 3;
    
    public static final String recordStoreName = "RS";
    
    int visibleRows = 4;
    
    boolean loadRequested = false;
    boolean saveRequested = false; 
    
	MenuCanvas canvas;
	//menu cursor and scrolling
	int cursor;
	int scrollOffset;
	HudCanvas currentScreen;
	int state;
	//page screen
	int pageIndex;
	Vector lines;
	int linesPerPage;
	int pageTotal;
	HighScores scoreTable;
	//options and info screens
	boolean showNavHints = true;
	boolean busy = false;
	boolean transitioning = false;
	boolean showPageNumber = true;
		
	//Items of menu
	public int[] mainMenuItems = 
        {
            0,
            1,
            30,
            MidletMain.sound ? 31: 32,
            2,
            3,
            4
        };
	
	/**
	 * Entries are resource string ids for the labels and also the action codes in handleKey. 31
	 * and 32 are picked by the sound flag when the object is built.
	 */
	public int[] optionsMenuItems = 
        {
            5,
            0,
            1,
            29,
            30,
            MidletMain.sound ? 31: 32,
            2,
            3,
            4
        };
	
	/**
	 * activeMenu shares its array, so toggling 31 and 32 writes straight into mainMenuItems.
	 */
	public int[] activeMenu = mainMenuItems;
	
	public GameController(MenuCanvas canvas) {
		this.canvas = canvas;
	    //Init of help
	    wrapText(MidletMain.resources.getString(18));
	    scoreTable = new HighScores();		
	}
	/**
	 * Paint help pages
	 * @param g The graphics
	 */
	public void paintPage(Graphics g) {
		switch (state) {
		case MODE_INSTRUCTIONS: 
			//Display help page
	    	g.setColor(0, 0, 0);
	    	g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            g.setFont(MidletMain.smallFont);
            g.setColor(148,192,233);
	        // Line i of a page is drawn at y = (font height + 2) * i + 2. The size test stops
	        // early on the last, shorter page.
	        for (int i=0; i<linesPerPage && (pageIndex * linesPerPage + i < lines.size()); i++) {
            	g.drawString( (String)lines.elementAt(pageIndex*linesPerPage + i), canvas.getWidth() / 2, (MidletMain.smallFont.getHeight() + 2) * i + 2, Graphics.TOP | Graphics.HCENTER);
	        }
	        if (showNavHints) {
	        	g.drawString(MidletMain.resources.getString(11), 3, canvas.getHeight()-4, Graphics.BASELINE | Graphics.LEFT);
	        	g.drawString(MidletMain.resources.getString(12), canvas.getWidth()-3, canvas.getHeight()-4, Graphics.BASELINE | Graphics.RIGHT);
	        }
            if (showPageNumber)	
            	g.drawString((pageIndex+1) + "/" + pageTotal, canvas.getWidth() / 2, canvas.getHeight() - 4, Graphics.BASELINE | Graphics.HCENTER);
            break;
		}
	}
	/**
	 * Handle keyevents in menu 
	 * @param keyCode The key code
	 */
	public void handleKey(int keyCode) {
		//Locked when loading
		if (transitioning) return;
		//Get game action
		int ga = canvas.getGameAction(keyCode);
		// In any non-menu state, every key returns to the menu without moving the cursor.
		if (state != MODE_MENU) { //Return to menu
		            state = MODE_MENU;
		            canvas.refresh();
            return;
		}
		if (ga == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {  //go down in menu
			if (cursor < activeMenu.length - 1) {
				cursor++;
                // Scrolls once the cursor passes the last visible row. For example, with
                // visibleRows 3, cursor 3 and scrollOffset 0, scrollOffset becomes 1.
                if ((cursor - scrollOffset) >= visibleRows) {
					//Paint the next row in the menu
					scrollOffset++;
               	}
			} 
		}
		
		else if (ga == Canvas.UP || keyCode == Canvas.KEY_NUM2) {  //step up in menu
			if (cursor > 0) {
                cursor--;
                if (cursor < scrollOffset) { //paints menu again (shifted view)
					scrollOffset--;
                }
			}
		}
		
		//middle button NUM5 or FireButton
		else if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
			//Handle user menu action
			switch (activeMenu[cursor]) {
				case 0: 	//Start game
					currentScreen = null;
                    // Each start builds a fresh game screen and drops the previous one.
                    currentScreen = new HudCanvas();
                    Display.getDisplay(MidletMain.singleton).setCurrent(currentScreen);
					break;
				case 1:     //High scores
					//Set state to MODE_SCORE_TABLE 
					state = MODE_SCORE_TABLE;
					break;
				case 2:     //Help screen
                	state = MODE_INSTRUCTIONS;
            		pageIndex = 0;
                	break;
				case 3:     //About screen, 
                    state = MODE_ABOUT;
                    pageIndex = 0;
                    break;
				case 4:     //Exit menu
                	MidletMain.quitApp();
					break;
				case 5:    	//return back to game
                	Display.getDisplay(MidletMain.singleton).setCurrent(currentScreen);
                	break;
				case 31: 
					//if music is on
					activeMenu[cursor] = 32;
					MidletMain.sound = false;
					canvas.stopMusic();
					break;
				case 32: 
					//if music is off
					activeMenu[cursor] = 31;
					MidletMain.sound = true;
					canvas.playMusic();
					break;
				case 30:	//Load the saved game on a worker thread
					// The flag picks the branch in run(): loadRequested leads to loadGame() and
					// saveRequested to saveGame().
					loadRequested = true;
					new Thread(this).start();
					break; 
				case 29:  //Save the current game on a worker thread
                	saveRequested = true;
					new Thread(this).start();
					break;					
			}
		}
		
	    canvas.refresh();
	}
	/**
	 * Wraps text to lines that are saved into a Vector (lines)<br>
	 * This procedure is used to prepare the text for display in the pages in menu
	 * and has no any other purpose	 
	 * @param text String to wrap
	 */
	public void wrapText(String text) {
		lines = null;
		lines = new Vector();
		
		int maxItemWidth  = 0;
        int lastLineStart = 0;

        //Trailing space so that the last word is found
        text = text.concat(" ");

        int spaceIndex = 0;
        int lastSpace = 0;

        while ( (spaceIndex = text.indexOf(" ", lastSpace)) != -1)
        {
        	int width = MidletMain.smallFont.stringWidth(text.substring(lastSpace, spaceIndex));
        	// A line breaks when the next word would pass the canvas width, or when the word is a
        	// lone "\n".
        	if (maxItemWidth + width > canvas.getWidth() || text.substring(lastSpace,spaceIndex).equals("\n")) {
        		if (!text.substring(lastLineStart, lastSpace).trim().equals("")) {
                	lines.addElement(text.substring(lastLineStart, lastSpace));
        		}
        		//if the word is "\n" the next line starts after it
        		if (text.substring(lastSpace,spaceIndex).equals("\n")) lastLineStart = spaceIndex;
        		else
        			lastLineStart = lastSpace;
        		
        		maxItemWidth = 0;
        	}
        	lastSpace = spaceIndex + 1;
        	// Each word adds a 7 px allowance for the gap before the next word.
        	maxItemWidth += width + 7;
        }
        
        if (!text.substring(lastLineStart, lastSpace).trim().equals("")) {
        	lines.addElement(text.substring(lastLineStart, lastSpace));
        }
        // One row is kept free for the navigation hints. For example, a height of 208 with a 13 px
        // font gives 208 / 15 - 1 = 12 lines. The canvas must be at least two rows tall so that
        // this stays positive.
        linesPerPage = canvas.getHeight() / (MidletMain.smallFont.getHeight() + 2) - 1;
        // This is ceiling division: 25 lines at 12 per page make 3 pages.
        pageTotal = (lines.size()     / linesPerPage);
        if ((lines.size() % linesPerPage) != 0) pageTotal++;
    }

	public void nextPage() {
		pageIndex++;
        // Moving past the last page returns to the menu and resets to page 0.
        if (pageIndex >= pageTotal) {
            state = MODE_MENU;
            pageIndex = 0;	
        }
        canvas.refresh();
	}
	
	 public void prevPage() {
	        pageIndex--;
	        // Moving back from the first page returns to the menu.
	        if (pageIndex == -1) {
	            state = MODE_MENU;
	            pageIndex = 0;
	        }
	        canvas.refresh();
	}
	 
	 public void sendScores(){
            busy = true;
            // The refresh shows the busy strip before the blocking network calls, which run on the
            // calling thread.
            canvas.refresh();
		//Lock menu for operations with server
		try {
			//Send scores to server
                String readData = "";
                // Sends one request per table row. Only the last reply is shown, and any failure
                // skips the rest and shows the error alert.
                for (int i = 0; i < 4; i++) {
                    //call HTTP method
                    readData = sendScore(scoreTable.names[i],scoreTable.scores[i],scoreTable.details[i]);                    
                }

			//Show the last reply from server
                Alert request = new Alert("Fisho", MidletMain.resources.getString(27) + readData, null, AlertType.INFO);
                // The alert stays for 3 s, then the display returns to canvas.
                request.setTimeout(3000);
                Display.getDisplay(MidletMain.singleton).setCurrent(request, canvas);
		} catch (Exception x) { //In case of problems
            Alert request = new Alert("Fisho", MidletMain.resources.getString(26), null, AlertType.ERROR);
            request.setTimeout(3000);
            Display.getDisplay(MidletMain.singleton).setCurrent(request, canvas);
        } finally {
				//Unlock menu
				busy = false;
        }
	}
	 
	 private String sendScore(String playerName, int score, String details) throws IOException{

        //url
        char[] url = new char[]{'h','t','t','p',':','/','/','w','w','w','.','g','a','m','e','s','t','u','d','i','o','.','e','x','a','m','p','l','e','/','s','c','o','r','e','.','p','h','p','?','a','='};
		// The fields are separated by ';', and details is appended after the final ';'.
		String query = "Fisho;" + playerName + ";" + score + ";" + MenuCanvas.platform + ";" + MidletMain.locale + ";";
		StringBuffer lb = new StringBuffer();
        lb.append(query);
				lb.append(details);
         query = lb.toString();
            char [] lastScore =  query.toCharArray();
        // For example, "AB" has length 2: 'A'^2 = 0x43 and 'B'^'A' = 0x03, so the query becomes
        // "0x4303".
        char[] finalc = xorEncode(lastScore).toCharArray();
        query = toHex(finalc);                
        String address = new String(url);
        address = address + query ;
            HttpConnection       hc = null;
        InputStream in = null;
        StringBuffer    b = new StringBuffer();
        int             ch;

        String x = "";
		try {			
            hc = (HttpConnection) Connector.open(address);
            hc.setRequestMethod(HttpConnection.GET);
            in = hc.openInputStream();
            canvas.refresh();
            // getLength gives -1 when the length is unknown; the else branch then reads until end
            // of stream.
            int length = (int) hc.getLength();
            if (length > 0) {
					byte[] data = new byte[length];
					// read may return fewer bytes than asked, so it loops until full or end of stream
					int offset = 0, count;
					while (offset < length && (count = in.read(data, offset, length - offset)) != -1) {
						offset += count;
					}
											x = new String(data);
            }
            else // Servlet does not send Content-Length.
            {
                while ((ch = in.read()) != -1) {
							b.append((char) ch);
                    }
                x = b.toString();
            }
	            return x;
                } finally {
                	if (in != null) in.close();
	            if (hc != null) hc.close();
        }
    }	 

	

    /**
     * XORs the first char with the length and every other char with the previous plain char.
     */
    public String xorEncode(char[] c){
        // The key starts as the length cut to a char, and each later char is XORed with the plain
        // char before it, so decoding repeats the same chain.
        char key = (char)c.length;
        String x = "";
        for (int i = 0;i<c.length;i++){
            char plain = c[i];
            x+= (char)(c[i] ^ key);
            key = plain;
        }
        return x;
    }

    /**
     * Emits "0x" and then two uppercase hex digits per char, taken from its low 8 bits only. For
     * example, 0x43 gives "43" and 0x0A gives "0A".
     */
    public String toHex(char[] c){
        String x = "0x";
        byte dgt;
        for (int i = 0;i<c.length;i++){
            dgt = (byte) ((c[i] >> 4) & 0x0f);
            if (dgt < 10){
                x = x + (char)(0x30 + dgt);
            } else {
                x = x + (char)(0x41 + (dgt-10));
            }
            dgt = (byte) (c[i] & 0x0f);
            if(dgt<10){
                x = x +(char)(0x30 + dgt);
            } else {
                x = x +(char)(0x41 + (dgt-10));
            }
        }
        return x;
    }            
	public void saveGame() {
		if (currentScreen != null) {
			if (currentScreen.game != null) {
				// transitioning locks menu keys and shows the status strip while shutdown runs on
				// this worker thread.
				transitioning = true;
				canvas.refresh();;
				currentScreen.game.shutdown();
				transitioning = false;
				canvas.refresh();;
			}
			return;
		}

	}
	
	public void loadGame() {
		transitioning = true;
		canvas.refresh();
		currentScreen = null;
		// The new screen is reset before it is shown.
		currentScreen = new HudCanvas();
		//reset the new game engine
		currentScreen.game.reset();
		transitioning = false;
		Display.getDisplay(MidletMain.singleton).setCurrent(currentScreen);
	}

    // Synchronized, so the workers of two quick picks run one after the other, never together.
    public synchronized void run() {
		if (saveRequested) {
			saveGame();
		}
		if (loadRequested) {
			loadGame();
		}
		// Both flags are cleared after either action, so one thread run handles every request
		// pending when it started.
		loadRequested = false;
		saveRequested = false;
	}

	static final void loadSettings() {
		try {
			// false means the store is not created, so a missing store throws and sound keeps its
			// default.
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			if (re.hasNextElement()) {
				byte[] set = re.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(set);
				DataInputStream dis = new DataInputStream(bais);
				// Only one boolean is read, from the first record.
				MidletMain.sound = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			//No saved settings yet
		}
	}

	static final void saveSettings() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			//store sound settings
			dos.writeBoolean(MidletMain.sound);
			// The store holds a single record, which is added once and overwritten afterwards.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			} else {
				rs.setRecord(rs.enumerateRecords(null, null, true).nextRecordId(), baos.toByteArray(), 0, baos.toByteArray().length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
