/*
 * Binds the plus_day_widget2 layout: a RelativeLayout root holding a RelativeLayout body, a
 * background image, and three text views for a name, a remaining-day value and a target time.
 * inflate creates the tree and passes it to bind. bind resolves the five views by id in order and
 * builds the holder only when every one is found. Its members carry no @NonNull or @Nullable
 * marks, though bind never stores a null.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class PlusDayWidget2Binding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout body;

    public final ImageView countDayBg;

    public final TextView name;

    public final TextView remainDay;

    public final TextView targetTime;

    private PlusDayWidget2Binding(RelativeLayout rootView,
            RelativeLayout body,
            ImageView countDayBg,
            TextView name,
            TextView remainDay,
            TextView targetTime) {
        this.rootView = rootView;
        this.body = body;
        this.countDayBg = countDayBg;
        this.name = name;
        this.remainDay = remainDay;
        this.targetTime = targetTime;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PlusDayWidget2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise parent.addView is called on
     * it.
     */
    public static PlusDayWidget2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.plus_day_widget2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PlusDayWidget2Binding bind(View rootView) {
        // Tracks the id of the current lookup so that a failed one can be reported by name once
        // the labeled block is left.
        int id;
        missingId: {
            id = R.id.body;
            RelativeLayout body = rootView.findViewById(id);
            if (body == null) {
                break missingId;
            }

            id = R.id.count_day_bg;
            ImageView countDayBg = rootView.findViewById(id);
            if (countDayBg == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.remainDay;
            TextView remainDay = rootView.findViewById(id);
            if (remainDay == null) {
                break missingId;
            }

            id = R.id.targetTime;
            TextView targetTime = rootView.findViewById(id);
            if (targetTime == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; the body field comes from the R.id.body
            // lookup, not from this cast.
            return new PlusDayWidget2Binding((RelativeLayout) rootView, body, countDayBg, name, remainDay, targetTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
