/*
 * Binds the row_item layout, a root LinearLayout and two TextViews, to a ShabadModel and a
 * ListAdapter.Listener. The setters store a value, set its dirty bit and request a rebind.
 * executeBindings then takes and clears the bits under a lock and updates only the views those
 * bits cover. A click on the root goes through mCallback1 into _internalCallbackOnClick, which
 * passes the current model to the current listener.
 */
package com.welrifen.livekirtan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.livekirtan.R;
import com.welrifen.livekirtan.adapter.ListAdapter;
import com.welrifen.livekirtan.model.ShabadModel;

public class RowItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private ListAdapter.Listener mListener;
    private ShabadModel mModel;
    
    /**
     * Starting at -1 sets every bit, so the binding reports pending work until the constructor's
     * invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;
    
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final android.view.View.OnClickListener mCallback1;
    public RowItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Finds the three tagged views in the layout: index 0 is the root and 1 and 2 are the text
        // views. Their tags are then cleared, since they were only needed for this lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the bit. 0x4 means a full rebind, which
                // executeBindings treats as covering both the click listener (mask 0x4) and the
                // texts (mask 0x6).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 1 and 2 select listener and model. Any other id leaves both untouched and
        // returns false.
        if (1 == variableId) {
            setListener((com.welrifen.livekirtan.adapter.ListAdapter.Listener) variable);
        }
        else if (2 == variableId) {
            setModel((com.welrifen.livekirtan.model.ShabadModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(ListAdapter.Listener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 falls in neither mask that executeBindings tests, so a new listener redraws
            // nothing. The click handler reads mListener when the click happens instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ListAdapter.Listener getListener() {
        return mListener;
    }
    public void setModel(ShabadModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 falls within mask 0x6, so changing the model refreshes both text views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public ShabadModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither variable is observable, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during binding sets its
            // bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelRank = null;
        int modelRankInt = 0;
        com.welrifen.livekirtan.adapter.ListAdapter.Listener listener = mListener;
        com.welrifen.livekirtan.model.ShabadModel model = mModel;
        java.lang.String modelWord = null;

        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.word
                    modelWord = model.getWord();
                    // read model.rank
                    modelRankInt = model.getRank();
                }


                // For a model with rank 5, the first text view shows "#5". A null model shows "#0"
                // and leaves the second text view empty.
                modelRank = "#"+modelRankInt;
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback1 never changes, so the click listener is attached only on a full rebind.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, modelRank);
            TextViewBindingAdapter.setText(this.mboundView2, modelWord);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.welrifen.livekirtan.model.ShabadModel model = mModel;
        com.welrifen.livekirtan.adapter.ListAdapter.Listener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // The model is passed as is, even when it is null.
            listener.onShabadModelClicked(model);
        }
    }
    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with the parent lets the row take that parent's layout params even when it is
        // not attached.
        return DataBindingUtil.<RowItemBinding>inflate(inflater, com.welrifen.livekirtan.R.layout.row_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.welrifen.livekirtan.R.layout.row_item, null, false), bindingComponent);
    }
    @NonNull
    public static RowItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowItemBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view tagged "layout/row_item_0", which data binding gives the row_item
        // layout, is accepted. Any other view throws a RuntimeException.
        if (!"layout/row_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
