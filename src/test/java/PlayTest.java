/*
 * Plays whole games through the keypad, using Phone to start the MIDlet and choose "new game"
 * before each test and to read and write GameWorld fields by reflection. calm, fishAtPlayer, fish
 * and item prepare the world while it waits, and play runs it for about 200 ms before pausing it
 * so the test can inspect a frozen state. The state numbers asserted here are 0 for playing, 1
 * paused, 2 ready, 3 life lost, 4 game over and 5 level cleared. Several tests leave the game for
 * the menu and then return to it, or to a loaded one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A game from the menu: moving, eating, lives, items, pause, the in-game menu, save and load, high scores. */
public class PlayTest {

	Object game;

	@Before
	public void newGame() {
		game = Phone.newGame();
		// A new game must wait on its ready screen until FIRE is pressed.
		assertEquals("ready", 2, Phone.num(game, "state"));
	}

	@After
	public void quit() {
		// Stays null if newGame failed before assigning it, so only a created game is put into
		// state 1 before quitting.
		if (game != null) {
			Phone.set(game, "state", 1);
		}
		Phone.quit();
	}

	/** Makes every fish a corpse that stays, and holds back the falling items. */
	void calm() {
		// Covers all 10 enemy slots; fishes reads the same 10.
		for (int i = 0; i < 10; i++) {
			Phone.set(game, "enemies." + i + ".timestamp", Long.MAX_VALUE);
		}
		Phone.set(game, "pickup", null);
		// One hour ahead, so no item drops while a test runs.
		Phone.set(game, "pickupTime", System.currentTimeMillis() + 3600000L);
	}

	/** A live fish over the player, in enemy slot 0. */
	Object fishAtPlayer(int kind) {
		// Direction 1 and speed 1, placed at the player's top-left corner so the two overlap on
		// the next frame.
		Object fish = fish(kind, 1, 1, Phone.num(game, "player.bounds.x"), Phone.num(game, "player.bounds.y"));
		Phone.set(game, "enemies.0", fish);
		return fish;
	}

	static Object fish(int kind, int direction, int speed, int x, int y) {
		return Phone.make("unnamed.Fish", kind, direction, speed, x, y);
	}

	static Object item(int x, int y, int id) {
		return Phone.make("unnamed.BlinkingItem", x, y, id);
	}

	/** Lets the game run a few frames, then pauses it so nothing moves while the test looks. */
	void play() {
		// FIRE leaves the ready or paused state, and the left soft key pauses again after about
		// 200 ms of frames.
		Phone.key(Phone.FIRE);
		Phone.sleep(200);
		Phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void numberKeysMoveThePlayerAndTheViewFollows() {
		calm();
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.num(game, "state"));
		// Each row is a key, then the expected sign of the x change and of the y change: for
		// example '1' moves up and to the left.
		int[][] moves = { { '2', 0, -1 }, { '8', 0, 1 }, { '4', -1, 0 }, { '6', 1, 0 }, { '1', -1, -1 }, { '3', 1, -1 },
				{ '7', -1, 1 }, { '9', 1, 1 } };
		for (int[] move : moves) {
			int x = Phone.num(game, "player.bounds.x"), y = Phone.num(game, "player.bounds.y");
			Phone.hold(move[0], 150);
			// Waits until the coasting after release has stopped, so the position read is final.
			Phone.waitFor(() -> Phone.num(game, "speedStep") == 0);
			assertEquals((char) move[0] + " x", move[1], Integer.signum(Phone.num(game, "player.bounds.x") - x));
			assertEquals((char) move[0] + " y", move[2], Integer.signum(Phone.num(game, "player.bounds.y") - y));
		}
		int viewX = Phone.num(game, "visibleRect.x");
		// A long hold to the right must move the visible area along with the player.
		Phone.hold('6', 1500);
		assertTrue(Phone.num(game, "visibleRect.x") > viewX);
	}

	@Test
	public void fishSwimBothWaysAtTheirSpeedAndAreReplacedOutsideTheWorld() {
		calm();
		// The first fish faces left at speed 2, the second faces right at speed 1, and the third
		// starts at x -9, outside the world, so it must be replaced.
		Object left = fish(0, 0, 2, 100, 10), right = fish(0, 1, 1, 100, 100), leaving = fish(0, 0, 2, -9, 30);
		Phone.set(game, "enemies.0", left);
		Phone.set(game, "enemies.1", right);
		Phone.set(game, "enemies.2", leaving);
		assertEquals("faces left", 0, Phone.num(left, "sprite.frameIndex"));
		assertEquals("faces right", 1, Phone.num(right, "sprite.frameIndex"));
		play();
		int leftMoved = 100 - Phone.num(left, "sprite.bounds.x"), rightMoved = Phone.num(right, "sprite.bounds.x") - 100;
		assertTrue(leftMoved > 0 && rightMoved > 0);
		// Over the same frames the speed-2 fish covers exactly twice the distance of the speed-1
		// fish.
		assertEquals("two pixels a frame against one", 2 * rightMoved, leftMoved);
		assertNotSame("replaced", leaving, Phone.get(game, "enemies.2"));
	}

