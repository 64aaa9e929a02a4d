// View binding for layout fragment_add_fingerprint.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Binds fragment_add_fingerprint: a LinearLayout root and one TextView, fingerprintVerifyBt, found
 * by id.
 */
public final class FragmentAddFingerprintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fingerprintVerifyBt;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only non-null views.
   */
  private FragmentAddFingerprintBinding(@NonNull LinearLayout rootView, @NonNull TextView fingerprintVerifyBt) {
    this.rootView = rootView;
    this.fingerprintVerifyBt = fingerprintVerifyBt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the caller must attach getRoot() to a container itself.
   */
  @NonNull
  public static FragmentAddFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the view to the parent itself when attachToParent is true,
   * which needs a non-null parent.
   */
  @NonNull
  public static FragmentAddFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required child, any failure names R.id.fingerprintVerifyBt.
   */
  @NonNull
  public static FragmentAddFingerprintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.fingerprintVerifyBt;
      TextView fingerprintVerifyBt = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintVerifyBt == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type fails with
      // ClassCastException instead of the missing-view exception.
      return new FragmentAddFingerprintBinding((LinearLayout) rootView, fingerprintVerifyBt);
    }
    // Reached only when the lookup returned null; id still holds that lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
