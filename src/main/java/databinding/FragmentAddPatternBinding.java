// View binding for layout fragment_add_pattern.xml, written as the view binding compiler writes it.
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
import com.fenvaro.notes.encryption.widget.PatternLockView;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Binds fragment_add_pattern: a LinearLayout root, a PatternLockView and a TextView, each child
 * found by id.
 */
public final class FragmentAddPatternBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * PatternLockView is defined outside this binding; the binding only locates it by id and stores
   * it.
   */
  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TextView patternTipTv;

  private FragmentAddPatternBinding(@NonNull LinearLayout rootView, @NonNull PatternLockView patternLockView, @NonNull TextView patternTipTv) {
    this.rootView = rootView;
    this.patternLockView = patternLockView;
    this.patternTipTv = patternTipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout parameters from the root's XML are not applied against a container
   * until the caller adds the view.
   */
  @NonNull
  public static FragmentAddPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the inflated view to the parent before binding, so a failed lookup leaves the view
   * already in the parent.
   */
  @NonNull
  public static FragmentAddPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPatternBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // patternLockView is checked first, so if both views are absent the message names
    // patternLockView.
    missingId: {
      id = R.id.patternLockView;
      PatternLockView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      // Reached only when the lock view was found; a null here reports R.id.patternTipTv.
      id = R.id.patternTipTv;
      TextView patternTipTv = ViewBindings.findChildViewById(rootView, id);
      if (patternTipTv == null) {
        break missingId;
      }

      // Both lookups passed, so the root is cast and the instance is built.
      return new FragmentAddPatternBinding((LinearLayout) rootView, patternLockView, patternTipTv);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
