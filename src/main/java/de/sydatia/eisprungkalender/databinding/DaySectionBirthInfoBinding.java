/*
 * Binds the day_section_birth_info layout and gives typed access to its views: a birth date label
 * and text, a gender container with its image, label and info text, a zodiac image and label, and
 * a birth info text. A binding is created either through inflate, which delegates to bind, or by
 * calling bind directly on an already inflated view. bind is the only caller of the private
 * constructor. It looks up the nine children in a fixed order, and a binding exists only when
 * every one was found, so callers may use each field without null checks.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.AspectImage;

public final class DaySectionBirthInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView birthInfoText;

  @NonNull
  public final TextView birthdateLabel;

  @NonNull
  public final TextView birthdateText;

  @NonNull
  public final LinearLayout genderContainer;

  @NonNull
  public final AspectImage genderImage;

  @NonNull
  public final TextView genderInfoText;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final AspectImage zodiacImage;

  @NonNull
  public final TextView zodiacLabel;

  private DaySectionBirthInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView birthInfoText, @NonNull TextView birthdateLabel,
      @NonNull TextView birthdateText, @NonNull LinearLayout genderContainer,
      @NonNull AspectImage genderImage, @NonNull TextView genderInfoText,
      @NonNull TextView genderLabel, @NonNull AspectImage zodiacImage,
      @NonNull TextView zodiacLabel) {
    this.rootView = rootView;
    this.birthInfoText = birthInfoText;
    this.birthdateLabel = birthdateLabel;
    this.birthdateText = birthdateText;
    this.genderContainer = genderContainer;
    this.genderImage = genderImage;
    this.genderInfoText = genderInfoText;
    this.genderLabel = genderLabel;
    this.zodiacImage = zodiacImage;
    this.zodiacLabel = zodiacLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaySectionBirthInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied against any
    // container and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaySectionBirthInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the parent's layout parameters while
    // letting attachToParent decide attachment. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.day_section_birth_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaySectionBirthInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit. id is updated before every lookup, so after
    // a break it still identifies the view that was not found. Only that first missing ID is
    // reported, even if several views are absent.
    missingId: {
      id = R.id.birth_info_text;
      TextView birthInfoText = ViewBindings.findChildViewById(rootView, id);
      if (birthInfoText == null) {
        break missingId;
      }

      id = R.id.birthdate_label;
      TextView birthdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLabel == null) {
        break missingId;
      }

      id = R.id.birthdate_text;
      TextView birthdateText = ViewBindings.findChildViewById(rootView, id);
      if (birthdateText == null) {
        break missingId;
      }

      id = R.id.gender_container;
      LinearLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.gender_image;
      AspectImage genderImage = ViewBindings.findChildViewById(rootView, id);
      if (genderImage == null) {
        break missingId;
      }

      id = R.id.gender_info_text;
      TextView genderInfoText = ViewBindings.findChildViewById(rootView, id);
      if (genderInfoText == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.zodiac_image;
      AspectImage zodiacImage = ViewBindings.findChildViewById(rootView, id);
      if (zodiacImage == null) {
        break missingId;
      }

      id = R.id.zodiac_label;
      TextView zodiacLabel = ViewBindings.findChildViewById(rootView, id);
      if (zodiacLabel == null) {
        break missingId;
      }

      return new DaySectionBirthInfoBinding((LinearLayout) rootView, birthInfoText, birthdateLabel,
          birthdateText, genderContainer, genderImage, genderInfoText, genderLabel, zodiacImage,
          zodiacLabel);
    }
    // getResourceName turns the numeric ID into its package-qualified type/entry name, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
