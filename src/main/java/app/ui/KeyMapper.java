/*
 * Maps a fixed set of negative key codes to Canvas game actions: -1 up, -2 down, -3 left, -4
 * right, -10 fire; any other code gives 0.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {

    public static int getGameAction(final int keyCode) {
        switch (keyCode) {
            case -3 :
                return Canvas.LEFT;
            case -4 :
                return Canvas.RIGHT;
            case -1 :
                return Canvas.UP;
            case -2 :
                return Canvas.DOWN;
            case -10 :
                return Canvas.FIRE;
            default :
                return 0;
        }
    }

}
