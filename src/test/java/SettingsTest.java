/*
 * Tests the sound toggle at menu index 3, which must stop the music and be read back as off after
 * a restart, and the exit item, which must destroy the midlet and leave a List screen showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** Sound on/off, kept in a record store on disk across starts, and exit. */
public class SettingsTest {

	@Before
	public void start() throws Exception {
		File home = new File("target/settings-home");
		// waitFor makes the delete finish before the game starts, so no setting saved by an
		// earlier run is found.
		new ProcessBuilder("rm", "-rf", home.getPath()).start().waitFor();
		System.setProperty("user.home", home.getAbsolutePath());
		Phone.start("file");
	}

	@Test
	public void soundOffStopsTheTuneAndIsReadAtTheNextStart() {
		Player music = (Player) Phone.get(Phone.current(), "music");
		assertEquals(Player.STARTED, music.getState());
		// Three DOWN presses from the first item land on index 3, the sound item.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals("sound off", MenuTest.text(Phone.menu(), 3));
		assertEquals(Player.PREFETCHED, music.getState());
		Class<?> before = Phone.current().getClass();
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);

		Phone.start("file");
		assertNotSame(before, Phone.current().getClass());
		assertEquals("sound off", MenuTest.text(Phone.menu(), 3));
		// After a restart with sound off, the music is only realized and never started.
		assertEquals(Player.REALIZED, ((Player) Phone.get(Phone.current(), "music")).getState());
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals("sound on", MenuTest.text(Phone.menu(), 3));
		assertEquals(Player.STARTED, ((Player) Phone.get(Phone.current(), "music")).getState());
	}

	@Test
	public void exitEndsTheMidlet() {
		Object midlet = Phone.get(Phone.cls("unnamed.GameMidlet"), "instance");
		// Six DOWN presses reach the exit item at index 6.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertTrue((Boolean) Phone.get(midlet, "destroyed"));
		Phone.showing("javax.microedition.lcdui.List");
	}
}
