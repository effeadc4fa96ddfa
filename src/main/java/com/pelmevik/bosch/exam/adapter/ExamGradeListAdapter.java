/*
 * Turns a list of exam grade records into item_exam_grade rows. Each row shows the title, a
 * start-to-end time range, and a status icon with text chosen from the record's user status.
 * Tapping a row hands that record to the presenter's toExamGradeDetail. The list is held by
 * reference and returned unchanged by getGradeLists, so edits made through it show on the next
 * bind. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.pelmevik.bosch.exam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.util.List;

public class ExamGradeListAdapter extends BaseAdapter {

    /**
     * This may be null; getCount then reports 0, so no row is requested.
     */
    private List<ExamGradeList> mGradeLists;
    /**
     * This receives row taps; it is never called during binding itself.
     */
    private ExamPresenter mPresenter;

    public ExamGradeListAdapter(List<ExamGradeList> gradeLists, ExamPresenter
            presenter) {
        mGradeLists = gradeLists;
        mPresenter = presenter;
    }

    public List<ExamGradeList> getGradeLists() {
        return mGradeLists;
    }

    public int getCount() {

        return mGradeLists == null ? 0 : mGradeLists.size();
    }

    public Object getItem(int position) {

        // There is no null or range check, so only positions below getCount are valid.
        return mGradeLists.get(position);
    }

    public long getItemId(int position) {

        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the ListView adds the returned row itself; the four
            // view lookups happen once per inflated row and are then cached in the holder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_exam_grade, parent, false);

            viewHolder.title = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_title);
            viewHolder.time = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_time);
            viewHolder.status = (ImageView)convertView.findViewById(R.id
                    .iv_exam_grade_status);
            viewHolder.statusText = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_status);
            convertView.setTag(viewHolder);

        } else {
            // A recycled row still shows the previous record's icon, text and listener until the
            // steps below overwrite them.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.title.setText(mGradeLists.get(position).getExamTitle());
        // Both times are inserted as given around the separator, e.g. a start of 09:00 and an end
        // of 10:00 give 09:00至10:00.
        viewHolder.time.setText(String.format("%s至%s",
                mGradeLists.get(position).getStartTime(), mGradeLists
                        .get(position).getEndTime()));

        // 2、6:待批阅 3:未达到要求分数 4:达到要求分数 5:过期
        switch (mGradeLists.get(position).getExamUserStatus()) {
            // Statuses 0 and 1 differ only in the button image, and both clear the text so a
            // recycled row's score or label does not linger.
            case 0:
                viewHolder.statusText.setText("");
                viewHolder.status.setImageResource(R.drawable.exam_btn_gray);
                break;
            case 1:
                viewHolder.status.setImageResource(R.drawable.exam_btn);
                viewHolder.statusText.setText("");
                break;
            case 2:
                viewHolder.status.setImageResource(R.drawable.exam_b_waiting1);
                viewHolder.statusText.setText("待批阅");
                break;
            case 3:
                viewHolder.status.setImageResource(R.drawable.exam_b_fail);
                // A null score shows as 0分; otherwise the score is appended with 分, so a score of
                // 85 shows as 85分. Status 4 formats it the same way.
                viewHolder.statusText.setText(mGradeLists.get(position)
                        .getScore()==null?"0分":mGradeLists.get(position).getScore() + "分");
                break;
            case 4:
                viewHolder.status.setImageResource(R.drawable.exam_b_pass);
                viewHolder.statusText.setText(mGradeLists.get(position).getScore
                        ()==null?"0分":mGradeLists.get(position).getScore() + "分");
                break;
            case 5:
                viewHolder.status.setImageResource(R.drawable.exam_b_over);
                viewHolder.statusText.setText("已过期");
                break;
            case 6:
                viewHolder.status.setImageResource(R.drawable.exam_b_waiting1);
                viewHolder.statusText.setText("待批阅");
                break;
        }
        // A new listener is set on every bind and replaces the recycled row's old one, so a tap
        // reports the record now shown at that position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toExamGradeDetail(mGradeLists.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView status;
        TextView statusText;
        TextView title;
        TextView time;
    }
}
