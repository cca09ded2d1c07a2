/*
 * Wires its start button once the activity's views exist, and hands over to LoginActivity.
 */
package com.telratix.ViewController.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.LoginActivity;

/**
 * Last intro page of ImageActivity. Its start button ends the intro for good: the first-open flag
 * is cleared, so LoginCheckActivity no longer routes here.
 */
public class ImageFragmentTwo extends Fragment {

    private Button startButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_image_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity; this works because onActivityCreated runs after
        // onCreateView has inflated the page into the activity's view tree.
        startButton = (Button) getActivity().findViewById(R.id.image_two_start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the switch, so the flag stays cleared whatever happens in
                // LoginActivity.
                PreferenceConstant.setOpenFirstStatus(getActivity(), false);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing removes the intro from the back stack, so pressing Back on the login
                // screen does not return here.
                getActivity().finish();
            }
        });
    }
}
