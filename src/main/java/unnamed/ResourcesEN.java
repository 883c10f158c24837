/*
 * English string table, read purely by position through getString.
 */
package unnamed;

public class ResourcesEN implements Resources
{
	/**
	 * Callers use fixed indices, so adding or removing an entry shifts every later string; e.g.
	 * index 0 is "new game" and 5 is "continue". The instructions text is a single entry built by
	 * concatenation.
	 */
	private String[] strings = new String [] {
		
		"new game",
		"high score",
		"instructions",
		"about",
		"exit",
		"continue",
		"Programming by",
		"Graphics by",
		"Tom Fisher",
		"Anna Reef",
		"Mark Coral",
		"Back",
		"Next",
		"Press 5",
		"for start!",
		"Paused",
		"Live lost!",
		"Game over!",
		"You haven't watched out in a pet shop and have been dropped in a new aquarium" +
		" - full of hungry fish. However, being food is not very funny, so you've decided" +
		" to resist your destiny and hold on." +
		" You can only eat fish which are smaller than you. The more fish you eat the " +
		" bigger you get. The bigger you are the bigger fish you can eat (so, beware of " +
		" fish bigger than you). Bonuses like cockles and mussels will let you be immortal, grow faster, slow down the time or eat any fish," +
		" but only for a while. Use buttons 1,2,3,4,6,7,8,9 or joystick to control your fish," +
		" left  functional button pauses the game, right functional button displays the menu." +
		" Good fishing!" +
		" You can compare your results with the best at www.fishgames.example !",
		"Enter name:",
		"deathlessness",
		"eat bigger",
		"time disort",
		"grow up",
		"You winner!",
		"Send",
		"Send failed!",
		"Send successfully!\nAnswer: ",
		"Waiting\u2026",
		"save game",
		"load game",
		"sound on",
		"sound off"
	};

	
	/**
	 * An index outside 0..strings.length-1 throws ArrayIndexOutOfBoundsException; there is no
	 * fallback text.
	 */
	public String getString(int index)
	{
		return strings[index];
	}
}
