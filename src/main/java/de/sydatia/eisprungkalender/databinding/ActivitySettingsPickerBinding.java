/*
 * Gives typed access to the activity_settings_picker layout: a LinearLayout root holding a commit
 * button, a DatePicker, a NumberPicker and a TextView. The inflate overloads inflate the layout
 * and delegate to bind. bind checks the four ids in field order and either builds the binding or
 * throws with the resource name of the first id it could not find.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class ActivitySettingsPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button commitButton;

  /**
   * Both datePicker and numberPicker are required, so bind fails unless the layout contains each
   * of them.
   */
  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView pickerText;

  private ActivitySettingsPickerBinding(@NonNull LinearLayout rootView,
      @NonNull Button commitButton, @NonNull DatePicker datePicker,
      @NonNull NumberPicker numberPicker, @NonNull TextView pickerText) {
    this.rootView = rootView;
    this.commitButton = commitButton;
    this.datePicker = datePicker;
    this.numberPicker = numberPicker;
    this.pickerText = pickerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException. The inflater always receives attachToRoot false, so attaching happens
   * only through the addView call.
   */
  @NonNull
  public static ActivitySettingsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsPickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Because id is set before each lookup, after a break it names the view that was missing. For
    // example, if number_picker is absent, commit_button and date_picker have already passed and
    // the error reports number_picker.
    missingId: {
      id = R.id.commit_button;
      Button commitButton = ViewBindings.findChildViewById(rootView, id);
      if (commitButton == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.picker_text;
      TextView pickerText = ViewBindings.findChildViewById(rootView, id);
      if (pickerText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root class throws a ClassCastException here.
      return new ActivitySettingsPickerBinding((LinearLayout) rootView, commitButton, datePicker,
          numberPicker, pickerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
