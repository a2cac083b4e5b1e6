/*
 * Binds the note-writing screen's views to a WriteBoardViewModel and a NoteWriteActivity. The
 * first title EditText is two-way bound to vm.firstTitle, the date TextView shows vm.secondTitle,
 * and nine clickable views forward taps to the activity's onClick. Setters and LiveData change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later copies and
 * clears those bits under the lock and updates only the views whose bits are set. The bits are 0x1
 * for a firstTitle change, 0x2 for a secondTitle change, 0x4 for a new vm, 0x8 for a new activity
 * and 0x10 for full invalidation.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;

public class ActivityNoteWriteBindingImpl extends ActivityNoteWriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids that carry no binding expression to their slots in the array filled by
        // mapBindings. The eleven views whose tags are cleared in the constructor take slots 0–10,
        // so these ids run from 11 to 23, which is why the array size passed below is 24.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBar, 11);
        sViewsWithIds.put(R.id.write_toolbar, 12);
        sViewsWithIds.put(R.id.view2, 13);
        sViewsWithIds.put(R.id.nestedScrollView2, 14);
        sViewsWithIds.put(R.id.write_broad, 15);
        sViewsWithIds.put(R.id.et_note_write, 16);
        sViewsWithIds.put(R.id.color_selector_recyclerview, 17);
        sViewsWithIds.put(R.id.linearLayout2, 18);
        sViewsWithIds.put(R.id.done_logo, 19);
        sViewsWithIds.put(R.id.color_logo, 20);
        sViewsWithIds.put(R.id.indent_logo, 21);
        sViewsWithIds.put(R.id.revoke_logo, 22);
        sViewsWithIds.put(R.id.occupied_view, 23);
    }
    /**
     * One listener instance is kept across rebinds. executeBindings creates it on first need and
     * afterwards only swaps the activity it forwards to.
     */
    private OnClickListenerImpl mActivityOnClickAndroidViewViewOnClickListener;
    /**
     * This is the view-to-model half of the two-way title binding, installed as the text watcher's
     * change callback in executeBindings. It reads the EditText's current text and writes it into
     * vm.firstTitle, and it does nothing when vm or its firstTitle LiveData is null.
     */
    private InverseBindingListener firstTitleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.firstTitle.getValue()
            //         is vm.firstTitle.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstTitle);
            // localize variables for thread safety
            // vm
            com.fenverix.desktopnote.viewmodel.WriteBoardViewModel vm = mVm;
            // vm.firstTitle != null
            boolean vmFirstTitleJavaLangObjectNull = false;
            // vm.firstTitle
            androidx.lifecycle.MutableLiveData<java.lang.String> vmFirstTitle = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmFirstTitle = vm.getFirstTitle();

                vmFirstTitleJavaLangObjectNull = (vmFirstTitle) != (null);
                if (vmFirstTitleJavaLangObjectNull) {

                    // MutableLiveData.setValue must run on the main thread; text watcher callbacks
                    // arrive there, so the write is direct.
                    vmFirstTitle.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks root and fills a 24-slot array with the tagged views and the ids listed in
     * sViewsWithIds; the private constructor then hands each slot to a superclass field.
     */
    public ActivityNoteWriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityNoteWriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: slot 0 is vm.firstTitle and slot 1 is
        // vm.secondTitle, the same ids used by updateLiveDataRegistration and onFieldChange. The
        // cast order must match the superclass constructor's parameter order, otherwise a
        // ClassCastException is thrown or a field gets the wrong view.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[19]
            , (com.fenverix.richtextx.view.RichEditText) bindings[16]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[23]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            );
        // These eleven views fill slots 0–10. Their layout tags were only needed for mapBindings
        // to find them, so they are cleared here.
        this.color.setTag(null);
        this.doneBt.setTag(null);
        this.firstTitle.setTag(null);
        this.indent.setTag(null);
        this.list.setTag(null);
        this.noteDateText.setTag(null);
        this.noteWriteParent.setTag(null);
        this.revoke.setTag(null);
        this.wakeUp.setTag(null);
        this.writeBack.setTag(null);
        this.writeComplete.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        this.setRootTag(root);
        // Sets the full-invalidation bit so the first executeBindings pass fills every view and
        // installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 is inside every mask tested in
                // executeBindings (0x17, 0x15, 0x16, 0x18 and 0x10), so on its own it forces every
                // branch to run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has work waiting. The field starts as all ones, so
            // a binding reports pending even before the constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the view model and id 2 is the activity. Any other id returns false,
        // and an object of the wrong type throws ClassCastException on the cast.
        if (4 == variableId) {
            setVm((com.fenverix.desktopnote.viewmodel.WriteBoardViewModel) variable);
        }
        else if (2 == variableId) {
            setActivity((com.fenverix.desktopnote.ui.note.NoteWriteActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.fenverix.desktopnote.viewmodel.WriteBoardViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 is inside both title masks (0x15 and 0x16), so a new vm makes executeBindings
            // re-read and re-register both LiveData fields.
            mDirtyFlags |= 0x4L;
        }
        // notifyPropertyChanged tells observers of this binding that property 4 changed;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setActivity(@Nullable com.fenverix.desktopnote.ui.note.NoteWriteActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // 0x8 only hits the click-listener mask 0x18, so changing the activity leaves the
            // title bindings untouched.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for vm.firstTitle and 1
        // for vm.secondTitle. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFirstTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmSecondTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFirstTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmFirstTitle, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports. Setting 0x1 makes the next pass
        // re-read only the first title.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmSecondTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmSecondTitle, int fieldId) {
        // Same handling as the first title, but bit 0x2 selects the secondTitle branch and the
        // date text.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means any change that arrives while
        // this method runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenverix.desktopnote.viewmodel.WriteBoardViewModel vm = mVm;
        java.lang.String vmFirstTitleGetValue = null;
        com.fenverix.desktopnote.ui.note.NoteWriteActivity activity = mActivity;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFirstTitle = null;
        java.lang.String vmSecondTitleGetValue = null;
        // 0x17 covers the two title bits, the vm bit and full invalidation. A lone activity change
        // (0x8) skips all LiveData reads.
        if ((dirtyFlags & 0x17L) != 0) {

            // 0x15 stands for a firstTitle change, a new vm or a full rebind. For example, setVm
            // leaves 0x4, 0x4 & 0x15 is non-zero, and firstTitle is re-read; a lone 0x2 from
            // secondTitle gives 0x2 & 0x15 = 0 and skips this block.
            if ((dirtyFlags & 0x15L) != 0) {

                    // read vm != null
                    boolean vmJavaLangObjectNull = (vm) != (null);
                    // read vm.firstTitle != null
                    boolean vmFirstTitleJavaLangObjectNull = false;
                if (vmJavaLangObjectNull) {

                    vmFirstTitle = vm.getFirstTitle();
                    vmFirstTitleJavaLangObjectNull = (vmFirstTitle) != (null);
                }

                // This runs even with null, so slot 0 stops observing the old LiveData when vm or
                // firstTitle is gone. A new LiveData starts being observed, and its later changes
                // arrive through onChangeVmFirstTitle.
                updateLiveDataRegistration(0, vmFirstTitle);

                if (vmFirstTitleJavaLangObjectNull) {
                    // read vm.firstTitle.getValue()
                    vmFirstTitleGetValue = vmFirstTitle.getValue();
                }
            }
            // 0x16 stands for a secondTitle change, a new vm or a full rebind.
            if ((dirtyFlags & 0x16L) != 0) {

                    // read vm != null
                    boolean vmJavaLangObjectNull = (vm) != (null);
                    // read vm.secondTitle != null
                    boolean vmSecondTitleJavaLangObjectNull = false;
                    // read vm.secondTitle
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmSecondTitle = null;
                if (vmJavaLangObjectNull) {

                    vmSecondTitle = vm.getSecondTitle();
                    vmSecondTitleJavaLangObjectNull = (vmSecondTitle) != (null);
                }

                // Slot 1 tracks secondTitle; null unregisters the previous LiveData, just as for
                // slot 0.
                updateLiveDataRegistration(1, vmSecondTitle);

                if (vmSecondTitleJavaLangObjectNull) {
                    // read vm.secondTitle.getValue()
                    vmSecondTitleGetValue = vmSecondTitle.getValue();
                }
            }
        }
        OnClickListenerImpl activityOnClickAndroidViewViewOnClickListener = null;
        // The listener is prepared only when the activity changed or on a full rebind. With a null
        // activity the local stays null, so the setters below remove the click listeners.
        if ((dirtyFlags & 0x18L) != 0) {
            // read activity != null
                        boolean activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {

                if (mActivityOnClickAndroidViewViewOnClickListener == null) {
                    mActivityOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue returns null only for a null activity, which this branch excludes, so
                // the cached instance comes back.
                activityOnClickAndroidViewViewOnClickListener = mActivityOnClickAndroidViewViewOnClickListener.setValue(activity);
            }
        }

        if ((dirtyFlags & 0x18L) != 0) {

            // All nine views share one listener, so the activity's onClick must tell them apart by
            // the view it receives.
            this.color.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.doneBt.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.firstTitle.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.indent.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.list.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.revoke.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.wakeUp.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.writeBack.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.writeComplete.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // When vm or firstTitle is missing, the value stays null and is passed to setText as
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstTitle, vmFirstTitleGetValue);
        }
        // Only 0x10 installs the watcher, so it is set on the first pass and after invalidateAll,
        // not on every title change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstTitle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstTitleandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The date view shows vm.secondTitle, or null when vm or that LiveData is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteDateText, vmSecondTitleGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity that receives clicks. onClick dereferences it directly, so the listener is
         * only attached after a non-null activity is stored.
         */
        private com.fenverix.desktopnote.ui.note.NoteWriteActivity value;
        public OnClickListenerImpl setValue(com.fenverix.desktopnote.ui.note.NoteWriteActivity value) {
            this.value = value;
            // Returning null for a null activity means the caller attaches no listener rather than
            // one that would throw on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
