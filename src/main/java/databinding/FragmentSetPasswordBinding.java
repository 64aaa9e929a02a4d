// View binding for layout fragment_set_password.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Holds the views of the set-password layout as fields, so callers read them directly instead of
 * searching the tree each time. An instance exists only after bind has found every view it lists.
 */
public final class FragmentSetPasswordBinding implements ViewBinding {
  /**
   * The inflated root itself, handed out through getRoot. bind casts the view it receives to
   * LinearLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomMenuLayout;

  @NonNull
  public final LinearLayout fingerprintLayout;

  @NonNull
  public final TextView fingerprintTv;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout patternLayout;

  @NonNull
  public final TextView patternTv;

  @NonNull
  public final LinearLayout pinLayout;

  @NonNull
  public final TextView pinTv;

  /**
   * Only bind calls this, and only after every lookup returned a view, so each field is non-null
   * from construction on.
   */
  private FragmentSetPasswordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomMenuLayout, @NonNull LinearLayout fingerprintLayout, @NonNull TextView fingerprintTv, @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout patternLayout, @NonNull TextView patternTv, @NonNull LinearLayout pinLayout, @NonNull TextView pinTv) {
    this.rootView = rootView;
    this.bottomMenuLayout = bottomMenuLayout;
    this.fingerprintLayout = fingerprintLayout;
    this.fingerprintTv = fingerprintTv;
    this.fragmentContainer = fragmentContainer;
    this.patternLayout = patternLayout;
    this.patternTv = patternTv;
    this.pinLayout = pinLayout;
    this.pinTv = pinTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes get no parent to apply to and the view is
   * not attached anywhere; the caller must add it.
   */
  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view by hand afterwards. With true,
    // LayoutInflater.inflate would return the parent instead of the layout's own root, and bind
    // would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_set_password, parent, false);
    // If attachToParent is true while parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view that
    // was not found. For example, if fingerprintTv is absent, the first two lookups pass, id
    // becomes R.id.fingerprintTv, the check breaks, and the exception names that resource.
    missingId: {
      id = R.id.bottomMenuLayout;
      LinearLayout bottomMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuLayout == null) {
        break missingId;
      }

      id = R.id.fingerprintLayout;
      LinearLayout fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLayout == null) {
        break missingId;
      }

      id = R.id.fingerprintTv;
      TextView fingerprintTv = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintTv == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.patternLayout;
      LinearLayout patternLayout = ViewBindings.findChildViewById(rootView, id);
      if (patternLayout == null) {
        break missingId;
      }

      id = R.id.patternTv;
      TextView patternTv = ViewBindings.findChildViewById(rootView, id);
      if (patternTv == null) {
        break missingId;
      }

      id = R.id.pinLayout;
      LinearLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.pinTv;
      TextView pinTv = ViewBindings.findChildViewById(rootView, id);
      if (pinTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new FragmentSetPasswordBinding((LinearLayout) rootView, bottomMenuLayout, fingerprintLayout, fingerprintTv, fragmentContainer, patternLayout, patternTv, pinLayout, pinTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here as a NullPointerException at bind time rather than later, when
    // a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
