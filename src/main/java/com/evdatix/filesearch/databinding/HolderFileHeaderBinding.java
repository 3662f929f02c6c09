/*
 * Data binding for the holder_file_header layout, whose root view is a FileHeaderLayout exposed as
 * fhl. The layout binds no variables, so setVariable and onFieldChange always return false and
 * executeBindings only clears the dirty flags. The static inflate and bind overloads all end in
 * the constructor: the inflate overloads either inflate through DataBindingUtil or inflate the
 * view directly and pass it to bind, and bind rejects views whose tag is not the expected layout
 * tag.
 */
package com.evdatix.filesearch.databinding;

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
    private static final SparseIntArray sViewsWithIds = null;
    public final FileHeaderLayout fhl;
    /**
     * Starts as -1, so every bit reads as dirty until the first rebind; invalidateAll then narrows
     * it to the single flag bit 0.
     */
    private long mDirtyFlags = -1;

    public HolderFileHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Asks for one view slot; the root FileHeaderLayout lands in index 0 because no included
        // layouts or id-tagged views are declared.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.fhl = (com.evdatix.filesearch.module.local.view.FileHeaderLayout) bindings[0];
        // The tag is cleared once the binding has taken the view, so the layout tag is not left on
        // it.
        this.fhl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset under the same lock invalidateAll uses, so an invalidation
        // that comes after the swap stays set for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                  DataBindingComponent bindingComponent) {
        return (HolderFileHeaderBinding)DataBindingUtil.<HolderFileHeaderBinding>inflate(inflater, R.layout.holder_file_header, root, attachToRoot, bindingComponent);
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding inflate(LayoutInflater inflater,
                                                  DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then relies on bind for the tag check.
        return bind(inflater.inflate(R.layout.holder_file_header, null, false), bindingComponent);
    }

    public static HolderFileHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HolderFileHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from holder_file_header carries this tag, so any other view fails
        // here with its actual tag in the message.
        if (!"layout/holder_file_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HolderFileHeaderBinding(bindingComponent, view);
    }
}
