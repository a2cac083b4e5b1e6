/*
 * Binds one row of the item_album_select layout, a LinearLayout holding a CheckBox, two ImageViews
 * and two TextViews, into typed fields. The inflate overloads and bind share one path that ends in
 * bind, which requires all five ids and a LinearLayout root. A holder can also be made from an
 * already inflated view by calling bind alone.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ItemAlbumSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxAlbum;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvName;

  private ItemAlbumSelectBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBoxAlbum,
      @NonNull ImageView ivCover, @NonNull ImageView ivIcon, @NonNull TextView tvCreateTime,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.checkBoxAlbum = checkBoxAlbum;
    this.ivCover = ivCover;
    this.ivIcon = ivIcon;
    this.tvCreateTime = tvCreateTime;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot turn the root's layout_ attributes into layout params,
    // so the returned root has none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // leaving attachment to the optional addView below.
    View root = inflater.inflate(R.layout.item_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumSelectBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      // The checkbox is looked up first, so a layout missing it reports checkBox_album even if
      // later ids are missing too.
      id = R.id.checkBox_album;
      CheckBox checkBoxAlbum = rootView.findViewById(id);
      if (checkBoxAlbum == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = rootView.findViewById(id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the passed view to be the LinearLayout row root; binding a child view
      // throws ClassCastException.
      return new ItemAlbumSelectBinding((LinearLayout) rootView, checkBoxAlbum, ivCover, ivIcon,
          tvCreateTime, tvName);
    }
    // Turns the numeric id back into its resource name for the message; this works because id is
    // set before each break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
