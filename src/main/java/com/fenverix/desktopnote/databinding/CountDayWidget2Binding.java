/*
 * Ties the count_day_widget2 layout to typed fields. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up five children by id under that root, and the
 * private constructor stores them so callers reach each view without further lookups. No binding
 * object is made unless the root is a RelativeLayout and all five children exist.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class CountDayWidget2Binding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; the five public fields below are
   * looked up beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final ImageView countDayBg;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView remainDay;

  @NonNull
  public final TextView targetTime;

  private CountDayWidget2Binding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout body,
      @NonNull ImageView countDayBg, @NonNull TextView name, @NonNull TextView remainDay,
      @NonNull TextView targetTime) {
    this.rootView = rootView;
    this.body = body;
    this.countDayBg = countDayBg;
    this.name = name;
    this.remainDay = remainDay;
    this.targetTime = targetTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountDayWidget2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountDayWidget2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the layout root itself comes back, with parent only
    // supplying its layout params. Passing true would return the parent instead of the root.
    View root = inflater.inflate(R.layout.count_day_widget2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountDayWidget2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still holds the one that failed.
      // For example, if body exists but count_day_bg does not, the message names count_day_bg.
      id = R.id.body;
      RelativeLayout body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = R.id.count_day_bg;
      ImageView countDayBg = rootView.findViewById(id);
      if (countDayBg == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remainDay;
      TextView remainDay = rootView.findViewById(id);
      if (remainDay == null) {
        break missingId;
      }

      id = R.id.targetTime;
      TextView targetTime = rootView.findViewById(id);
      if (targetTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new CountDayWidget2Binding((RelativeLayout) rootView, body, countDayBg, name,
          remainDay, targetTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
