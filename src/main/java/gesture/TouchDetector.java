/*
 * The contract for a touch detector: events go in, gesture state can be queried, and a listener
 * receives the results.
 */
package gesture;

import android.view.MotionEvent;

public interface TouchDetector {
    public boolean onTouchEvent(MotionEvent e);
    public boolean isScaling();
    public boolean isDragging();
	public void setOnScaleListener(OnScaleListener listener);
}
