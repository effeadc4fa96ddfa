/*
 * Shows a four-page image guide in a ViewPager, with a button that leaves for the login screen.
 * Building the view also writes a true flag under "common_key_guide" into a private preferences
 * file. The flag is therefore set as soon as the guide appears, whether or not the user pages
 * through it.
 */
package com.pelmevik.bosch.login.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.login.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment {
    public GuideFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        Button loginButton = (Button) view.findViewById(R.id.guide_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity takes the guide off the back stack, so pressing back
                // on the login screen does not return here.
                getActivity().finish();
            }
        });

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.guide_view_pager);
        viewPager.setAdapter(getGuideAdapter());

        // Written with apply, which saves asynchronously and does not block view creation.
        SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.wkt",
                Activity.MODE_PRIVATE);
        sp.edit().putBoolean("common_key_guide",true).apply();
        return view;
    }

    /**
     * Builds one ImageView per guide drawable; list order is page order, so guide_back1 is the
     * first page and guide_back4 the last.
     */
    private ViewPagerAdapter getGuideAdapter(){

        List<ImageView> imageViewList = new ArrayList<ImageView>();
        ImageView imageView1 = new ImageView(getActivity());
        imageView1.setImageResource(R.drawable.guide_back1);

        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageResource(R.drawable.guide_back2);

        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageResource(R.drawable.guide_back3);

        ImageView imageView4 = new ImageView(getActivity());
        imageView4.setImageResource(R.drawable.guide_back4);



        imageViewList.add(imageView1);
        imageViewList.add(imageView2);
        imageViewList.add(imageView3);
        imageViewList.add(imageView4);

        return new ViewPagerAdapter(imageViewList);
    }
}
