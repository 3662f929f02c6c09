/*
 * Abstract fling scroller with a factory that chooses the implementation by platform level: below
 * 9 ScrollerEclair, 9 to 13 ScrollerGingerbread, from 14 ScrollerV14. Callers start a fling, then
 * call computeScrollOffset repeatedly and read getCurrX and getCurrY until isFinished.
 */
package scroll;

import android.content.Context;
import android.os.Build;

public abstract class Scroller2 {
	public abstract void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY);
	public abstract void forceFinished(boolean finished);
	public abstract boolean isFinished();
	public abstract boolean computeScrollOffset();
	public abstract int getCurrX();
    public abstract int getCurrY();
    
	public static Scroller2 create(Context context) {		
		if (Build.VERSION.SDK_INT < 9) {
			return new ScrollerEclair(context);
		}
		else if (Build.VERSION.SDK_INT < 14) {
			return new ScrollerGingerbread(context);
		}
		else {
			return new ScrollerV14(context);
		}
	}
}
