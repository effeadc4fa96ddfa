/*
 * Follows the same flow as BaseActivity but uses the framework FragmentManager from
 * getFragmentManager(), so createFragment must return an android.app Fragment, not a support one.
 * The fragment is added only when the container is empty, which skips creation after a restore.
 */
package com.pelmevik.bosch.common.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelmevik.bosch.R;

/**
 * Hosts the android.app.Fragment that createFragment() gives, with the intent's extras as its arguments.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            Fragment fragment = createFragment();
            Bundle extras = getIntent().getExtras();
            // The extras become the arguments, or an empty Bundle when the intent has none.
            fragment.setArguments(extras != null ? extras : new Bundle());
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}
