/*
 * Calls GameWorld, menu, Rect and ScreenManager methods directly by reflection, on a game left
 * waiting on its ready screen, to pin down the rules the play tests depend on. Phone starts a new
 * game before each test and quits after it. addItem and find wrap the HUD methods and return a
 * slot index, or -1 when the item was not added or not found. The tests cover catching and
 * evading, HUD slots, lives, level-up, move throttling, clamping to the world, text wrapping,
 * rectangle overlap and the screen stack.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Rect;

/** The rules the jobs rest on, called on a game that waits on its ready screen. */
public class RulesTest {

	Object game;

	@Before
	public void newGame() {
		game = Phone.newGame();
	}

	@After
	public void quit() {
		Phone.quit();
	}

	Object fish(int kind) {
		// Faces left at speed 1 from the origin; only the kind matters to the rules tested.
		return PlayTest.fish(kind, 0, 1, 0, 0);
	}

	int addItem(int id) {
		// Returns the HUD slot taken by the item with this id, or -1 when the HUD is full.
		return (Integer) Phone.call(game, "addItem", PlayTest.item(0, 0, id));
	}

	int find(int frame) {
		// With false the item is only looked up and stays in the HUD; true removes it.
		return (Integer) Phone.call(game, "findItem", frame, false);
	}

	@Test
	public void catchingAndEvadingFollowSizeAndItems() {
		// At level 3 a kind-3 fish is caught and a kind-4 fish is evaded, and neither fish falls
		// in both groups.
		Phone.set(game, "currentLevel", 3);
		assertTrue((Boolean) Phone.call(game, "tryCatch", fish(3)));
		assertFalse((Boolean) Phone.call(game, "tryCatch", fish(4)));
		assertTrue((Boolean) Phone.call(game, "shouldEvade", fish(4)));
		assertFalse((Boolean) Phone.call(game, "shouldEvade", fish(3)));

		addItem(0);
		// Frame 45 (id 0) protects from any fish without being used up.
		assertFalse("45 guards", (Boolean) Phone.call(game, "shouldEvade", fish(9)));
		assertEquals("and is kept", 0, find(45));

		addItem(1);
		// Frame 46 (id 1) lets the player eat one bigger fish and is removed by that catch.
		assertTrue("46 eats a bigger fish", (Boolean) Phone.call(game, "tryCatch", fish(7)));
		assertEquals("once", -1, find(46));
		assertFalse((Boolean) Phone.call(game, "tryCatch", fish(7)));

		addItem(3);
		assertTrue((Boolean) Phone.call(game, "tryCatch", fish(2)));
		// Frame 48 (id 3) makes the next catch fill growth to 100 and is then removed.
		assertEquals("48 ends the level", 100, Phone.num(game, "growth"));
		assertEquals(-1, find(48));
	}

	@Test
	public void hudItemsFillFromTheRightAndCloseUpWhenOneGoes() {
		int width = Phone.num(game, "screenRect.width");
		for (int id = 0; id < 4; id++) {
			assertEquals(id, addItem(id));
			// Slots fill right to left, 18 pixels apart: slot 0 at width - 18 and slot 3 at width
			// - 72.
			assertEquals(width - (id + 1) * 18, Phone.num(game, "hud." + id + ".sprite.bounds.x"));
			assertTrue((Boolean) Phone.get(game, "hud." + id + ".blinking"));
		}
		// The fifth item takes slot 4 and the sixth is refused, so the HUD has five slots.
		assertEquals(4, addItem(1));
		assertEquals("full", -1, addItem(2));
		// Removing slot 1 moves the later items left, so frame 47 now sits in slot 1 at width -
		// 36.
		assertEquals(1, Phone.call(game, "findItem", 46, true));
		assertEquals(47, Phone.num(game, "hud.1.frame"));
		assertEquals(width - 2 * 18, Phone.num(game, "hud.1.sprite.bounds.x"));
		assertEquals("the second 46", 3, find(46));
		assertNull(Phone.get(game, "hud.4"));
		// Slot 4 is already empty after the shift.
		Phone.call(game, "removeItem", 4);
		assertEquals(-1, find(99));
	}

