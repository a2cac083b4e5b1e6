/*
 * Binds the toolbar layout, a ConstraintLayout with a plain status-bar View, a LinearLayout
 * toolbar row, a left image and a title text view. inflate creates the tree and passes it to bind,
 * which resolves the four views in the order statusBar, toolbar, toolbar_left, toolbar_title.
 * Callers then work through the fields instead of repeating id lookups. A tree missing any of the
 * four cannot be bound at all.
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

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView toolbarLeft;

  @NonNull
  public final TextView toolbarTitle;

  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull View statusBar,
      @NonNull LinearLayout toolbar, @NonNull ImageView toolbarLeft,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.toolbarLeft = toolbarLeft;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the toolbar layout's root, which bind expects.
    // Attaching to parent happens afterward, and only when asked.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.statusBar;
      View statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_left;
      ImageView toolbarLeft = rootView.findViewById(id);
      if (toolbarLeft == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // All four views were found; the only remaining failure is the cast of a root that is not a
      // ConstraintLayout.
      return new ToolbarBinding((ConstraintLayout) rootView, statusBar, toolbar, toolbarLeft,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
