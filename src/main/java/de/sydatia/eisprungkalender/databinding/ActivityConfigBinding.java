/*
 * Holds typed references to the config screen layout's URL text field and open button under a
 * LinearLayout root. Both inflate overloads parse the layout and pass its root to bind. bind can
 * also be called on an existing view tree, and it is the one place where each required child is
 * found and checked.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import de.sydatia.eisprungkalender.R;

public final class ActivityConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText urlInputEditText;

  @NonNull
  public final Button urlOpenButton;

  private ActivityConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText urlInputEditText, @NonNull Button urlOpenButton) {
    this.rootView = rootView;
    this.urlInputEditText = urlInputEditText;
    this.urlOpenButton = urlOpenButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attach is forced off. The root is added
    // by hand below, so passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup, so a failed check leaves the missing view's id for
      // the exception message.
      id = R.id.url_input_edit_text;
      TextInputEditText urlInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (urlInputEditText == null) {
        break missingId;
      }

      id = R.id.url_open_button;
      Button urlOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (urlOpenButton == null) {
        break missingId;
      }

      return new ActivityConfigBinding((LinearLayout) rootView, urlInputEditText, urlOpenButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
