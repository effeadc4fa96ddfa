/*
 * Shows one notice: the note id comes from the host activity's "data" extra, and the presenter
 * loads the note and returns it through showUserNoteDetail. The HTML body is rendered at once with
 * its images left empty while their URLs are collected into imageMap. A background thread then
 * downloads each image, scales it to the screen width and re-renders the whole body on the UI
 * thread after each one.
 */
package com.pelmevik.bosch.personal.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class PersonalNoticeDetailFragment extends Fragment implements View.OnClickListener,PersonalContract.MyPersonalNoticeDetailView{

    private ProgressLoadingDialog mProgress;
    /**
     * Maps an image source URL to its downloaded drawable; a key holds null until its download
     * finishes, and the map is recreated for each note shown.
     */
    private HashMap<String, Drawable> imageMap;
    private PersonalPresenter mPresenter;
    private TextView mTvTitle;
    private TextView mTvNote;
    private TextView mTvDate;
    private TextView mTvContent;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_notice_detail, container, false);
        view.findViewById(R.id.personal_notice_detail_back).setOnClickListener(this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_notice_detail_title);
        mTvDate = (TextView) view.findViewById(R.id.tv_notice_detail_date);
        mTvNote = (TextView) view.findViewById(R.id.tv_notice_detail_note);
        mTvContent = (TextView) view.findViewById(R.id.tv_notice_detail_content);
        PersonalUserNotes mUserNote = (PersonalUserNotes) getActivity().getIntent().getSerializableExtra("data");
        PersonalModel model = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(model, this);
        // Without a "data" extra the presenter is asked for note id -1.
        mPresenter.getNoteDetail(mUserNote == null ? -1 :mUserNote.getNoteId() );
        return view;
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_notice_detail_back:
                getActivity().finish();
                break;
        }
    }
    private void setContentView(final String htmlStr) {
         // Android does not allow network reads on the main thread, so downloads run on this
         // thread and only setText is posted back to the UI thread.
         new Thread() {
             @Override
             public void run() {
                 try {
                     for(String url : imageMap.keySet()) {
                         InputStream is = (InputStream) new URL(url).getContent();
                         Drawable drawable = Drawable.createFromStream(is, "src");
                         // Stops at the first image that fails to decode, or once the fragment is
                         // detached, since getWidth and runOnUiThread need the activity; an
                         // IOException from any URL also ends the loop.
                         if (drawable == null || getActivity() == null)
                             break;
                         // These bounds decide the drawn size, since the ImageGetter below returns
                         // the drawable unchanged.
                         drawable.setBounds(0, 0,getWidth() , getHeight(drawable));
                         is.close();
                         imageMap.put(url,drawable);
                         // Re-parses the full HTML after every image so each one appears as soon
                         // as it arrives; images not yet loaded still come back null from the map.
                         getActivity().runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 mTvContent.setText(Html.fromHtml(htmlStr,
                                         new Html.ImageGetter() {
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

    /**
     * Keeps the aspect ratio at screen width: a 400 by 300 image on a 1080 px wide screen gets
     * 1080 * 300 / 400 = 810 px, and integer division drops any fraction.
     */
    private int getHeight(Drawable drawable) {
        /*
         *缩放drawable,设置其bounds属性
         */
        return getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
    }

    @Override
    public void showUserNoteDetail(PersonalUserNotes note) {
        if (note != null) {
            imageMap = new HashMap<>();
            mTvTitle.setText(note.getTitle() == null ? "暂无" : note.getTitle());
            mTvDate.setText(note.getPublishTime() == null ? "暂无" : note.getPublishTime());
            mTvNote.setText(note.getSortName() == null ? "暂无" : note.getSortName());
            // Puts a line break before each img tag so every image starts on its own line.
            String htmlStr = note.getContent().replace("<img", "<br><img");
            mTvContent.setText(Html.fromHtml(htmlStr,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // This first pass only records each image URL with a null value;
                            // returning null gives no drawable until the thread below fills the
                            // map.
                            imageMap.put(source, null);
                            return null;
                        }
                    }, null));
            // Runs after the synchronous fromHtml pass above has filled imageMap, so the thread
            // sees every image URL.
            setContentView(htmlStr);
        }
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
