// View binding for layout fragment_recovery_email.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class FragmentRecoveryEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText recoveryEmailEt;

  @NonNull
  public final TextView recoveryEmailSaveBt;

  private FragmentRecoveryEmailBinding(@NonNull LinearLayout rootView, @NonNull EditText recoveryEmailEt, @NonNull TextView recoveryEmailSaveBt) {
    this.rootView = rootView;
    this.recoveryEmailEt = recoveryEmailEt;
    this.recoveryEmailSaveBt = recoveryEmailSaveBt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecoveryEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecoveryEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind checks the views first; when attachToParent is set,
    // the root is added to parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_recovery_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecoveryEmailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id holding
    // the view that was not found, and the code after the block reports exactly that one.
    missingId: {
      id = R.id.recoveryEmailEt;
      EditText recoveryEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (recoveryEmailEt == null) {
        break missingId;
      }

      id = R.id.recoveryEmailSaveBt;
      TextView recoveryEmailSaveBt = ViewBindings.findChildViewById(rootView, id);
      if (recoveryEmailSaveBt == null) {
        break missingId;
      }

      // Both required views were found; the root is cast to LinearLayout, so a layout whose root
      // is another view type fails here with a ClassCastException.
      return new FragmentRecoveryEmailBinding((LinearLayout) rootView, recoveryEmailEt, recoveryEmailSaveBt);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
