/*
 * Binds the day_section_header layout, whose RelativeLayout root holds a day image, a title and a
 * subtitle. inflate creates the view hierarchy and passes it to bind. bind looks up the three
 * children and only then builds the binding, so every field is non-null on any returned instance.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.AspectImage;

public final class DaySectionHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AspectImage dayImage;

  @NonNull
  public final TextView daySubtitle;

  @NonNull
  public final TextView dayTitle;

  private DaySectionHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull AspectImage dayImage, @NonNull TextView daySubtitle, @NonNull TextView dayTitle) {
    this.rootView = rootView;
    this.dayImage = dayImage;
    this.daySubtitle = daySubtitle;
    this.dayTitle = dayTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaySectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaySectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself: the parent, if given, only supplies layout parameters,
    // and addView runs afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.day_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaySectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, subtitle, title. The first one that returns null breaks out
    // with id still set to it, and that ID's resource name goes into the thrown message.
    missingId: {
      id = R.id.day_image;
      AspectImage dayImage = ViewBindings.findChildViewById(rootView, id);
      if (dayImage == null) {
        break missingId;
      }

      id = R.id.day_subtitle;
      TextView daySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (daySubtitle == null) {
        break missingId;
      }

      id = R.id.day_title;
      TextView dayTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException.
      return new DaySectionHeaderBinding((RelativeLayout) rootView, dayImage, daySubtitle,
          dayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
