/*
 * Binds the count-day screen's views to a DayViewModel: the `name` EditText and the `targetDay1`
 * TextView show the view model's `name` and `targetDate` LiveData values, and text typed into
 * `name` is written back into the `name` LiveData. All state lives in one dirty-flag bitmask.
 * setVm, the LiveData change callbacks and invalidateAll set bits under a lock and request a
 * rebind. executeBindings later takes and clears the mask, re-registers the LiveData observers and
 * updates only the views whose bits are set. The constructor ends with invalidateAll, so the first
 * pass writes every bound view and attaches the text watcher.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;

public class ActivityCountDayBindingImpl extends ActivityCountDayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to their slots in the bindings array that mapBindings fills. Slots 0 to
        // 2 (the root, `name` and `targetDay1`) are not listed here. The constructor clears the
        // tags of those three views after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.save_bt, 4);
        sViewsWithIds.put(R.id.linearLayout, 5);
        sViewsWithIds.put(R.id.tabLayout, 6);
        sViewsWithIds.put(R.id.layout_viewPager, 7);
        sViewsWithIds.put(R.id.color_select_recy, 8);
        sViewsWithIds.put(R.id.showHistory, 9);
        sViewsWithIds.put(R.id.showCalender, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCountDayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the length of the bindings array, covering slots 0 through 10 (the highest slot in
        // sViewsWithIds is 10).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCountDayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 is `targetDate` and slot 1 is
        // `name`, the same ids used by updateLiveDataRegistration and onFieldChange. The casts
        // must follow the parameter order of the ActivityCountDayBinding constructor.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.targetDay1.setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 3 (0x8), which is inside every mask tested in executeBindings.
        // The first pass therefore reads both LiveData values and also attaches the inverse text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x8 already forces every branch. For example, 0x8
                // & 0xd = 0x8 and 0x8 & 0xe = 0x8.
                mDirtyFlags = 0x8L;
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
        // 4 is the variable id for `vm`. Any other id leaves the binding unchanged and returns
        // false.
        if (4 == variableId) {
            setVm((com.fenverix.desktopnote.ui.countday.DayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.fenverix.desktopnote.ui.countday.DayViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 2 (0x4) is part of both 0xd and 0xe, so replacing the view model refreshes both
            // `name` and `targetDay1`.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is `targetDate` and 1
        // is `name`. Any other slot is reported as not handled.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTargetDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTargetDate(androidx.lifecycle.MutableLiveData<java.lang.String> VmTargetDate, int fieldId) {
        // Only fieldId 0 sets the dirty bit. Returning true reports the change as one that needs a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmName(androidx.lifecycle.MutableLiveData<java.lang.String> VmName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared inside the lock. A change that arrives during this
            // pass therefore sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String VmTargetDateGet = null;
        java.lang.String VmNameGet = null;
        com.fenverix.desktopnote.ui.countday.DayViewModel Vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> VmTargetDate = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> VmName = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is bits 0, 2 and 3: `targetDate` changed, the view model was replaced, or a full
            // invalidation. If only `name` changed (0x2), then 0x2 & 0xd = 0 and `targetDate` is
            // not read again.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (Vm != null) {
                        // read Vm.targetDate
                        VmTargetDate = Vm.getTargetDate();
                    }
                    // This runs even when VmTargetDate is null. A removed view model therefore
                    // drops the old observer in slot 0.
                    updateLiveDataRegistration(0, VmTargetDate);


                    if (VmTargetDate != null) {
                        // read Vm.targetDate.getValue()
                        VmTargetDateGet = VmTargetDate.getValue();
                    }
            }
            // 0xe is bits 1, 2 and 3: `name` changed, the view model was replaced, or a full
            // invalidation.
            if ((dirtyFlags & 0xeL) != 0) {



                    if (Vm != null) {
                        // read Vm.name
                        VmName = Vm.getName();
                    }
                    // Slot 1 must match case 1 in onFieldChange, or changes to `name` would mark
                    // the wrong bit.
                    updateLiveDataRegistration(1, VmName);


                    if (VmName != null) {
                        // read Vm.name.getValue()
                        VmNameGet = VmName.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // VmNameGet stays null when Vm, its `name` LiveData, or the LiveData's value is null,
            // so the field receives null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, VmNameGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on bit 3, so the watcher is attached on a full invalidation and not on
            // every value change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.name, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Uses the same mask as the read of VmTargetDateGet, so the text is never set from a
            // value that was skipped.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.targetDay1, VmTargetDateGet);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener nameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the current text of `name` into Vm.name through setValue. setValue fires
        // onChangeVmName, which sets bit 1 and later writes the same text back. If Vm or its
        // `name` LiveData is null, the typed text is not stored.
        @Override
        public void onChange() {
            // Inverse of Vm.name
            //         is Vm.getName().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(name);
            // localize variables for thread safety
            // Vm
            com.fenverix.desktopnote.ui.countday.DayViewModel Vm = mVm;
            // Vm.name
            androidx.lifecycle.MutableLiveData<java.lang.String> VmName = null;
            // Vm != null
            boolean VmJavaLangObjectNull = false;



            VmJavaLangObjectNull = (Vm) != (null);
            if (VmJavaLangObjectNull) {


                VmName = Vm.getName();

                boolean VmNameJavaLangObjectNull = false;



                VmNameJavaLangObjectNull = (VmName) != (null);
                if (VmNameJavaLangObjectNull) {




                    VmName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Vm.targetDate
        flag 1 (0x2L): Vm.name
        flag 2 (0x4L): Vm
        flag 3 (0x8L): null
    flag mapping end*/
}
