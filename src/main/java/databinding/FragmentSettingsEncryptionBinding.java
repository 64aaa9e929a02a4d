// View binding for layout fragment_settings_encryption.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Binds the encryption settings layout: three SwitchCompat fields, four LinearLayout fields, a
 * plain View and a TextView, all required.
 */
public final class FragmentSettingsEncryptionBinding implements ViewBinding {
  /**
   * The root is a ScrollView; bind casts the given view to that type, so the layout's outermost
   * element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout appLockLayout;

  @NonNull
  public final SwitchCompat appLockSwitch;

  @NonNull
  public final LinearLayout fingerprintUnlockLayout;

  @NonNull
  public final SwitchCompat fingerprintUnlockSwitch;

  @NonNull
  public final LinearLayout noteLockLayout;

  @NonNull
  public final SwitchCompat noteLockSwitch;

  @NonNull
  public final LinearLayout passwordLayout;

  /**
   * Typed as LinearLayout, not TextView; bind assigns its lookup to that type, so TextView methods
   * are not available on this field.
   */
  @NonNull
  public final LinearLayout useContainerTv;

  /**
   * Held only as a plain View, so only View methods are assumed of the element with this id.
   */
  @NonNull
  public final View useLineView;

  @NonNull
  public final TextView useTitleTv;

  /**
   * Called only from bind, once all ten views have been found.
   */
  private FragmentSettingsEncryptionBinding(@NonNull ScrollView rootView, @NonNull LinearLayout appLockLayout, @NonNull SwitchCompat appLockSwitch, @NonNull LinearLayout fingerprintUnlockLayout, @NonNull SwitchCompat fingerprintUnlockSwitch, @NonNull LinearLayout noteLockLayout, @NonNull SwitchCompat noteLockSwitch, @NonNull LinearLayout passwordLayout, @NonNull LinearLayout useContainerTv, @NonNull View useLineView, @NonNull TextView useTitleTv) {
    this.rootView = rootView;
    this.appLockLayout = appLockLayout;
    this.appLockSwitch = appLockSwitch;
    this.fingerprintUnlockLayout = fingerprintUnlockLayout;
    this.fingerprintUnlockSwitch = fingerprintUnlockSwitch;
    this.noteLockLayout = noteLockLayout;
    this.noteLockSwitch = noteLockSwitch;
    this.passwordLayout = passwordLayout;
    this.useContainerTv = useContainerTv;
    this.useLineView = useLineView;
    this.useTitleTv = useTitleTv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true the root is added by hand, so the
    // view bind receives is still the ScrollView it casts.
    View root = inflater.inflate(R.layout.fragment_settings_encryption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block turns every failed lookup into one exit, and id keeps the last id tried.
    // For example, with appLockSwitch missing, appLockLayout passes, id becomes
    // R.id.appLockSwitch, the null check breaks, and the error after the block names that id.
    missingId: {
      id = R.id.appLockLayout;
      LinearLayout appLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLockLayout == null) {
        break missingId;
      }

      id = R.id.appLockSwitch;
      // findChildViewById returns a generic type, so the SwitchCompat type is only checked at this
      // assignment. A view of another type under this id fails here with a ClassCastException.
      SwitchCompat appLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appLockSwitch == null) {
        break missingId;
      }

      id = R.id.fingerprintUnlockLayout;
      LinearLayout fingerprintUnlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintUnlockLayout == null) {
        break missingId;
      }

      id = R.id.fingerprintUnlockSwitch;
      SwitchCompat fingerprintUnlockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintUnlockSwitch == null) {
        break missingId;
      }

      id = R.id.noteLockLayout;
      LinearLayout noteLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLockLayout == null) {
        break missingId;
      }

      id = R.id.noteLockSwitch;
      SwitchCompat noteLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noteLockSwitch == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.useContainerTv;
      LinearLayout useContainerTv = ViewBindings.findChildViewById(rootView, id);
      if (useContainerTv == null) {
        break missingId;
      }

      id = R.id.useLineView;
      View useLineView = ViewBindings.findChildViewById(rootView, id);
      if (useLineView == null) {
        break missingId;
      }

      id = R.id.useTitleTv;
      TextView useTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (useTitleTv == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Several of them share a type,
      // so swapping two LinearLayouts would still compile but bind the wrong views.
      return new FragmentSettingsEncryptionBinding((ScrollView) rootView, appLockLayout, appLockSwitch, fingerprintUnlockLayout, fingerprintUnlockSwitch, noteLockLayout, noteLockSwitch, passwordLayout, useContainerTv, useLineView, useTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Resolves the numeric id to its resource name, so the message identifies which required view
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
