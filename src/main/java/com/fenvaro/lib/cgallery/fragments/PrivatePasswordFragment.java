/*
 * Sets the private album's password only, reusing the vault's layout. The hint always asks for a
 * new password, and the layout's grid is hidden. Non-blank input is hashed with the vault's own
 * hash function and saved under the vault's key, so the vault accepts it later. Then the fragment
 * pops itself off the back stack.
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
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.cgallery.R;

/**
 * Sets the private album's password (the viewer opens it when an item goes to the private album
 * and none is set). Saving the password closes it; the viewer's preference listener then moves
 * the item.
 */
public class PrivatePasswordFragment extends Fragment {
    public static PrivatePasswordFragment newInstance() {
        return new PrivatePasswordFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_private, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The default preferences, the same store the vault reads its password from.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        final EditText passwordView = view.findViewById(R.id.cgallery_private_password);
        ((TextView) view.findViewById(R.id.cgallery_private_hint)).setText(R.string.cgallery_private_set_password);
        // The shared layout contains the media grid, which has no use on this screen.
        view.findViewById(R.id.cgallery_media_list_recyclerView).setVisibility(View.GONE);
        // A clickable root consumes touches, so taps do not reach the viewer screen underneath.
        view.setClickable(true);
        view.findViewById(R.id.cgallery_private_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = passwordView.getText().toString();
                // Blank input shows a toast and leaves the fragment open.
                if (TextUtils.isEmpty(input.trim())) {
                    Toast.makeText(getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_SHORT).show();
                } else {
                    // Same key and hash function as PrivateFragment, so the vault's check matches
                    // this password.
                    preferences.edit().putString(PrivateFragment.KEY_PASSWORD, PrivateFragment.hash(input)).apply();
                    // Closing happens right after apply(), which writes in the background.
                    getParentFragmentManager().popBackStack();
                }
            }
        });
    }
}
