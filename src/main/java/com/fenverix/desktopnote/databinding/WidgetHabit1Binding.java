/*
 * Binds the views of the widget_habit_1 layout into typed fields, so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * looks up eight child views by id in a fixed order and builds an instance only when every one is
 * found. The root must be a FrameLayout and is kept twice, as rootView for getRoot and as
 * widgetParent. A missing child makes bind throw a NullPointerException naming that child's id, so
 * the caller gets either a complete binding or none.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class WidgetHabit1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnAbandon;

  @NonNull
  public final ImageView ivBtnDone;

  @NonNull
  public final ImageView ivBtnDoneBg;

  @NonNull
  public final LinearLayout llHabitDesc;

  @NonNull
  public final TextView tvDayNow;

  @NonNull
  public final TextView tvEndNum;

  @NonNull
  public final TextView tvHabitDesc;

  @NonNull
  public final TextView tvHabitName;

  /**
   * Same object as rootView, because bind passes the root for both, so changes made through either
   * reference affect one view.
   */
  @NonNull
  public final FrameLayout widgetParent;

  /**
   * Private, so every instance comes from bind after all eight lookups have succeeded.
   */
  private WidgetHabit1Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBtnAbandon,
      @NonNull ImageView ivBtnDone, @NonNull ImageView ivBtnDoneBg,
      @NonNull LinearLayout llHabitDesc, @NonNull TextView tvDayNow, @NonNull TextView tvEndNum,
      @NonNull TextView tvHabitDesc, @NonNull TextView tvHabitName,
      @NonNull FrameLayout widgetParent) {
    this.rootView = rootView;
    this.ivBtnAbandon = ivBtnAbandon;
    this.ivBtnDone = ivBtnDone;
    this.ivBtnDoneBg = ivBtnDoneBg;
    this.llHabitDesc = llHabitDesc;
    this.tvDayNow = tvDayNow;
    this.tvEndNum = tvEndNum;
    this.tvHabitDesc = tvHabitDesc;
    this.tvHabitName = tvHabitName;
    this.widgetParent = widgetParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHabit1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is not added to any view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHabit1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it, and attaching is done
    // separately; when attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.widget_habit_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHabit1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so it names the missing view on failure.
    int id;
    missingId: {
      id = R.id.iv_btn_abandon;
      ImageView ivBtnAbandon = (ImageView) rootView.findViewById(id);
      if (ivBtnAbandon == null) {
        break missingId;
      }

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

      id = R.id.ll_habit_desc;
      LinearLayout llHabitDesc = (LinearLayout) rootView.findViewById(id);
      if (llHabitDesc == null) {
        break missingId;
      }

      id = R.id.tv_day_now;
      TextView tvDayNow = (TextView) rootView.findViewById(id);
      if (tvDayNow == null) {
        break missingId;
      }

      id = R.id.tv_end_num;
      TextView tvEndNum = (TextView) rootView.findViewById(id);
      if (tvEndNum == null) {
        break missingId;
      }

      id = R.id.tv_habit_desc;
      TextView tvHabitDesc = (TextView) rootView.findViewById(id);
      if (tvHabitDesc == null) {
        break missingId;
      }

      id = R.id.tv_habit_name;
      TextView tvHabitName = (TextView) rootView.findViewById(id);
      if (tvHabitName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetHabit1Binding((FrameLayout) rootView, ivBtnAbandon, ivBtnDone, ivBtnDoneBg,
          llHabitDesc, tvDayNow, tvEndNum, tvHabitDesc, tvHabitName, widgetParent);
    }
    // Only a break reaches this line, with id still set to the lookup that returned null; for
    // example, a missing tv_end_num leaves id at R.id.tv_end_num, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
