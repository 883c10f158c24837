/*
 * Shows a form for a name and an email to go with a given score. The OK command inserts all three
 * into the menu's high-score table, saves the table, sets the menu screen to 3 and shows the menu
 * again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameEntryForm extends Form implements CommandListener {
	private int score;
	TextField nameField;
	TextField emailField;

	public NameEntryForm(int score, int y) {
		super("Fisho");
		nameField = new TextField(MM.resources.getString(19), "", 8, TextField.ANY);
		emailField = new TextField("Email", "", 64, TextField.EMAILADDR);
		this.score = score;
		append(nameField);
		append(emailField);
		addCommand(new Command("OK", Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable d) {
		if (command.getCommandType() == Command.BACK) {
			// Insert comes before save, so the stored records hold the new entry.
			MM.menu.state.highScores.insertScore(nameField.getString(), emailField.getString(), score);
			MM.menu.state.highScores.saveScores();
			MM.menu.state.screen = 3;
			Display.getDisplay(MM.singleton).setCurrent(MM.menu);
		}
	}
}
