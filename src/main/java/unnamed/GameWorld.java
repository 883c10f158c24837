package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.nav.ScreenManager;

/**
 * One game session over a 256x128 world. run() is a single frame that calls itself again with
 * callSerially only while state is 0, so any other state stops the loop until handleKey restarts
 * it.
 */
public class GameWorld implements Runnable {

  /**
   * Used to represent the visible game area.
   */
  public Rect visibleRect;

  /**
   * Used to represent the working area of the game canvas.
   */
  public Rect worldRect;

  /**
   * Screen-sized area in which the inventory items are placed.
   */
  public Rect screenRect;

  public GameCanvas canvas;

  public static int moveDelayStep = 20;

  /**
   * Every slot is filled by initialize(); updateEnemies and saveGame read all ten without null
   * checks.
   */
  public Fish[] enemies = new Fish[10];

  public Sprite[] background;

  public BlinkingItem pickup;

  /**
   * Items fill from index 0 with no gaps, and removeItem shifts later items down to keep it so.
   */
  public BlinkingItem[] hud = new BlinkingItem[5];

  public Sprite player;

  public int currentLevel = 0;

  public int lives = 3;

  public int growth = 0;

  /**
   * Last applied movement action.
   */
  public int lastAction;

  /**
   * Pending action to be processed in the next run() call.
   */
  public int pendingAction;

  /**
   * Pending action saved while the move is applied.
   */
  public int savedAction;

  /**
   * Current index into the move delay table.
   */
  public int speedStep;

  /**
   * Timestamp of the last action.
   */
  public long timeStamp;

  // 0 playing, 1 paused, 2 ready, 3 player caught, 4 game over, 5 cleared
  public int state = 2;

  public boolean inColor;

  public long start;

  public long elapsed;

  public GameWorld(GameCanvas canvas) {

    this.canvas = canvas;
    initialize(canvas.getHeight());
  }

  public void initialize(int height) {

    // color or monochrome
    inColor = Display.getDisplay(GameMidlet.instance).isColor();

    // set up the work area
    worldRect = new Rect();
    worldRect.x = 0;
    worldRect.y = 0;
    worldRect.width = 256;
    worldRect.height = 128;

    // initialize the visible rect, centered in the work area
    visibleRect = new Rect();
    // Centres the view in the world: a 176-pixel canvas gives x = 128 - 88 = 40. A screen taller
    // than the world gives a negative y, so 208 pixels gives 64 - 104 = -40.
    visibleRect.x = worldRect.width / 2 - canvas.getWidth() / 2;
    visibleRect.y = worldRect.height / 2 - height / 2;
    // set width and height
    visibleRect.width = canvas.getWidth();
    // Capped at the world height, so a tall screen shows the whole world vertically.
    visibleRect.height = height < worldRect.height ? height : worldRect.height;

    // initialize the screen area
    screenRect = new Rect();
    screenRect.x = 0;
    screenRect.y = 0;
    screenRect.width = canvas.getWidth();
    screenRect.height = height;

    // initialize the level-specific sprite
    player = new Sprite(
        new Image[] {
          GameMidlet.sheet.images[29 + currentLevel][0],
          GameMidlet.sheet.images[29 + currentLevel][1],
        },
        worldRect.getCenterX() -
        GameMidlet.sheet.images[29 + currentLevel][0].getWidth() / 2,
        worldRect.getCenterY() -
        GameMidlet.sheet.images[29 + currentLevel][0].getHeight() / 2
     );

    // initialize the sky
    background = new Sprite[4];
    // Four copies of the same sky image, placed side by side from x = 0.
    for (int i = 0; i < background.length; i++) {
      background[i] = new Sprite(
        new Image[] { GameMidlet.sheet.images[0][0] },
        i * GameMidlet.sheet.images[0][0].getWidth(),
        0
      );
    }

    updateScoreText();
    // Enemies are placed after the player so the spawn check can keep them clear of it.
    spawnEnemies();
  }

