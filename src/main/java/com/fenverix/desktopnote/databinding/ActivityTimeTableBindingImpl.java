/*
 * Binds a TableVm's account and password to two EditText fields of the time-table screen, in both
 * directions. The constructor collects the inflated views into an indexed array, passes them to
 * the superclass, then calls invalidateAll to schedule the first bind. setVm and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under a lock, writes the view model's text into the fields and, on a full invalidation, installs
 * text watchers whose listeners write user edits back to the view model.
 */
package com.fenverix.desktopnote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.desktopnote.R;
import com.fenverix.desktopnote.ui.myclass.TableVm;

public class ActivityTimeTableBindingImpl extends ActivityTimeTableBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the 14-slot bindings array, filling slots 3 to 13;
        // slots 0 to 2 (root, account field, password field) are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBar, 3);
        sViewsWithIds.put(R.id.about_toolbar, 4);
        sViewsWithIds.put(R.id.toolbar_left, 5);
        sViewsWithIds.put(R.id.get_class_bt, 6);
        sViewsWithIds.put(R.id.request_condition, 7);
        sViewsWithIds.put(R.id.login_bt, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.saturday_tv, 10);
        sViewsWithIds.put(R.id.sunday_tv, 11);
        sViewsWithIds.put(R.id.recycler_view, 12);
        sViewsWithIds.put(R.id.webView_class, 13);
    }
    // views
    private final ConstraintLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener accountEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.account is vm.setAccount(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(accountEdit);
            // mVm is copied to a local so one value is both null-checked and used; with no view
            // model set, the user's edit is simply dropped.
            TableVm vm = mVm;
            if (vm != null) {
                vm.setAccount(callbackArg_0);
            }
        }
    };
    private InverseBindingListener passwordEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password is vm.setPassword(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordEdit);
            // As for the account field, a missing view model means the typed password is not
            // stored anywhere.
            TableVm vm = mVm;
            if (vm != null) {
                vm.setPassword(callbackArg_0);
            }
        }
    };

    public ActivityTimeTableBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 is the array size, one slot for each index 0 to 13 that the private constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityTimeTableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (EditText) bindings[1]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[8]
            , (EditText) bindings[2]
            , (RecyclerView) bindings[12]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[10]
            , (View) bindings[3]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[5]
            , (WebView) bindings[13]
            );
        this.accountEdit.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordEdit.setTag(null);
        setRootTag(root);
        // Starts the first pass with flag 0x2, so that pass both sets the text and attaches the
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x2 still matches the 0x3 mask, so a full pass covers
                // text and watchers alike.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the vm variable id, the same id reported by setVm through notifyPropertyChanged.
        if (4 == variableId) {
            setVm((TableVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(TableVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Only bit 0x1 is set, so the next pass re-reads the text but skips watcher setup.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a change that arrives during binding
            // sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String vmGetPassword = null;
        TableVm vm = mVm;
        String vmGetAccount = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // Without a view model both strings stay null and the fields are given null text.
                if (vm != null) {
                    // read vm.account
                    vmGetAccount = vm.getAccount();
                    // read vm.password
                    vmGetPassword = vm.getPassword();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips unchanged text, which keeps the watcher from
            // echoing the same value back into the view model.
            TextViewBindingAdapter.setText(this.accountEdit, vmGetAccount);
            TextViewBindingAdapter.setText(this.passwordEdit, vmGetPassword);
        }
        // Watchers are attached only when 0x2 is set, which happens only through invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.accountEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, accountEditandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordEditandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
