/*
 * Binds the child categories of one CourseCategory to list rows. Each row shows the child's name
 * with a background drawable and a text color, both chosen by cycling through ten resources by row
 * position. Below the name, a grid lists the child's own entries through
 * CourseCategoryAllGvAdapter, which gets the same presenter. Tapping the name sends that child to
 * the presenter. Inflated views are cached in a ViewHolder kept in the row's tag, so recycled rows
 * skip the lookups.
 */
package com.pelmevik.bosch.course.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseCategory;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryListAdapter extends BaseAdapter {
    /**
     * Never null after construction, so getCount and getItem can use it directly.
     */
    List<CourseCategory> mCourseCategoryList;
    private CourseContract.CourseCategoryAllPresenter mPresenter;
    /**
     * Parallel ten-entry tables read with the same index, so a row's background drawable and text
     * color always come as a matching pair.
     */
    List<Integer> mListBack;
    List<Integer> mListColor;

    public CourseCategoryListAdapter(CourseCategory courseCategory, CourseContract.CourseCategoryAllPresenter presenter) {
        // A null category or a null children list gives an empty list, so the adapter shows no
        // rows instead of throwing.
        this.mCourseCategoryList = courseCategory == null || courseCategory.getChildren() == null ? new ArrayList<CourseCategory>() : courseCategory.getChildren();
        mListBack = new ArrayList<>();
        mListColor = new ArrayList<>();
        mListBack.add(R.drawable.item_back_category_one);
        mListBack.add(R.drawable.item_back_category_two);
        mListBack.add(R.drawable.item_back_category_thr);
        mListBack.add(R.drawable.item_back_category_for);
        mListBack.add(R.drawable.item_back_category_fiv);
        mListBack.add(R.drawable.item_back_category_six);
        mListBack.add(R.drawable.item_back_category_sen);
        mListBack.add(R.drawable.item_back_category_eig);
        mListBack.add(R.drawable.item_back_category_nine);
        mListBack.add(R.drawable.item_back_category_ten);

        mListColor.add(R.color.course_category_one);
        mListColor.add(R.color.course_category_two);
        mListColor.add(R.color.course_category_thr);
        mListColor.add(R.color.course_category_for);
        mListColor.add(R.color.course_category_fiv);
        mListColor.add(R.color.course_category_six);
        mListColor.add(R.color.course_category_sen);
        mListColor.add(R.color.course_category_eig);
        mListColor.add(R.color.course_category_nin);
        mListColor.add(R.color.course_category_ten);
        this.mPresenter = presenter;


    }


    @Override
    public int getCount() {
        return mCourseCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflate and look up the child views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category_all, parent, false);
            viewHolder.category = (TextView) convertView.findViewById(R.id.tv_course_category_all_parent);
            viewHolder.childNotes = (GridView) convertView.findViewById(R.id.gv_course_category_all);
            viewHolder.categoryBack = (TextView) convertView.findViewById(R.id.tv_course_category_all_parent_back);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mCourseCategoryList != null && mCourseCategoryList.size() > 0) {
            final CourseCategory courseCategory = mCourseCategoryList.get(position);

            if (courseCategory != null) {
                viewHolder.category.setText(courseCategory.getName());
                setBack(viewHolder.categoryBack, position);
                setColor(viewHolder.category, position, parent.getContext());

                // The grid is shown only when there are children and a non-zero course count. For
                // example, a count of 0 hides the grid even if a children list exists.
                if (courseCategory.getChildren() != null && courseCategory.getCourseCount() != 0) {
                    // A new grid adapter is built on every bind so the grid reflects this row's
                    // category, not the one the recycled view last showed.
                    CourseCategoryAllGvAdapter adapter = new CourseCategoryAllGvAdapter(courseCategory, mPresenter);
                    viewHolder.childNotes.setAdapter(adapter);
                    // a recycled row may have had its grid hidden
                    viewHolder.childNotes.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the grid also clears any grid a recycled row showed before.
                    viewHolder.childNotes.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind and captures this row's category, so a
                // recycled row never opens its previous category.
                viewHolder.category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole child category with -1 as the second argument.
                        mPresenter.loadDeatilCourseCategory(courseCategory, -1);
                    }
                });
            }
        }


        return convertView;
    }


    private void setBack(TextView textView, Integer postion) {
        if (textView != null || postion >= 0) {
            // Row 13 gives index 3, the fourth drawable, so the styles repeat every ten rows.
            Integer index = postion % 10;
            textView.setBackgroundResource(mListBack.get(index));
        }
    }

    private void setColor(TextView textView, Integer postion, Context context) {
        if (textView != null || postion >= 0) {
            Integer index = postion % 10;
            // ContextCompat.getColor turns the color resource id into a color value, which
            // setTextColor needs.
            textView.setTextColor(ContextCompat.getColor(context, mListColor.get(index)));
        }
    }

    private class ViewHolder {

        TextView category;
        TextView categoryBack;
        GridView childNotes;
    }
}
