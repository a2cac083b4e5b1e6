/*
 * Declares the binding type for the activity_note_write layout: the note editor screen, with its
 * toolbar buttons and their logos, title field, rich-text body, color selector list, date label
 * and helper views. It has two bindable variables, the NoteWriteActivity and a
 * WriteBoardViewModel, each with a protected field, an abstract setter for the subclass and a
 * public getter. The static factories inflate R.layout.activity_note_write or bind an existing
 * view, with the component-free overloads forwarding to the deprecated ones using
 * DataBindingUtil's default component.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.ui.note.NoteWriteActivity;
import com.fenverix.desktopnote.viewmodel.WriteBoardViewModel;

public abstract class ActivityNoteWriteBinding extends ViewDataBinding {
    /**
     * Backs getActivity and is written only by the subclass's setActivity.
     */
    @Bindable
    protected NoteWriteActivity mActivity;
    /**
     * Backs getVm and is written only by the subclass's setVm.
     */
    @Bindable
    protected WriteBoardViewModel mVm;
    @NonNull
    public final android.widget.FrameLayout color;
    @NonNull
    public final android.widget.ImageView colorLogo;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView colorSelectorRecyclerview;
    @NonNull
    public final android.widget.FrameLayout doneBt;
    @NonNull
    public final android.widget.ImageView doneLogo;
    /**
     * The note body uses RichEditText from the com.fenverix.richtextx library, not a platform
     * EditText.
     */
    @NonNull
    public final com.fenverix.richtextx.view.RichEditText etNoteWrite;
    @NonNull
    public final android.widget.EditText firstTitle;
    @NonNull
    public final android.widget.FrameLayout indent;
    @NonNull
    public final android.widget.ImageView indentLogo;
    @NonNull
    public final android.widget.LinearLayout linearLayout2;
    @NonNull
    public final android.widget.FrameLayout list;
    @NonNull
    public final androidx.core.widget.NestedScrollView nestedScrollView2;
    @NonNull
    public final android.widget.TextView noteDateText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout noteWriteParent;
    @NonNull
    public final View occupiedView;
    @NonNull
    public final android.widget.FrameLayout revoke;
    @NonNull
    public final android.widget.ImageView revokeLogo;
    @NonNull
    public final android.view.View statusBar;
    @NonNull
    public final android.view.View view2;
    @NonNull
    public final android.view.View wakeUp;
    @NonNull
    public final android.widget.ImageView writeBack;
    @NonNull
    public final android.widget.LinearLayout writeBroad;
    @NonNull
    public final android.widget.ImageView writeComplete;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout writeToolbar;

    /**
     * Each view argument is stored in the field of the same name. A subclass must pass them in
     * this exact order, because several share a type (for example FrameLayout, ImageView and View)
     * and a swap would still compile.
     */
    protected ActivityNoteWriteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout color
        , android.widget.ImageView colorLogo
        , androidx.recyclerview.widget.RecyclerView colorSelectorRecyclerview
        , android.widget.FrameLayout doneBt
        , android.widget.ImageView doneLogo
        , com.fenverix.richtextx.view.RichEditText etNoteWrite
        , android.widget.EditText firstTitle
        , android.widget.FrameLayout indent
        , android.widget.ImageView indentLogo
        , android.widget.LinearLayout linearLayout2
        , android.widget.FrameLayout list
        , androidx.core.widget.NestedScrollView nestedScrollView2
        , android.widget.TextView noteDateText
        , androidx.constraintlayout.widget.ConstraintLayout noteWriteParent
        , android.view.View occupiedView
        , android.widget.FrameLayout revoke
        , android.widget.ImageView revokeLogo
        , android.view.View statusBar
        , android.view.View view2
        , android.view.View wakeUp
        , android.widget.ImageView writeBack
        , android.widget.LinearLayout writeBroad
        , android.widget.ImageView writeComplete
        , androidx.constraintlayout.widget.ConstraintLayout writeToolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.color = color;
        this.colorLogo = colorLogo;
        this.colorSelectorRecyclerview = colorSelectorRecyclerview;
        this.doneBt = doneBt;
        this.doneLogo = doneLogo;
        this.etNoteWrite = etNoteWrite;
        this.firstTitle = firstTitle;
        this.indent = indent;
        this.indentLogo = indentLogo;
        this.linearLayout2 = linearLayout2;
        this.list = list;
        this.nestedScrollView2 = nestedScrollView2;
        this.noteDateText = noteDateText;
        this.noteWriteParent = noteWriteParent;
        this.occupiedView = occupiedView;
        this.revoke = revoke;
        this.revokeLogo = revokeLogo;
        this.statusBar = statusBar;
        this.view2 = view2;
        this.wakeUp = wakeUp;
        this.writeBack = writeBack;
        this.writeBroad = writeBroad;
        this.writeComplete = writeComplete;
        this.writeToolbar = writeToolbar;
    }
    /**
     * Implementations store the activity in mActivity so the layout's bindings can use it.
     */
    public abstract void setActivity(@Nullable NoteWriteActivity Activity);
    @Nullable
    public NoteWriteActivity getActivity() {
        return mActivity;
    }
    /**
     * Implementations store the view model in mVm and mark the binding for a rebind.
     */
    public abstract void setVm(@Nullable WriteBoardViewModel Vm);
    @Nullable
    public WriteBoardViewModel getVm() {
        return mVm;
    }
    @NonNull
    public static ActivityNoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters for the inflated view.
        return (ActivityNoteWriteBinding)androidx.databinding.ViewDataBinding.<ActivityNoteWriteBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_note_write, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNoteWriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the new view is not attached to any parent.
        return (ActivityNoteWriteBinding)androidx.databinding.ViewDataBinding.<ActivityNoteWriteBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_note_write, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityNoteWriteBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteWriteBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to an already inflated view using the activity_note_write layout id.
        return (ActivityNoteWriteBinding)bind(bindingComponent, view, com.fenverix.desktopnote.R.layout.activity_note_write);
    }
}
