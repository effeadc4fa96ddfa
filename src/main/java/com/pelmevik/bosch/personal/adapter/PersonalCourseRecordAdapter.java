/*
 * Binds a list of PersonalStudyCourse records to item_course_record rows showing name, cover image
 * and learning progress, and hands a tapped course to the presenter's loadDetailCourse. Rows are
 * recycled through a ViewHolder kept in each view's tag, so every bind must overwrite all fields.
 * The list is shared by reference with the caller, and clicks read it at tap time.
 */
package com.pelmevik.bosch.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.PersonalStudyCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程记录
 */
public class PersonalCourseRecordAdapter extends BaseAdapter {
    /**
     * May be null; getCourseList and getCount cover that, but getItem does not.
     */
    private List<PersonalStudyCourse> mCourseList;
    private PersonalContract.PersonalPresenter mPresenter;

    public PersonalCourseRecordAdapter(List<PersonalStudyCourse> data, PersonalContract.PersonalPresenter presenter) {
        mCourseList = data;
        mPresenter = presenter;
    }

    /**
     * When the list is null, a new empty list is returned each call, so adding to that list does
     * not reach the adapter.
     */
    public List<PersonalStudyCourse> getCourseList() {
        return mCourseList == null ? new ArrayList<PersonalStudyCourse>() : mCourseList;
    }

    @Override
    public int getCount() {
        return mCourseList == null ? 0 : mCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Child lookups happen only for a newly inflated row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_record, parent, false);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.pb_course_study_progress);
            viewHolder.progressStr = (TextView) convertView.findViewById(R.id.tv_course_study_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //加载数据
        String photoUrl = "";
        // With an empty list, getCount is 0 and no row is bound, so this guard mostly covers a
        // null list. In that case the row keeps an empty photo URL.
        if (mCourseList != null && mCourseList.size() > 0) {
            viewHolder.courseName.setText((mCourseList.get(position).getCourseName()));
            viewHolder.progress.setProgress(mCourseList.get(position).getLearnProcess());
            // The same learnProcess value drives the bar and the label, so a value of 45 sets the
            // bar to 45 and shows "45%".
            viewHolder.progressStr.setText(mCourseList.get(position).getLearnProcess() + "%");
            photoUrl = mCourseList.get(position).getFrontUrl();
        }
        // A null URL loads an empty string instead of being resized. Otherwise the URL is
        // rewritten by getSmallPhotoBySize for a 300 by 300 image, and noimage shows while it
        // loads.
        Glide.with(parent.getContext()).load(photoUrl == null ?"":UtilFunction.getSmallPhotoBySize(photoUrl,300,300)).centerCrop().placeholder(R.drawable.noimage).into(viewHolder.photo);

        //点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the captured position when tapped, not when the row was
                // bound.
                mPresenter.loadDetailCourse(mCourseList.get(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView courseName;
        ImageView photo;
        ProgressBar progress;
        TextView progressStr;
    }
}
