/*
 * Binds the day_section_list_item layout: a row with a text, two images, a divider, an item
 * container and an options container under a LinearLayout root. bind resolves the six child views
 * by ID and fails on the first missing one, while mainContainer is taken from the root itself.
 * inflate wraps bind, and the private constructor is reachable only from bind.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DaySectionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RelativeLayout optionsContainer;

  @NonNull
  public final TextView text;

  private DaySectionListItemBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView image, @NonNull ImageView image2, @NonNull LinearLayout itemContainer,
      @NonNull LinearLayout mainContainer, @NonNull RelativeLayout optionsContainer,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.divider = divider;
    this.image = image;
    this.image2 = image2;
    this.itemContainer = itemContainer;
    this.mainContainer = mainContainer;
    this.optionsContainer = optionsContainer;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaySectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaySectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. A non-null parent is needed when attachToParent is
    // true, because addView is then called on it.
    View root = inflater.inflate(R.layout.day_section_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaySectionListItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being searched, so the failure path after the block can name
    // it. For example, it names R.id.image2 when only that image is missing.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // mainContainer is the root view itself, taken by cast rather than by an ID lookup, so it is
      // the same object getRoot returns. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout mainContainer = (LinearLayout) rootView;

      id = R.id.options_container;
      RelativeLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DaySectionListItemBinding((LinearLayout) rootView, divider, image, image2,
          itemContainer, mainContainer, optionsContainer, text);
    }
    // This line is reached only through a break. getResourceName gives the package-qualified name
    // of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
