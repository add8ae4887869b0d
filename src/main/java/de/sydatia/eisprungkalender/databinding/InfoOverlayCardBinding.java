/*
 * Binds the info overlay card layout, whose LinearLayout root is also the card itself. It has
 * fields for an action button, a close image, a constraint Barrier, title and description text
 * views, and an icon. bind resolves the six children by ID and treats the root as the card. It
 * builds the holder only if every lookup succeeds; otherwise it throws a NullPointerException
 * naming the first absent ID. The inflate overloads just load the layout and call bind.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class InfoOverlayCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * The barrier is bound as a required view like the others, so removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView iconImageView;

  /**
   * This is the same object as rootView: the card is the layout's root, so both fields refer to
   * one view.
   */
  @NonNull
  public final LinearLayout infoCard;

  @NonNull
  public final TextView titleTextView;

  private InfoOverlayCardBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView closeButton, @NonNull Barrier contentBarrier,
      @NonNull TextView descriptionTextView, @NonNull ImageView iconImageView,
      @NonNull LinearLayout infoCard, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
    this.contentBarrier = contentBarrier;
    this.descriptionTextView = descriptionTextView;
    this.iconImageView = iconImageView;
    this.infoCard = infoCard;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoOverlayCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoOverlayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, then added to parent only when asked. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.info_overlay_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoOverlayCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_barrier;
      Barrier contentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrier == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      // The card is the root view itself, which findChildViewById would not return because it only
      // searches the root's children. Using a cast instead of a lookup also means this step never
      // breaks out of the block, but a root that is not a LinearLayout throws ClassCastException.
      LinearLayout infoCard = (LinearLayout) rootView;

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new InfoOverlayCardBinding((LinearLayout) rootView, actionButton, closeButton,
          contentBarrier, descriptionTextView, iconImageView, infoCard, titleTextView);
    }
    // id holds the last ID assigned before the break, for example close_button when that view is
    // missing. The root cast above never changes id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
