/*
 * View binding for the activity_calendar_info layout: inflate builds the view tree and bind wraps
 * its root, which must be a LinearLayout, without looking up any child views. The root is the only
 * view exposed.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.sydatia.eisprungkalender.R;

public final class ActivityCalendarInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityCalendarInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalendarInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the view
    // is added by hand below when asked, and passing true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_calendar_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalendarInfoBinding bind(@NonNull View rootView) {
    // Rejects null here, because casting null would succeed and produce a binding without a root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityCalendarInfoBinding((LinearLayout) rootView);
  }
}
