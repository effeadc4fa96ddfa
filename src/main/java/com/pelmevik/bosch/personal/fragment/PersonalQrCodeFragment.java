/*
 * Shows the user's QR code: the back label closes the activity, and the hosting activity's
 * "userId" intent extra is encoded into a bitmap with size 600 and placed in the image view.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pelmevik.bosch.R;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;

/**
 * 生成二维码界面
 */

public class PersonalQrCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_qrcode, container, false);

        TextView backText = (TextView) view.findViewById(R.id.personal_qr_code_back);
        backText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });

        ImageView imageView = (ImageView) view.findViewById(R.id.personal_qr_code_image);
        // An encoding failure is only printed, which leaves the image view empty while the screen
        // still opens.
        try {
            // 生成二维码
            Bitmap bitmap = EncodingHandler.createQRCode(getActivity().getIntent().getStringExtra("userId"), 600);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return view;
    }

}
