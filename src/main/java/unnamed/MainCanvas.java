/*
 * Title-screen canvas that sets the shared font, builds the MenuController holding all menu state,
 * and prepares a looping MIDI player. paint picks a layout from controller.mode: menu, credits,
 * instructions or high scores. keyPressed routes keys by mode. Credits are paged here. Instruction
 * paging and score sending go to the controller. Every other key reaches controller.handleKey,
 * with -1 and -4 turned into KEY_NUM5. pageCount counts the wrapped text pages, while the
 * controller's pageTotal counts one more for the item legend page drawn here.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MainCanvas extends Canvas
{
	public MenuController controller;
	public int pageCount;
	public Player music;
	public boolean ready = true;
	public static String platform = "siemens";

	public MainCanvas()
	{
		System.out.println("menu - init() 1");
		try {
			setFullScreenMode(true);
		} catch (Throwable th) {
		}
		System.out.println("menu - init() 2");
		// The font must be set before MenuController is built, because its constructor wraps the
		// instructions text using GameMidlet.font widths.
		GameMidlet.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.controller = new MenuController(this);
		// With 3 text pages, pageCount stays 3 and pageTotal becomes 4, so page 3 is the legend.
		// nextPage and the "n/total" label both include it.
		this.pageCount = this.controller.pageTotal;
		this.controller.pageTotal++;
		try {
			// Any failure building the player is printed and leaves music null. startMusic and
			// stopMusic then hit an exception inside their try blocks, which is swallowed.
			this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/m.mid"), "audio/midi");
			this.music.realize();
			// A loop count of -1 makes the player repeat without end.
			this.music.setLoopCount(-1);
			((VolumeControl) this.music.getControl("VolumeControl")).setLevel(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Music starts only if the sound flag is already on, e.g. after loadSettings.
		if (GameMidlet.sound) {
			this.startMusic();
		}
	}

	public void startMusic()
	{
		try {
			// prefetch comes before start, and any failure is ignored, so toggling sound never
			// stops the menu.
			this.music.prefetch();
			this.music.start();
		} catch (Exception e) {
		}
	}

	public void stopMusic()
	{
		try {
			this.music.stop();
		} catch (Exception e) {
		}
	}

	public void showNotify()
	{
	}


	public void paint(Graphics g)
	{
		// titleY centres image 0 vertically; the credits and score layouts are placed relative to
		// it.
		int titleY = this.getHeight() / 2 - GameMidlet.sheet.images[0][0].getHeight() / 2;
		switch (this.controller.mode) {
		case 0: // menu
			this.drawBackground(g);
			// The width of panel image 2 sets the span of the highlight bar on the selected row.
			int w = GameMidlet.sheet.images[2][0].getWidth();
			int y = this.getHeight() / 2 - GameMidlet.sheet.images[2][0].getHeight() / 2;
			g.drawImage(GameMidlet.sheet.images[2][0], this.getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(GameMidlet.sheet.images[1][0], this.getWidth() / 2, y + 3, Graphics.BOTTOM | Graphics.HCENTER);
			g.setFont(GameMidlet.font);
			// Four rows are always drawn from scrollOffset. handleKey keeps scrollOffset at most
			// length-4 (3 for the seven-entry menu), so row indices stay within activeItems.
			for (int i = 0; i < 4; i++) {
				// Rows are font height + 2 apart. A 12-pixel font puts them at y+3, y+17, y+31 and
				// y+45.
				int itemY = y + i * (GameMidlet.font.getHeight() + 2) + 3;
				// The selected row gets a 2-pixel darker edge, a lighter fill across the rest of
				// the panel, and marker image 3 at its right end.
				if (this.controller.cursor == this.controller.scrollOffset + i) {
					g.setColor(255, 120, 0);
					g.fillRect(this.getWidth() / 2 - w / 2 + 1, itemY + 1, 2,
							GameMidlet.font.getHeight() + 2);
					g.setColor(255, 156, 0);
					g.fillRect(this.getWidth() / 2 - w / 2 + 3, itemY + 1, w - 3, GameMidlet.font.getHeight() + 2);
					g.drawImage(GameMidlet.sheet.images[3][0], this.getWidth() / 2 + w / 2 - 8, itemY - 1,
							Graphics.TOP | Graphics.LEFT);
				}
				g.setColor(0xff, 0xff, 0xff);
				g.drawString(
						GameMidlet.strings.getString(this.controller.activeItems[this.controller.scrollOffset + i]),
						this.getWidth() / 2 - 32, itemY + 2, Graphics.TOP | Graphics.LEFT);
			}
			// loading is set by save and load. String 28 then appears in a 12-pixel black strip at
			// the bottom.
			if (this.controller.loading) {
				g.setColor(0, 0, 0);
				g.fillRect(0, this.getHeight() - 12, this.getWidth(), 12);
				g.setColor(255, 255, 255);
				g.drawString(GameMidlet.strings.getString(28), this.getWidth() / 2, this.getHeight() - 2,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			break;
		case 1: // credits
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(148, 192, 233);
			g.setFont(GameMidlet.font);
			// Page 0 shows a logo and title lines; page 1 shows headings 6 and 7 with strings 8–10
			// under them.
			if (this.controller.page == 0) {
				g.drawImage(GameMidlet.sheet.images[50][0], this.getWidth() / 2, titleY + 5, Graphics.TOP
						| Graphics.HCENTER);
				g.drawString("Fisho", this.getWidth() / 2, titleY + 60, Graphics.TOP | Graphics.HCENTER);
				g.drawString("(C) 2003-2004", this.getWidth() / 2, titleY + 72, Graphics.TOP
						| Graphics.HCENTER);
				g.drawString("www.studio.example", this.getWidth() / 2, titleY + 84, Graphics.TOP | Graphics.HCENTER);
			} else if (this.controller.page == 1) {
				g.drawString(GameMidlet.strings.getString(6) + ":", this.getWidth() / 2, 10, Graphics.TOP
						| Graphics.HCENTER);
				g.drawString(GameMidlet.strings.getString(8), this.getWidth() / 2, 28, Graphics.TOP | Graphics.HCENTER);
				g.drawString(GameMidlet.strings.getString(9), this.getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
				g.drawString(GameMidlet.strings.getString(7) + ":", this.getWidth() / 2, 64, Graphics.TOP | Graphics.HCENTER);
				g.drawString(GameMidlet.strings.getString(10), this.getWidth() / 2, 82, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawString(GameMidlet.strings.getString(11), 3, this.getHeight() - 4, Graphics.BASELINE | Graphics.LEFT);
			g.drawString(GameMidlet.strings.getString(12), this.getWidth() - 3, this.getHeight() - 4, Graphics.BASELINE
					| Graphics.RIGHT);
			// Credits always have two pages; keyPressed leaves the mode when page reaches 2 or -1.
			g.drawString((this.controller.page + 1) + "/2", this.getWidth() / 2, this.getHeight() - 4, Graphics.BASELINE
					| Graphics.HCENTER);
			break;
		case 2: // instructions
			// the page after the wrapped text shows the item legend
			if (this.controller.page >= this.pageCount) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setFont(GameMidlet.font);
				g.setColor(148, 192, 233);
				// Each legend row pairs images 45+i and 55+i, the same frame pair BlinkingItem
				// uses for id i, with label string 20+i.
				g.drawImage(GameMidlet.sheet.images[45][0], 10, 3, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[55][0], 25, 3, Graphics.TOP | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(20), 25, 10, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[46][0], 10, 25, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[56][0], 25, 25, Graphics.TOP | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(21), 25, 32, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[47][0], 10, 47, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[57][0], 25, 47, Graphics.TOP | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(22), 25, 54, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[48][0], 10, 69, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameMidlet.sheet.images[58][0], 25, 69, Graphics.TOP | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(23), 25, 76, Graphics.TOP | Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(11), 3, this.getHeight() - 4, Graphics.BASELINE
						| Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(12), this.getWidth() - 3, this.getHeight() - 4,
						Graphics.BASELINE | Graphics.RIGHT);
				// The total here is pageTotal, which already includes this legend page.
				g.drawString((this.controller.page + 1) + "/" + this.controller.pageTotal,
						this.getWidth() / 2, this.getHeight() - 4, Graphics.BASELINE | Graphics.HCENTER);
			} else {
				this.controller.paintContent(g);
			}
			break;
		case 3: // high scores
			this.drawBackground(g);
			// Score rows are font height + 6 apart. The framed box holds four rows, with separator
			// lines and a column rule at x 20.
			int fh = GameMidlet.font.getHeight() + 6;
			g.setColor(47, 91, 134);
			g.fillRect(10, titleY + 17, 110, fh * 4);
			g.setColor(255, 255, 255);
			g.drawLine(10, titleY + 16, 119, titleY + 16);
			g.drawLine(9, titleY + 17, 9, titleY + 16 + fh * 4);
			g.drawLine(20, titleY + 17, 20, titleY + 16 + fh * 4);
			g.drawLine(120, titleY + 17, 120, titleY + 16 + fh * 4);
			g.setFont(GameMidlet.font);
			// The four stored scores show as rank, name and right-aligned value.
			for (int i = 0; i < 4; i++) {
				GameMidlet.drawShadowText(g, 14, titleY + 21 + fh * i, String.valueOf(i + 1), Graphics.TOP
						| Graphics.HCENTER);
				GameMidlet.drawShadowText(g, 22, titleY + 21 + fh * i, this.controller.scores.names[i],
						Graphics.TOP | Graphics.LEFT);
				GameMidlet.drawShadowText(g, 114, titleY + 21 + fh * i,
						String.valueOf(this.controller.scores.scores[i]), Graphics.TOP | Graphics.RIGHT);
				g.drawLine(10, titleY + 35 + fh * i, 119, titleY + 35 + fh * i);
			}
			g.drawImage(GameMidlet.sheet.images[3][0], 100, titleY + 8, Graphics.TOP
					| Graphics.LEFT);
			// busy is true while sendScores runs. Its refresh call repaints this strip before the
			// network work begins.
			if (this.controller.busy) {
				g.setColor(0, 0, 0);
				g.fillRect(0, this.getHeight() - 12, this.getWidth(), 12);
				g.setColor(255, 255, 255);
				g.drawString(GameMidlet.strings.getString(28), this.getWidth() / 2, this.getHeight() - 2,
						Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.drawString(GameMidlet.strings.getString(11), 3, this.getHeight() - 4, Graphics.BASELINE
						| Graphics.LEFT);
				g.drawString(GameMidlet.strings.getString(25), this.getWidth() - 3, this.getHeight() - 4,
						Graphics.BASELINE | Graphics.RIGHT);
			}
			break;
		// paintContent draws only mode 2, so any other mode value leaves the screen unchanged.
		default:
			this.controller.paintContent(g);
		}
	}

	public void keyPressed(int k)
	{
		// Credits paging: stepping past page 1, or back before page 0, returns to the menu with
		// page reset to 0.
		if (k == -4 && this.controller.mode == 1) {
			this.controller.page++;
			if (this.controller.page == 2) {
				this.controller.mode = 0;
				this.controller.page = 0;
			}
			this.refresh();
		} else if (k == -1 && this.controller.mode == 1) {
			this.controller.page--;
			if (this.controller.page == -1) {
				this.controller.mode = 0;
				this.controller.page = 0;
			}
			this.refresh();
		} else if (k == -4 && this.controller.mode == 2) {
			this.controller.nextPage();
		} else if (k == -1 && this.controller.mode == 2) {
			this.controller.previousPage();
		} else if (k == -4 && this.controller.mode == 3) {
			// Score sending runs inside this key event, so the caller waits until all four
			// requests finish.
			this.controller.sendScores();
		} else {
			// In menu mode, -1 and -4 select the item under the cursor. In modes 1–3, handleKey
			// turns any remaining key into a return to the menu.
			if (k == -1 || k == -4) {
				k = Canvas.KEY_NUM5;
			}
			this.controller.handleKey(k);
		}
	}

	public void refresh()
	{
		this.repaint();
		this.serviceRepaints();
	}

	private void drawBackground(Graphics g)
	{
		// The same vertical centring as paint, so the background lines up with the score and menu
		// layouts.
		int titleY = this.getHeight() / 2 - GameMidlet.sheet.images[0][0].getHeight() / 2;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Image 0 is drawn twice side by side, at x 2 and x 66. The second frames of images 12, 17
		// and 22 come from linkAlternateFrames.
		g.drawImage(GameMidlet.sheet.images[0][0], 2, titleY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[0][0], 66, titleY, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[24][0], 10, titleY + 55, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[22][1], 72, titleY + 100, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[17][1], 24, titleY + 95, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[26][0], 85, titleY + 65, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(GameMidlet.sheet.images[12][1], 100, titleY + 18, Graphics.TOP
				| Graphics.LEFT);
	}

	public static Image convertImage(Image image)
	{
		return null;
	}

	// images 4..44 take their second frame from the first frame of images 61..101
	public static void linkAlternateFrames()
	{
		// i+57 maps 4 to 61 and 44 to 101, so the sheet needs at least 102 entries. The sheet must
		// be loaded before this runs.
		for (int i = 0; i < GameMidlet.sheet.images.length; i++) {
			if (i >= 4 && i <= 44) {
				GameMidlet.sheet.images[i][1] = GameMidlet.sheet.images[i + 57][0];
			}
		}
	}
}
