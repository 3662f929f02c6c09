/*
 * Callback that reports a move from oldPosition to newPosition.
 */
package app.callback;

public interface PositionChangeListener {
    void onPositionChanged(int oldPosition, int newPosition);
}
