package android.databinding;

import android.view.View;

import com.evdatix.filesearch.R;

import ui.binding.FragmentLocalBinding;
import ui.binding.HolderFileHeaderBinding;

/**
 * The layout-to-binding mapper the data-binding compiler would generate, for the app's two
 * bound layouts.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_local) {
            return FragmentLocalBinding.bind(view, component);
        } else if (layoutId == R.layout.holder_file_header) {
            return HolderFileHeaderBinding.bind(view, component);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/fragment_local_0".equals(tag)) {
            return R.layout.fragment_local;
        } else if ("layout/holder_file_header_0".equals(tag)) {
            return R.layout.holder_file_header;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
