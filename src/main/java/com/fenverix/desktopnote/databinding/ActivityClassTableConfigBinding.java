/*
 * Gives typed access to the ten required child views of the activity_class_table_config layout,
 * found by ID under a ConstraintLayout root. Either inflate overload produces the tree and
 * delegates to bind. bind checks each ID in turn and only then calls the private constructor, so
 * an existing instance never holds a null field. A missing view ends binding with a
 * NullPointerException naming that view's resource, and a root of another type fails the cast with
 * ClassCastException.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;

public final class ActivityClassTableConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAlpha;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final PullSelectorView selectorAlpha;

  @NonNull
  public final Switch swShowClassTable;

  @NonNull
  public final Switch swShowWeek;

  @NonNull
  public final TextView textView;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView tvAlpha;

  private ActivityClassTableConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAlpha, @NonNull ImageView btnBack,
      @NonNull ImageView btnSave, @NonNull ImageView imageView2,
      @NonNull PullSelectorView selectorAlpha, @NonNull Switch swShowClassTable,
      @NonNull Switch swShowWeek, @NonNull TextView textView, @NonNull FrameLayout toolbar,
      @NonNull TextView tvAlpha) {
    this.rootView = rootView;
    this.btnAlpha = btnAlpha;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.imageView2 = imageView2;
    this.selectorAlpha = selectorAlpha;
    this.swShowClassTable = swShowClassTable;
    this.swShowWeek = swShowWeek;
    this.textView = textView;
    this.toolbar = toolbar;
    this.tvAlpha = tvAlpha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout attributes get no parent-derived layout
   * params and the result is attached nowhere.
   */
  @NonNull
  public static ActivityClassTableConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassTableConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_class_table_config, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException, after the
    // view tree has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassTableConfigBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break from the block below, it identifies
    // the missing view for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the exception names the
      // earliest one, here btn_alpha before btn_back and so on.
      id = R.id.btn_alpha;
      ConstraintLayout btnAlpha = rootView.findViewById(id);
      if (btnAlpha == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.selector_alpha;
      PullSelectorView selectorAlpha = rootView.findViewById(id);
      if (selectorAlpha == null) {
        break missingId;
      }

      id = R.id.sw_show_class_table;
      Switch swShowClassTable = rootView.findViewById(id);
      if (swShowClassTable == null) {
        break missingId;
      }

      id = R.id.sw_show_week;
      Switch swShowWeek = rootView.findViewById(id);
      if (swShowWeek == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_alpha;
      TextView tvAlpha = rootView.findViewById(id);
      if (tvAlpha == null) {
        break missingId;
      }

      return new ActivityClassTableConfigBinding((ConstraintLayout) rootView, btnAlpha, btnBack,
          btnSave, imageView2, selectorAlpha, swShowClassTable, swShowWeek, textView, toolbar,
          tvAlpha);
    }
    // getResourceName turns the numeric ID into its qualified resource name, giving a readable
    // message instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
