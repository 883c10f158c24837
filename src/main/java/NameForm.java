/*
 * Asks for a player name (up to 8 characters) and an email after a game, then records the score.
 * When the OK command, typed BACK, fires, commandAction adds the entry to the menu's shared score
 * table, saves the table, puts the menu in the scores state and shows the menu canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener {

    TextField nameField;

    TextField emailField;

    private int score;

    public NameForm(int score, int len) {
        super("Fisho");

        nameField = new TextField(MM.resources.getString(19), "", 8, TextField.ANY);

        emailField = new TextField("Email", "", 64, TextField.EMAILADDR);

        this.score = score;

        append(nameField);

        append(emailField);

        addCommand(new Command("OK", Command.BACK, 1));

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            MM.menu.controller.scores.addScore(nameField.getString(), emailField.getString(), score);

            MM.menu.controller.scores.save();

            MM.menu.controller.state = MenuController.MODE_SCORES;

            Display.getDisplay(MM.singleton).setCurrent(MM.menu);
        }
    }

}
