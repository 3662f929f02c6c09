package ui.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.framework.common.view.roundview.RoundTextView;
import com.framework.common.view.roundview.RoundViewDelegate;

/**
 * 是否点亮
 */
public class BadgeUtils {


    public static void setBadgeCount(RoundTextView tab_badge, int count) {

        if (tab_badge != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tab_badge.getLayoutParams();
            DisplayMetrics dm = tab_badge.getResources().getDisplayMetrics();
            RoundViewDelegate delegate = tab_badge.getDelegate();
            tab_badge.setVisibility(View.VISIBLE);
            if (count <= 0) {//不显示数字

                delegate.setStrokeWidth(0f);
                tab_badge.setText("");
                params.width = (int) (5 * dm.density);
                params.height = (int) (5 * dm.density);
                tab_badge.setLayoutParams(params);

            } else {//显示tips



                params.height = (int) (18 * dm.density);

                if (count > 0 && count < 10) {
                    params.width = (int) (18 * dm.density);
                    tab_badge.setText(count + "");

                } else if (count > 9 && count < 100) {// > 9
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    tab_badge.setPadding((int) (6 * dm.density),0, (int) (6 * dm.density),0);
                    tab_badge.setText(count + "");

                } else {// > 99
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    tab_badge.setPadding((int) (6 * dm.density),0, (int) (6 * dm.density),0);
                    tab_badge.setText("99+");
                }
                tab_badge.setLayoutParams(params);
            }
        }
    }


    public static void setBadgeSize(RoundTextView badge, int size){
        if (badge != null) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badge.getLayoutParams();
            params.width = size;
            params.height = size;
            badge.setLayoutParams(params);

        }
    }

}
