/*
 * Binds the fragment_class_table_config layout, a LinearLayout root with six required children, to
 * typed fields: a ConstraintLayout row, an icon, a PullSelectorView, a Switch and two labels. Both
 * inflate overloads end in bind, which finds each id in order and fails on the first absent one.
 * On success, the private constructor stores the views unchanged.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;

public final class FragmentClassTableConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same btn_alpha, selector_alpha and tv_alpha ids as the calendar config binding, but
   * lookups are made under each binding's own root, so each binding only sees its own layout's
   * views.
   */
  @NonNull
  public final ConstraintLayout btnAlpha;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final PullSelectorView selectorAlpha;

  @NonNull
  public final Switch swShowWeek;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvAlpha;

  private FragmentClassTableConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout btnAlpha, @NonNull ImageView imageView2,
      @NonNull PullSelectorView selectorAlpha, @NonNull Switch swShowWeek, @NonNull TextView textView,
      @NonNull TextView tvAlpha) {
    this.rootView = rootView;
    this.btnAlpha = btnAlpha;
    this.imageView2 = imageView2;
    this.selectorAlpha = selectorAlpha;
    this.swShowWeek = swShowWeek;
    this.textView = textView;
    this.tvAlpha = tvAlpha;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassTableConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClassTableConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind sees the inflated root itself; with attachToParent true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_class_table_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClassTableConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.btn_alpha;
      ConstraintLayout btnAlpha = rootView.findViewById(id);
      if (btnAlpha == null) {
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

      // A view with id sw_show_week whose class is not Switch fails with ClassCastException at
      // this assignment, not with the missing-view error.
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

      id = R.id.tv_alpha;
      TextView tvAlpha = rootView.findViewById(id);
      if (tvAlpha == null) {
        break missingId;
      }

      // The cast requires the passed root to be the LinearLayout itself.
      return new FragmentClassTableConfigBinding((LinearLayout) rootView, btnAlpha, imageView2,
          selectorAlpha, swShowWeek, textView, tvAlpha);
    }
    // id is the lookup that broke out; for example, with only tv_alpha missing, all five earlier
    // lookups pass and tv_alpha is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
