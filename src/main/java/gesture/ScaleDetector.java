/*
 * Adds pinch scaling on top of MultiPointerDetector with the platform ScaleGestureDetector. Each
 * event goes first to that detector and then to the superclass's pointer tracking. Each finite
 * scale step is passed to the inherited listener with its focus point. isScaling reports whether a
 * pinch is in progress.
 */
package gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleDetector extends MultiPointerDetector {

	protected final ScaleGestureDetector scaleDetector;

	public ScaleDetector(Context context) {
		super(context);
		final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(final ScaleGestureDetector detector) {
				final float scaleFactor = detector.getScaleFactor();
				// Returning false keeps the platform detector accumulating span until it reports a
				// usable factor, instead of passing on a NaN or infinite scale.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				onScaleListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(final ScaleGestureDetector detector) {
				// Returning true is what lets the platform detector go on to deliver onScale calls
				// for this gesture.
				return true;
			}

			@Override
			public void onScaleEnd(final ScaleGestureDetector detector) {
				// Do nothing
			}
		};
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
