/*
 * Reuses the rename dialog to ask for a new folder name, checks the name and passes it to a
 * CreateDirectoryListener. The listener creates the folder itself.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.ClickUtils;

public class AddDirectoryDialog extends RenameDialog {
    private CreateDirectoryListener createListener;

    public AddDirectoryDialog(Context context, CreateDirectoryListener listener) {
        super(context, null);
        this.createListener = listener;
    }

    @Override
    public void findView() {
        super.findView();
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText(R.string.file_add);
        inputEdit.setHint(R.string.file_add);
    }

    @Override
    protected boolean isDeferredInit() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks that ClickUtils.isFastClick flags for the same view id are dropped entirely.
        if (!ClickUtils.isFastClick(viewId)) {
            switch (viewId) {
                case R.id.cancle_txt:
                    closeKeybord();
                    dismiss();
                    break;
                case R.id.sure_txt:
                    // The name is trimmed first, so input made only of spaces counts as empty. A
                    // 21-character name is rejected and a 20-character one accepted, and after
                    // either rejection the dialog stays open with its text kept.
                    String stringName = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(stringName)) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_first));
                    } else if (stringName.length() > 20) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.cannot_more_than_20));
                    } else {
                        if (createListener != null) {
                            createListener.onCreateDirectory(stringName);
                        }
                        closeKeybord();
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The field is cleared after super.show(), so each showing starts empty instead of with
        // the previous entry.
        inputEdit.setText("");
    }

    public interface CreateDirectoryListener {
        void onCreateDirectory(String newDirName);
    }
}
