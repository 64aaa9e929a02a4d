// View binding for layout fragment_add_pin.xml, written as the view binding compiler writes it.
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
import com.fenvaro.notes.encryption.widget.PinInputView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds a reference to each of the 28 views that bind collects from fragment_add_pin: the
 * LinearLayout root, a card and a text field for each digit 0 to 9, the digit container, the
 * delete card, a PinInputView and four plain TextViews. The constructor is private, so an instance
 * can only come from inflate or bind, and bind builds one only after every lookup has returned a
 * view.
 */
public final class CameraParameters implements ViewBinding {
  /**
   * The top view of the layout, reachable from outside only through getRoot; bind casts whatever
   * view it is given to LinearLayout, so a root of another type fails with ClassCastException
   * after all the id lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The first view bind looks up, so a layout missing it is reported before any digit key is
   * checked.
   */
  @NonNull
  public final TextView nextBt;

  /**
   * Digits 0 through 9 each have a MaterialCardView field and a MaterialTextView field named by
   * the digit, and bind fetches them in ascending order with the card before the text.
   */
  @NonNull
  public final MaterialCardView number0Layout;

  @NonNull
  public final MaterialTextView number0Tv;

  @NonNull
  public final MaterialCardView number1Layout;

  @NonNull
  public final MaterialTextView number1Tv;

  @NonNull
  public final MaterialCardView number2Layout;

  @NonNull
  public final MaterialTextView number2Tv;

  @NonNull
  public final MaterialCardView number3Layout;

  @NonNull
  public final MaterialTextView number3Tv;

  @NonNull
  public final MaterialCardView number4Layout;

  @NonNull
  public final MaterialTextView number4Tv;

  @NonNull
  public final MaterialCardView number5Layout;

  @NonNull
  public final MaterialTextView number5Tv;

  @NonNull
  public final MaterialCardView number6Layout;

  @NonNull
  public final MaterialTextView number6Tv;

  @NonNull
  public final MaterialCardView number7Layout;

  @NonNull
  public final MaterialTextView number7Tv;

  @NonNull
  public final MaterialCardView number8Layout;

  @NonNull
  public final MaterialTextView number8Tv;

  @NonNull
  public final MaterialCardView number9Layout;

  @NonNull
  public final MaterialTextView number9Tv;

  /**
   * Looked up after all twenty digit views, so a missing container is reported only when every
   * digit view exists.
   */
  @NonNull
  public final LinearLayout numberContainerLayout;

  @NonNull
  public final MaterialCardView numberDeleteLayout;

  /**
   * The PinInputView type comes from outside this binding; the binding only locates it by id and
   * stores it.
   */
  @NonNull
  public final PinInputView pinInputView;

  @NonNull
  public final TextView reenterBt;

  @NonNull
  public final TextView setNumberTipDescTv;

  @NonNull
  public final TextView setNumberTipTitleTv;

