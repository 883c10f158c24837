/*
 * Holds the menu, paging and score state for MainCanvas and acts on its keys. It moves a cursor
 * over a list of string ids, switches modes, starts or resumes a GameCanvas, toggles music, and
 * runs save or load on a worker thread through run. At construction it wraps the instructions text
 * into lines and pages. sendScores posts the four stored scores over HTTP GET with XOR-and-hex
 * encoded fields. The sound flag persists in record store "RS".
 */
package unnamed;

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

import app.nav.ScreenManager;

public class MenuController implements Runnable
{
	/**
	 * Must match the four rows MainCanvas paints, or the cursor could scroll out of view.
	 */
	public int visibleRows = 4;
	/**
	 * These flags tell run which job to do; they are set just before a worker thread starts.
	 */
	public boolean loadRequested = false;
	public boolean saveRequested = false;
	public MainCanvas canvas;
	public int cursor;
	public int scrollOffset;
	/**
	 * The most recent game canvas. Item 5 shows it again, and saveGame reaches its GameWorld
	 * through it.
	 */
	public GameCanvas currentScreen;
	public int mode;
	public int page;
	public Vector lines;
	public int linesPerPage;
	public int pageTotal;
	public ScoreStore scores;
	public boolean showHints = true;
	public boolean busy = false;
	public boolean loading = false;
	public boolean showPageNumber = true;
	// menu entries are string ids; 31 and 32 are the sound on / off entries
	public int[] menuItems = { 0, 1, 30, GameMidlet.sound ? 31 : 32, 2, 3, 4 };
	public int[] gameMenuItems = { 5, 0, 1, 29, 30, GameMidlet.sound ? 31 : 32, 2, 3, 4 };
	/**
	 * activeItems refers to the same array as menuItems, so the sound toggles below rewrite
	 * menuItems itself.
	 */
	public int[] activeItems = menuItems;

	public MenuController(MainCanvas canvas)
	{
		this.canvas = canvas;
		// wrapText reads canvas dimensions and GameMidlet.font, so the font must be set before
		// this constructor runs.
		this.wrapText(GameMidlet.strings.getString(18));
		this.scores = new ScoreStore();
	}

