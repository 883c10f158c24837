/*
 * Holds the menu state that MainCanvas reads and carries out menu actions. handleKey moves the
 * cursor, switches between the home, about, instructions and scores states, shows the game screen,
 * and starts worker threads on run for saving or loading, chosen by the saveRequested and
 * loadRequested flags. wrapText splits the instruction text into lines and pages, which
 * paintLines, nextPage and prevPage use. submitScore sends each score table row as an encoded GET
 * request. loadSound and saveSound keep the sound flag in a one-record store.
 */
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

public class MenuController implements Runnable {

    /**
     * The values below are kept in state. MainCanvas.paint draws by them, and the meaning of page
     * depends on which one is current.
     */
    public static final int MODE_HOME = 0;

    public static final int MODE_ABOUT = 1;

    public static final int MODE_INSTRUCTIONS = 2;

    public static final int MODE_SCORES = 3;

    public static final String RECORD_STORE = "RS";

    /**
     * Must match the four rows MainCanvas.paint draws on the home screen.
     */
    int visibleRows = 4;

    /**
     * Set by handleKey just before it starts a thread on run; run clears both flags after acting.
     */
    boolean loadRequested = false;

    boolean saveRequested = false;

    MainCanvas canvas;

    int cursor;

    /**
     * Index of the entry in the top row. handleKey keeps the cursor between firstVisibleIndex and
     * firstVisibleIndex + visibleRows - 1.
     */
    int firstVisibleIndex;

    /**
     * Kept so that entry 5 (resume) can show the same game again. It is replaced when a new game
     * starts or a game is loaded.
     */
    GameCanvas currentScreen;

    int state;

    /**
     * About page 0 or 1, or instruction page 0 to pageTotal - 1.
     */
    int page;

    Vector lines;

    int linesPerPage;

    /**
     * wrapText sets this to the number of text pages; MainCanvas then adds one.
     */
    int pageTotal;

    ScoreTable scores;

    boolean showNav = true;

    boolean submitting = false;

    /**
     * True while save or load runs; handleKey drops keys and MainCanvas shows a strip.
     */
    boolean busy = false;

    boolean showPageNumber = true;

    /**
     * Entry 31 is shown when MM.sound is on and 32 when it is off; handleKey swaps them.
     */
    public int[] mainMenuItems = { 0, 1, 30, MM.sound ? 31 : 32, 2, 3, 4 };

    public int[] gameMenuItems = { 5, 0, 1, 29, 30, MM.sound ? 31 : 32, 2, 3, 4 };

    public int[] menuItems = mainMenuItems;

    public MenuController(MainCanvas m) {
        canvas = m;

        // Wraps text string 18 here so pageTotal is known before MainCanvas reads it.
        wrapText(MM.resources.getString(18));

        scores = new ScoreTable();
    }

    public void paintLines(Graphics g) {
        switch (state) {
        case MODE_INSTRUCTIONS:
            g.setColor(0, 0, 0);

            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

            g.setFont(MM.smallFont);

            g.setColor(148, 192, 233);

            int fh = MM.smallFont.getHeight();

            for (int i = 0; i < linesPerPage; i++) {
                if (page * linesPerPage + i < lines.size()) {
                    g.drawString((String) lines.elementAt(page * linesPerPage + i), canvas.getWidth() / 2, 2 + i * (fh + 2),
                            Graphics.TOP | Graphics.HCENTER);
                }
            }

            if (showNav) {
                g.drawString(MM.resources.getString(11), 3, canvas.getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);

                g.drawString(MM.resources.getString(12), canvas.getWidth() - 3, canvas.getHeight() - 4, Graphics.BASELINE
                        | Graphics.RIGHT);
            }

            if (showPageNumber) {
                g.drawString((this.page + 1) + "/" + this.pageTotal, canvas.getWidth() / 2, canvas.getHeight() - 4,
                        Graphics.BASELINE | Graphics.HCENTER);
            }
            break;
        }
    }

