// View binding for layout encryption_settings.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Binds encryption_settings: the LinearLayout root, which also fills the public field main, plus
 * two FrameLayouts, an ImageView, a FragmentContainerView and a TextView found by id.
 */
public final class EncryptionSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FragmentContainerView encryptionNavHostFragment;

  /**
   * The same object as rootView; bind takes it from the root rather than looking it up, so it
   * cannot be reported as missing.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView titleText;

  private EncryptionSettingsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout, @NonNull ImageView back, @NonNull FragmentContainerView encryptionNavHostFragment, @NonNull LinearLayout main, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.back = back;
    this.encryptionNavHostFragment = encryptionNavHostFragment;
    this.main = main;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncryptionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and, when asked, adds the view to the parent itself, which
   * requires a non-null parent, before binding.
   */
  @NonNull
  public static EncryptionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.encryption_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Five children are looked up in the order adBottomEmptyLayout, adBottomLayout, back,
   * encryptionNavHostFragment, titleText, and the first one that is absent is the one named in the
   * exception.
   */
  @NonNull
  public static EncryptionSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.adBottomEmptyLayout;
      FrameLayout adBottomEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomEmptyLayout == null) {
        break missingId;
      }

      id = R.id.adBottomLayout;
      FrameLayout adBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomLayout == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.encryptionNavHostFragment;
      FragmentContainerView encryptionNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (encryptionNavHostFragment == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // main is the root itself, so no lookup is done and id is not changed for it.
      LinearLayout main = (LinearLayout) rootView;

      return new EncryptionSettingsBinding((LinearLayout) rootView, adBottomEmptyLayout, adBottomLayout, back, encryptionNavHostFragment, main, titleText);
    }
    // Runs only after a break, when id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
