/*
 * Collects typed references to the eleven required views of activity_one_word_config, rooted at a
 * ConstraintLayout. Control goes from either inflate overload to bind, which resolves each ID with
 * findViewById and breaks out on the first null. From there it goes to the private constructor,
 * which stores the results in final fields. No field changes after construction, and an instance
 * exists only when every view was found; otherwise bind throws a NullPointerException naming the
 * missing ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;

public final class ActivityOneWordConfigBinding implements ViewBinding {
  /**
   * Kept private, so the root is reached only through getRoot, which returns it typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAlpha;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnImageScaleType;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final PullSelectorView selectorAlpha;

  @NonNull
  public final TextView textView;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvImageScaleType;

  /**
   * Stores the arguments as given, with no checks; being private, it is reached only from bind
   * after every argument has been tested for null.
   */
  private ActivityOneWordConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAlpha, @NonNull ImageView btnBack,
      @NonNull FrameLayout btnImageScaleType, @NonNull ImageView btnSave,
      @NonNull ImageView imageView2, @NonNull LinearLayout linearLayout9,
      @NonNull PullSelectorView selectorAlpha, @NonNull TextView textView,
      @NonNull FrameLayout toolbar, @NonNull TextView tvAlpha,
      @NonNull TextView tvImageScaleType) {
    this.rootView = rootView;
    this.btnAlpha = btnAlpha;
    this.btnBack = btnBack;
    this.btnImageScaleType = btnImageScaleType;
    this.btnSave = btnSave;
    this.imageView2 = imageView2;
    this.linearLayout9 = linearLayout9;
    this.selectorAlpha = selectorAlpha;
    this.textView = textView;
    this.toolbar = toolbar;
    this.tvAlpha = tvAlpha;
    this.tvImageScaleType = tvImageScaleType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneWordConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneWordConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params for the root here; attaching happens in the next step,
    // so bind is handed the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_one_word_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneWordConfigBinding bind(@NonNull View rootView) {
    int id;
    // Example of the early exit: if only tv_image_scale_type is missing, the first ten lookups
    // succeed, id ends as R.id.tv_image_scale_type, and the last check breaks to the error path
    // below.
    missingId: {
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

      id = R.id.btn_image_scale_type;
      FrameLayout btnImageScaleType = rootView.findViewById(id);
      if (btnImageScaleType == null) {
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

      // This view is required like every other; a layout without it fails binding even if no
      // caller ever uses the field.
      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = rootView.findViewById(id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.selector_alpha;
      PullSelectorView selectorAlpha = rootView.findViewById(id);
      if (selectorAlpha == null) {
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

      id = R.id.tv_image_scale_type;
      TextView tvImageScaleType = rootView.findViewById(id);
      if (tvImageScaleType == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's root is not a
      // ConstraintLayout, even though every lookup has already passed.
      return new ActivityOneWordConfigBinding((ConstraintLayout) rootView, btnAlpha, btnBack,
          btnImageScaleType, btnSave, imageView2, linearLayout9, selectorAlpha, textView, toolbar,
          tvAlpha, tvImageScaleType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