	@Test
	public void livesRunOutOnTheFourthLossAndTakeTheItems() {
		addItem(0);
		// One loss from 3 lives leaves 2, shows state 3 and clears the HUD.
		Phone.call(game, "loseLife");
		assertEquals(2, Phone.num(game, "lives"));
		assertEquals(3, Phone.num(game, "state"));
		assertNull(Phone.get(game, "hud.0"));
		// With 0 lives left the next loss is game over.
		Phone.set(game, "lives", 0);
		Phone.call(game, "loseLife");
		assertEquals(4, Phone.num(game, "state"));
	}

	@Test
	public void levelUpGrowsThePlayerAroundItsCentreAndTheLastLevelWins() {
		int centreX = (Integer) Phone.call(Phone.get(game, "player.bounds"), "getCenterX");
		Phone.set(game, "growth", 100);
		Phone.call(game, "levelUp");
		assertEquals(1, Phone.num(game, "currentLevel"));
		assertEquals(0, Phone.num(game, "growth"));
		assertEquals(12, Phone.num(game, "player.bounds.width"));
		// The wider player keeps its centre x.
		assertEquals(centreX, Phone.call(Phone.get(game, "player.bounds"), "getCenterX"));
		Phone.set(game, "currentLevel", 7);
		// On level 7 levelUp does not raise the level but clears it.
		Phone.call(game, "levelUp");
		assertEquals(7, Phone.num(game, "currentLevel"));
		assertEquals("cleared", 5, Phone.num(game, "state"));
	}

	@Test
	public void heldMovesAreThrottledByTheDelayTableThenCoast() {
		long now = System.currentTimeMillis();
		int x = Phone.num(game, "player.bounds.x");
		// Right is held and the last move was just now, so the first call only advances speedStep.
		Phone.set(game, "pendingAction", Canvas.RIGHT);
		Phone.set(game, "timeStamp", now);
		Phone.call(game, "applyPendingMove");
		assertEquals("too soon: skipped", x, Phone.num(game, "player.bounds.x"));
		assertEquals(1, Phone.num(game, "speedStep"));
		assertEquals("still held", Canvas.RIGHT, Phone.num(game, "pendingAction"));

		// With the last move a second ago the step is taken: 2 pixels.
		Phone.set(game, "timeStamp", now - 1000);
		Phone.call(game, "applyPendingMove");
		assertEquals(x + 2, Phone.num(game, "player.bounds.x"));

		// At speedStep 4 the move happens on each call.
		Phone.set(game, "speedStep", 4);
		Phone.call(game, "applyPendingMove");
		assertEquals("past the table: every frame", x + 4, Phone.num(game, "player.bounds.x"));

		// With no key held but speedStep 2, the call still moves 2 pixels and lowers speedStep to
		// 1.
		Phone.set(game, "pendingAction", 0);
		Phone.set(game, "speedStep", 2);
		Phone.set(game, "timeStamp", now - 1000);
		Phone.call(game, "applyPendingMove");
		assertEquals("coasts", x + 6, Phone.num(game, "player.bounds.x"));
		assertEquals(1, Phone.num(game, "speedStep"));
		assertEquals(0, Phone.num(game, "pendingAction"));
	}

	@Test
	public void playerAndViewStayInsideTheWorld() {
		int viewWidth = Phone.num(game, "visibleRect.width");
		// From x 1, moving by -2 stops at 0 for both the player and the view.
		Phone.set(game, "player.bounds.x", 1);
		Phone.set(game, "visibleRect.x", 1);
		Phone.call(game, "moveCamera", -2, 0);
		assertEquals(0, Phone.num(game, "player.bounds.x"));
		assertEquals(0, Phone.num(game, "visibleRect.x"));

		// The world is 256 wide and the player 8 wide, so x stops at 248; the view stops at 256
		// minus its width.
		Phone.set(game, "player.bounds.x", 256 - 8 - 1);
		Phone.set(game, "visibleRect.x", 256 - viewWidth - 1);
		Phone.call(game, "moveCamera", 2, 0);
		assertEquals(256 - 8, Phone.num(game, "player.bounds.x"));
		assertEquals(256 - viewWidth, Phone.num(game, "visibleRect.x"));

		Phone.set(game, "player.bounds.x", 100);
		// The view's right edge sits 30 pixels past the player's right edge, so a 2-pixel move
		// drags the view 2 pixels.
		Phone.set(game, "visibleRect.x", 100 + 8 + 30 - viewWidth);
		Phone.call(game, "moveCamera", 2, 0);
		assertEquals("the view follows", 100 + 8 + 30 - viewWidth + 2, Phone.num(game, "visibleRect.x"));

		Phone.set(game, "player.bounds.y", 1);
		Phone.call(game, "moveCamera", 0, -2);
		assertEquals(0, Phone.num(game, "player.bounds.y"));
		// The world is 128 high and the player 5 high, so y stops at 123.
		Phone.set(game, "player.bounds.y", 128 - 5 - 1);
		Phone.call(game, "moveCamera", 0, 2);
		assertEquals(128 - 5, Phone.num(game, "player.bounds.y"));
	}

