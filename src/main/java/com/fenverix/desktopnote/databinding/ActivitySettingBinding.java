/*
 * Declares the settings screen binding: public final references to its views, a bindable
 * SettingViewModel in mVm, and static factories. The inflate overloads inflate
 * R.layout.activity_setting, and bind wraps a view that has already been inflated. The forms
 * without a component pass DataBindingUtil's default component to the deprecated forms, which do
 * the work. ActivitySettingBindingImpl supplies setVm and passes the located views through the
 * protected constructor.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;
import com.fenverix.desktopnote.ui.setting.viewmodel.SettingViewModel;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView alpha;

  @NonNull
  public final PullSelectorView alphaSelector;

  @NonNull
  public final ConstraintLayout alphaSettingBar;

  @NonNull
  public final LinearLayout classSettingBg;

  @NonNull
  public final Switch hideBlankNoteSw;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout noteSettingBg;

  @NonNull
  public final Switch showFourDaySw;

  @NonNull
  public final Switch showWeekSw;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final ImageView toolbarLeft;

  /**
   * Only setVm in the subclass writes this field, and getVm returns it as is, so it is null until
   * a view model has been set.
   */
  @Bindable
  protected SettingViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable slots to track; the settings
   * subclass passes 1. Each view is assigned once and never replaced.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alpha, PullSelectorView alphaSelector, ConstraintLayout alphaSettingBar,
      LinearLayout classSettingBg, Switch hideBlankNoteSw, ImageView imageView2,
      LinearLayout noteSettingBg, Switch showFourDaySw, Switch showWeekSw, View statusBar,
      TextView textView, FrameLayout toolbar, ImageView toolbarLeft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alpha = alpha;
    this.alphaSelector = alphaSelector;
    this.alphaSettingBar = alphaSettingBar;
    this.classSettingBg = classSettingBg;
    this.hideBlankNoteSw = hideBlankNoteSw;
    this.imageView2 = imageView2;
    this.noteSettingBg = noteSettingBg;
    this.showFourDaySw = showFourDaySw;
    this.showWeekSw = showWeekSw;
    this.statusBar = statusBar;
    this.textView = textView;
    this.toolbar = toolbar;
    this.toolbarLeft = toolbarLeft;
  }

  public abstract void setVm(@Nullable SettingViewModel Vm);

  @Nullable
  public SettingViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the layout root gets layout parameters from that parent, and attachToParent
    // decides whether the root is also added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding built for it, cast to this type.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, parent, attachToParent, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is not attached, and layout parameters that depend
    // on a parent are not resolved.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_setting layout for this cast to get a
    // binding of this type.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
