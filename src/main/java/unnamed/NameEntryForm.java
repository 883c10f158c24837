/*
 * Collects a player's name and email after a game and, when confirmed, inserts the score passed to
 * the constructor into the shared score table, persists it and returns to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.nav.ScreenManager;

public class NameEntryForm extends Form implements CommandListener {

    public TextField nameField;
    public TextField emailField;
    private int score;

    public NameEntryForm(int _score, int _combos) {
	super("Fisho");
	// The name is limited to 8 characters, and its label comes from the shared string table.
	nameField = new TextField(GameMidlet.strings.getString(19), "", 8, TextField.ANY);
	emailField = new TextField("Email", "", 64, TextField.EMAILADDR);
	score = _score;
	append(nameField);
	append(emailField);
	// The confirm command is given BACK type, which is exactly what commandAction tests for.
	addCommand(new Command("OK", Command.BACK, 1));
	setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
	if (c.getCommandType() == Command.BACK) {
	    // Adding before saving makes the persisted table include the new score.
	    GameMidlet.menu.controller.scores.addScore(nameField.getString(),
		    emailField.getString(), score);
	    GameMidlet.menu.controller.scores.save();
	    GameMidlet.menu.controller.mode = 3;
	    ScreenManager.show(Display.getDisplay(GameMidlet.instance),
		    GameMidlet.menu);
	}
    }
}