	@Test
	public void eatingSmallerFishAddsScoreAndGrowthUntilTheLevelGoesUp() {
		calm();
		Object fish = fishAtPlayer(0);
		play();
		// Eating one kind-0 fish gives 5 points, shown zero-padded to four digits, and 10 growth.
		assertEquals(5, Phone.num(game, "score"));
		assertEquals("0005", Phone.get(game, "scoreText"));
		assertEquals(10, Phone.num(game, "growth"));
		// Frame indexes 0 and 1 are the two facing directions, so 2 or more marks a caught fish.
		assertTrue("caught", Phone.num(fish, "sprite.frameIndex") >= 2);
		// At 90 growth the next kind-0 fish brings it to 100, which raises the level, resets
		// growth and widens the player from 8 to 12 pixels.
		Phone.set(game, "growth", 90);
		fishAtPlayer(0);
		play();
		assertEquals(1, Phone.num(game, "currentLevel"));
		assertEquals(0, Phone.num(game, "growth"));
		assertEquals(12, Phone.num(game, "player.bounds.width"));
	}

	@Test
	public void biggerFishCostsALifeAndTheFourthLossEndsTheGame() {
		// The game starts with 3 lives, so the losses leave 2, 1, 0 and then -1, which ends the
		// game.
		for (int lives = 2; lives >= -1; lives--) {
			calm();
			fishAtPlayer(9);
			// a second one in the same frame costs no second life
			Phone.set(game, "enemies.1", fish(9, 1, 1, Phone.num(game, "player.bounds.x"), Phone.num(game, "player.bounds.y")));
			Phone.key(Phone.FIRE);
			// Waits for state 3 or 4 because the last loss goes straight to game over.
			Phone.waitFor(() -> Phone.num(game, "state") >= 3);
			assertEquals(lives, Phone.num(game, "lives"));
			if (lives >= 0) {
				assertEquals("Live lost!", 3, Phone.num(game, "state"));
				Phone.key(Phone.FIRE);
				assertEquals("a fresh ready screen", 2, Phone.num(game, "state"));
				// After the ready screen the enemies are rebuilt, so the MAX_VALUE timestamps set
				// by calm are gone.
				assertEquals(0L, Phone.get(game, "enemies.0.timestamp"));
			}
		}
		assertEquals("game over", 4, Phone.num(game, "state"));
		Phone.key(Phone.FIRE);
		Phone.showing("unnamed.MainCanvas");
	}

	@Test
	public void aFullLastLevelWinsAndAHighScoreIsNamedStoredAndShown() {
		calm();
		// Level 7 is the last level; catching a kind-7 fish there pushes growth to the end, giving
		// state 5 with 40 points.
		Phone.set(game, "currentLevel", 7);
		Phone.set(game, "growth", 95);
		fishAtPlayer(7);
		Phone.key(Phone.FIRE);
		Phone.waitFor(() -> Phone.num(game, "state") == 5);
		assertEquals(40, Phone.num(game, "score"));
		Phone.key(Phone.FIRE);
		Phone.showing("unnamed.NameEntryForm");
		Object form = Phone.current();
		((TextField) Phone.get(form, "nameField")).setString("ANNA");
		// The form's first command confirms the name.
		Phone.access().commandAction((Command) ((Vector<?>) Phone.call(form, "getCommands")).get(0), Phone.current());
		Phone.settle();
		Phone.showing("unnamed.MainCanvas");
		Object menu = Phone.menu();
		assertEquals("the table", 3, Phone.num(menu, "mode"));
		assertEquals("ANNA", Phone.get(menu, "scores.names.0"));
		assertEquals(40, Phone.num(menu, "scores.scores.0"));
		// Clearing the name in memory and reloading shows that "ANNA" came back from the record
		// store.
		Phone.set(menu, "scores.names.0", "");
		Phone.call(Phone.get(menu, "scores"), "loadRecords");
		assertEquals("stored", "ANNA", Phone.get(menu, "scores.names.0"));
	}

