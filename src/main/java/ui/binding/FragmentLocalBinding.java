/*
 * Binding class for the fragment_local layout. It maps the root FrameLayout and three views with
 * ids (a SearchLocalLayout, a ListView and a FileActionLayout) to fields. The static inflate and
 * bind overloads create it and use the default component when none is given. The layout has no
 * variables, so the binding only tracks a dirty flag that executeBindings clears.
 */
package ui.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.view.SearchLocalLayout;
import com.evdatix.filesearch.module.common.view.FileActionLayout;

public class FragmentLocalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
        // so the ids take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_layout, 1);
        sViewsWithIds.put(R.id.lv, 2);
        sViewsWithIds.put(R.id.fileaction_layout, 3);
    }
    // views
    public final FileActionLayout fileactionLayout;
    public final ListView lv;
    private final FrameLayout mRootLayout;
    public final View rootView;
    public final SearchLocalLayout searchLayout;

    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first executeBindings
     * resets the flags.
     */
    private long mDirtyFlags = -1L;

    public FragmentLocalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus three views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.fileactionLayout = (FileActionLayout) bindings[3];
        this.lv = (ListView) bindings[2];
        this.mRootLayout = (FrameLayout) bindings[0];
        // The root's tag is cleared once it is mapped; setRootTag below then stores this binding
        // on the root view.
        this.mRootLayout.setTag(null);
        // Also taken from slot 0, so rootView and mRootLayout are the same view object.
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        this.searchLayout = (SearchLocalLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One dirty bit is enough because nothing else is tracked. requestRebind then
            // schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // Returns false for every id, telling the caller that no variable was taken.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and reset under the lock. Nothing is bound afterwards, so the call
            // only ends the pending state.
            mDirtyFlags = 0;
        }
    }

    public static FragmentLocalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLocalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentLocalBinding>inflate(inflater, R.layout.fragment_local, root, attachToRoot, bindingComponent);
    }

    public static FragmentLocalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLocalBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the view to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.fragment_local, null, false), bindingComponent);
    }

    public static FragmentLocalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLocalBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from fragment_local carries a different tag and is rejected with a
        // RuntimeException.
        if (!"layout/fragment_local_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLocalBinding(bindingComponent, view);
    }
}
