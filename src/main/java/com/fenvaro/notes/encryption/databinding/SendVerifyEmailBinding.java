// View binding for layout fragment_send_verify_email.xml, written as the view binding compiler writes it.
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenvaro.notes.encryption.widget.CountDownTextView;
import com.fenvaro.notes.encryption.widget.VerifyCodeEditText;
import com.fenvaro.tools.btnloader.LoadingButton;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds direct references to the views of fragment_send_verify_email, so callers reach them
 * without lookups. Instances come only from inflate or bind.
 */
public final class SendVerifyEmailBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to LinearLayout and getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CountDownTextView countdownTv;

  @NonNull
  public final TextView feedbackTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LoadingButton verifyButton;

  @NonNull
  public final TextView verifyEmailTipTv;

  @NonNull
  public final VerifyCodeEditText verifyEt;

  /**
   * Private, so bind is the only place an instance is made, and only after every required view is
   * found.
   */
  private SendVerifyEmailBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout contentLayout, @NonNull CountDownTextView countdownTv, @NonNull TextView feedbackTv, @NonNull TextView titleTv, @NonNull LoadingButton verifyButton, @NonNull TextView verifyEmailTipTv, @NonNull VerifyCodeEditText verifyEt) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.countdownTv = countdownTv;
    this.feedbackTv = feedbackTv;
    this.titleTv = titleTv;
    this.verifyButton = verifyButton;
    this.verifyEmailTipTv = verifyEmailTipTv;
    this.verifyEt = verifyEt;
  }

  /**
   * Returns the layout's own root, even when inflate attached it to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root afterwards, so bind always gets the layout's root
    // rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_send_verify_email, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendVerifyEmailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first view
    // that was not found.
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.countdownTv;
      CountDownTextView countdownTv = ViewBindings.findChildViewById(rootView, id);
      if (countdownTv == null) {
        break missingId;
      }

      // Some field names differ from their XML IDs: tv_feedback binds feedbackTv, btn_verify binds
      // verifyButton and verify_email_tip binds verifyEmailTipTv.
      id = R.id.tv_feedback;
      TextView feedbackTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      LoadingButton verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      id = R.id.verify_email_tip;
      TextView verifyEmailTipTv = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTipTv == null) {
        break missingId;
      }

      id = R.id.verifyEt;
      VerifyCodeEditText verifyEt = ViewBindings.findChildViewById(rootView, id);
      if (verifyEt == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails with
      // ClassCastException.
      return new SendVerifyEmailBinding((LinearLayout) rootView, contentLayout, countdownTv, feedbackTv, titleTv, verifyButton, verifyEmailTipTv, verifyEt);
    }
    // Reached only through a break; getResourceName gives the ID in package:type/entry form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
