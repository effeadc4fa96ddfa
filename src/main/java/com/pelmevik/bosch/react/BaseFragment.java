package com.pelmevik.bosch.react;

import android.support.v4.app.Fragment;

/**
 * Support-library fragment base with no behaviour of its own.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }
    
}