	@Test
	public void textWrapsAtWordsWithinTheWidthAndBreaksAtALoneNewline() {
		Object menu = Phone.menu();
		// The lone "\n" token forces a break, giving exactly two lines.
		Phone.call(menu, "wrapText", "one two \n three");
		List<?> lines = (List<?>) Phone.get(menu, "lines");
		assertEquals(2, lines.size());
		assertEquals("one two", lines.get(0).toString().trim());
		assertEquals("three", lines.get(1).toString().trim());

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 120; i++) {
			text.append("word").append(i).append(' ');
		}
		Phone.call(menu, "wrapText", text.toString().trim());
		lines = (List<?>) Phone.get(menu, "lines");
		MenuTest.assertLinesFit(lines);
		StringBuilder joined = new StringBuilder();
		for (Object line : lines) {
			joined.append(line);
		}
		// The joined lines equal the untrimmed text, so each word, the last included, keeps one
		// trailing space and nothing is lost.
		assertEquals(text.toString(), joined.toString());
		int perPage = Phone.num(menu, "linesPerPage");
		// Pages are the line count divided by lines per page, rounded up: for example 25 lines at
		// 8 per page make (25 + 7) / 8 = 4 pages.
		assertEquals((lines.size() + perPage - 1) / perPage, Phone.num(menu, "pageTotal"));
	}

	@Test
	public void rectsThatOnlyMeetAtAnEdgeDoNotIntersect() {
		Rect a = rect(0, 0, 10, 10);
		// Overlapping by one pixel at either corner counts as intersecting.
		assertTrue(a.intersects(rect(9, 9, 5, 5)));
		assertTrue(a.intersects(rect(-4, -4, 5, 5)));
		// a covers 0 to 9, so a rectangle starting at 10 only touches it.
		assertFalse(a.intersects(rect(10, 0, 5, 5)));
		assertFalse(a.intersects(rect(0, 10, 5, 5)));
		assertFalse("the left edge meeting the other's right", a.intersects(rect(-5, 0, 5, 5)));
		assertFalse("the top edge meeting the other's bottom", a.intersects(rect(0, -5, 5, 5)));
	}

	static Rect rect(int x, int y, int width, int height) {
		Rect r = new Rect();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	@Test
	public void screenManagerShowsAtOnceAfterBackAndStacksOnlyAboveDepthZero() {
		Class<?> screens = Phone.cls("app.nav.ScreenManager");
		Form first = new Form("first"), next = new Form("next");
		// At depth 0 show displays the screen straight away.
		Phone.call(screens, "show", null, first);
		Phone.waitFor(() -> Phone.current() == first);
		Alert alert = new Alert("alert");
		alert.setTimeout(300);
		// The alert shows first, then next once its 300 ms timeout ends.
		Phone.call(screens, "showAlert", null, alert, next);
		Phone.waitFor(() -> Phone.current() == alert);
		Phone.waitFor(() -> Phone.current() == next);

		Phone.call(screens, "back");
		Phone.call(screens, "show", null, first);
		Phone.waitFor(() -> Phone.current() == first);

		// At depth 1 show only stacks the screen, and back both shows it and returns depth to 0.
		Phone.set(screens, "depth", 1);
		Phone.call(screens, "show", null, next);
		Phone.settle();
		assertSame("stacked, not shown", first, Phone.current());
		Phone.call(screens, "back");
		Phone.waitFor(() -> Phone.current() == next);
		assertEquals(0, Phone.num(screens, "depth"));
	}
}
