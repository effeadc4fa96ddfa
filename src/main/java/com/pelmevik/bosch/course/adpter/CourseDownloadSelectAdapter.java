/*
 * Backs a list of course chapters for choosing which ones to download. Each chapter is drawn as
 * one of four row shapes, and the choice is kept in each chapter's own selected flag. A chapter
 * counts as downloadable when its status and type are 0 and its ware type is not 0. That one test
 * decides select-all, the selectable and selected lists, and whether a row's click toggles the
 * tick or shows a toast giving the reason it can't be picked. getView reuses rows through a cached
 * holder, so every bind resets visibility, background and click listener, and
 * getSelectedCourseDetail packages the current picks.
 */
package com.pelmevik.bosch.course.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 一个用于显示课程内课件列表的类
 */
public class CourseDownloadSelectAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so the selected flags written here land on the
     * caller's chapter objects. It may be null, and every method then behaves as for an empty
     * list.
     */
    private List<CourseChapter> mCourseChapterList;


    public CourseDownloadSelectAdapter(List<CourseChapter> courseList) {
        this.mCourseChapterList = courseList;
    }

    /**
     * 获取完整课程课件列表
     */
    public List<CourseChapter> getCourselessonList() {
        // Never returns null: a new empty list is handed back when no list was given, and anything
        // added to it does not reach the adapter.
        return mCourseChapterList == null ? new ArrayList<CourseChapter>() : mCourseChapterList;
    }

    /**
     * 获取已选择的课程课件列表
     */
    public List<CourseChapter> getSelectedCourseLessonList() {
        // Builds a new list on each call holding chapters that are both ticked and downloadable,
        // in list order. A chapter still flagged selected but with a nonzero status is left out
        // here.
        List<CourseChapter> downloadList = new ArrayList<CourseChapter>();
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter les : mCourseChapterList) {
                if(les.isSelected() && les.getStatus()==0 && les.getType()==0 && les.getWareType()!=0){
                    downloadList.add(les);
                }
            }
        }
        return downloadList;
    }

    /**
     * 获取可选择的课程课件列表
     */
    public List<CourseChapter> getSelectableCourseLessonList() {
        // Uses the same downloadable test as getSelectedCourseLessonList without the selected
        // flag, so the selected list is always a subset of this one, e.g. 2 selected out of 5
        // selectable.
        List<CourseChapter> downloadList = new ArrayList<CourseChapter>();
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter les : mCourseChapterList) {
                if(les.getStatus()==0 && les.getType()==0 && les.getWareType()!=0){
                    downloadList.add(les);
                }
            }
        }
        return downloadList;
    }

    /**
     * 获取选中的课程
     */
    public CourseDetail getSelectedCourseDetail() {
        // When nothing is selected, the CourseDetail comes back with neither course nor chapters
        // set, so the result is never null but may be empty.
        CourseDetail download = new CourseDetail();
        List<CourseChapter> downloadList = getSelectedCourseLessonList();
        if (downloadList != null && downloadList.size() > 0) {
            // Course name, id, cover picture and record id are read from the first selected
            // chapter only; the course fields of the other selected chapters are not consulted.
            Course course = new Course();
            course.setCourseName(downloadList.get(0).getCourseName());
            course.setCourseId(downloadList.get(0).getCourseId());
            course.setFrontImg(downloadList.get(0).getCoursePicUrl());
            course.setRecordId(downloadList.get(0).getRecordId());
            download.setCourse(course);
            download.setChapters(downloadList);
        }
        return download;
    }

    /**
     * 正常状态下的课件全选
     */
    public void selectedAll(){
        // Ticks only downloadable chapters, so downloaded, non-courseware and ware-type-0 chapters
        // stay unticked. Nothing here notifies the list, so the rows on screen change only once
        // the caller redraws them.
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter les : mCourseChapterList) {
                if(les.getStatus()==0 && les.getType()==0 && les.getWareType()!=0){
                    les.setSelected(true);
                }
            }
        }
    }

    /**
     * 取消所有课件的选中状态
     */
    public void selectNone(){
        // Clears the flag on every chapter with status 0, a wider test than selectedAll uses, so a
        // stale tick on a non-courseware chapter is cleared too. Chapters with another status keep
        // their flag, and as with selectedAll the caller must refresh the view.
        if (mCourseChapterList != null && mCourseChapterList.size() > 0) {
            for (CourseChapter les : mCourseChapterList) {
                if(les.getStatus()==0){
                    les.setSelected(false);
                }
            }
        }
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind a position in that case.
        return mCourseChapterList == null ? 0 : mCourseChapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseChapterList == null ? null : mCourseChapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever chapters are added or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the holder stored in the view's tag spares the
        // findViewById lookups when a row is reused.
        if (convertView == null) {
            // 新建ViewHolder
            viewHolder = new ViewHolder();
            // 获取要展示的View
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_course_download_select, parent, false);
            // 对各个控件逐个设置
            viewHolder.itemHeader = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_course_download_select_header);
            viewHolder.itemUp = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_up);
            viewHolder.itemUpRight = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_up_right);
            viewHolder.itemMid = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_mid);
            viewHolder.itemMidRight = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_mid_right);
            viewHolder.itemDown = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_down);
            viewHolder.itemDownRight = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_down_right);
            viewHolder.itemOne = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_course_download_select_one);

            // header
            viewHolder.itemHeaderTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_header);

            //title
            viewHolder.itemUpTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_up_title);
            viewHolder.itemMidTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_mid_title);
            viewHolder.itemDownTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_down_title);
            viewHolder.itemOneTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_one_title);

            //select
            viewHolder.itemUpSelect = (ImageView) convertView
                    .findViewById(R.id.iv_item_course_download_select_up);
            viewHolder.itemMidSelect = (ImageView) convertView
                    .findViewById(R.id.iv_item_course_download_select_mid_up);
            viewHolder.itemDownSelect = (ImageView) convertView
                    .findViewById(R.id.iv_item_course_download_select_down_up);
            viewHolder.itemOneSelect = (ImageView) convertView
                    .findViewById(R.id.iv_item_course_download_select_one_left);
            // downloaded
            viewHolder.itemUpDownload = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_up_downloaded);
            viewHolder.itemDownDownload = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_down_downloaded);
            viewHolder.itemMidDownload = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_mid_downloaded);
            viewHolder.itemOneDownload = (TextView) convertView
                    .findViewById(R.id.tv_item_course_download_select_one_downloaded);

            convertView.setTag(viewHolder);
        } else {
            // 取出ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind shows exactly one of the four variants and hides the other three, because a
        // recycled view may still show the variant of the chapter it last held. The header is
        // hidden in every case.
        if (mCourseChapterList!=null && mCourseChapterList.size()>0) {
            // Flags are checked in the order isOnly, isFirstLesson, isLastLesson, else middle, so
            // a chapter flagged both first and last but not only is drawn as the top variant.
            if (mCourseChapterList.get(position).isOnly()) {
                // 为利于显示重命名课次章节和课件的父子关系
                viewHolder.itemOneTitle.setText(mCourseChapterList.get(position).getChapterName()
                        + " " + mCourseChapterList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.VISIBLE);
                // The downloaded label shows for any status other than 0: status 1 makes it
                // visible, status 0 hides it.
                viewHolder.itemOneDownload.setVisibility(mCourseChapterList.get(position).getStatus()==0?View.GONE:View.VISIBLE);
                // The single-row variant passes no right-hand part, so only the row itself has its
                // background greyed or restored.
                setOnClickListener(parent.getContext(),viewHolder.itemOne,null,viewHolder.itemOneSelect,mCourseChapterList.get(position));
                setImageBackground(viewHolder.itemOneSelect,mCourseChapterList.get(position));

            } else if (mCourseChapterList.get(position).isFirstLesson()) {
                // 为利于显示重命名课次章节和课件的父子关系
                viewHolder.itemUpTitle.setText(mCourseChapterList.get(position).getChapterName() + " "
                        + mCourseChapterList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.VISIBLE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.itemUpDownload.setVisibility(mCourseChapterList.get(position).getStatus()==0?View.GONE:View.VISIBLE);
                setImageBackground(viewHolder.itemUpSelect,mCourseChapterList.get(position));
                // The listener is set again on every bind, replacing the one attached for whatever
                // chapter this recycled row showed before.
                setOnClickListener(parent.getContext(),viewHolder.itemUp,viewHolder.itemUpRight,viewHolder.itemUpSelect,mCourseChapterList.get(position));

            } else if (mCourseChapterList.get(position).isLastLesson()) {
                // 为利于显示重命名课次章节和课件的父子关系
                viewHolder.itemDownTitle.setText(mCourseChapterList.get(position).getChapterName() + " "
                        + mCourseChapterList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.VISIBLE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.itemDownDownload.setVisibility(mCourseChapterList.get(position).getStatus()==0?View.GONE:View.VISIBLE);
                setImageBackground(viewHolder.itemDownSelect,mCourseChapterList.get(position));
                setOnClickListener(parent.getContext(),viewHolder.itemDown,viewHolder.itemDownRight,viewHolder.itemDownSelect,mCourseChapterList.get(position));

            } else {
                viewHolder.itemMidTitle.setText(mCourseChapterList.get(position).getChapterName() + " "
                        + mCourseChapterList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.VISIBLE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.itemMidDownload.setVisibility(mCourseChapterList.get(position).getStatus()==0?View.GONE:View.VISIBLE);
                setImageBackground(viewHolder.itemMidSelect,mCourseChapterList.get(position));
                setOnClickListener(parent.getContext(),viewHolder.itemMid,viewHolder.itemMidRight,viewHolder.itemMidSelect,mCourseChapterList.get(position));
            }

        }
        return convertView;
    }

    /**
     * 设置选中部分的背景图片
     */
    private void setImageBackground(ImageView imageView,CourseChapter courselesson){
        // select2 marks a ticked chapter and select an unticked one; the click handler in
        // setOnClickListener follows the same mapping.
        imageView.setImageResource(courselesson.isSelected()?R.drawable.select2:R.drawable.select);
    }

    /**
     * 设置课次课件点击事件
     */
    private void setOnClickListener(final Context context,RelativeLayout item,RelativeLayout itemRight,final ImageView select,final CourseChapter courselesson){
        //可下载状态
        if (courselesson.getStatus()==0 && courselesson.getType()==0 && (courselesson.getType()!=0 || courselesson.getWareType()!=0)) {
            // With type already required to be 0, the bracketed test reduces to ware type not 0,
            // so this branch matches the downloadable test in getSelectableCourseLessonList.
            // Restoring the saved backgrounds undoes the grey that an earlier non-downloadable
            // chapter left on this recycled row.
            item.setEnabled(true);
            restoreBackground(item);
            if(itemRight!=null){
                restoreBackground(itemRight);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is chosen from the state before the flip, so a ticked chapter shows
                    // select and is then unticked; swapping these two lines would show the wrong
                    // icon.
                    select.setImageResource(courselesson.isSelected()?R.drawable.select:R.drawable.select2);
                    courselesson.setSelected(!courselesson.isSelected());
                }
            });

        } else {
            //不可下载状态
            item.setEnabled(true);
            // The row stays enabled even though it can't be picked, so its click can still explain
            // the reason in a toast.
            if(itemRight!=null){
                saveBackground(itemRight);
                itemRight.setBackgroundResource(R.color.bg_color);
            }
            // The original background is kept before this colour is set, so the downloadable
            // branch can put it back when the row is reused for a downloadable chapter.
            saveBackground(item);
            item.setBackgroundResource(R.color.bg_color);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reasons are tested in this order, so a chapter that is already downloaded
                    // reports that, even if it is also non-courseware. A type-0 chapter with ware
                    // type 0 gets the message naming SCORM courseware.
                    if(courselesson.getStatus()!=0){
                        Toast.makeText(context, "课件已下载", Toast.LENGTH_SHORT).show();
                    }else if(courselesson.getType()!=0){
                        Toast.makeText(context, "非课件不能下载", Toast.LENGTH_SHORT).show();
                    }else if(courselesson.getType()==0 && courselesson.getWareType()==0){
                        Toast.makeText(context, "SCORM课件不能下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }


    private void saveBackground(View view) {
        // Only the first background seen is kept, and later calls leave it alone, so a row greyed
        // several times still restores its first drawable rather than the grey. Wrapping it in an
        // array lets a null background be stored and told apart from nothing saved; the layout id
        // serves only as the tag key.
        if (view.getTag(R.id.rl_item_course_download_select_one) == null) {
            view.setTag(R.id.rl_item_course_download_select_one, new Drawable[]{view.getBackground()});
        }
    }

    private void restoreBackground(View view) {
        // When nothing was saved, the view has never been greyed, so its current background is
        // already the one to keep. The saved entry is left in place for later reuse of the row.
        Object saved = view.getTag(R.id.rl_item_course_download_select_one);
        if (saved != null) {
            view.setBackgroundDrawable(((Drawable[]) saved)[0]);
        }
    }

    /**
     * @ClassName: ViewHolder
     * @Description:ViewHolder用于缓存控件
     */
    private class ViewHolder {

        LinearLayout itemHeader;

        /**
         * The up, mid and down rows are each paired with a right-hand part that setOnClickListener
         * greys or restores along with the row.
         */
        RelativeLayout itemUp;
        RelativeLayout itemUpRight;
        RelativeLayout itemMid;
        RelativeLayout itemMidRight;
        RelativeLayout itemDown;
        RelativeLayout itemDownRight;
        RelativeLayout itemOne;
        RelativeLayout itemOneRight;

        TextView itemHeaderTitle;

        TextView itemUpTitle;
        TextView itemMidTitle;
        TextView itemDownTitle;
        TextView itemOneTitle;

        /**
         * Tick icons for each variant, set by setImageBackground on bind and swapped by the row's
         * click listener.
         */
        ImageView itemUpSelect;
        ImageView itemMidSelect;
        ImageView itemDownSelect;
        ImageView itemOneSelect;

        /**
         * Downloaded labels, shown when the bound chapter's status is not 0.
         */
        TextView itemUpDownload;
        TextView itemDownDownload;
        TextView itemMidDownload;
        TextView itemOneDownload;

    }

}
