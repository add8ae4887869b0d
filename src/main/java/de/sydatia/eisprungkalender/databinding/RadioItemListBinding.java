/*
 * Wraps the radio_item_list layout, whose root LinearLayout is also exposed as container, so the
 * binding holds one view under two names.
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

public final class RadioItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private RadioItemListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout params, while
    // attaching stays under the attachToParent flag.
    View root = inflater.inflate(R.layout.radio_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioItemListBinding bind(@NonNull View rootView) {
    // A null root is rejected here with an exception naming rootView, instead of slipping through
    // the casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because container is the root itself. A root of any other type
    // fails with ClassCastException.
    LinearLayout container = (LinearLayout) rootView;

    return new RadioItemListBinding((LinearLayout) rootView, container);
  }
}
