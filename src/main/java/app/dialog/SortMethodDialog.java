/*
 * Bottom-anchored dialog offering five options, each of which closes it and hands a numeric code
 * plus the stored path to OnSortSelectedListener. findView sets the option labels from string
 * resources, and onClick maps each view id to a fixed code.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;

public class SortMethodDialog extends BaseDialog implements View.OnClickListener {

    private TextView sortByName;
    private TextView sortBySizeDesc;
    private TextView sortBySizeAsc;
    private TextView sortByUpdate;
    private TextView sortByType;

    private OnSortSelectedListener listener;
    private String filePath;

    /**
     * filePath is passed back unchanged with every selection; setFilePath replaces it for later
     * clicks.
     */
    public SortMethodDialog(Context context, OnSortSelectedListener listener, String filePath) {
        super(context, R.style.BaseDialog);
        this.listener = listener;
        this.filePath = filePath;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.sort_method_dialog);

    }

    @Override
    public void findView() {

        // The title view is forced visible, and the five labels come from string resources read
        // through the application context, overriding the layout's text.
        findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);

        sortByName = (TextView) findViewById(R.id.by_name);
        sortByName.setText(SampleApplicationLike.getContext().getString(R.string.text_type));
        sortBySizeDesc = (TextView) findViewById(R.id.large_to_small);
        sortBySizeDesc.setText(SampleApplicationLike.getContext().getString(R.string.audio));
        sortBySizeAsc = (TextView) findViewById(R.id.small_to_large);
        sortBySizeAsc.setText(SampleApplicationLike.getContext().getString(R.string.image));

        sortByType = (TextView) findViewById(R.id.sort_bytype);
        sortByType.setText(SampleApplicationLike.getContext().getString(R.string.video));

        sortByUpdate = (TextView) findViewById(R.id.by_update);
        sortByUpdate.setText(SampleApplicationLike.getContext().getString(R.string.apk));

        sortByName.setOnClickListener(this);
        sortBySizeDesc.setOnClickListener(this);
        sortBySizeAsc.setOnClickListener(this);
        sortByType.setOnClickListener(this);
        sortByUpdate.setOnClickListener(this);

        Window dialogWindow = getWindow();
        // Anchored to the bottom of the screen and stretched to its full width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored; otherwise the dialog closes first, even with no
        // listener set.
        if (!ClickUtils.isFastClick()) {
            this.dismiss();
            if (listener != null)
                switch (v.getId()) {
                    case R.id.large_to_small:
                        listener.onOpenWidth(2, filePath);

                        break;
                    case R.id.small_to_large:
                        listener.onOpenWidth(1, filePath);

                        break;
                    case R.id.by_name:
                        listener.onOpenWidth(4, filePath);

                        break;
                    case R.id.sort_bytype:
                        listener.onOpenWidth(3, filePath);

                        break;

                    case R.id.by_update:
                        listener.onOpenWidth(6, filePath);
                        break;
                    default:
                        break;
                }

        }

    }

    public interface OnSortSelectedListener {
        void onOpenWidth(int type, String currentPath);
    }
}
