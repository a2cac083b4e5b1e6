/*
 * View binding for the activity_count_day_apply layout, whose root is a LinearLayout. It holds
 * thirteen required views: buttons, image and text views, an EditText for the name, a RecyclerView
 * and two plain View fields. The inflate methods create the tree and pass its root to bind. bind
 * checks each ID in the same order as the fields and throws NullPointerException naming the first
 * missing one, so every public field of a returned binding is non-null.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ActivityCountDayApplyBinding implements ViewBinding {

  /**
   * Private root, exposed through getRoot as a LinearLayout.
   */
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnChooseBackground;

  @NonNull
  public final FrameLayout btnChooseIcon;

  @NonNull
  public final FrameLayout btnTextColor;

  @NonNull
  public final TextView btnTypeAdd;

  @NonNull
  public final TextView btnTypeCut;

  /**
   * Declared as plain View, so the layout may use any view type for this ID without breaking the
   * lookup.
   */
  @NonNull
  public final View ivChooseBackground;

  @NonNull
  public final ImageView ivChooseIco;

  @NonNull
  public final RecyclerView rvCountDayLayout;

  @NonNull
  public final TextView tvDone;

  /**
   * The only EditText here, so this is the field to read for text the user typed.
   */
  @NonNull
  public final EditText tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Also a plain View, so it matches whatever view type the layout places under this ID.
   */
  @NonNull
  public final View viewTextColor;

  private ActivityCountDayApplyBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull FrameLayout btnChooseBackground, @NonNull FrameLayout btnChooseIcon,
      @NonNull FrameLayout btnTextColor, @NonNull TextView btnTypeAdd,
      @NonNull TextView btnTypeCut, @NonNull View ivChooseBackground,
      @NonNull ImageView ivChooseIco, @NonNull RecyclerView rvCountDayLayout,
      @NonNull TextView tvDone, @NonNull EditText tvName, @NonNull TextView tvTime,
      @NonNull View viewTextColor) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChooseBackground = btnChooseBackground;
    this.btnChooseIcon = btnChooseIcon;
    this.btnTextColor = btnTextColor;
    this.btnTypeAdd = btnTypeAdd;
    this.btnTypeCut = btnTypeCut;
    this.ivChooseBackground = ivChooseBackground;
    this.ivChooseIco = ivChooseIco;
    this.rvCountDayLayout = rvCountDayLayout;
    this.tvDone = tvDone;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.viewTextColor = viewTextColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountDayApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountDayApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added only when attachToParent is true. A null parent in that
    // case throws on addView.
    View root = inflater.inflate(R.layout.activity_count_day_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountDayApplyBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the ID that could not be found.
    int id;
    // The labeled block lets any of the thirteen checks jump straight past the constructor to the
    // error path.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_choose_background;
      FrameLayout btnChooseBackground = rootView.findViewById(id);
      if (btnChooseBackground == null) {
        break missingId;
      }

      id = R.id.btn_choose_icon;
      FrameLayout btnChooseIcon = rootView.findViewById(id);
      if (btnChooseIcon == null) {
        break missingId;
      }

      id = R.id.btn_text_color;
      FrameLayout btnTextColor = rootView.findViewById(id);
      if (btnTextColor == null) {
        break missingId;
      }

      id = R.id.btn_type_add;
      TextView btnTypeAdd = rootView.findViewById(id);
      if (btnTypeAdd == null) {
        break missingId;
      }

      id = R.id.btn_type_cut;
      TextView btnTypeCut = rootView.findViewById(id);
      if (btnTypeCut == null) {
        break missingId;
      }

      id = R.id.iv_choose_background;
      // The result is assigned to a View, so the lookup accepts any view type.
      View ivChooseBackground = rootView.findViewById(id);
      if (ivChooseBackground == null) {
        break missingId;
      }

      id = R.id.iv_choose_ico;
      ImageView ivChooseIco = rootView.findViewById(id);
      if (ivChooseIco == null) {
        break missingId;
      }

      id = R.id.rv_count_day_layout;
      RecyclerView rvCountDayLayout = rootView.findViewById(id);
      if (rvCountDayLayout == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = rootView.findViewById(id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_name;
      // Assigning the result of findViewById to EditText means that a view of another type under
      // this ID throws ClassCastException here, not a missing-view error.
      EditText tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_text_color;
      // The last lookup; reaching the constructor below means all thirteen views were found.
      View viewTextColor = rootView.findViewById(id);
      if (viewTextColor == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, because several
      // parameters share a type and a swap would still compile. The cast requires a LinearLayout
      // root.
      return new ActivityCountDayApplyBinding((LinearLayout) rootView, btnBack,
          btnChooseBackground, btnChooseIcon, btnTextColor, btnTypeAdd, btnTypeCut,
          ivChooseBackground, ivChooseIco, rvCountDayLayout, tvDone, tvName, tvTime,
          viewTextColor);
    }
    // The missing ID is turned into its resource name, so the message shows which of the thirteen
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
