/*
 * Wraps the sponsor_tab_item layout: a FrameLayout root holding one AspectImage with ID
 * sponsor_image. The inflate overloads create the view tree and hand its root to bind. bind
 * locates the image beneath the root, fails with a message naming the ID when it is absent, and
 * otherwise builds the binding.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.AspectImage;

public final class SponsorTabItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AspectImage sponsorImage;

  private SponsorTabItemBinding(@NonNull FrameLayout rootView,
      @NonNull AspectImage sponsorImage) {
    this.rootView = rootView;
    this.sponsorImage = sponsorImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false yields the root itself while still taking layout params
    // from the parent. Attaching is then done by hand when requested.
    View root = inflater.inflate(R.layout.sponsor_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorTabItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // With a single lookup, any break from this block leaves id equal to R.id.sponsor_image. The
    // message then reads "Missing required view with ID: " followed by that ID's full resource
    // name.
    missingId: {
      id = R.id.sponsor_image;
      AspectImage sponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (sponsorImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise ClassCastException is thrown after the image was
      // found.
      return new SponsorTabItemBinding((FrameLayout) rootView, sponsorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
