/*
 * Binds the nav_header layout, a ConstraintLayout with a head image, two text views and one plain
 * View, and exposes each as a public final field. inflate creates the tree and calls bind, which
 * checks the four ids in order and stops at the first one that is absent. The fields are final and
 * set once in the private constructor, so a holder always refers to the views of the tree it was
 * built from.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userHeadImg;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userWords;

  @NonNull
  public final View view;

  private NavHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView userHeadImg,
      @NonNull TextView userName, @NonNull TextView userWords, @NonNull View view) {
    this.rootView = rootView;
    this.userHeadImg = userHeadImg;
    this.userName = userName;
    this.userWords = userWords;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.user_head_img;
      ImageView userHeadImg = rootView.findViewById(id);
      if (userHeadImg == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_words;
      TextView userWords = rootView.findViewById(id);
      if (userWords == null) {
        break missingId;
      }

      id = R.id.view;
      // This lookup asks for no narrower type, so any view carrying the id is accepted.
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Reaching here means all four lookups returned non-null, which is what lets the fields be
      // marked @NonNull.
      return new NavHeaderBinding((ConstraintLayout) rootView, userHeadImg, userName, userWords,
          view);
    }
    // For a tree lacking only user_words, id was last set at that lookup, so the message names
    // user_words and the lookup for view is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
