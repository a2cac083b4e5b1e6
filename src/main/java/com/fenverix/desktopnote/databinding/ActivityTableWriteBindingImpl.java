/*
 * Concrete binding that fills the abstract binding's view fields from the inflated layout and
 * keeps two texts and nine click listeners in step with the bound view model and activity. Setters
 * and LiveData changes only set bits in mDirtyFlags and request a rebind. executeBindings later
 * copies and clears those bits under the lock and reapplies just the parts they cover. The view
 * model's table LiveData is observed through local slot 0, so a new TimeTable value reaches
 * onFieldChange, sets flag 0x1 and causes the week and class-order texts to be rewritten.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;
import com.fenverix.desktopnote.ui.timetable.TableWriteActivity;
import com.fenverix.desktopnote.ui.timetable.TableWriteVm;

public class ActivityTableWriteBindingImpl extends ActivityTableWriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 11 to 21 of the bindings array; these views are found by id,
        // while slots 0 to 10 hold the views tagged in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBar, 11);
        sViewsWithIds.put(R.id.write_toolbar, 12);
        sViewsWithIds.put(R.id.view2, 13);
        sViewsWithIds.put(R.id.nestedScrollView2, 14);
        sViewsWithIds.put(R.id.et_note_write, 15);
        sViewsWithIds.put(R.id.linearLayout2, 16);
        sViewsWithIds.put(R.id.done_logo, 17);
        sViewsWithIds.put(R.id.task1_logo, 18);
        sViewsWithIds.put(R.id.task2_logo, 19);
        sViewsWithIds.put(R.id.task3_logo, 20);
        sViewsWithIds.put(R.id.occupied_view, 21);
    }
    @Nullable
    private OnClickListenerImpl activityClickListener;

    public ActivityTableWriteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array of 22 slots, one per view
        // referenced by this binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityTableWriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observable slot used for vm.table; each array
        // index here must match the id map above or the tag order in the layout.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.EditText) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (android.view.View) bindings[18]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[19]
            , (android.widget.FrameLayout) bindings[10]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            );
        // Clears the binding tags on the eleven views from slots 0 to 10 now that they are held in
        // fields.
        this.doneBt.setTag(null);
        this.list.setTag(null);
        this.noteDateText.setTag(null);
        this.noteWriteParent.setTag(null);
        this.task1.setTag(null);
        this.task2.setTag(null);
        this.task3.setTag(null);
        this.wakeUp.setTag(null);
        this.writeBack.setTag(null);
        this.writeComplete.setTag(null);
        this.writeTitle.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings with flag 0x8, which every mask there includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x8 alone passes both the 0xb and 0xc tests in
                // executeBindings, so every section runs.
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
        // Ids 4 and 2 match the ids the setters pass to notifyPropertyChanged; any other id leaves
        // the binding unchanged and returns false.
        boolean variableSet = true;
        // 4: vm, 2: activity
        if (4 == variableId) {
            setVm((TableWriteVm) variable);
        }
        else if (2 == variableId) {
            setActivity((TableWriteActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable TableWriteVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x2 falls under the 0xb mask, so the next rebind re-reads vm.table, but it
            // leaves the click listeners alone because 0x2 & 0xc is 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setActivity(@Nullable TableWriteActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Flag 0x4 falls only under the 0xc mask, so the nine click listeners are rebuilt
            // while the texts are left alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed field, the vm.table LiveData registered in
            // executeBindings; returning true marks the change as needing a rebind.
            case 0 :
                return onChangeVmTable((androidx.lifecycle.LiveData<com.fenverix.desktopnote.model.bean.TimeTable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTable(androidx.lifecycle.LiveData<com.fenverix.desktopnote.model.bean.TimeTable> VmTable, int fieldId) {
        // Only field id 0 counts as a change; it sets flag 0x1 so the next rebind re-reads the
        // table value.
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
            // Copies and clears the flags under the lock, so changes arriving during the rebind
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTableWeek = null;
        com.fenverix.desktopnote.ui.timetable.TableWriteVm vm = mVm;
        com.fenverix.desktopnote.ui.timetable.TableWriteActivity activity = mActivity;
        androidx.lifecycle.LiveData<com.fenverix.desktopnote.model.bean.TimeTable> vmTable = null;
        com.fenverix.desktopnote.model.bean.TimeTable vmTableGetValue = null;
        java.lang.String vmTableGetValueClassOrder = null;
        OnClickListenerImpl activityClickListener = null;

        // 0xb covers flags 0x1 (table value), 0x2 (vm) and 0x8 (full refresh).
        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.table
                    vmTable = vm.getTable();
                }
                // Called even when vmTable is null, so the slot-0 observer tracks the table of the
                // vm read above.
                updateLiveDataRegistration(0, vmTable);


                if (vmTable != null) {
                    // read vm.table.getValue()
                    vmTableGetValue = vmTable.getValue();
                }


                // With no vm, no table or no value yet, both strings stay null and the two
                // TextViews are set to null below.
                if (vmTableGetValue != null) {
                    // read vm.table.getValue().week
                    vmTableWeek = vmTableGetValue.getWeek();
                    // read vm.table.getValue().classOrder
                    vmTableGetValueClassOrder = vmTableGetValue.getClassOrder();
                }
        }
        // 0xc covers flags 0x4 (activity) and 0x8 (full refresh).
        if ((dirtyFlags & 0xcL) != 0) {



                if (activity != null) {
                    // read activity::onClick
                    activityClickListener = (((this.activityClickListener == null) ? (this.activityClickListener = new OnClickListenerImpl()) : this.activityClickListener).setValue(activity));
                }
        }
        // Uses the same mask as the block above, so the listeners are reassigned exactly when the
        // listener was recomputed, including to null.
        if ((dirtyFlags & 0xcL) != 0) {

            this.doneBt.setOnClickListener(activityClickListener);
            this.list.setOnClickListener(activityClickListener);
            this.task1.setOnClickListener(activityClickListener);
            this.task2.setOnClickListener(activityClickListener);
            this.task3.setOnClickListener(activityClickListener);
            this.wakeUp.setOnClickListener(activityClickListener);
            this.writeBack.setOnClickListener(activityClickListener);
            this.writeComplete.setOnClickListener(activityClickListener);
            this.writeTitle.setOnClickListener(activityClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Example: a setActivity call alone leaves dirtyFlags at 0x4, which fails this 0xb
            // test, so the texts keep their earlier values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteDateText, vmTableWeek);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.writeTitle, vmTableGetValueClassOrder);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.fenverix.desktopnote.ui.timetable.TableWriteActivity value;
        /**
         * Returning null for a null activity means executeBindings never installs a listener with
         * no target.
         */
        public OnClickListenerImpl setValue(com.fenverix.desktopnote.ui.timetable.TableWriteActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards each click on the nine views to the activity's onClick, passing the clicked
            // view.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.table
        flag 1 (0x2L): vm
        flag 2 (0x4L): activity
        flag 3 (0x8L): null
    flag mapping end*/
}
