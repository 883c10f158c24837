/*
 * Builds one fish: it picks a random body variant for its kind from the shared image table and
 * wraps two body images and two per-kind images in a Sprite. It then narrows the sprite's
 * collision rectangle by a kind-specific inset. Drawing is passed straight to the sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fish {

    Sprite sprite;
    int kind;
    int frame;
    int speed;
    long timestamp;

    public Fish(int kind, int frame, int speed, int x, int y) {
        this.kind = kind;
        this.frame = frame;
        this.speed = speed;

        // offset counts the body variants of all lower kinds. For kind 2 it is 4 + 4 = 8, so with
        // index 0 to 2 the body rows used are 12 to 14.
        int offset = 0;
        for (int i = 0; i < kind; i++) {
            offset += Resources.SPRITE_COUNTS[i];
        }

        int index = MM.randomInt(Resources.SPRITE_COUNTS[kind]);
        // Slots 0 and 1 hold the chosen body's two images and slots 2 and 3 hold the images at row
        // 37 + kind. frame picks among these four, so it must be 0 to 3.
        sprite = new Sprite(new Image[]{
            MM.gameSimple.images[4+offset+index][0],
            MM.gameSimple.images[4+offset+index][1],
            MM.gameSimple.images[37+kind][0],
            MM.gameSimple.images[37+kind][1]
        }, x, y);
        sprite.frame = frame;

        // shrink the collision area depending on the fish kind
        Rect r = new Rect();
        // Each case insets equally on opposite sides. For example, kind 6 moves in 2 px from left
        // and right and 3 px from top and bottom, hence width - 4 and height - 6. Kinds 0 and 1
        // match no case, so placed keeps the sprite's full image rectangle.
        switch (kind) {
            case 2:
                r.left = 1;
                r.top = 1;
                r.width = sprite.bounds.width - 2;
                r.height = sprite.bounds.height - 2;
                sprite.place(r);
                break;

            case 3:
                r.left = 2;
                r.top = 2;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 4;
                sprite.place(r);
                break;

            case 4:
                r.left = 2;
                r.top = 2;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 4;
                sprite.place(r);
                break;

            case 5:
                r.left = 2;
                r.top = 2;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 4;
                sprite.place(r);
                break;

            case 6:
                r.left = 2;
                r.top = 3;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 6;
                sprite.place(r);
                break;

            case 7:
                r.left = 2;
                r.top = 4;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 8;
                sprite.place(r);
                break;

            case 8:
                r.left = 2;
                r.top = 3;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 6;
                sprite.place(r);
                break;

            case 9:
                r.left = 2;
                r.top = 2;
                r.width = sprite.bounds.width - 4;
                r.height = sprite.bounds.height - 4;
                sprite.place(r);
                break;
        }
    }

    public void draw(Graphics g, Rect clip) {
        sprite.draw(g, clip);
    }
}
