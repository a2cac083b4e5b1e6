/*
 * Connects the note screen to a NoteVm, showing the view model's `selectYm` LiveData in the
 * `tvChooseYm` TextView. setVm, the `selectYm` change callback and invalidateAll each set a bit in
 * one dirty mask under a lock and request a rebind. executeBindings takes and clears the mask,
 * re-registers the observer on `selectYm` and sets the text. The DrawerLayout is the layout root,
 * so it also fills slot 0.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;

public class ActivityNoteBindingImpl extends ActivityNoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 (the DrawerLayout root) and slot 1 (`tvChooseYm`) are not listed. The constructor
        // clears the tags of those two views after mapping.
        sViewsWithIds.put(R.id.statusBar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.left_more, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.choose_column, 6);
        sViewsWithIds.put(R.id.choose_column_logo, 7);
        sViewsWithIds.put(R.id.note_recy, 8);
        sViewsWithIds.put(R.id.navView, 9);
    }

    public ActivityNoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityNoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed local field: slot 0 holds `selectYm`. bindings[0] is passed as drawerLayout
        // because the DrawerLayout is the root.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (com.google.android.material.navigation.NavigationView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.drawerLayout.setTag(null);
        this.tvChooseYm.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask tested in executeBindings, so the first pass reads
                // and shows `selectYm`.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id for `vm`. Any other id returns false and leaves the binding
        // unchanged.
        if (4 == variableId) {
            setVm((com.fenverix.desktopnote.ui.note.viewmodel.NoteVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.fenverix.desktopnote.ui.note.viewmodel.NoteVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 1 (0x2) marks a replaced view model; it also falls within 0x7.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, matching the registration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSelectYm((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSelectYm(androidx.lifecycle.MutableLiveData<java.lang.String> VmSelectYm, int fieldId) {
        // Only fieldId 0 sets bit 0 and reports the change as needing a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared in one locked step, so bits set during the pass survive
            // to the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String VmSelectYmGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> VmSelectYm = null;
        com.fenverix.desktopnote.ui.note.viewmodel.NoteVm Vm = mVm;

        // 0x7 covers all three bits, so any dirty state re-reads `selectYm`. For example, a value
        // change alone (0x1) still calls getSelectYm and re-registers the observer.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Vm != null) {
                    // read Vm.selectYm
                    VmSelectYm = Vm.getSelectYm();
                }
                // This runs even when VmSelectYm is null, which removes the observer left over
                // from a previous view model.
                updateLiveDataRegistration(0, VmSelectYm);


                if (VmSelectYm != null) {
                    // read Vm.selectYm.getValue()
                    VmSelectYmGet = VmSelectYm.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // VmSelectYmGet is null when the view model, its LiveData or the value is missing, so
            // the label is set to null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvChooseYm, VmSelectYmGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Vm.selectYm
        flag 1 (0x2L): Vm
        flag 2 (0x4L): null
    flag mapping end*/
}
