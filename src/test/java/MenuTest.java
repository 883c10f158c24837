/*
 * Checks the main menu of the running MIDlet through Phone, which starts it before each test and
 * quits it after. Each test drives the menu with key codes and then reads the menu controller's
 * fields by reflection: mode, cursor, scrollOffset, page, pageTotal and lines. The tests assert
 * that mode 0 is the item list, 3 the high score table, 2 the instructions and 1 the about pages.
 * The static helpers text and assertLinesFit are also called from the other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The menu's jobs: start, cursor, high score table, instructions, about. */
public class MenuTest {

	/**
	 * Names of the screens shown from launch until the menu, in first-seen order.
	 */
	List<String> seen;
	/**
	 * The menu controller object, reached through GameMidlet's static menu field.
	 */
	Object menu;

	@Before
	public void start() {
		seen = Phone.start();
		menu = Phone.menu();
	}

	@After
	public void quit() {
		Phone.quit();
	}

	@Test
	public void startShowsLoadingScreenThenMenu() throws Exception {
		// The menu must be the last screen reached and the loading screen the one just before it.
		assertEquals("unnamed.MainCanvas", seen.get(seen.size() - 1));
		assertEquals("unnamed.LoadingCanvas", seen.get(seen.size() - 2));
		// Checks that loading filled the image sheet to its full length before the menu appeared.
		assertEquals(102, ((Object[]) Phone.get(Phone.cls("unnamed.GameMidlet"), "sheet.images")).length);
		assertEquals(0, Phone.num(menu, "mode"));
		assertEquals("new game", text(menu, 0));
		assertEquals("sound on", text(menu, 3));

		// A second LoadingCanvas built directly, to check that showing it twice starts only one
		// loader.
		Object loading = Phone.cls("unnamed.LoadingCanvas").getConstructor(String.class).newInstance("a.sg");
		Phone.call(loading, "showNotify");
		Object loader = Phone.get(loading, "loader");
		Phone.call(loading, "showNotify");
		assertSame("shown again, it loads once", loader, Phone.get(loading, "loader"));
		((Thread) Phone.get(loader, "thread")).join();
	}

	@Test
	public void downAndUpMoveCursorAndScrollTheFourRowWindow() {
		// Cursor 0 to 3 stays inside the four visible rows (0 to 3), so the offset stays 0; a
		// fourth DOWN puts the cursor on row 4 and shifts the window by one.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals(3, Phone.num(menu, "cursor"));
		assertEquals(0, Phone.num(menu, "scrollOffset"));
		Phone.key(Phone.DOWN);
		assertEquals(1, Phone.num(menu, "scrollOffset"));
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals(6, Phone.num(menu, "cursor"));
		assertEquals(3, Phone.num(menu, "scrollOffset"));
		// Going up from cursor 6 with offset 3, the window only moves once the cursor passes its
		// top row: cursor 2 pulls the offset down to 2.
		Phone.key(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals(2, Phone.num(menu, "cursor"));
		assertEquals(2, Phone.num(menu, "scrollOffset"));
		Phone.key(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals(0, Phone.num(menu, "cursor"));
		assertEquals(0, Phone.num(menu, "scrollOffset"));
	}

	@Test
	public void highScoreShowsTheTable() {
		// The second row opens the high score table; with the in-memory record store the first
		// name is the default "???".
		Phone.key(Phone.DOWN, Phone.FIRE);
		assertEquals(3, Phone.num(menu, "mode"));
		assertEquals("???", Phone.get(menu, "scores.names.0"));
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.num(menu, "mode"));
	}

	@Test
	public void instructionsPageOnAndBackWithTheLegendLast() {
		// The fifth row opens the instructions, whose text page count is read from the screen now
		// shown.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(2, Phone.num(menu, "mode"));
		int textPages = Phone.num(Phone.current(), "pageCount");
		assertTrue(textPages > 1);
		// One page more than the text pages, for the legend shown last.
		assertEquals(textPages + 1, Phone.num(menu, "pageTotal"));
		assertLinesFit((List<?>) Phone.get(menu, "lines"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.num(menu, "page"));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(0, Phone.num(menu, "page"));
		for (int i = 0; i < textPages; i++) {
			Phone.key(Phone.RIGHT_SOFT);
		}
		assertEquals("the legend page", textPages, Phone.num(menu, "page"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.num(menu, "mode"));
		// Opens the instructions again from the same row; the left soft key on the first page
		// returns to the menu instead of paging back.
		Phone.key(Phone.FIRE, Phone.LEFT_SOFT);
		assertEquals(0, Phone.num(menu, "mode"));
	}

	@Test
	public void aboutHasTwoPages() {
		// The sixth row opens the about screen; stepping past its second page returns to the menu.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(1, Phone.num(menu, "mode"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.num(menu, "page"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.num(menu, "mode"));
	}

	/** Each wrapped line, spaces aside, is no wider than the screen in the game's font. */
	static void assertLinesFit(List<?> lines) {
		Font font = (Font) Phone.get(Phone.cls("unnamed.GameMidlet"), "font");
		for (Object line : lines) {
			// Trailing spaces are trimmed before measuring, so only the visible text counts
			// against the width.
			assertTrue(line.toString(), font.stringWidth(line.toString().trim()) <= Phone.current().getWidth());
		}
	}

	/**
	 * Looks up a row's text through the MIDlet's string table, using the id stored in activeItems
	 * for that row.
	 */
	static String text(Object menu, int row) {
		Object strings = Phone.get(Phone.cls("unnamed.GameMidlet"), "strings");
		return (String) Phone.call(strings, "getString", Phone.get(menu, "activeItems." + row));
	}
}
