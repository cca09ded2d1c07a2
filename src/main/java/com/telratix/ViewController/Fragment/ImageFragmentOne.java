/*
 * Inflates a fixed layout and has no state or listeners.
 */
package com.telratix.ViewController.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telratix.R;

/**
 * First intro page of ImageActivity: a picture only.
 */
public class ImageFragmentOne extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        // False because the fragment manager attaches the returned view to container itself; true
        // would add it twice.
        return inflater.inflate(R.layout.fragment_image_one, container, false);
    }
}
