/*
 * Shows one system message. It asks the presenter for the detail by the id of the "data"
 * PersonalInbox extra, fills in the title, date and sender, and renders the HTML body in two
 * passes. The first pass uses an image getter that returns null and only records every image
 * source as a key in imageMap. A background thread then downloads each source, scales it to screen
 * width and re-renders the body on the UI thread after every image, so images appear one at a
 * time. Both threads share the map, and the second getter reads drawables back from it.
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

/**
 * 系统通知详情（intent 的 "data"），加载并显示正文 HTML 中的图片
 */
public class PersonalSysNoticeDetailFragment extends Fragment implements View.OnClickListener, PersonalContract.MyPersonalSysNoticeDetailView {

    private TextView mTvTitle, mTvDate, mTvNote, mTvContent;
    private ProgressLoadingDialog mProgress;
    /**
     * Keys are image sources found in the body; a null value means the image is not loaded yet or
     * did not decode. The map is recreated each time a detail is shown.
     */
    private HashMap<String, Drawable> imageMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_inbox_detail, container, false);
        view.findViewById(R.id.personal_notice_detail_back).setOnClickListener(this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_notice_detail_title);
        mTvDate = (TextView) view.findViewById(R.id.tv_notice_detail_date);
        mTvNote = (TextView) view.findViewById(R.id.tv_notice_detail_note);
        mTvContent = (TextView) view.findViewById(R.id.tv_notice_detail_content);

        // The list screen passes the tapped message here, and only its id is used; the title and
        // body shown come from the presenter's reply.
        PersonalInbox inbox = (PersonalInbox) getActivity().getIntent().getSerializableExtra("data");
        PersonalPresenter presenter = new PersonalPresenter(new PersonalModel(getActivity()), this);
        // The presenter replies through showSysNoticeDetail and the loading hooks.
        presenter.getSysRecMessageDetail(inbox.getMessageId());
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_notice_detail_back) {
            // RESULT_OK tells the list screen to mark the opened row as read.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void setContentView(final String htmlStr) {
        // URL.getContent blocks on the network, so the fetch runs off the main thread, and views
        // are touched only through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Iterator<String> iter = imageMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String urlString = iter.next();
                        // The catch sits outside the loop, so any IOException while fetching ends
                        // loading of all remaining images; images already loaded stay shown.
                        InputStream is = (InputStream) new URL(urlString).getContent();
                        Drawable d = Drawable.createFromStream(is, "src");
                        // Data that cannot be decoded leaves the entry null, the same as in the
                        // first pass.
                        if (d == null) {
                            is.close();
                            continue;
                        }
                        // Stops once the fragment is detached, since the width calculation needs
                        // the activity's window manager.
                        if (getActivity() == null) return;
                        // Width fills the screen and getHeight keeps the aspect ratio.
                        d.setBounds(0, 0, getWidth(), getHeight(d));
                        is.close();
                        imageMap.put(urlString, d);
                        // Re-renders the whole body after each loaded image so it shows as soon as
                        // it is ready; this getter returns the drawables stored so far.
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

    private int getHeight(Drawable d) {
        // Scales the intrinsic height by screen width over intrinsic width. For example, a 540x300
        // image on a 1080-pixel-wide screen gives 1080/540 x 300 = 600. The 1.0 factor keeps the
        // division in double so the ratio is not truncated.
        return (int) ((1.0 * getWidth() / d.getIntrinsicWidth()) * d.getIntrinsicHeight());
    }

    @Override
    public void showSysNoticeDetail(PersonalInbox message) {
        // Fresh map, filled by the first rendering pass below.
        imageMap = new HashMap<>();
        // Missing fields show placeholder text rather than "null".
        mTvTitle.setText(message.getTitle() == null ? "暂无" : message.getTitle());
        mTvDate.setText(message.getCreateTime() == null ? "暂无" : message.getCreateTime());
        mTvNote.setText(String.format("发件人：%s", message.getSendUserRealName() == null
                ? "暂无" : message.getSendUserRealName()));
        // A line break before each img tag puts every image on its own line. Both passes use this
        // same modified HTML, so the sources collected match the ones rendered later.
        String content = message.getMessageContent().replace("<img", "<br><img");
        // First pass: the text shows at once, and the getter records each image source with a null
        // drawable, which tells the thread below what to download.
        mTvContent.setText(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                imageMap.put(source, null);
                return null;
            }
        }, null));
        // Must run after the first pass, because the thread iterates the keys that pass put into
        // imageMap.
        setContentView(content);
    }

    @Override
    public void showLoading() {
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
