/*
 * View binding for the activity_cloud_template layout, whose root is a ConstraintLayout. It holds
 * six required views: a back button, a progress bar, a RecyclerView list, two text views and a
 * FrameLayout toolbar. The inflate methods create the view tree and hand it to bind. bind looks up
 * each ID in order, and either builds the binding or throws NullPointerException naming the first
 * ID not found.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ActivityCloudTemplateBinding implements ViewBinding {

  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ProgressBar progressBarCloud;

  @NonNull
  public final RecyclerView rvTemplateCloudList;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView tvEmpty;

  private ActivityCloudTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ProgressBar progressBarCloud,
      @NonNull RecyclerView rvTemplateCloudList, @NonNull TextView textView5,
      @NonNull FrameLayout toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressBarCloud = progressBarCloud;
    this.rvTemplateCloudList = rvTemplateCloudList;
    this.textView5 = textView5;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching; the caller places the root, for
    // example by passing it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added to the parent only when asked, so bind always receives
    // the inflated root itself. Passing true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_cloud_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudTemplateBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being checked, which is the one reported when the block is left
    // early.
    int id;
    // Every break leaves this labeled block before the constructor call, so a partially found set
    // of views never produces a binding.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.progress_bar_cloud;
      ProgressBar progressBarCloud = rootView.findViewById(id);
      if (progressBarCloud == null) {
        break missingId;
      }

      // The search is by ID anywhere below the root, not only among its direct children.
      id = R.id.rv_templateCloudList;
      RecyclerView rvTemplateCloudList = rootView.findViewById(id);
      if (rvTemplateCloudList == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Succeeds only when all six lookups returned views. The root must be a ConstraintLayout, or
      // the cast throws ClassCastException.
      return new ActivityCloudTemplateBinding((ConstraintLayout) rootView, btnBack,
          progressBarCloud, rvTemplateCloudList, textView5, toolbar, tvEmpty);
    }
    // getResourceName turns the numeric ID into readable text for the message. This step relies on
    // the ID being defined in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
