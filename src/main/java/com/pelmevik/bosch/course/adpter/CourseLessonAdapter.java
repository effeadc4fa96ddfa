/*
 * Shows a list of CourseChapter rows. Each row is drawn in one of four row layouts, chosen from
 * the row's isOnly, isFirstLesson and isLastLesson flags, and is coloured by whether it can be
 * learned and whether it is selected. Selection lives in each CourseChapter's selected flag, not
 * in the adapter, so the caller's list and the adapter share it. The setCurCourseLesson methods,
 * setSelectNon and row clicks write that flag, while getView and getCurCourseLesson read it. A
 * click on a learnable row hands the chapter to the presenter, which either loads its courseware
 * file or enters an exam; the record and course ids held here are passed along unchanged.
 */
package com.pelmevik.bosch.course.adpter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.model.Constants;

import java.util.List;

public class CourseLessonAdapter extends BaseAdapter {

    private List<CourseChapter> mCourseChapterList;  //章节课列表
    /**
     * Receives every load and exam request from row clicks; when setCur is true the constructor
     * may already call it, so it has to be usable before construction finishes.
     */
    private CourseContract.CourseLessonPresenter mPresenter;

    /**
     * The record and course ids are read here only to be passed to loadLessonFile and goInExam.
     */
    private Integer mRecordId;
    private Integer mCourseId;

    public CourseLessonAdapter(List<CourseChapter> courseChapters,
                               CourseContract.CourseLessonPresenter courseLessonPresenter,
                               Integer recordId, Integer courseId, boolean setCur) {

        // The list reference is kept as given, so later changes by the caller show on the next
        // redraw, and selection flags set here are visible to the caller.
        mCourseChapterList = courseChapters;
        mPresenter = courseLessonPresenter;

        mRecordId = recordId;
        mCourseId = courseId;

        setCurCourseLesson(setCur);     //设置当前课时为选中状态
    }

    /**
     * Marks the first chapter whose isCurr equals 1 as selected and stops there; flags on other
     * rows are left as they were. Only when setCur is true and that chapter is courseware does it
     * also ask the presenter to load its file, so an exam chapter is selected but not opened. A
     * null or empty list does nothing.
     */
    private void setCurCourseLesson(boolean setCur) {
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {  //设置当前正在学习课时
            for (CourseChapter chapter : mCourseChapterList) {
                if (chapter.getIsCurr() != null && chapter.getIsCurr() == 1) {
                    if (setCur && Constants.COURSE_TYPE_COURSE_WARE == chapter.getType()) {
                        mPresenter.loadLessonFile(chapter, mRecordId, mCourseId);
                    }
                    chapter.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * With a resourceId, every row is re-flagged: a row is selected when both its resourceId and
     * its type match, otherwise cleared, so two rows matching both values would both be selected.
     * For example, resourceId 7 with type 2 selects a row (7, 2) and clears a row (7, 1).
     */
    public void setCurCourseLesson(Integer resourceId, Integer type) {   //设置当前选中课时
        // This branch checks the list itself, so a null or empty list leaves every row as it is.
        if (resourceId == null && mCourseChapterList != null && mCourseChapterList.size() > 0) {     //没有选中课时 就将第一课时设置选中
            // Only the first row is set; selection flags already on other rows are not cleared.
            mCourseChapterList.get(0).setSelected(true);
        } else if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter coursechapter : mCourseChapterList) {
                if (resourceId.equals(coursechapter.getResourceId())
                        && coursechapter.getType().equals(type)) {
                    coursechapter.setSelected(true);
                } else {
                    coursechapter.setSelected(false);
                }
            }
        }
    }

    /**
     * Scans the whole list without stopping, so if several rows are selected the last one wins;
     * returns null when the list is null, empty or has no selected row.
     */
    public CourseChapter getCurCourseLesson() {   //获取当前要学习的课时
        CourseChapter lessonId = null;
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter coursechapter : mCourseChapterList) {
                if (coursechapter.isSelected()) {
                    lessonId = coursechapter;
                }
            }
        }
        return lessonId;
    }

