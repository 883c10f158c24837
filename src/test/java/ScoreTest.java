import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The high score table: sending it to the score server, its request encoding, and ScoreStore. */
public class ScoreTest {

	Object menu;

	@Before
	public void start() {
		Phone.start();
		menu = Phone.menu();
	}

	@After
	public void quit() {
		Phone.quit();
	}

	@Test
	public void sendingTheTableShowsTheStandInsAnswerOrSendFailed() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
				String.valueOf(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		try {
			assertTrue(out.readLine().contains("listening"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			Phone.key(Phone.DOWN, Phone.FIRE, Phone.RIGHT_SOFT);
			Phone.showing("javax.microedition.lcdui.Alert");
			Alert sent = (Alert) Phone.current();
			assertEquals("Send successfully!\nAnswer: 4 scores received", sent.getString());
			String fields = sent.getTitle() + ";???;0;siemens;EN;<none>";
			String row = (String) Phone.call(menu, "toHex",
					((String) Phone.call(menu, "xorEncode", fields.toCharArray())).toCharArray());
			for (int i = 0; i < 4; i++) {
				assertEquals("GET http://www.studio.example/score.php?a=" + row, out.readLine());
			}
		} finally {
			stub.destroy();
			stub.waitFor();
		}
		Phone.showing("unnamed.MainCanvas");
		Phone.key(Phone.RIGHT_SOFT);
		Phone.showing("javax.microedition.lcdui.Alert");
		assertEquals("Send failed!", ((Alert) Phone.current()).getString());
		Phone.showing("unnamed.MainCanvas");
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.num(menu, "mode"));
	}

	@Test
	public void scoreRequestXorsEachCharWithThePreviousOneAndWritesUppercaseHex() {
		assertEquals("\u0043\u0003", Phone.call(menu, "xorEncode", "AB".toCharArray()));
		assertEquals("", Phone.call(menu, "xorEncode", new char[0]));
		assertEquals("0x4303", Phone.call(menu, "toHex", "\u0043\u0003".toCharArray()));
		assertEquals("0x3FA0", Phone.call(menu, "toHex", new char[] { 0x3F, 0xA0 }));
		assertEquals("low 8 bits", "0xAB", Phone.call(menu, "toHex", new char[] { 0x1AB }));
	}

	@Test
	public void scoreStoreKeepsFourInOrderAndTakesOnlyHigherScores() {
		Object store = Phone.get(menu, "scores");
		table(store, 50, 40, 30, 20);
		assertTrue((Boolean) Phone.call(store, "isHighScore", 21));
		assertFalse("a tie with the fourth", (Boolean) Phone.call(store, "isHighScore", 20));
		Phone.call(store, "addScore", "mid", "m", 35);
		assertArrayEquals(new int[] { 50, 40, 35, 30 }, (int[]) Phone.get(store, "scores"));
		Phone.call(store, "addScore", "tie", "t", 40);
		assertArrayEquals(new int[] { 50, 40, 40, 35 }, (int[]) Phone.get(store, "scores"));
		assertEquals("tie", Phone.get(store, "names.1"));
		Phone.call(store, "addScore", "top", "p", 60);
		assertArrayEquals(new int[] { 60, 50, 40, 40 }, (int[]) Phone.get(store, "scores"));
		assertArrayEquals(new String[] { "top", "???", "tie", "???" }, (String[]) Phone.get(store, "names"));
		assertArrayEquals(new String[] { "p", "<none>", "t", "<none>" }, (String[]) Phone.get(store, "emails"));
	}

	@Test
	public void scoreRecordsLoadHighestFirst() throws IOException {
		Object store = Phone.get(menu, "scores");
		table(store, 10, 40, 30, 20);
		Phone.call(store, "save");
		table(store, 0, 0, 0, 0);
		assertTrue((Boolean) Phone.call(store, "loadRecords"));
		assertArrayEquals(new int[] { 40, 30, 20, 10 }, (int[]) Phone.get(store, "scores"));
		assertEquals(1, Phone.call(store, "compare", record(10), record(20)));
		assertEquals(-1, Phone.call(store, "compare", record(20), record(10)));
		assertEquals(0, Phone.call(store, "compare", record(20), record(20)));
	}

	static void table(Object store, int... scores) {
		for (int i = 0; i < 4; i++) {
			Phone.set(store, "scores." + i, scores[i]);
			Phone.set(store, "names." + i, "???");
			Phone.set(store, "emails." + i, "<none>");
		}
	}

	static byte[] record(int score) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(score);
		return bytes.toByteArray();
	}
}
