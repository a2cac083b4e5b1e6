/*
 * Declares the timetable screen binding: public final references to its views, including account
 * and password fields, a WebView and a RecyclerView, a bindable TableVm in mVm, and static
 * factories. The inflate forms inflate R.layout.activity_time_table, and bind wraps a view that is
 * already inflated. The overloads without a component pass DataBindingUtil's default component to
 * the deprecated ones, which do the work. setVm is abstract, so a subclass decides how a new view
 * model is stored and what it marks for rebinding.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.desktopnote.R;
import com.fenverix.desktopnote.ui.myclass.TableVm;

public abstract class ActivityTimeTableBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout aboutToolbar;

  @NonNull
  public final EditText accountEdit;

  @NonNull
  public final FrameLayout getClassBt;

  @NonNull
  public final TextView loginBt;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout requestCondition;

  @NonNull
  public final TextView saturdayTv;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView sundayTv;

  @NonNull
  public final LinearLayout title;

  @NonNull
  public final ImageView toolbarLeft;

  @NonNull
  public final WebView webViewClass;

  /**
   * Only the subclass's setVm writes this field, and getVm returns it unchanged, so it stays null
   * until a TableVm is set.
   */
  @Bindable
  protected TableVm mVm;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for this layout. Each
   * view reference is assigned once here.
   */
  protected ActivityTimeTableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout aboutToolbar, EditText accountEdit, FrameLayout getClassBt, TextView loginBt,
      EditText passwordEdit, RecyclerView recyclerView, LinearLayout requestCondition,
      TextView saturdayTv, View statusBar, TextView sundayTv, LinearLayout title,
      ImageView toolbarLeft, WebView webViewClass) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutToolbar = aboutToolbar;
    this.accountEdit = accountEdit;
    this.getClassBt = getClassBt;
    this.loginBt = loginBt;
    this.passwordEdit = passwordEdit;
    this.recyclerView = recyclerView;
    this.requestCondition = requestCondition;
    this.saturdayTv = saturdayTv;
    this.statusBar = statusBar;
    this.sundayTv = sundayTv;
    this.title = title;
    this.toolbarLeft = toolbarLeft;
    this.webViewClass = webViewClass;
  }

  public abstract void setVm(@Nullable TableVm Vm);

  @Nullable
  public TableVm getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityTimeTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters for the inflated root, and attachToParent decides
    // whether the root is also added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimeTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates activity_time_table and returns the binding built for it, cast to
    // this type.
    return ViewDataBinding.<ActivityTimeTableBinding>inflateInternal(inflater, R.layout.activity_time_table, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityTimeTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimeTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root is not attached, and layout parameters that need a parent are not
    // resolved.
    return ViewDataBinding.<ActivityTimeTableBinding>inflateInternal(inflater, R.layout.activity_time_table, null, false, component);
  }

  @NonNull
  public static ActivityTimeTableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimeTableBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_time_table layout for the cast to yield
    // this binding.
    return (ActivityTimeTableBinding)bind(component, view, R.layout.activity_time_table);
  }
}