  /**
   * Only assigns fields and checks nothing, so the non-null promise on every field depends on bind
   * rejecting null lookups first.
   */
  private CameraParameters(@NonNull LinearLayout rootView, @NonNull TextView nextBt, @NonNull MaterialCardView number0Layout, @NonNull MaterialTextView number0Tv, @NonNull MaterialCardView number1Layout, @NonNull MaterialTextView number1Tv, @NonNull MaterialCardView number2Layout, @NonNull MaterialTextView number2Tv, @NonNull MaterialCardView number3Layout, @NonNull MaterialTextView number3Tv, @NonNull MaterialCardView number4Layout, @NonNull MaterialTextView number4Tv, @NonNull MaterialCardView number5Layout, @NonNull MaterialTextView number5Tv, @NonNull MaterialCardView number6Layout, @NonNull MaterialTextView number6Tv, @NonNull MaterialCardView number7Layout, @NonNull MaterialTextView number7Tv, @NonNull MaterialCardView number8Layout, @NonNull MaterialTextView number8Tv, @NonNull MaterialCardView number9Layout, @NonNull MaterialTextView number9Tv, @NonNull LinearLayout numberContainerLayout, @NonNull MaterialCardView numberDeleteLayout, @NonNull PinInputView pinInputView, @NonNull TextView reenterBt, @NonNull TextView setNumberTipDescTv, @NonNull TextView setNumberTipTitleTv) {
    this.rootView = rootView;
    this.nextBt = nextBt;
    this.number0Layout = number0Layout;
    this.number0Tv = number0Tv;
    this.number1Layout = number1Layout;
    this.number1Tv = number1Tv;
    this.number2Layout = number2Layout;
    this.number2Tv = number2Tv;
    this.number3Layout = number3Layout;
    this.number3Tv = number3Tv;
    this.number4Layout = number4Layout;
    this.number4Tv = number4Tv;
    this.number5Layout = number5Layout;
    this.number5Tv = number5Tv;
    this.number6Layout = number6Layout;
    this.number6Tv = number6Tv;
    this.number7Layout = number7Layout;
    this.number7Tv = number7Tv;
    this.number8Layout = number8Layout;
    this.number8Tv = number8Tv;
    this.number9Layout = number9Layout;
    this.number9Tv = number9Tv;
    this.numberContainerLayout = numberContainerLayout;
    this.numberDeleteLayout = numberDeleteLayout;
    this.pinInputView = pinInputView;
    this.reenterBt = reenterBt;
    this.setNumberTipDescTv = setNumberTipDescTv;
    this.setNumberTipTitleTv = setNumberTipTitleTv;
  }

