/*
 * Picks a touch detector by platform level: below 5 BaseGestureDetector, 5 to 7
 * MultiPointerDetector, from 8 ScaleDetector. The listener is attached before the detector is
 * returned.
 */
package gesture;

import android.content.Context;
import android.os.Build;

public final class DetectorFactory {
	public static TouchDetector create(Context context, OnScaleListener listener) {
		TouchDetector detector = null;
		if (Build.VERSION.SDK_INT < 5) {
			detector = new BaseGestureDetector(context);
		} else if(Build.VERSION.SDK_INT < 8){
			detector = new MultiPointerDetector(context);
		} else {
			detector = new ScaleDetector(context);
		}
		detector.setOnScaleListener(listener);
		return detector;
	}
}
