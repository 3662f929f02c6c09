/*
 * From level 14, computeScrollOffset passes straight through to the inherited mScroller.
 */
package scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ScrollerV14 extends ScrollerGingerbread {

	public ScrollerV14(Context context) {
        super(context);
    }
	
	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}

}