  /**
   * Returns the view that was passed to bind itself, so changes made through it act on the
   * inflated hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container, and the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static CameraParameters inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so that root layout parameters are built for it, and the
   * inflater is always told not to attach. This method adds the view itself when attachToParent is
   * true, which requires a non-null parent. bind runs after that add, so if a lookup fails the
   * view has already been added to the parent.
   */
  @NonNull
  public static CameraParameters inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by id in a fixed order and stores the current id in id before
   * each lookup. The first null breaks out of the labeled block, so the code after it knows which
   * id failed. Example: if number3Tv is absent, the lookups from nextBt through number3Layout
   * succeed, id holds R.id.number3Tv, and the exception message ends with that id's resource name.
   */
  @NonNull
  public static CameraParameters bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The block can only end with the return at its bottom or with a break, so any code after the
    // block runs only when some lookup returned null.
    missingId: {
      id = R.id.nextBt;
      TextView nextBt = ViewBindings.findChildViewById(rootView, id);
      if (nextBt == null) {
        break missingId;
      }

      id = R.id.number0Layout;
      MaterialCardView number0Layout = ViewBindings.findChildViewById(rootView, id);
      if (number0Layout == null) {
        break missingId;
      }

      id = R.id.number0Tv;
      MaterialTextView number0Tv = ViewBindings.findChildViewById(rootView, id);
      if (number0Tv == null) {
        break missingId;
      }

      id = R.id.number1Layout;
      MaterialCardView number1Layout = ViewBindings.findChildViewById(rootView, id);
      if (number1Layout == null) {
        break missingId;
      }

      id = R.id.number1Tv;
      MaterialTextView number1Tv = ViewBindings.findChildViewById(rootView, id);
      if (number1Tv == null) {
        break missingId;
      }

      id = R.id.number2Layout;
      MaterialCardView number2Layout = ViewBindings.findChildViewById(rootView, id);
      if (number2Layout == null) {
        break missingId;
      }

      id = R.id.number2Tv;
      MaterialTextView number2Tv = ViewBindings.findChildViewById(rootView, id);
      if (number2Tv == null) {
        break missingId;
      }

      id = R.id.number3Layout;
      MaterialCardView number3Layout = ViewBindings.findChildViewById(rootView, id);
      if (number3Layout == null) {
        break missingId;
      }

      id = R.id.number3Tv;
      MaterialTextView number3Tv = ViewBindings.findChildViewById(rootView, id);
      if (number3Tv == null) {
        break missingId;
      }

      id = R.id.number4Layout;
      MaterialCardView number4Layout = ViewBindings.findChildViewById(rootView, id);
      if (number4Layout == null) {
        break missingId;
      }

      id = R.id.number4Tv;
      MaterialTextView number4Tv = ViewBindings.findChildViewById(rootView, id);
      if (number4Tv == null) {
        break missingId;
      }

      id = R.id.number5Layout;
      MaterialCardView number5Layout = ViewBindings.findChildViewById(rootView, id);
      if (number5Layout == null) {
        break missingId;
      }

      id = R.id.number5Tv;
      MaterialTextView number5Tv = ViewBindings.findChildViewById(rootView, id);
      if (number5Tv == null) {
        break missingId;
      }

      id = R.id.number6Layout;
      MaterialCardView number6Layout = ViewBindings.findChildViewById(rootView, id);
      if (number6Layout == null) {
        break missingId;
      }

      id = R.id.number6Tv;
      MaterialTextView number6Tv = ViewBindings.findChildViewById(rootView, id);
      if (number6Tv == null) {
        break missingId;
      }

      id = R.id.number7Layout;
      MaterialCardView number7Layout = ViewBindings.findChildViewById(rootView, id);
      if (number7Layout == null) {
        break missingId;
      }

      id = R.id.number7Tv;
      MaterialTextView number7Tv = ViewBindings.findChildViewById(rootView, id);
      if (number7Tv == null) {
        break missingId;
      }

      id = R.id.number8Layout;
      MaterialCardView number8Layout = ViewBindings.findChildViewById(rootView, id);
      if (number8Layout == null) {
        break missingId;
      }

      id = R.id.number8Tv;
      MaterialTextView number8Tv = ViewBindings.findChildViewById(rootView, id);
      if (number8Tv == null) {
        break missingId;
      }

      id = R.id.number9Layout;
      MaterialCardView number9Layout = ViewBindings.findChildViewById(rootView, id);
      if (number9Layout == null) {
        break missingId;
      }

      id = R.id.number9Tv;
      MaterialTextView number9Tv = ViewBindings.findChildViewById(rootView, id);
      if (number9Tv == null) {
        break missingId;
      }

      id = R.id.numberContainerLayout;
      LinearLayout numberContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberContainerLayout == null) {
        break missingId;
      }

      id = R.id.numberDeleteLayout;
      MaterialCardView numberDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberDeleteLayout == null) {
        break missingId;
      }

      id = R.id.pinInputView;
      PinInputView pinInputView = ViewBindings.findChildViewById(rootView, id);
      if (pinInputView == null) {
        break missingId;
      }

      id = R.id.reenterBt;
      TextView reenterBt = ViewBindings.findChildViewById(rootView, id);
      if (reenterBt == null) {
        break missingId;
      }

      id = R.id.setNumberTipDescTv;
      TextView setNumberTipDescTv = ViewBindings.findChildViewById(rootView, id);
      if (setNumberTipDescTv == null) {
        break missingId;
      }

      id = R.id.setNumberTipTitleTv;
      TextView setNumberTipTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (setNumberTipTitleTv == null) {
        break missingId;
      }

      // The root is cast and the binding is built only here, after all 27 child lookups have
      // passed.
      return new CameraParameters((LinearLayout) rootView, nextBt, number0Layout, number0Tv, number1Layout, number1Tv, number2Layout, number2Tv, number3Layout, number3Tv, number4Layout, number4Tv, number5Layout, number5Tv, number6Layout, number6Tv, number7Layout, number7Tv, number8Layout, number8Tv, number9Layout, number9Tv, numberContainerLayout, numberDeleteLayout, pinInputView, reenterBt, setNumberTipDescTv, setNumberTipTitleTv);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message; for an
    // id these resources do not know, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout without a required view fails here at bind time with the view's name, rather than
    // later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
