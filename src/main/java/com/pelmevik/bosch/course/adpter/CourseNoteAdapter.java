/*
 * Binds CourseNote rows, showing each note's content and, when present, the courseware it came
 * from after a fixed label. It also offers stringForTime, which turns milliseconds into an h:mm:ss
 * string. That method uses one StringBuilder and Formatter kept for the adapter's whole life.
 */
package com.pelmevik.bosch.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseNote;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class CourseNoteAdapter extends BaseAdapter {

    /**
     * Shared by every stringForTime call; the Formatter writes into this builder, so it is cleared
     * before each use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private List<CourseNote> mCourseNoteList;

    public CourseNoteAdapter(List<CourseNote> courseNoteList, CourseContract.CourseNotePresenter courseNotePresenter) {
        mFormatBuilder = new StringBuilder();
        // Formatting follows the device's default locale.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mCourseNoteList = courseNoteList;
    }

    public List<CourseNote> getCourseNoteList() {
        return mCourseNoteList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCourseNoteList == null ? 0 : mCourseNoteList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseNoteList == null ? null : mCourseNoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_note,
                    parent, false);
            viewHolder = new ViewHolder();

            viewHolder.itemCourseNoteContent = (TextView) convertView.findViewById(R.id.tv_item_course_note_content);
            viewHolder.itemCourseNoteFrom = (TextView) convertView.findViewById(R.id.tv_item_course_note_from);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Null content shows empty text instead of the word null, and a null ware name leaves the
        // source line empty instead of showing the label alone.
        viewHolder.itemCourseNoteContent.setText(mCourseNoteList.get(position).getContent() == null ? "" : mCourseNoteList.get(position).getContent());
        viewHolder.itemCourseNoteFrom.setText(mCourseNoteList.get(position).getWareName() == null ? "" : "来自 " + mCourseNoteList.get(position).getWareName());

        return convertView;
    }

    /**
     * Zero gives "". Otherwise milliseconds are truncated to whole seconds and split: 3725000 ms
     * is 3725 s, 3725 % 60 = 5 seconds, 3725 / 60 = 62 and 62 % 60 = 2 minutes, 3725 / 3600 = 1
     * hour, giving "1:02:05". Hours are not capped, so 90000000 ms gives "25:00:00".
     */
    public String stringForTime(int timeMs) {
        if (timeMs == 0) {
            return "";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Without this reset each result would be appended after the previous one in the shared
        // builder.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Only the content and source views are looked up and filled by getView.
     */
    private class ViewHolder {

        TextView itemCourseNoteChapterSum;
        TextView itemCourseNoteDate;
        TextView itemCourseNoteContent;
        TextView itemCourseNoteFrom;

    }

}
