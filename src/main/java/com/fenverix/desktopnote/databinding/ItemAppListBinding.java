/*
 * Binds the item_app_list layout, a ConstraintLayout root with an ImageView appIcon, a TextView
 * appName and a CheckBox checkBox. inflate builds the tree from the resource and passes its root
 * to bind. bind looks the three children up by id in that order and stores them through the
 * private constructor. If any one is absent, bind throws before a binding exists.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ItemAppListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three child fields are public and final, set once in the constructor and read directly by
   * callers.
   */
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final CheckBox checkBox;

  private ItemAppListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull CheckBox checkBox) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned, with parent only lending layout params.
    View root = inflater.inflate(R.layout.item_app_list, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Looked up in the order appIcon, appName, checkBox. If appName is absent, checkBox is never
      // tried and the message names appName.
      id = R.id.appIcon;
      ImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemAppListBinding((ConstraintLayout) rootView, appIcon, appName, checkBox);
    }
    // Resolves the id left in id by the failed lookup to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