	@Test
	public void leftSoftKeyPausesAndFiveResumes() {
		calm();
		// FIRE starts play, then the left soft key pauses it.
		Phone.key(Phone.FIRE, Phone.LEFT_SOFT);
		assertEquals("paused", 1, Phone.num(game, "state"));
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.num(game, "state"));
		int x = Phone.num(game, "player.bounds.x");
		Phone.hold('6', 200);
		assertTrue(Phone.num(game, "player.bounds.x") > x);
	}

	@Test
	public void bonusItemFallsIsCaughtToTheHudAndGuards() {
		// Here calm is not called, so the first drop comes on its own schedule.
		Phone.key(Phone.FIRE);
		Phone.waitFor(() -> Phone.get(game, "pickup") != null);
		Object first = Phone.get(game, "pickup");
		int y = Phone.num(first, "sprite.bounds.y");
		Phone.sleep(200);
		assertTrue("falls", Phone.num(first, "sprite.bounds.y") > y);
		Phone.key(Phone.LEFT_SOFT);
		calm();
		// Setting pickupTime 9 seconds back leaves about one second before the next drop, so none
		// appears within the first 300 ms.
		Phone.set(game, "pickupTime", System.currentTimeMillis() - 9000);
		Phone.key(Phone.FIRE);
		Phone.sleep(300);
		assertNull("none before ten seconds", Phone.get(game, "pickup"));
		Phone.waitFor(() -> Phone.get(game, "pickup") != null);
		Phone.key(Phone.LEFT_SOFT);

		calm();
		// Item id 0 at the player is caught into HUD slot 0 as frame 45, which then stops a kind-9
		// fish from costing a life.
		Phone.set(game, "pickup", item(Phone.num(game, "player.bounds.x"), Phone.num(game, "player.bounds.y"), 0));
		play();
		assertEquals(45, Phone.num(game, "hud.0.frame"));
		fishAtPlayer(9);
		play();
		assertEquals("guarded", 3, Phone.num(game, "lives"));
	}

	@Test
	public void fortySevenStopsTheFishUntilItHasBlinkedAndDropped() {
		calm();
		Phone.set(game, "enemies.0", fish(0, 0, 1, 20, 10));
		// Item id 2 becomes frame 47 in slot 0; its start time is set 300 ms ahead, which delays
		// the end of its blinking.
		Phone.call(game, "addItem", item(0, 0, 2));
		Phone.set(game, "hud.0.startTime", System.currentTimeMillis() + 300);
		Phone.key(Phone.FIRE);
		Phone.sleep(200);
		// While frame 47 is active the left-facing fish stays at x 20; once it leaves the HUD the
		// fish moves left again.
		assertEquals("stopped", 20, Phone.num(game, "enemies.0.sprite.bounds.x"));
		Phone.waitFor(() -> Phone.get(game, "hud.0") == null);
		Phone.waitFor(() -> Phone.num(game, "enemies.0.sprite.bounds.x") < 20);
	}

	@Test
	public void rightSoftKeyOpensTheMenuAndContinueReturnsToTheSameGame() {
		calm();
		// The right soft key during play opens the menu, whose first row becomes "continue".
		Phone.key(Phone.FIRE, Phone.RIGHT_SOFT);
		Phone.showing("unnamed.MainCanvas");
		assertEquals("continue", MenuTest.text(Phone.menu(), 0));
		Phone.key(Phone.FIRE);
		Phone.showing("unnamed.GameCanvas");
		assertSame(game, Phone.game());
		// Returning through "continue" restores the same GameWorld, paused.
		assertEquals("paused", 1, Phone.num(game, "state"));
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.num(game, "state"));
	}

	@Test
	public void saveThenLoadRestoresLevelLivesScoreAndFish() {
		Phone.set(game, "currentLevel", 2);
		Phone.set(game, "lives", 1);
		Phone.set(game, "score", 123);
		calm();
		Phone.set(game, "enemies.0", fish(3, 0, 2, 50, 60));
		Phone.key(Phone.FIRE, Phone.RIGHT_SOFT);
		Phone.showing("unnamed.MainCanvas");
		// The in-game menu's fourth row saves; saveRequested goes back to false once the save is
		// done.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Object menu = Phone.menu();
		Phone.waitFor(() -> !(Boolean) Phone.get(menu, "saveRequested"));
		String saved = fishes(game);

		// The next row loads, which builds a new GameWorld.
		Phone.key(Phone.DOWN, Phone.FIRE);
		Phone.showing("unnamed.GameCanvas");
		Object loaded = Phone.game();
		assertNotSame(game, loaded);
		game = loaded;
		assertEquals(2, Phone.num(loaded, "currentLevel"));
		assertEquals(1, Phone.num(loaded, "lives"));
		assertEquals("0123", Phone.get(loaded, "scoreText"));
		assertEquals(saved, fishes(loaded));
		assertEquals("faces left", 0, Phone.num(loaded, "enemies.0.sprite.frameIndex"));
	}

	static String fishes(Object game) {
		String[] all = new String[10];
		for (int i = 0; i < 10; i++) {
			Object f = Phone.get(game, "enemies." + i);
			// Kind, direction, speed and position of each of the 10 fish, so one string comparison
			// checks the whole set.
			all[i] = Arrays.toString(new Object[] { Phone.get(f, "kind"), Phone.get(f, "direction"), Phone.get(f, "speed"),
					Phone.get(f, "sprite.bounds.x"), Phone.get(f, "sprite.bounds.y") });
		}
		return Arrays.toString(all);
	}
}
