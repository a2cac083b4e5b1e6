/*
 * Wraps the root ConstraintLayout of activity_time_node_apply; it exposes no child views, so
 * binding only has to hold and return that root.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ActivityTimeNodeApplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityTimeNodeApplyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeNodeApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeNodeApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and the root is added by addView below, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_time_node_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeNodeApplyBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit null check is the only guard; a root
    // that is not a ConstraintLayout fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityTimeNodeApplyBinding((ConstraintLayout) rootView);
  }
}
