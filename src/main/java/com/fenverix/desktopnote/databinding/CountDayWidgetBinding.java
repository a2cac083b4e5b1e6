/*
 * Binds the count_day_widget layout. inflate builds the tree from the resource, bind finds four
 * children by id beneath the root, and the constructor keeps them in final fields. Here body is
 * held as a LinearLayout. If the view with that id is of another type, the assignment in bind
 * throws ClassCastException instead of returning a binding.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class CountDayWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final ImageView countDayBg;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView remainDay;

  private CountDayWidgetBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout body,
      @NonNull ImageView countDayBg, @NonNull TextView name, @NonNull TextView remainDay) {
    this.rootView = rootView;
    this.body = body;
    this.countDayBg = countDayBg;
    this.name = name;
    this.remainDay = remainDay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountDayWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent, so the root gets no parent-derived layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountDayWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here. Attachment, if asked for, happens
    // by hand on the next lines so the root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.count_day_widget, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountDayWidgetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookups run in field order: body, count_day_bg, name, remainDay. The first null ends the
      // block with id still set to that view's id.
      id = R.id.body;
      LinearLayout body = rootView.findViewById(id);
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

      // rootView must itself be a RelativeLayout, or this cast throws.
      return new CountDayWidgetBinding((RelativeLayout) rootView, body, countDayBg, name,
          remainDay);
    }
    // Reached only after a break. getResourceName turns the failed id into a package:type/entry
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
