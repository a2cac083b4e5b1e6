/*
 * Binds the done button and its background ImageView from the widget_habit_2 layout into fields.
 * The inflate overloads build the tree and pass its root to bind. bind checks iv_btn_done, then
 * iv_btn_done_bg, and throws a NullPointerException naming the first one that is absent. The root
 * must be a FrameLayout and serves as both rootView and widgetParent.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class WidgetHabit2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnDone;

  @NonNull
  public final ImageView ivBtnDoneBg;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetHabit2Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBtnDone,
      @NonNull ImageView ivBtnDoneBg, @NonNull FrameLayout widgetParent) {
    this.rootView = rootView;
    this.ivBtnDone = ivBtnDone;
    this.ivBtnDoneBg = ivBtnDoneBg;
    this.widgetParent = widgetParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHabit2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHabit2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.widget_habit_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHabit2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so it names the missing view on failure.
    int id;
    missingId: {
      id = R.id.iv_btn_done;
      ImageView ivBtnDone = (ImageView) rootView.findViewById(id);
      if (ivBtnDone == null) {
        break missingId;
      }

      id = R.id.iv_btn_done_bg;
      ImageView ivBtnDoneBg = (ImageView) rootView.findViewById(id);
      if (ivBtnDoneBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root of any other type; the same object also
      // fills rootView.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetHabit2Binding((FrameLayout) rootView, ivBtnDone, ivBtnDoneBg, widgetParent);
    }
    // Only a break lands here, so id holds the lookup that failed; with both views missing, the
    // message names iv_btn_done, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
