/*
 * Shows one inbox message in full. onCreateView takes a PersonalInbox from the intent's "data"
 * extra and asks the presenter for that message's details by id. The presenter answers through
 * showMessageDetail, which fills the title, date, sender and content, using "暂无" for missing
 * values. Content images are handled in two passes. The first render only collects the image URLs
 * into imageMap. A background thread then downloads each image, scales it to the screen width,
 * stores it in imageMap, and re-renders the content on the UI thread. imageMap is shared between
 * that thread and the UI thread.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class PersonalInboxDetailFragment extends Fragment implements View.OnClickListener, PersonalContract.MyPersonalMessageDetailView {

    private TextView mTvTitle, mTvDate, mTvNote, mTvContent;
    private PersonalPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    private HashMap<String, Drawable> imageMap;

    public PersonalInboxDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_inbox_detail, container, false);
        view.findViewById(R.id.personal_notice_detail_back).setOnClickListener(this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_notice_detail_title);
        mTvDate = (TextView) view.findViewById(R.id.tv_notice_detail_date);
        mTvNote = (TextView) view.findViewById(R.id.tv_notice_detail_note);
        mTvContent = (TextView) view.findViewById(R.id.tv_notice_detail_content);

        PersonalInbox inbox = (PersonalInbox) getActivity().getIntent().getSerializableExtra("data");
        PersonalModel model = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(model, this);
        // No message id check is made here; the inbox extra is assumed present.
        mPresenter.getRecMessageDetail(inbox.getMessageId());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_notice_detail_back:
                // RESULT_OK is returned on back so that the caller knows the detail screen was
                // shown.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    // Downloads the images referenced in the content and re-renders it after each one is loaded
    private void setContentView(final String htmlStr) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only values for keys already in the map are replaced inside this loop. The
                    // map's structure does not change, so iterating its keys stays valid.
                    Iterator<String> iter = imageMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String urlString = iter.next();
                        URL url = new URL(urlString);
                        InputStream is = (InputStream) url.getContent();
                        Drawable d = Drawable.createFromStream(is, "src");
                        // An image that cannot be decoded keeps its null entry, so later renders
                        // show nothing for it.
                        if (d == null) {
                            is.close();
                            continue;
                        }
                        // Stops the thread once the fragment is detached, since getWidth and
                        // runOnUiThread both need the activity.
                        if(getActivity() == null) return;
                        // The image is sized to the full screen width, with the height scaled to
                        // match.
                        d.setBounds(0, 0, getWidth(), getHeight(d));
                        is.close();
                        imageMap.put(urlString, d);
                        // The content is redrawn after each successful image, and TextView changes
                        // must happen on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvContent.setText(Html.fromHtml(htmlStr, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        return imageMap.get(source);
                                    }
                                }, null));
                            }
                        });
                    }

                } catch (IOException e) {
                    // An IOException on any image ends the whole loop, so the images after it are
                    // not loaded.
                    e.printStackTrace();
                }
            }

        }.start();
    }

    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // Height that keeps the image's aspect ratio when scaled to the screen width
    private int getHeight(Drawable d) {
        int w = getWidth();
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();
        // For example, on a 1080 px wide screen a 540×300 image gives (1080 / 540) × 300 = 600.
        return (int) ((1.0 * w / iw) * ih);
    }

    @Override
    public void showMessageDetail(PersonalInbox message) {
        // A fresh map for each message, so image URLs from a previous message are not loaded
        // again.
        imageMap = new HashMap<>();
        mTvTitle.setText(message.getTitle() == null ? "暂无" : message.getTitle());
        mTvDate.setText(message.getCreateTime() == null ? "暂无" : message.getCreateTime());
        mTvNote.setText(String.format("发件人：%s", message.getSendUserRealName() == null
                ? "暂无" : message.getSendUserRealName()));
        // A line break is inserted before every img tag so that each image starts on its own line.
        // Content that is missing becomes "暂无" with no images.
        String content = message.getMessageContent() == null
                ? "暂无" : message.getMessageContent().replace("<img", "<br><img");
        // First pass only collects the image sources; the images are loaded afterwards
        mTvContent.setText(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Storing a null value records the source, and returning null draws no image for
                // now.
                imageMap.put(source, null);
                return null;
            }
        }, null));
        // Started after the first pass, because the thread only downloads the URLs that pass put
        // into imageMap.
        setContentView(content);
    }

    @Override
    public void showLoading() {
        // Same lazily created, reused dialog. The back key can cancel it, but a touch outside
        // cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
