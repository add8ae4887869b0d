/*
 * View binding for the activity_dialog_blood layout, exposing two buttons and a text view. inflate
 * creates the tree and hands it to bind, which looks up each child in a fixed order and stops at
 * the first absent one. The binding is built only when every lookup succeeds, so every exposed
 * field is non-null.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class ActivityDialogBloodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBlood;

  @NonNull
  public final Button btnPeriod;

  @NonNull
  public final TextView text;

  private ActivityDialogBloodBinding(@NonNull LinearLayout rootView, @NonNull Button btnBlood,
      @NonNull Button btnPeriod, @NonNull TextView text) {
    this.rootView = rootView;
    this.btnBlood = btnBlood;
    this.btnPeriod = btnPeriod;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogBloodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogBloodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dialog_blood, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogBloodBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, it names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_blood;
      Button btnBlood = ViewBindings.findChildViewById(rootView, id);
      if (btnBlood == null) {
        break missingId;
      }

      id = R.id.btn_period;
      Button btnPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnPeriod == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root is cast to LinearLayout, so a layout
      // with another root type throws ClassCastException here.
      return new ActivityDialogBloodBinding((LinearLayout) rootView, btnBlood, btnPeriod, text);
    }
    // For example, a layout without btn_period leaves id at R.id.btn_period, and the exception
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
