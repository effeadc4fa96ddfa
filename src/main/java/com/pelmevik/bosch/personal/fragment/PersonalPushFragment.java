/*
 * Mirrors three boolean preferences onto three switches. Each switch is set from its key, tagged
 * with that key, and writes its new state back on every toggle. One shared listener serves all
 * three by reading the key back from the tag.
 */
package com.pelmevik.bosch.personal.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.Constant;

/**
 * 推送设置：接收系统消息、声音、振动三个开关（JiguangReceiver、Notify 读取），默认开启
 */
public class PersonalPushFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private SharedPreferences mSp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_push, container, false);
        view.findViewById(R.id.personal_push_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Must be assigned before the bindSwitch calls, which read through it.
        mSp = getActivity().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        bindSwitch(view, R.id.personal_push_message, Constant.SP_SYSTEM_MESSAGE);
        bindSwitch(view, R.id.personal_push_noise, Constant.SP_SYSTEM_PUSH_NOISE);
        bindSwitch(view, R.id.personal_push_vibration, Constant.SP_SYSTEM_PUSH_VIBRATION);
        return view;
    }

    private void bindSwitch(View view, int id, String key) {
        CompoundButton button = (CompoundButton) view.findViewById(id);
        // setChecked runs before the listener is attached, so loading the stored state does not
        // trigger a write back.
        button.setChecked(mSp.getBoolean(key, true));
        button.setTag(key);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        mSp.edit().putBoolean((String) buttonView.getTag(), isChecked).apply();
    }
}
