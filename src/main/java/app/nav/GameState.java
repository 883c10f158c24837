/*
 * An empty public class with no fields and no methods.
 */
package app.nav;

public class GameState {
}
