/*
 * View binding for the activity_day layout: after inflating, bind looks up the view_pager child
 * and throws with its resource name if it is absent. The root LinearLayout is exposed both as the
 * root and as mainContainer, so these are the same object.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.sydatia.eisprungkalender.R;

public final class ActivityDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared nullable, yet bind always fills it with the root view itself.
   */
  @Nullable
  public final LinearLayout mainContainer;

  @NonNull
  public final ViewPager viewPager;

  private ActivityDayBinding(@NonNull LinearLayout rootView, @Nullable LinearLayout mainContainer,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDayBinding bind(@NonNull View rootView) {
    LinearLayout mainContainer = (LinearLayout) rootView;

    int id;
    // Labelled block: a missing child breaks out with id still holding the ID searched last, which
    // the code after the block turns into the error message.
    missingId: {
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityDayBinding((LinearLayout) rootView, mainContainer, viewPager);
    }
    // getResourceName turns the numeric ID into a readable name such as package:id/view_pager for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
