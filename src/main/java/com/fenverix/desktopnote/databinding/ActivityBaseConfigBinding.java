/*
 * View binding for the activity_base_config layout. It inflates or receives a LinearLayout root,
 * looks up four required child views by ID, and exposes them as public final fields. bind checks
 * the IDs in a fixed order and throws NullPointerException naming the first one it cannot find, so
 * a binding object exists only when every view is present.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ActivityBaseConfigBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot, so callers pass it to setContentView rather than
   * holding the field.
   */
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout flCalendarConfig;

  @NonNull
  public final FrameLayout flClassConfig;

  @NonNull
  public final ImageView tvDone;

  private ActivityBaseConfigBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull FrameLayout flCalendarConfig, @NonNull FrameLayout flClassConfig,
      @NonNull ImageView tvDone) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.flCalendarConfig = flCalendarConfig;
    this.flClassConfig = flClassConfig;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes have no
    // parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added by hand, so the value passed to bind is the
    // inflated root, not the parent. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_base_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseConfigBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so that after a break the error path can name exactly the view that
    // was missing.
    int id;
    // Labeled block: each break skips the constructor call and drops to the error code below it.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.fl_calendar_config;
      FrameLayout flCalendarConfig = rootView.findViewById(id);
      if (flCalendarConfig == null) {
        break missingId;
      }

      id = R.id.fl_class_config;
      FrameLayout flClassConfig = rootView.findViewById(id);
      if (flClassConfig == null) {
        break missingId;
      }

      id = R.id.tv_done;
      ImageView tvDone = rootView.findViewById(id);
      if (tvDone == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, and throws ClassCastException
      // otherwise.
      return new ActivityBaseConfigBinding((LinearLayout) rootView, btnBack, flCalendarConfig,
          flClassConfig, tvDone);
    }
    // Converts the numeric ID into its resource name for the message, for example a name ending in
    // id/tv_done when the done button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