    /**
     * Clears every selection flag so that a click can then set exactly one.
     */
    private void setSelectNon() {
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter chapter : mCourseChapterList) {
                chapter.setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mCourseChapterList == null ? 0 : mCourseChapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseChapterList == null ? null : mCourseChapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The holder caches a row's child views so recycled rows skip findViewById.
        final ViewHolder viewHolder;
        // A fresh row inflates the layout once and stores its holder as the view tag; a recycled
        // row takes the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_lesson,
                    parent, false);
            viewHolder.itemHeader = (LinearLayout) convertView.findViewById(R.id.ll_item_course_lesson_header);
            viewHolder.itemUp = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_up);
            viewHolder.itemUpRight = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_up_right);
            viewHolder.itemMid = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_mid);
            viewHolder.itemMidRight = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_mid_right);
            viewHolder.itemDown = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_down);
            viewHolder.itemDownRight = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_down_right);
            viewHolder.itemOne = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_one);
            viewHolder.itemHeaderTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_header);
            viewHolder.itemUpTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_up_title);
            viewHolder.itemMidTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_mid_title);
            viewHolder.itemDownTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_down_title);
            viewHolder.itemOneTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_one_title);
            viewHolder.itemUpSelect = (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_up);
            viewHolder.itemMidSelect = (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_mid_up);
            viewHolder.itemDownSelect = (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_down_up);
            viewHolder.itemOneSelect = (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_one_left);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind because a recycled view may now show another
        // position; the captured position picks the chapter at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a chapter with canLearn equal to 1 is opened: courseware goes to
                // loadLessonFile, and any other type goes to goInExam with the chapter's
                // resourceId and isCanGo value. A locked chapter only shows a long toast telling
                // the user to learn in order.
                if (mCourseChapterList.get(position).getCanLearn() == 1) {
                    if (Constants.COURSE_TYPE_COURSE_WARE == mCourseChapterList.get(position).getType()) {
                        mPresenter.loadLessonFile(mCourseChapterList.get(position), mRecordId, mCourseId);
                    } else {
                        mPresenter.goInExam(mRecordId, mCourseId, mCourseChapterList.get(position).getResourceId(), mCourseChapterList.get(position).getIsCanGo());
                    }
                } else {
                    Toast.makeText(parent.getContext(), "当前课时不可以学，请按顺序学习。", Toast.LENGTH_LONG).show();
                }
                // Selection moves to the clicked row even when it is locked, and
                // notifyDataSetChanged redraws all rows so the old highlight disappears.
                setSelectNon();
                mCourseChapterList.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });
        // Text and styling are applied only for a non-empty list; the click listener above is
        // attached either way.
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {

            // Joins chapter name and lesson name with a space; the standalone layout below shows
            // only the lesson name.
            String lessonName = mCourseChapterList.get(position).getChapterName() + " " + mCourseChapterList.get(position).getName();

            // The flags are tested in this order, so a row marked both isOnly and isFirstLesson
            // uses the standalone layout. Every branch sets the visibility of all row parts, and
            // every branch hides the header, because a recycled view may still show the parts of
            // its previous row.
            if (mCourseChapterList.get(position).isOnly()) {

                viewHolder.itemOneTitle.setText(mCourseChapterList.get(position).getName());

                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.VISIBLE);
                // Learnable rows get select2 with black text and locked rows get select with grey
                // text; the selected check below runs after this, so its highlight colour
                // overrides either.
                if (mCourseChapterList.get(position).getCanLearn() == 1) {
                    viewHolder.itemOneSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#000000"));
                } else {
                    viewHolder.itemOneSelect.setImageResource(R.drawable.select);
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapterList.get(position).isSelected()) { //当前正在学习的课程
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#0199d9"));
                }

            } else if (mCourseChapterList.get(position).isFirstLesson()) {

                // The first lesson of a chapter uses the up layout, coloured by the same rules as
                // the standalone row.
                viewHolder.itemUpTitle.setText(lessonName);

                viewHolder.itemUp.setVisibility(View.VISIBLE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapterList.get(position).getCanLearn() == 1) {
                    viewHolder.itemUpSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#000000"));
                } else {
                    viewHolder.itemUpSelect.setImageResource(R.drawable.select);
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapterList.get(position).isSelected()) { //当前正在学习的课程
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#0199d9"));
                }

            } else if (mCourseChapterList.get(position).isLastLesson()) {

                // The last lesson of a chapter uses the down layout, with the same colouring
                // rules.
                viewHolder.itemDownTitle.setText(lessonName);

                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.VISIBLE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapterList.get(position).getCanLearn() == 1) {
                    viewHolder.itemDownSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#000000"));
                } else {
                    viewHolder.itemDownSelect.setImageResource(R.drawable.select);
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapterList.get(position).isSelected()) { //当前正在学习的课程
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#0199d9"));
                }

            } else {

                // Any row that is neither standalone, first nor last falls through to the middle
                // layout.
                viewHolder.itemMidTitle.setText(lessonName);

                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.VISIBLE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapterList.get(position).getCanLearn() == 1) {
                    viewHolder.itemMidSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#000000"));
                } else {
                    viewHolder.itemMidSelect.setImageResource(R.drawable.select);
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapterList.get(position).isSelected()) { //当前正在学习的课程
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#0199d9"));
                }

            }

        }

        return convertView;
    }

    /**
     * One instance per inflated row, stored as that row's tag.
     */
    private class ViewHolder {

        LinearLayout itemHeader;        //标头     题中栏
        RelativeLayout itemUp;          //上翘
        RelativeLayout itemUpRight;     //上翘右侧布局
        RelativeLayout itemMid;         //中间布局
        RelativeLayout itemMidRight;    //中间布局右侧
        RelativeLayout itemDown;        //下翘
        RelativeLayout itemDownRight;   //下翘右侧布局
        RelativeLayout itemOne;         //单独课时布局
        TextView itemHeaderTitle;       //头标题
        TextView itemUpTitle;           //标题
        TextView itemMidTitle;          //标题
        TextView itemDownTitle;         //标题
        TextView itemOneTitle;          //标题
        ImageView itemUpSelect;         //上翘课时可学标记
        ImageView itemMidSelect;        //中间栏课时可学标记
        ImageView itemDownSelect;       //下翘课时可学标记
        ImageView itemOneSelect;        //单独课时可学标记
    }

}
