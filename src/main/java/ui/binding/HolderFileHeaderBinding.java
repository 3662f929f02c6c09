/*
 * Binding class for holder_file_header. Its root is a single FileHeaderLayout exposed as
 * fileHeaderLayout; no child view has an id, and the layout has no variables. The static inflate
 * and bind overloads build it, using the default component when none is given. bind accepts only a
 * view tagged layout/holder_file_header_0.
 */
package ui.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.local.view.FileHeaderLayout;

public class HolderFileHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because no child view has an id; only the root is mapped.
        sViewsWithIds = null;

    }
    // views
    public final FileHeaderLayout fileHeaderLayout;

    /**
     * Starts at -1, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public HolderFileHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A single slot, which holds the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.fileHeaderLayout = (FileHeaderLayout) bindings[0];
        // The root's tag is cleared here, and setRootTag then records this binding on it.
        this.fileHeaderLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll marks the binding dirty and asks for a rebind pass.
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
        // There are no variables, so every id is refused with false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags is the whole effect: hasPendingBindings returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<HolderFileHeaderBinding>inflate(inflater, R.layout.holder_file_header, root, attachToRoot, bindingComponent);
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Parent is null and attach is false, so the view is created detached before bind checks
        // its tag.
        return bind(inflater.inflate(R.layout.holder_file_header, null, false), bindingComponent);
    }

    public static HolderFileHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from any other layout fails this tag comparison and raises a RuntimeException.
        if (!"layout/holder_file_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HolderFileHeaderBinding(bindingComponent, view);
    }
}
