/*
 * Gives typed access to the alert_user_credentials layout: a ConstraintLayout root holding two
 * EditText fields, userEditText and passwordEditText. The inflate overloads inflate the layout and
 * pass the root to bind. bind checks both ids and either returns the binding or throws, naming the
 * first id that is absent.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class AlertUserCredentialsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText userEditText;

  private AlertUserCredentialsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText passwordEditText, @NonNull EditText userEditText) {
    this.rootView = rootView;
    this.passwordEditText = passwordEditText;
    this.userEditText = userEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertUserCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static AlertUserCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_user_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertUserCredentialsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The password field is looked up before the user field, so if both ids are absent the error
    // names passwordEditText.
    missingId: {
      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.userEditText;
      EditText userEditText = ViewBindings.findChildViewById(rootView, id);
      if (userEditText == null) {
        break missingId;
      }

      // The root must be an androidx ConstraintLayout; any other class throws a ClassCastException
      // here.
      return new AlertUserCredentialsBinding((ConstraintLayout) rootView, passwordEditText,
          userEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
