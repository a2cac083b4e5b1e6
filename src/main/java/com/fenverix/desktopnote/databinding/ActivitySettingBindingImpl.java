/*
 * Concrete settings binding. It shows vm.alpha in the alpha TextView and keeps the other twelve
 * located views as plain references. setVm and the alpha LiveData callback set bits in mDirtyFlags
 * and request a rebind. executeBindings copies and clears the bits, re-reads vm.getAlpha(),
 * re-registers its observer and writes the text. The bits are 0x1 for an alpha change, 0x2 for a
 * new vm and 0x4 for full invalidation.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0 and alpha takes slot 1, so these twelve ids take slots 2–13 in a
        // 14-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbar_left, 4);
        sViewsWithIds.put(R.id.note_setting_bg, 5);
        sViewsWithIds.put(R.id.hide_blank_note_sw, 6);
        sViewsWithIds.put(R.id.show_four_day_sw, 7);
        sViewsWithIds.put(R.id.show_week_sw, 8);
        sViewsWithIds.put(R.id.class_setting_bg, 9);
        sViewsWithIds.put(R.id.alpha_setting_bar, 10);
        sViewsWithIds.put(R.id.textView, 11);
        sViewsWithIds.put(R.id.imageView2, 12);
        sViewsWithIds.put(R.id.alpha_selector, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: slot 0 holds vm.alpha.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (com.fenverix.common.view.PullSelectorView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Switch) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Switch) bindings[7]
            , (android.widget.Switch) bindings[8]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // Only alpha and the root were located by tag, so only their tags are cleared.
        this.alpha.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the mask 0x7, so a full rebind re-reads alpha.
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
        // Only variable id 4, the view model, is accepted; every other id returns false.
        if (4 == variableId) {
            setVm((com.fenverix.desktopnote.ui.setting.viewmodel.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.fenverix.desktopnote.ui.setting.viewmodel.SettingViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 marks a new vm, so its alpha LiveData is fetched and observed on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, and any other slot is ignored by returning
                // false.
                return onChangeVmAlpha((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAlpha(androidx.lifecycle.LiveData<java.lang.String> VmAlpha, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the LiveData's whole-value change. Setting 0x1 and returning true
            // schedules a rebind of the text.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock means changes made during this pass
            // set new bits instead of being lost.
            mDirtyFlags = 0;
        }
        com.fenverix.desktopnote.ui.setting.viewmodel.SettingViewModel vm = mVm;
        java.lang.String vmAlphaGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmAlpha = null;
        // 0x7 covers all three bits, so any pending change re-reads alpha. For example, setVm
        // alone leaves 0x2, and 0x2 & 0x7 = 2, so the block runs.
        if ((dirtyFlags & 0x7L) != 0) {

                // read vm != null
                boolean vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmAlpha = vm.getAlpha();
            }

            // Passing null when vm is missing makes slot 0 stop observing the previous LiveData; a
            // new one starts being observed.
            updateLiveDataRegistration(0, vmAlpha);

            if ((vmAlpha) != (null)) {
                // read vm.alpha.getValue()
                vmAlphaGetValue = vmAlpha.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The text is null when vm or its alpha LiveData is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.alpha, vmAlphaGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
