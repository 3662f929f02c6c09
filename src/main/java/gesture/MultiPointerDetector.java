/*
 * Adds multi-touch tracking to BaseGestureDetector. onTouchEvent follows the id of one active
 * pointer through down, up, cancel and pointer-up events. Before calling super, it turns that id
 * into this event's pointer index. getActiveX and getActiveY read coordinates at that index, so
 * the superclass always measures one finger.
 */
package gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class MultiPointerDetector extends BaseGestureDetector {
	
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private int pointerIndex = 0;
	
	public MultiPointerDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent e) {        
        try {
            return e.getX(pointerIndex);
        } catch (Exception e2){
            return e.getX();
        }
    }

	@Override
	float getActiveY(MotionEvent e) {       
        try {
            return e.getY(pointerIndex);
        } catch (Exception e2){
            return e.getY();
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP: {
            final int pointerIndex = com.framework.library.photoview.PointerUtils.getPointerIndex(event.getAction());
            final int pointerId = event.getPointerId(pointerIndex);

            if (pointerId == mActivePointerId) {
                // This was our active pointer going up. Choose a new
                // active pointer and adjust accordingly.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                mActivePointerId = event.getPointerId(newPointerIndex);
                lastTouchX = event.getX(newPointerIndex);
                lastTouchY = event.getY(newPointerIndex);
            }
            break;
		}
		}
		// With no active pointer, id 0 is looked up instead.
		pointerIndex = event.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
		return super.onTouchEvent(event);
	}

}
