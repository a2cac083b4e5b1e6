/*
 * Holds typed references to the author and content text views of the layout_one_word layout, whose
 * root is a LinearLayout. Either inflate overload creates the view tree and hands it to bind. bind
 * looks up both views by id and builds the holder, and it can also wrap a tree inflated elsewhere.
 * The fields point at the same view objects as the tree, so changes made through them show in that
 * tree.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class LayoutOneWordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView oneWordAuthor;

  @NonNull
  public final TextView oneWordContent;

  private LayoutOneWordBinding(@NonNull LinearLayout rootView, @NonNull TextView oneWordAuthor,
      @NonNull TextView oneWordContent) {
    this.rootView = rootView;
    this.oneWordAuthor = oneWordAuthor;
    this.oneWordContent = oneWordContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOneWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOneWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // what bind needs. Parent still supplies layout params, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.layout_one_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOneWordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.oneWordAuthor;
      TextView oneWordAuthor = rootView.findViewById(id);
      if (oneWordAuthor == null) {
        break missingId;
      }

      id = R.id.oneWordContent;
      TextView oneWordContent = rootView.findViewById(id);
      if (oneWordContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the tree is not a LinearLayout.
      return new LayoutOneWordBinding((LinearLayout) rootView, oneWordAuthor, oneWordContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