  public void paint(Graphics g) {

    // switch to world coordinates
    g.translate(-visibleRect.x, -visibleRect.y);

    // paint the background
    paintBackground(g);

    // paint the enemies
    paintEnemies(g);

    // paint the level-specific sprite, hidden once the game is cleared
    if (state != 5)
      player.draw(g, visibleRect);

    // display the pickup item (if any)
    if (this.pickup != null) {
      this.pickup.paint(
              g,
              visibleRect,
              0L);
    }

    // Undoes the translation so the HUD and the items below use screen coordinates.
    g.translate(visibleRect.x, visibleRect.y);

    // paint the HUD
    canvas.paintHud(g);
    // Restores a full-canvas clip before the items are drawn.
    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

    // The clock is read once per frame so every item blinks against the same time.
    long now = 0;
    // display the inventory items
    for (int i = 0; i < hud.length; i++) {
      if (now == 0)
        now = System.currentTimeMillis();
      if (hud[i] != null)
        hud[i].paint(
                g,
                this.screenRect,
                now);
    }

    // display the current game state
    switch (state) {
    case 1: // paused
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2,
              GameMidlet.strings.getString(15),
              Graphics.BASELINE | Graphics.HCENTER
      );
      break;
    case 2: // ready
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2 - 2 - g.getFont().getHeight(),
              GameMidlet.strings.getString(13),
              Graphics.TOP | Graphics.HCENTER
      );
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2 + 3,
              GameMidlet.strings.getString(14),
              Graphics.TOP | Graphics.HCENTER
      );
      break;
    case 3: // player caught
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2,
              GameMidlet.strings.getString(16),
              Graphics.BASELINE | Graphics.HCENTER
      );
      break;
    case 4: // game over
      g.drawImage(
              GameMidlet.sheet.images[59][0],
              canvas.getWidth() / 2,
              canvas.getHeight() / 2,
              Graphics.BOTTOM | Graphics.HCENTER
      );
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2 + 5,
              GameMidlet.strings.getString(17),
              Graphics.TOP | Graphics.HCENTER
      );
      break;
    case 5: // cleared
      g.drawImage(
              GameMidlet.sheet.images[49][0],
              canvas.getWidth() / 2,
              canvas.getHeight() / 2,
              Graphics.BOTTOM | Graphics.HCENTER
      );
      GameMidlet.drawShadowText(
              g,
              canvas.getWidth() / 2,
              canvas.getHeight() / 2 + 5,
              GameMidlet.strings.getString(24),
              Graphics.TOP | Graphics.HCENTER
      );
      break;
    default:
      break;
    }
  }

  public void paintBackground(Graphics g) {
    if (inColor)
      // display the clouds
      for (int i = 0; i < 4; i++)
        background[i].draw(g, visibleRect);
    else {
      g.setColor(255, 255, 255);
      g.fillRect(
        0,
        0,
        worldRect.width,
        worldRect.height
      );
    }
  }

  public void paintEnemies(Graphics g) {
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i] != null)
        enemies[i].draw(g, visibleRect);
    }
  }

  public void run() {

    this.start = System.currentTimeMillis();

    // handle pending input
    applyPendingMove();

    updateEnemies();
    updateItems();

    // repaint the canvas
    canvas.refresh();

    // Example: a frame whose work takes 12 ms sleeps 18 ms, and frames over 30 ms do not sleep.
    this.elapsed = System.currentTimeMillis() - this.start;
    // keep a frame time of at least 30 ms
    if (this.elapsed < 30) {
      try {
        Thread.sleep(30 - this.elapsed);
      } catch (Exception ex) {
      }
    }

    // call the game loop again
    if (state == 0)
      Display.getDisplay(GameMidlet.instance).callSerially(this);
  }

  /**
   * Repeated moves are paced by GameCanvas.moveDelays, indexed by speedStep. lastAction and
   * timeStamp record the last move applied.
   */
  public void applyPendingMove() {
    // save pending move
    savedAction = pendingAction;

    long now = System.currentTimeMillis();

    // throttle the move using the delay table
    if (pendingAction != 0 && speedStep < GameCanvas.moveDelays.length &&
        timeStamp + GameCanvas.moveDelays[speedStep] > now) {
      pendingAction = savedAction;
      // While a key is held and the current step's delay has not passed since the last move, this
      // frame's move is skipped and the step advances. Past the end of the table no move is
      // skipped.
      speedStep++;
      pendingAction = 0;
    }
    // With nothing to apply, the last move is replayed whenever the previous step's delay has
    // passed, stepping speedStep back toward 0, so motion carries on briefly after a release.
    if (pendingAction == 0 && speedStep > 0 &&
        timeStamp + GameCanvas.moveDelays[speedStep - 1] < now) {
      // Cleared so the replayed move does not stay pending after this frame.
      savedAction = 0;
      speedStep--;
      pendingAction = lastAction;
    }

    // apply pending move
    switch (pendingAction) {
    case Canvas.UP:
      // Straight moves are 2 pixels, diagonal moves 1 pixel on each axis.
      moveCamera(0,-2);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.LEFT:
      moveCamera(-2, 0);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.RIGHT:
      moveCamera(2, 0);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.DOWN:
      moveCamera(0,2);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.KEY_NUM1:
      moveCamera(-1,-1);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.KEY_NUM3:
      moveCamera(1,-1);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.KEY_NUM7:
      moveCamera(-1,1);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    case Canvas.KEY_NUM9:
      moveCamera(1,1);
      lastAction = pendingAction;
      timeStamp = now;
      break;
    default:
      break;
    }

    // Puts a held key back as pending, so a move skipped above is tried again next frame.
    pendingAction = savedAction;
  }

  /**
   * Moves the player, clamps it inside the world and scrolls the view by the same step once the
   * player is within 30 pixels of a view edge. The view stays inside the world, so a 176-wide view
   * keeps x between 0 and 80.
   */
  public void moveCamera(int dx, int dy) {
    this.player.move(dx, dy);

    // check for horizontal boundaries
    if (dx < 0) {
      if (this.player.bounds.x < 0)
        this.player.bounds.x = 0;

      // move the viewport with buffer
      if (this.player.bounds.x <
          this.visibleRect.x + 30)
        this.visibleRect.x =
                (this.visibleRect.x + dx) > 0 ?
                this.visibleRect.x + dx : 0;
    }

    if (dx > 0) {
      if (this.player.bounds.getRight() > this.worldRect.width)
        this.player.bounds.x =
                this.worldRect.width - this.player.bounds.width;

      // move the viewport with buffer
      if (this.player.bounds.getRight() >
          this.visibleRect.getRight() - 30) {
        this.visibleRect.x =
                (this.visibleRect.getRight() + dx) < this.worldRect.width ?
                this.visibleRect.x + dx : this.worldRect.width -
                this.visibleRect.width;
      }
    }

        // check for vertical boundaries
        if (dy < 0) {
          if (this.player.bounds.y < 0)
            this.player.bounds.y = 0;

          // move the viewport with buffer
          if (this.player.bounds.y <
              this.visibleRect.y + 30 &&
              canvas.getHeight() < this.worldRect.height) {
            // The view scrolls vertically only when the canvas is shorter than the world.
            this.visibleRect.y =
                    (this.visibleRect.y + dy) > 0 ?
                    this.visibleRect.y + dy : 0;
          }
        }

        if (dy > 0) {
          if (this.player.bounds.getBottom() > this.worldRect.height)
            this.player.bounds.y =
                    this.worldRect.height - this.player.bounds.height;

          // move the viewport with buffer
          if (this.player.bounds.getBottom() >
              this.visibleRect.getBottom() - 30 &&
              canvas.getHeight() < this.worldRect.height) {
            this.visibleRect.y =
                    (this.visibleRect.getBottom() + dy) < this.worldRect.height ?
                      this.visibleRect.y + dy : this.worldRect.height -
                    this.visibleRect.height;
          }
        }
  }

  /**
   * Also clears any falling pickup. An enemy that overlaps the area built from the player's bounds
   * with 30, 30 is drawn again in the same slot, so the loop repeats until every enemy is clear of
   * it.
   */
  private void spawnEnemies() {
    pickup = null;
    // spawn enemies
    for (int i = 0; i < enemies.length; i++) {
      enemies[i] = createEnemy(true);
      // check if it intersects
      // with the player's spawnpoint
      Rect enemySpawn = new Rect(player.bounds, 30, 30);
      if (enemySpawn.intersects(enemies[i].sprite.bounds))
        // try to spawn again
        i--;
    }
  }

  /**
   * With all set, x is anywhere across the world. Otherwise direction 0 starts at the right edge
   * (256) and direction 1 at -20, just off the left. Only kinds below 6 can get speed 2.
   */
  private Fish createEnemy(boolean all) {
    int randomKind = GameMidlet.randomInt(Resources.counts.length);
    int randomDirection = GameMidlet.randomInt(2);
    int randomSpeed =
            randomKind < 6 ?
              GameMidlet.randomInt(2) + 1 : 1;
    
    int randomX = 0;
    if (all)
      randomX = GameMidlet.randomInt(worldRect.width);
    else
      randomX = randomDirection == 0 ? worldRect.width : -20;

    // y ranges from 0 to 117.
    int randomY = GameMidlet.randomInt(118);

    return new Fish(
      randomKind,
      randomDirection,
      randomSpeed,
      randomX,
      randomY
    );
  }

  public void updateEnemies() {

    for (int i = 0; i < enemies.length; i++) {
      // A timestamp of 0 marks a live enemy. A caught enemy holds the time at which it is
      // replaced, 500 ms after the catch.
      if (enemies[i].timestamp == 0) {
        // check for collision with the player while play goes on, so a lost life or a cleared
        // game ends the checks for the rest of the frame
        if (state == 0 && player.bounds.intersects(
                enemies[i].sprite.hitBox)) {
            if (tryCatch(enemies[i])) {
              enemies[i].timestamp = System.currentTimeMillis() + 500l;
              enemies[i].sprite.frameIndex += 2;
              // The division comes first: at level 2, catching kind 5 adds 10 / 3 * (2 + 1) = 9.
              // At level 0 each catch adds 10, so ten catches level up.
              growth += 10 / (currentLevel + 1) *
                  ((currentLevel < enemies[i].kind ? currentLevel : enemies[i].kind) + 1);
              // Adds 5 at level 0, 10 at level 1 and 15 at level 2.
              score += (currentLevel + 1) * 10 / 2;
              updateScoreText();
              if (growth >= 100) {
                cooledOff = System.currentTimeMillis() + 2000l;
                levelUp();
              }
            } else if (shouldEvade(enemies[i])) {
              loseLife();
            }
        }

        // enemies stand still while item 47 is held
        if (findItem(47, false) == -1)
        if (enemies[i].direction == 0) {
          // Direction 0 swims left by its speed in pixels per frame and is replaced past x = -10.
          // Others swim right and are replaced past x = 256.
          enemies[i].sprite.move(-enemies[i].speed, 0);
          if (enemies[i].sprite.bounds.x < -10)
            enemies[i] = this.createEnemy(false);
        } else {
          // Cases 0 and 1 each give a 1-in-15 chance of a 1-pixel drift up or down.
          switch (GameMidlet.randomInt(15)) {
          case 0:
            enemies[i].sprite.move(enemies[i].speed, -1);
            break;

          case 1:
            enemies[i].sprite.move(enemies[i].speed, 1);
            break;
          default:
            enemies[i].sprite.move(enemies[i].speed, 0);
            break;
          }

          if (enemies[i].sprite.bounds.x > 256)
            enemies[i] = this.createEnemy(false);
        }
      } else // see if "corpse" has to disappear
        if (enemies[i].timestamp < System.currentTimeMillis())
          // remake enemy
          enemies[i] = this.createEnemy(false);
    }
  }

  /**
   * A fish is catchable when its kind does not exceed currentLevel. Items are used up here: 48
   * only on a catch that succeeds anyway, pushing growth to 100 so the level ends, and 46 only
   * when the fish is bigger but not of the last two kinds.
   */
  public boolean tryCatch(Fish fish) {
    if (currentLevel >= fish.kind) {
      // item 48 completes the level at once
      if (findItem(48, true) != -1)
        growth = 100;
      return true;
    }
    // item 46 catches a bigger fish, except the last kinds
    if (fish.kind < Resources.counts.length - 2 && findItem(46, true) != -1)
      return true;
    return false;
  }

  /**
   * Item 45 is not used up, so it protects for as long as it is held. Without it, touching a
   * bigger fish that was not caught costs a life.
   */
  public boolean shouldEvade(Fish fish) {
    // item 45 protects the player
    if (findItem(45, false) != -1)
      return false;
    if (currentLevel < fish.kind)
      return true;
    return false;
  }

  /**
   * Level 7 is the last. Reaching 100 there clears the game instead of building another sprite, so
   * images 29 to 36 are the only ones used.
   */
  public void levelUp() {
    growth = 0;
    if (currentLevel == 7) {
      state = 5;
      return;
    }
    currentLevel++;
    // The new sprite is centred on the old one because level images can differ in size.
    player = new Sprite(
      new Image[] {
        GameMidlet.sheet.images[29 + currentLevel][0],
        GameMidlet.sheet.images[29 + currentLevel][1],
        },
      player.bounds.getCenterX() -
      GameMidlet.sheet.images[29 + currentLevel][0].getWidth() / 2,
      player.bounds.getCenterY() -
      GameMidlet.sheet.images[29 + currentLevel][0].getHeight() / 2
     );
  }

  public void updateItems() {
    // check for power-up
    if (pickupTime + 10000L < System.currentTimeMillis()) {
      if (pickup == null) {
        pickupTime = System.currentTimeMillis();
        pickup = new BlinkingItem(
          GameMidlet.randomInt(worldRect.width) - 10,
          -10,
          GameMidlet.randomInt(4)
      );
      }
    }

    // move the falling item
    if (this.pickup != null) {
      // Falls one pixel per frame from y = -10, so it leaves the 128-pixel world after about 139
      // frames.
      this.pickup.sprite.bounds.y += 1;

      // check if an item should be discarded
      if (this.pickup.sprite.bounds.y > worldRect.height) {
        this.pickup = null;
      } else if (this.pickup.sprite.bounds.intersects(player.bounds)) {
        // handle pick-up item
        int idx = 0;
        // Picking up 45 or 47 again refreshes its timer (5 s or 3 s) instead of taking a second
        // slot. 46 may be stacked, and 48 is held only once. A full HUD loses the pickup.
        switch (this.pickup.frame) {
        case 45:
          if ((idx = findItem(45, false)) == -1)
            idx = addItem(pickup);
          if (idx != -1)
            hud[idx].startTime = System.currentTimeMillis() + 5000L;
          break;
        case 46:
          addItem(pickup);
          break;
        case 47:
          if ((idx = findItem(47, false)) == -1) {
            idx = addItem(pickup);
          }
          if (idx != -1)
            hud[idx].startTime = System.currentTimeMillis() + 3000L;
          break;
        case 48:
          if (findItem(48, false) == -1) {
            addItem(pickup);
          }
          break;
        default:
          break;
        }
        // discard
        this.pickup = null;
      }
    }

    // drop timed items that finished flashing
    for (int i = hud.length - 1; i >= 0; i--) {
      // Walked from the end because removeItem shifts later slots down.
      if (hud[i]!=null) {
        switch(hud[i].frame) {
          case 45: {
            // Timed items are dropped once their flash count reaches 15.
            if (hud[i].flashCount == 15)
              removeItem(i);
            break;
          }
          case 47: {
            if (hud[i].flashCount == 15)
              removeItem(i); 
            break;
          }
          default:
            break;
        }
      }
    }
  }

  /**
   * Uses the first free slot, placing items right to left 18 pixels apart from the screen's right
   * edge: on a 176-wide screen slot 0 is at x = 158 and slot 1 at 140. When the view's y is
   * negative, items drop by that amount to sit on the world area, for example y = 41 for -40.
   * Returns -1 if all five slots are taken.
   */
  public int addItem(BlinkingItem item) {
    int idx = -1;
    for (int i = 0; i < this.hud.length; i++) {
      if (this.hud[i] == null) {
        this.hud[i] = item;
        this.hud[i].sprite.bounds.x = screenRect.width -
            (i + 1) * 18;
        this.hud[i].sprite.bounds.y =
                 screenRect.y + 1 + (visibleRect.y < 0 ? -visibleRect.y : 0);

        this.hud[i].blinking = true;
        this.hud[i].sprite.frameIndex = 1;
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * Keeps slot i at width - (i + 1) * 18 by moving each shifted item 18 pixels right.
   */
  public void removeItem(int idx) {

    if ((idx + 1) < this.hud.length) // not last array item
      // loop through the array elements
      for (int i = idx; i < this.hud.length - 1; i++) {
        // copy the right-side neighbor
        this.hud[i] = this.hud[i + 1];

        // adjust X coordinate
        if (this.hud[i] != null) {
          this.hud[i].sprite.bounds.x += 18;
        }
      }

    // set the last element to null
    this.hud[this.hud.length - 1] = null;
  }

  /**
   * Returns the index where the item was found. With remove set, that slot already holds the next
   * item, so callers only test for -1.
   */
  public int findItem(int frame, boolean remove) {
    for (int i = 0; i < this.hud.length; i++)
      if (this.hud[i]!= null && this.hud[i].frame == frame) {
        if (remove)
          removeItem(i);
        return i;
      }

    return -1;
  }


  /**
   * lives starts at 3, so the game ends on the fourth loss. All held items are lost, timed or not.
   */
  public void loseLife() {
    // decrease the health level
    lives -= 1;
    // clear the HUD
    for (int i = 0; i < hud.length; i++)
      hud[i] = null;
    if (lives < 0)
      state = 4; // game over
    else
      state = 3; // player caught
  }

  /**
   * Left, right and diagonal keys act only while playing and set the facing frame. Diagonals keep
   * the raw key code, which applyPendingMove matches. Up and down are accepted in any state but
   * are applied only while frames run.
   */
  public void handleKey(int keyCode) {
    int keyAction = canvas.getGameAction(keyCode);

    if (((keyAction == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) &&
        (this.state == 0)) {
      player.frameIndex = 0;
      pendingAction = Canvas.LEFT;
      return;
    }

    if (((keyCode == Canvas.KEY_NUM1) || (keyCode == Canvas.KEY_NUM7)) &&
        (this.state == 0)) {
      player.frameIndex = 0;
      pendingAction = keyCode;
      return;
    }

    if (((keyAction == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) &&
        (this.state == 0)) {
      player.frameIndex = 1;
      pendingAction = Canvas.RIGHT;
      return;
    }

    if (((keyCode == Canvas.KEY_NUM3) || (keyCode == Canvas.KEY_NUM9)) &&
        (this.state == 0)) {
      player.frameIndex = 1;
      pendingAction = keyCode;
      return;
    }

    if ((keyAction == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
      pendingAction = Canvas.DOWN;
      return;
    }

    if ((keyAction == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
      pendingAction = Canvas.UP;
      return;
    }

    // FIRE resumes from pause, turns a caught player into a fresh ready screen with enemies
    // respawned around the player, starts play from ready, and leaves the game once it is over or
    // cleared.
    if (((keyAction == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5))) {
      switch (this.state) {
      case 0: // playing
        break;
      case 1: // paused
        state = 0;
        Display.getDisplay(GameMidlet.instance).callSerially(this);
        break;
      case 3: // player caught
        spawnEnemies();
        state = 2;
        canvas.refresh();
        break;
      case 4: // game over
        openNextScreen();
        break;
      case 5: // cleared
        openNextScreen();
        break;
      default:
        state = 0;
        Display.getDisplay(GameMidlet.instance).callSerially(this);
        break;
      }
    }
  }

  public void handleKeyRelease(int keyCode) {
    // Any release stops the held move, though coasting in applyPendingMove still follows.
    this.pendingAction = 0;
  }

  public void openMenu() {
    // Pausing first stops the frame loop before the menu is shown.
    this.pauseGame();

    GameMidlet.menu.controller.activeItems = GameMidlet.menu.controller.gameMenuItems;
    GameMidlet.menu.controller.cursor = 0;
    GameMidlet.menu.controller.scrollOffset = 0;
    ScreenManager.show(
            Display.getDisplay(GameMidlet.instance),
            GameMidlet.menu
    );
  }

  public void pauseGame() {
    state = 1;
    canvas.refresh();
  }

  /**
   * Layout: ten enemies of kind, direction, speed, x and y, then nine ints of game state, 59 ints or
   * 236 bytes in all. loadGame reads them in the same order. Items, the pickup, state and enemy
   * timestamps are not stored.
   */
  public void saveGame() {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("SG", true);

      ByteArrayOutputStream out_bytes = new ByteArrayOutputStream();
      DataOutputStream out_data = new DataOutputStream(out_bytes);

      for (int i = 0; i < enemies.length; i++) {
        out_data.writeInt(this.enemies[i].kind);
        out_data.writeInt(this.enemies[i].direction);
        out_data.writeInt(this.enemies[i].speed);
        out_data.writeInt(this.enemies[i].sprite.bounds.x);
        out_data.writeInt(this.enemies[i].sprite.bounds.y);
      }
      
      out_data.writeInt(currentLevel);
      out_data.writeInt(lives);
      out_data.writeInt(score);
      out_data.writeInt(growth);
      out_data.writeInt(player.frameIndex);
      out_data.writeInt(player.bounds.x);
      out_data.writeInt(player.bounds.y);
      out_data.writeInt(visibleRect.x);
      out_data.writeInt(visibleRect.y);

      // A new store gives its first record id 1, so later saves overwrite that record.
      if (store.getNumRecords() == 0)
        store.addRecord(
          out_bytes.toByteArray(),
          0,
          out_bytes.toByteArray().length
        );
      else
        store.setRecord(
          1,
          out_bytes.toByteArray(),
          0,
          out_bytes.toByteArray().length
        );

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (store != null)
          store.closeRecordStore();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public boolean restored = false;

  public void loadGame() {
    RecordStore rs = null;
    RecordEnumeration re = null;
    try {

      // Opened without create, so when no save exists the exception leaves the game unchanged and
      // restored false. Values read before a failure stay applied.
      rs = RecordStore.openRecordStore("SG", false);
      re = rs.enumerateRecords(null, null, false);
      int recId = re.nextRecordId();
      byte[] bytes = rs.getRecord(recId);
      DataInputStream in_data = new DataInputStream(
              new ByteArrayInputStream(bytes)
      );
      int kind = 0;
      int direction = 0;
      int speed = 0;
      int x = 0;
      int y = 0;

      for (int i = 0; i < enemies.length; i++) {
        kind = in_data.readInt();
        direction = in_data.readInt();
        speed = in_data.readInt();
        x = in_data.readInt();
        y = in_data.readInt();
        enemies[i] = new Fish(kind, direction, speed, x, y);
      }

      currentLevel = in_data.readInt();
      lives = in_data.readInt();
      score = in_data.readInt();
      growth = in_data.readInt();
      int frameIndex = in_data.readInt();
      x = in_data.readInt();
      y = in_data.readInt();
      visibleRect.x = in_data.readInt();
      visibleRect.y = in_data.readInt();

      // The player is rebuilt for the saved level at its saved position.
      player = new Sprite(
        new Image[] {
          GameMidlet.sheet.images[29 + currentLevel][0],
          GameMidlet.sheet.images[29 + currentLevel][1],
        },
        x,
        y
      );
      player.frameIndex = frameIndex;

      restored = true;
      
    } catch (Exception ex) {
    } finally {
      try {
        if (re != null)
          re.destroy();
        if (rs != null)
          rs.closeRecordStore();
      } catch (Exception ex) {}
    }

    updateScoreText();
  }

  private void openNextScreen() {
    GameMidlet.menu.controller.activeItems = GameMidlet.menu.controller.menuItems;
    GameMidlet.menu.controller.cursor = 0;
    ScoreStore ss = GameMidlet.menu.controller.scores;
    // A high score goes to name entry first. Otherwise the game returns straight to the menu.
    if (ss.isHighScore(score)) {
      // display the name entry form
      NameEntryForm nef = new NameEntryForm(score, 0);
      ScreenManager.show(Display.getDisplay(GameMidlet.instance), nef);
    } else {
      ScreenManager.show(
              Display.getDisplay(GameMidlet.instance),
              GameMidlet.menu);
    }
  }

  public long cooledOff;
  public long pickupTime;
  public String scoreText;
  public int score;

  /**
   * Pads to four digits, so 7 gives "0007" and 123 gives "0123". Scores of 1000 and up are left as
   * they are.
   */
  public void updateScoreText() {
    StringBuffer buffer = new StringBuffer(4);

    // append score value and pad with zeroes
    buffer.insert(0, score);
    buffer.insert(0, score < 100 ? (score < 10 ? "00" : "0") : "");
    buffer.insert(0, score < 1000 ? "0" : "");
    this.scoreText = buffer.toString();
  }
}
