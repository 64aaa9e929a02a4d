/*
 * Puts a password lock in front of the vault grid. After the base class builds the grid, the grid
 * is hidden and a hint is chosen by whether a hash is already stored. The OK button takes one of
 * four branches. Empty input shows a toast. With no stored hash, the hash of the input is saved
 * and the vault opens. Input matching the stored hash opens the vault. Anything else clears the
 * field and shows a wrong-password toast. Unlocking hides the lock and only then starts observing
 * the vault's items.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.viewmodel.CategoryViewModel;

import prefs.PasswordHash;

/**
 * The private vault. It opens behind a password: the first visit sets one (stored, hashed, under
 * key_prefs_private_password in the default preferences), later visits ask for it. Unlocked, it
 * lists the vault's items, which open in the viewer's private mode.
 */
public class PrivateFragment extends MediaListFragment {
    public static final String KEY_PASSWORD = "key_prefs_private_password";
    private View lockView;
    private EditText passwordView;

    public static PrivateFragment newInstance() {
        return new PrivateFragment();
    }

    /** The stored form of a password: a random salt and its PBKDF2 key, as PasswordHash makes it. */
    public static String hash(String password) {
        return PasswordHash.hash(password);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_private, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // super sets up the grid first, so recyclerView exists here and can be hidden.
        super.onViewCreated(view, savedInstanceState);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        lockView = view.findViewById(R.id.cgallery_private_lock);
        passwordView = view.findViewById(R.id.cgallery_private_password);
        // Read once per view; the click handler below keeps using this value.
        final String stored = preferences.getString(KEY_PASSWORD, null);
        ((TextView) view.findViewById(R.id.cgallery_private_hint)).setText(stored == null
                ? R.string.cgallery_private_set_password : R.string.cgallery_private_enter_password);
        // The grid stays hidden until unlock() shows it.
        recyclerView.setVisibility(View.GONE);
        view.findViewById(R.id.cgallery_private_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = passwordView.getText().toString();
                // Input that is blank after trimming is rejected, but a non-blank password is
                // hashed and compared as typed, spaces included.
                if (TextUtils.isEmpty(input.trim())) {
                    Toast.makeText(getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_SHORT).show();
                } else if (stored == null) {
                    // Saved with apply(), which writes in the background; the vault is opened
                    // right away without waiting for it.
                    preferences.edit().putString(KEY_PASSWORD, hash(input)).apply();
                    unlock();
                } else if (PasswordHash.matches(input, stored)) {
                    unlock();
                } else {
                    // A wrong password empties the field before the toast appears.
                    passwordView.setText(null);
                    Toast.makeText(getContext(), R.string.cgallery_private_wrong_password, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void unlock() {
        lockView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Items load only after unlocking; the view model is scoped to this fragment. The null
        // argument is passed as the shown code gives it.
        observe(new ViewModelProvider(this).get(CategoryViewModel.class).getPrivateItems(null));
    }

    @Override
    protected int getTitle() {
        return R.string.cgallery_action_private;
    }

    @Override
    protected int getDetailMode() {
        // The viewer opens items in the private mode.
        return CategoryViewModel.PRIVATE;
    }
}
