/*
 * View binding for the activity_dialog_period layout, exposing two LinearLayouts for next and
 * previous plus a label and a value TextView for each. bind searches for the six children in
 * declaration order and stops at the first one missing, throwing with its resource name; otherwise
 * it wraps all six in the binding. Callers use inflate for a fresh tree or bind for a tree that
 * already exists.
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

public final class ActivityDialogPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All six view fields are final and set once in the private constructor, so a binding never
   * changes which views it points to.
   */
  @NonNull
  public final LinearLayout btnNext;

  @NonNull
  public final LinearLayout btnPrev;

  @NonNull
  public final TextView nextCycleLabel;

  @NonNull
  public final TextView nextCycleValue;

  @NonNull
  public final TextView prevCycleLabel;

  @NonNull
  public final TextView prevCycleValue;

  private ActivityDialogPeriodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnNext, @NonNull LinearLayout btnPrev,
      @NonNull TextView nextCycleLabel, @NonNull TextView nextCycleValue,
      @NonNull TextView prevCycleLabel, @NonNull TextView prevCycleValue) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.nextCycleLabel = nextCycleLabel;
    this.nextCycleValue = nextCycleValue;
    this.prevCycleLabel = prevCycleLabel;
    this.prevCycleValue = prevCycleValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching is done by addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dialog_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogPeriodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order only affects the error: if btn_next and btn_prev are both absent, the message
      // names btn_next because it is checked first.
      id = R.id.btn_next;
      LinearLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      LinearLayout btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.next_cycle_label;
      TextView nextCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextCycleLabel == null) {
        break missingId;
      }

      id = R.id.next_cycle_value;
      TextView nextCycleValue = ViewBindings.findChildViewById(rootView, id);
      if (nextCycleValue == null) {
        break missingId;
      }

      id = R.id.prev_cycle_label;
      TextView prevCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (prevCycleLabel == null) {
        break missingId;
      }

      id = R.id.prev_cycle_value;
      TextView prevCycleValue = ViewBindings.findChildViewById(rootView, id);
      if (prevCycleValue == null) {
        break missingId;
      }

      // Argument order must match the constructor: next before prev, and label before value within
      // each pair.
      return new ActivityDialogPeriodBinding((LinearLayout) rootView, btnNext, btnPrev,
          nextCycleLabel, nextCycleValue, prevCycleLabel, prevCycleValue);
    }
    // A failed lookup ends in NullPointerException rather than a returned null, so callers never
    // receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