	public void paintContent(Graphics g)
	{
		switch (this.mode) {
		case 2:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
			g.setFont(GameMidlet.font);
			g.setColor(148, 192, 233);
			for (int i = 0; i < this.linesPerPage; i++) {
				// The last page may be partly filled; indices past the end of lines are skipped.
				if (this.page * this.linesPerPage + i < this.lines.size()) {
					g.drawString((String) this.lines.elementAt(this.page * this.linesPerPage + i),
							this.canvas.getWidth() / 2, (GameMidlet.font.getHeight() + 2) * i + 2,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			if (this.showHints) {
				g.drawString(GameMidlet.strings.getString(11), 3, this.canvas.getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(12), this.canvas.getWidth() - 3, this.canvas.getHeight() - 4, Graphics.BASELINE
						| Graphics.RIGHT);
			}
			if (this.showPageNumber) {
				g.drawString((this.page + 1) + "/" + this.pageTotal, this.canvas.getWidth() / 2,
						this.canvas.getHeight() - 4, Graphics.BASELINE | Graphics.HCENTER);
			}
			break;
		}
	}

	public void handleKey(int k)
	{
		// Keys are ignored while a save or load runs.
		if (this.loading) {
			return;
		}
		int gameAction = this.canvas.getGameAction(k);
		if (this.mode != 0) {
			this.mode = 0;
			this.canvas.refresh();
		} else {
			if (gameAction == Canvas.DOWN || k == Canvas.KEY_NUM8) {
				if (this.cursor < this.activeItems.length - 1) {
					this.cursor++;
					// The window follows the cursor. Moving from 3 to 4 with scrollOffset 0 gives
					// 4-0 >= 4, so the rows shown become 1–4.
					if (this.cursor - this.scrollOffset >= this.visibleRows) {
						this.scrollOffset++;
					}
				}
			} else if (gameAction == Canvas.UP || k == Canvas.KEY_NUM2) {
				if (this.cursor > 0) {
					this.cursor--;
					if (this.cursor < this.scrollOffset) {
						this.scrollOffset--;
					}
				}
			} else if (gameAction == Canvas.FIRE || k == Canvas.KEY_NUM5) {
				switch (this.activeItems[this.cursor]) {
				case 3: // credits
					this.mode = 1;
					this.page = 0;
					break;
				case 2: // instructions
					this.mode = 2;
					this.page = 0;
					break;
				case 1: // high scores
					this.mode = 3;
					break;
				case 0: // new game
					this.currentScreen = null;
					// Each new game replaces the previous canvas, so item 5 afterwards returns to
					// the new one.
					this.currentScreen = new GameCanvas();
					ScreenManager.show(Display.getDisplay(GameMidlet.instance), this.currentScreen);
					break;
				case 5: // return to the running game
					ScreenManager.show(Display.getDisplay(GameMidlet.instance), this.currentScreen);
					break;
				case 29:
					this.saveRequested = true;
					// The worker calls run, which checks the flags set here.
					new Thread(this).start();
					break;
				case 32: // sound is off: switch it on
					// The entry is rewritten in place, so the next paint shows the opposite label
					// and the next press toggles back.
					this.activeItems[this.cursor] = 31;
					GameMidlet.sound = true;
					this.canvas.startMusic();
					break;
				case 31: // sound is on: switch it off
					this.activeItems[this.cursor] = 32;
					GameMidlet.sound = false;
					this.canvas.stopMusic();
					break;
				case 4: // exit
					GameMidlet.quit();
					break;
				case 30:
					this.loadRequested = true;
					new Thread(this).start();
					break;
				}
			}
			this.canvas.refresh();
		}
	}

	/**
	 * Splits text on spaces into lines no wider than the canvas. A lone "\n" token, separated by
	 * spaces, forces a break.
	 */
	public void wrapText(String text)
	{
		this.lines = null;
		this.lines = new Vector();
		// The appended space ends the last word, so the loop also handles it.
		text = text.concat(" ");
		String word = "";
		int strWidth = 0;
		int indexEnd = 0;
		int indexBegin = 0;
		int indexByEnd = 0;
		while ((indexEnd = text.indexOf(" ", indexBegin)) != -1) {
			word = text.substring(indexBegin, indexEnd);
			int wordWidth = GameMidlet.font.stringWidth(word);
			// strWidth counts each word plus 7 for its gap. With width 128 and 40-pixel words, the
			// third word makes 94+40 = 134 > 128, so the first two words become a line.
			if (strWidth + wordWidth > this.canvas.getWidth() || text.substring(indexBegin, indexEnd).equals("\n")) {
				if (!text.substring(indexByEnd, indexBegin).trim().equals(""))
				{
					// Lines keep their trailing space; blank spans, e.g. from consecutive "\n"
					// tokens, are dropped.
					this.lines.addElement(text.substring(indexByEnd, indexBegin));
				}

				if (text.substring(indexBegin, indexEnd).equals("\n"))
				{
					// After "\n" the next line starts after the newline token. After a width break
					// it starts at the word that did not fit.
					indexByEnd = indexEnd;
				}
				else
				{
					indexByEnd = indexBegin;
				}

				strWidth = 0;
			}
			indexBegin = indexEnd + 1;
			strWidth += wordWidth + 7;
		}
		if (!text.substring(indexByEnd, indexBegin).trim().equals(""))
		{
			this.lines.addElement(text.substring(indexByEnd, indexBegin));
		}

		// One row is kept for the hints line. Height 160 with a 13-pixel font gives 160/15 - 1 = 9
		// lines per page. pageTotal is then the ceiling of lines/9, so 20 lines give 3 pages.
		this.linesPerPage = this.canvas.getHeight() / (GameMidlet.font.getHeight() + 2) - 1;
		this.pageTotal = this.lines.size() / this.linesPerPage;
		if (this.lines.size() % this.linesPerPage != 0) {
			this.pageTotal++;
		}
	}

	public void nextPage()
	{
		this.page++;
		// pageTotal includes the legend page that MainCanvas adds, so leaving happens after the
		// legend.
		if (this.page >= this.pageTotal) {
			this.mode = 0;
			this.page = 0;
		}
		this.canvas.refresh();
	}

	public void previousPage()
	{
		this.page--;
		if (this.page == -1) {
			this.mode = 0;
			this.page = 0;
		}
		this.canvas.refresh();
	}

	public void sendScores()
	{
		this.busy = true;
		// refresh repaints at once, so the waiting strip shows before the blocking requests start.
		this.canvas.refresh();
		String response = "";
		try {
			// The scores are sent one after another, and response keeps only the last reply. An
			// exception in any send skips the remaining ones and shows error string 26.
			for (int i = 0; i < 4; i++) {
				response = this.sendScore(this.scores.names[i], this.scores.scores[i], this.scores.emails[i]);
			}
			Alert alert = new Alert("Fisho", GameMidlet.strings.getString(27) + response, null, AlertType.INFO);
			alert.setTimeout(3000);
			ScreenManager.showAlert(Display.getDisplay(GameMidlet.instance), alert, this.canvas);
		} catch (Exception e) {
			Alert alert = new Alert("Fisho", GameMidlet.strings.getString(26), null, AlertType.ERROR);
			alert.setTimeout(3000);
			ScreenManager.showAlert(Display.getDisplay(GameMidlet.instance), alert, this.canvas);
		} finally {
			// busy is cleared however the sends end.
			this.busy = false;
		}
	}

	private String sendScore(String name, int score, String email) throws IOException
	{
		InputStream input = null;
		HttpConnection hc = null;
		String url = "";
		String reply = null;
		char[] address = new char[] { 'h', 't', 't', 'p', ':', '/', '/', 'w', 'w', 'w', '.', 's', 't', 'u', 'd', 'i', 'o', '.',
				'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 's', 'c', 'o', 'r', 'e', '.', 'p', 'h', 'p', '?', 'a', '=' };
		// Fields are joined by ';': game tag, name, score, platform, language, email.
		String fields = "Fisho;" + name + ";" + score + ";" + MainCanvas.platform + ";" + GameMidlet.language + ";" + email;
		// The fields are XOR-encoded, then written as hex after the base address. "ab" encodes to
		// 0x63, 0x03 and appears as "0x6303".
		url = new String(address) + toHex(xorEncode(fields.toCharArray()).toCharArray());
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			input = hc.openInputStream();
			this.canvas.refresh();
			// With a known length the reply is read into an array, call after call until it is full
			// or the stream ends. Otherwise it is read byte by byte until the stream ends, one char
			// per byte.
			int contentLength = (int) hc.getLength();
			byte[] raw = null;
			// HttpConnection.getLength gives -1 when the length is unknown, so both -1 and 0 use
			// the byte-by-byte loop.
			if (contentLength > 0) {
				raw = new byte[contentLength];
				int offset = 0, count;
				while (offset < contentLength && (count = input.read(raw, offset, contentLength - offset)) != -1) {
					offset += count;
				}
				// If the stream ends early, the unread tail of raw stays zero bytes in the reply.
				reply = new String(raw);
				return reply;
			}
			StringBuffer buffer = new StringBuffer();
			int ch;
			while ((ch = input.read()) != -1) {
				buffer.append((char) ch);
			}
			reply = buffer.toString();
		} finally {
			// This runs on both returns and on exceptions, closing the stream before the
			// connection.
			if (input != null) {
				input.close();
			}
			if (hc != null) {
				hc.close();
			}
		}
		if (reply == null) {
			reply = "";
		}
		return reply;
	}
	
	// each char is XORed with the previous input char, the first one with the length
	public String xorEncode(char[] chars) {
		// The first char is XORed with the length cast to char. For "ab": 'a' (0x61) ^ 2 = 0x63,
		// then 'b' (0x62) ^ 'a' = 0x03.
		char key = (char)chars.length, next = key;
		String output = "";
		
		for(int i = 0; i < chars.length; i++) {
			key = next;
			next = chars[i];
			
			output += (char)(chars[i] ^ key);
		}
		
		return output;
	}
	
	/**
	 * Each char yields two uppercase hex digits from its low 8 bits only, after a "0x" prefix, so
	 * output length is 2 + 2 × input length.
	 */
	public String toHex(char[] enc) {
		String output = "0x";
		
		for(int i = 0; i < enc.length; i++) {
			byte hinibble = (byte)((enc[i] >> 4) & 0x0F);
			
			if(hinibble < 10)
				output += (char)(hinibble + '0');
			else
				output += (char)('A' + (hinibble-10));
			
			byte lonibble = (byte)(enc[i] & 0x0F);
			
			if(lonibble < 10){
				output += (char)(lonibble + '0');
				continue;
			}
			output += (char)('A' + (lonibble - 10));
		}
		return output;
	}

	public void saveGame()
	{
		// With no game started, a save does nothing and the loading flag stays unset.
		if (this.currentScreen == null || this.currentScreen.game == null) {
			return;
		}
		// loading blocks menu keys and shows the waiting strip until the GameWorld save returns.
		this.loading = true;
		this.canvas.refresh();
		this.currentScreen.game.saveGame();
		this.loading = false;
		this.canvas.refresh();
	}

	public void loadGame()
	{
		this.loading = true;
		this.canvas.refresh();
		this.currentScreen = null;
		// A fresh canvas is built and filled from storage before it is shown, and any running game
		// is dropped.
		this.currentScreen = new GameCanvas();
		this.currentScreen.game.loadGame();
		this.loading = false;
		ScreenManager.show(Display.getDisplay(GameMidlet.instance), this.currentScreen);
	}

	// Synchronized, so the workers of two quick presses run one after the other, never together.
	public synchronized void run()
	{
		// Save runs before load when both are set. The flags clear only after the work, so a
		// thread that waited on the lock meanwhile finds them false and does nothing.
		if (this.saveRequested) {
			this.saveGame();
		}
		if (this.loadRequested) {
			this.loadGame();
		}
		this.loadRequested = false;
		this.saveRequested = false;
	}

	/**
	 * Reads the sound flag from the first record of store "RS". If the store is missing, the
	 * exception is swallowed and GameMidlet.sound keeps its value.
	 */
	public static final void loadSettings()
	{
		try {
			// Passing false means a missing store is not created; the exception it raises leaves
			// the flag as it was.
			RecordStore rs = RecordStore.openRecordStore("RS", false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			if (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream des = new DataInputStream(bis);
				GameMidlet.sound = des.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static final void saveSettings()
	{
		try {
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream das = new DataOutputStream(bas);
			// Passing true creates the store on first use.
			RecordStore rs = RecordStore.openRecordStore("RS", true);
			das.writeBoolean(GameMidlet.sound);
			// The store keeps one record. The first save adds it, and later saves overwrite the
			// first enumerated record, which loadSettings reads back.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
			} else {
				RecordEnumeration renum = rs.enumerateRecords(null, null, true);
				int recID = renum.nextRecordId();
				rs.setRecord(recID, bas.toByteArray(), 0, bas.toByteArray().length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
