/*
 * Binds the list_count_day item layout: a ConstraintLayout holding a background LinearLayout, a
 * delete ImageView, and two text views for a name and a remaining-day value. inflate builds the
 * tree and passes it to bind. bind looks up the four views in a fixed order and fails on the first
 * one it does not find. The fields then give callers direct handles for updating one item without
 * further id lookups.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ListCountDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout countDayItemBg;

  @NonNull
  public final ImageView countDayItemDelete;

  @NonNull
  public final TextView countDayItemName;

  @NonNull
  public final TextView countDayItemRemainDay;

  private ListCountDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout countDayItemBg, @NonNull ImageView countDayItemDelete,
      @NonNull TextView countDayItemName, @NonNull TextView countDayItemRemainDay) {
    this.rootView = rootView;
    this.countDayItemBg = countDayItemBg;
    this.countDayItemDelete = countDayItemDelete;
    this.countDayItemName = countDayItemName;
    this.countDayItemRemainDay = countDayItemRemainDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCountDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCountDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_count_day, parent, false);
    // Setting attachToParent to true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCountDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order. If both the name and remainDay views are missing, id still holds
    // R.id.count_day_item_name at the break, and only that one is reported.
    missingId: {
      id = R.id.count_day_item_bg;
      LinearLayout countDayItemBg = rootView.findViewById(id);
      if (countDayItemBg == null) {
        break missingId;
      }

      id = R.id.count_day_item_delete;
      ImageView countDayItemDelete = rootView.findViewById(id);
      if (countDayItemDelete == null) {
        break missingId;
      }

      id = R.id.count_day_item_name;
      TextView countDayItemName = rootView.findViewById(id);
      if (countDayItemName == null) {
        break missingId;
      }

      id = R.id.count_day_item_remainDay;
      TextView countDayItemRemainDay = rootView.findViewById(id);
      if (countDayItemRemainDay == null) {
        break missingId;
      }

      return new ListCountDayBinding((ConstraintLayout) rootView, countDayItemBg,
          countDayItemDelete, countDayItemName, countDayItemRemainDay);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. The
    // exception is a NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
