/*
 * Binds the item_widget_icon layout into a holder with its LinearLayout root and three children: a
 * FrameLayout background, an ImageView and a TextView. bind checks bg_icon, iv_icon and tv_name in
 * that order and throws on the first one that is absent. The inflate overloads inflate the layout
 * and delegate to bind.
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
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ItemWidgetIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so the bg_icon view must be a FrameLayout or subclass for the typed
   * assignment in bind to succeed.
   */
  @NonNull
  public final FrameLayout bgIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  private ItemWidgetIconBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bgIcon,
      @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.bgIcon = bgIcon;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWidgetIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWidgetIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is put off until addView so that the root passed to bind is always the inflated
    // layout root, not the parent.
    View root = inflater.inflate(R.layout.item_widget_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWidgetIconBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.bg_icon;
      FrameLayout bgIcon = rootView.findViewById(id);
      if (bgIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast still requires the root to be a
      // LinearLayout.
      return new ItemWidgetIconBinding((LinearLayout) rootView, bgIcon, ivIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