    public void handleKey(int keyCode) {
        // Keys are dropped while a save or load worker is running.
        if (busy) {
            return;
        }

        int action = canvas.getGameAction(keyCode);

        // Any key on a screen other than home returns home without moving the cursor; soft keys
        // arrive here as KEY_NUM5.
        if (state != MODE_HOME) {
            state = MODE_HOME;
            canvas.refresh();
            return;
        } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            if (cursor < menuItems.length - 1) {
                // Scrolls one row when the cursor leaves the window: the cursor going from 3 to 4
                // with firstVisibleIndex 0 gives 4 - 0 >= 4, so row 1 becomes the top row.
                cursor++;

                if (cursor - firstVisibleIndex >= visibleRows) {
                    firstVisibleIndex++;
                }
            }
        } else if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            if (cursor > 0) {
                cursor--;

                if (cursor < firstVisibleIndex) {
                    firstVisibleIndex--;
                }
            }
        } else if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            // Cases are the resource indexes stored in the menu lists.
            switch (menuItems[cursor]) {
            case 5:
                // Shows the game screen kept from the last new game or load.
                Display.getDisplay(MM.singleton).setCurrent(currentScreen);
                break;
            case 0:
                currentScreen = null;
                currentScreen = new GameCanvas();

                Display.getDisplay(MM.singleton).setCurrent(currentScreen);
                break;
            case 2:
                state = MODE_INSTRUCTIONS;
                page = 0;
                break;
            case 32:
                // Writes into the list array itself, which is mainMenuItems or gameMenuItems, so
                // the new label stays when that list is shown again.
                menuItems[cursor] = 31;
                MM.sound = true;
                canvas.onSoundOn();
                break;
            case 31:
                menuItems[cursor] = 32;
                MM.sound = false;
                canvas.onSoundOff();
                break;
            case 1:
                state = MODE_SCORES;
                break;
            case 3:
                state = MODE_ABOUT;
                page = 0;
                break;
            case 4:
                MM.quitApp();
                break;
            case 29:
                saveRequested = true;

                // Runs on a new thread so this key handler returns and repaints while the work
                // proceeds.
                new Thread(this).start();
                break;
            case 30:
                loadRequested = true;

                new Thread(this).start();
                break;
            }
        }

        canvas.refresh();
    }

    public void wrapText(String string) {

        lines = null;

        // construct Vector to store lines
        lines = new Vector();

        // The trailing space ensures indexOf also ends the last word.
        string = string.concat(" ");

        int lastindex = 0;

        int currentindex = 0;

        int len = 0;

        int startlen = 0;

        int linestart = 0;

        // get over all words
        while ((lastindex = string.indexOf(" ", currentindex)) != -1) {

            String word = string.substring(currentindex, lastindex);

            len = MM.smallFont.stringWidth(word);

            // Ends the current line when adding this word would pass the canvas width, or when the
            // word is a lone "\n" token between spaces. The line's text runs from linestart up to
            // just before this word.
            if ((startlen + len) > (canvas.getWidth()) || word.equals("\n")) {

                String el = string.substring(linestart, currentindex);

                if (!el.trim().equals("")) {
                    lines.addElement(el);
                }

                // After a "\n" the next line starts past the token, so the token is dropped;
                // otherwise the word that overflowed starts the next line.
                if (string.substring(currentindex, lastindex).equals("\n")) {
                    linestart = lastindex;
                } else {
                    linestart = currentindex;
                }

                // The width is reset; the word's own width plus 7 is then added below, so a new
                // line starts already holding its first word.
                startlen = 0;
            }

            // next word - next try ;-)
            currentindex = lastindex + 1;
            startlen = startlen + len + 7; // add the length of space
        }

        // add the rest to lines

        String el = string.substring(linestart, currentindex);

        if (!el.trim().equals("")) {
            lines.addElement(el);
        }

        // One row is reserved for the footer. A 128-pixel height with a 12-pixel font gives 128 /
        // 14 = 9, minus 1, so 8 lines per page.
        this.linesPerPage = canvas.getHeight() / (MM.smallFont.getHeight() + 2) - 1;

        // Rounds up: 20 lines at 8 per page give 2, plus 1, so 3 pages.
        pageTotal = lines.size() / this.linesPerPage;

        if (lines.size() % this.linesPerPage != 0) {
            pageTotal++;
        }
    }

    public void nextPage() {
        page++;

        // Moving past the last page, including the legend, returns home at page 0.
        if (page >= pageTotal) {
            state = MODE_HOME;
            page = 0;
        }

        canvas.refresh();
    }

    public void prevPage() {
        page--;

        if (page == -1) {
            state = MODE_HOME;
            page = 0;
        }

        canvas.refresh();
    }

    public void submitScore() {
        // The flag and refresh come first so the strip is painted; the requests then run on the
        // calling thread.
        submitting = true;

        canvas.refresh();

        String score = "";

        try {
            // Sends all four rows. score keeps only the last response, which appears after string
            // 27 in the alert. Any exception stops the loop and string 26 is shown instead.
            for (int i = 0; i < 4; i++) {
                score = sendScore(scores.names[i], scores.scores[i], scores.emails[i]);
            }

            Alert alert = new Alert("Fisho", MM.resources.getString(27) + score, null, AlertType.INFO);

            alert.setTimeout(3000);

            Display.getDisplay(MM.singleton).setCurrent(alert, canvas);
        } catch (Exception e) {
            Alert alert = new Alert("Fisho", MM.resources.getString(26), null, AlertType.ERROR);

            alert.setTimeout(3000);

            Display.getDisplay(MM.singleton).setCurrent(alert, canvas);
        } finally {
            submitting = false;
        }
    }

    private String sendScore(String name, int score, String email) throws IOException {
        // Base address built from characters; the hex-encoded parameters are appended directly
        // after its final character.
        char[] address = { 'h', 't', 't', 'p', ':', '/', '/', 'w', 'w', 'w', '.', 'g', 'a', 'm', 'e', 's', '.', 'e', 'x',
                'a', 'm', 'p', 'l', 'e', '/', 's', 'c', 'o', 'r', 'e', '.', 'p', 'h', 'p', '?', 'a', '=' };

        String url = "";

        // Semicolon-separated fields: game name, player name, score, vendor, locale and email.
        String params = "Fisho;" + name + ";" + score + ";" + MainCanvas.vendor + ";" + MM.locale + ";" + email;

        char[] a = params.toCharArray();

        // XOR first, then hex, so the appended value contains only hex digits after "0x".
        params = xorChars(a);

        char[] b = params.toCharArray();

        params = toHex(b);

        String http = new String(address);

        url = http + params;

        HttpConnection connection = null;

        InputStream is = null;

        String response = "";

        try {
            connection = (HttpConnection) Connector.open(url);

            connection.setRequestMethod(HttpConnection.GET);

            is = connection.openInputStream();

            canvas.refresh();

            // getLength returns -1 when the length is unknown; the else branch then reads byte by
            // byte until the stream ends.
            int length = (int) connection.getLength();

            if (length > 0) {
                byte[] data = new byte[length];

                int offset = 0;

                int count;

                // read may return fewer bytes than asked, so the loop repeats until the buffer is
                // full or the stream ends.
                while (offset < length && (count = is.read(data, offset, length - offset)) != -1) {
                    offset += count;
                }

                response = new String(data);
            } else {
                StringBuffer b1 = new StringBuffer();

                int i = 0;

                while ((i = is.read()) != -1) {
                    b1.append((char) i);
                }

                response = b1.toString();
            }
        } finally {
            // The stream and connection are closed even when reading fails; the exception still
            // reaches submitScore.
            if (is != null) {
                is.close();
            }

            if (connection != null) {
                connection.close();
            }
        }

        if (response == null) {
            response = "";
        }

        return response;
    }

    public String xorChars(char[] a) {
        // Each char is XORed with the previous plain char, and the first one with the array
        // length. For "ab": 97 ^ 2 = 99 and 98 ^ 97 = 3.
        char last = (char) a.length;

        String response = "";

        for (int i = 0; i < a.length; i++) {
            char temp = a[i];

            response += (char) (a[i] ^ last);

            last = temp;
        }

        return response;
    }

    /**
     * Writes two uppercase hex digits from the low 8 bits of each char after a "0x" prefix, so
     * chars 99 and 3 become "0x6303".
     */
    public String toHex(char[] a) {
        String hex = "0x";

        for (int i = 0; i < a.length; i++) {
            byte second = (byte) ((a[i] >> 4) & 0xf);

            if (second < 10) {
                hex += (char) ('0' + second);
            } else {
                hex += (char) ('A' + (second - 10));
            }

            byte first = (byte) (a[i] & 0xf);

            if (first < 10) {
                hex += (char) ('0' + first);
            } else {
                hex += (char) ('A' + (first - 10));
            }
        }

        return hex;
    }

    public void saveGame() {
        // With no game screen or no game there is nothing to save, and busy stays unchanged.
        if (currentScreen == null || currentScreen.game == null) {
            return;
        }

        // busy blocks handleKey, and refresh paints the strip before the save starts.
        busy = true;

        canvas.refresh();

        currentScreen.game.save();

        busy = false;

        canvas.refresh();
    }

    public void loadGame() {
        busy = true;

        canvas.refresh();

        // A fresh GameCanvas replaces any current game before the load goes into it. busy is
        // cleared without a menu refresh because the game screen is shown next.
        currentScreen = null;
        currentScreen = new GameCanvas();

        currentScreen.game.load();

        busy = false;

        Display.getDisplay(MM.singleton).setCurrent(currentScreen);
    }

    // Synchronized, so the workers of two quick presses run one after the other, never together.
    public synchronized void run() {
        // Both flags are checked and both are cleared at the end, whichever one ran.
        if (saveRequested) {
            saveGame();
        }

        if (loadRequested) {
            loadGame();
        }

        loadRequested = false;

        saveRequested = false;
    }

    static final void loadSound() {
        try {
            // Opens the store without creating it, so a missing store throws, the exception is
            // swallowed, and MM.sound keeps its value. Only the first enumerated record is read.
            RecordStore rs1 = RecordStore.openRecordStore(MenuController.RECORD_STORE, false);

            RecordEnumeration rs2 = rs1.enumerateRecords(null, null, false);

            if (rs2.hasNextElement()) {
                byte[] input = rs2.nextRecord();

                DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(input));

                MM.sound = dataIn.readBoolean();
            }

            rs1.closeRecordStore();
        } catch (Exception rms) {
        }
    }

    static final void saveSound() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            DataOutputStream dataOut = new DataOutputStream(output);

            RecordStore rs1 = RecordStore.openRecordStore(MenuController.RECORD_STORE, true);

            dataOut.writeBoolean(MM.sound);

            // A single record is kept: it is added on the first save and afterwards overwritten at
            // the first enumerated record id.
            if (rs1.getNumRecords() == 0) {
                rs1.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            } else {
                int id = rs1.enumerateRecords(null, null, true).nextRecordId();

                rs1.setRecord(id, output.toByteArray(), 0, output.toByteArray().length);
            }

            rs1.closeRecordStore();
        } catch (Exception rms) {
            rms.printStackTrace();
        }
    }

}
