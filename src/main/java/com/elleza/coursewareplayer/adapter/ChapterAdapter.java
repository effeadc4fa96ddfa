/*
 * Backs a list of course chapters, drawing each row in one of four shapes and keeping a row marked
 * as selected. Flags on each PlayCoursechapter drive the drawing: isOnly, isFirstLesson and
 * isLastLesson pick the layout, getCanLearn picks the icon and text colour, and isSelected
 * overrides the colour. Selection lives in those chapter objects. It is set either from outside
 * through setCurPlayLesson or by a row click, which also forwards playable lessons to the
 * presenter and then redraws the list.
 */
package com.elleza.coursewareplayer.adapter;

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

import com.elleza.coursewareplayer.PlayerContract;
import com.elleza.coursewareplayer.R;
import com.elleza.coursewareplayer.bean.PlayCoursechapter;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the selected flags this adapter writes land in the
     * caller's chapter objects.
     */
    private List<PlayCoursechapter> mCourseChapters;

    /**
     * Receives lesson play requests from row clicks.
     */
    private PlayerContract.PlayerPresenter mPlayerPresenter;


    public ChapterAdapter(List<PlayCoursechapter> list, PlayerContract.PlayerPresenter playerPresenter) {
        mCourseChapters = list;
        mPlayerPresenter = playerPresenter;
    }


    /**
     * Marks the chapter whose resourceId and type both equal the arguments as selected and clears
     * the flag on every other chapter. It only changes flags, so the list shows the change on the
     * next redraw. For example, id 5 with type 0 selects the chapter with resourceId 5 and type 0,
     * while a chapter with resourceId 5 and type 1 is cleared.
     */
    public void setCurPlayLesson(Integer coursechapterId, Integer type) {
        // A null id selects the first chapter and leaves the flags of the other chapters as they
        // were.
        if (coursechapterId == null) {
            //第一次加载，没有播放信息，默认播放第一节课时
            this.mCourseChapters.get(0).setSelected(true);
        } else if (this.mCourseChapters != null && this.mCourseChapters.size() > 0) {
            for (PlayCoursechapter playCoursechapter : this.mCourseChapters) {
                if (coursechapterId.equals(playCoursechapter.getResourceId())) {
                    // Null-safe type match: a null type matches only a chapter whose type is also
                    // null.
                    if (type == null ? playCoursechapter.getType() == null : type.equals(playCoursechapter.getType())) {
                        playCoursechapter.setSelected(true);
                    } else {
                        //resourceId相同但type不同
                        playCoursechapter.setSelected(false);
                    }
                } else {
                    playCoursechapter.setSelected(false);
                }
            }
        }
    }

    /**
     * Clears the selected flag on every chapter; the click handler calls it before marking the
     * clicked row.
     */
    private void setSelectNon() {
        if (this.mCourseChapters != null && this.mCourseChapters.size() > 0) {
            for (PlayCoursechapter playCoursechapter : this.mCourseChapters) {
                playCoursechapter.setSelected(false);
            }
        }
    }


    @Override
    public int getCount() {
        return mCourseChapters == null ? 0 : mCourseChapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list was given.
        return mCourseChapters == null ? null : mCourseChapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false);
            viewHolder.itemHeader = (LinearLayout) convertView.findViewById(R.id.item_chapter_header);
            viewHolder.itemUp = (RelativeLayout) convertView.findViewById(R.id.item_chapter_up);
            viewHolder.itemMid = (RelativeLayout) convertView.findViewById(R.id.item_chapter_mid);
            viewHolder.itemDown = (RelativeLayout) convertView.findViewById(R.id.item_chapter_down);
            viewHolder.itemOne = (RelativeLayout) convertView.findViewById(R.id.item_chapter_one);
            viewHolder.itemHeaderTitle = (TextView) convertView.findViewById(R.id.tv_item_chapter_header);
            viewHolder.itemUpTitle = (TextView) convertView.findViewById(R.id.tv_item_chapter_up_title);
            viewHolder.itemMidTitle = (TextView) convertView.findViewById(R.id.tv_item_chapter_mid_title);
            viewHolder.itemDownTitle = (TextView) convertView.findViewById(R.id.tv_item_chapter_down_title);
            viewHolder.itemOneTitle = (TextView) convertView.findViewById(R.id.tv_item_chapter_one_title);
            viewHolder.itemUpSelect = (ImageView) convertView.findViewById(R.id.iv_item_chapter_up_up);
            viewHolder.itemMidSelect = (ImageView) convertView.findViewById(R.id.iv_item_chapter_mid_up);
            viewHolder.itemDownSelect = (ImageView) convertView.findViewById(R.id.iv_item_chapter_down_up);
            viewHolder.itemOneSelect = (ImageView) convertView.findViewById(R.id.iv_item_chapter_one_left);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind because a recycled row may have shown another
        // position before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only chapters with canLearn equal to 1 can start playback, and of those only
                // type 0 goes to the presenter. Any other type shows a toast telling the user to
                // take the exam from the catalog list screen.
                if(mCourseChapters.get(position).getCanLearn()==1){
                    if(mCourseChapters.get(position).getType()==0){
                        mPlayerPresenter.playCourseLesson(mCourseChapters.get(position),mCourseChapters.get(position).getType());
                    } else {
                        Toast.makeText(parent.getContext(), "请到目录列表画面考试。", Toast.LENGTH_LONG).show();

                    }
                }
                else{
                    // Locked chapters show a toast telling the user to study the lessons in order.
                    Toast.makeText(parent.getContext(),"当前课时不可以学，请按顺序学习。",Toast.LENGTH_LONG).show();
                }
                // Selection moves to the clicked row in every case, including locked rows and
                // non-zero types. The whole list is then redrawn so the old highlight disappears.
                setSelectNon();
                mCourseChapters.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });
        if (mCourseChapters != null && mCourseChapters.size() > 0) {
            // The layout checks run in order, so a chapter flagged as the only lesson uses the
            // single-row layout even if it is also flagged first or last. A chapter with none of
            // these flags gets the middle layout.
            if (mCourseChapters.get(position).isOnly()) {
                //单元下仅有一个课时
                viewHolder.itemOneTitle.setText(mCourseChapters.get(position).getName());
                // Every branch sets the visibility of all five blocks, including the header, which
                // stays hidden. A recycled row may still show another shape's block, so each block
                // must be set.
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.VISIBLE);
                // Learnable chapters get the select2 icon and white text; the others get grey text
                // and a plain icon.
                if (mCourseChapters.get(position).getCanLearn() == 1) {
                    viewHolder.itemOneSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    viewHolder.itemOneSelect.setImageResource(R.drawable.select);
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                // This check runs after the learnable colour is set, so the selected row's blue
                // text wins over white or grey.
                if (mCourseChapters.get(position).isSelected()) {
                    viewHolder.itemOneTitle.setTextColor(Color.parseColor("#0199d9"));
                }
            } else if (mCourseChapters.get(position).isFirstLesson()) {
                //第一个课时
                //修改文字
                viewHolder.itemUpTitle.setText(mCourseChapters.get(position).getName());
                viewHolder.itemUp.setVisibility(View.VISIBLE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapters.get(position).getCanLearn() == 1) {
                    viewHolder.itemUpSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Non-learnable first, middle and last rows use the circle icon, whereas a
                    // non-learnable single-lesson row uses the select icon.
                    viewHolder.itemUpSelect.setImageResource(R.drawable.item_chapter_circle);
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapters.get(position).isSelected()) {
                    viewHolder.itemUpTitle.setTextColor(Color.parseColor("#0199d9"));
                }
            } else if (mCourseChapters.get(position).isLastLesson()) {
                //最后一节课时
                //修改文字
                viewHolder.itemDownTitle.setText(mCourseChapters.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.VISIBLE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapters.get(position).getCanLearn() == 1) {
                    viewHolder.itemDownSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    viewHolder.itemDownSelect.setImageResource(R.drawable.item_chapter_circle);
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapters.get(position).isSelected()) {
                    viewHolder.itemDownTitle.setTextColor(Color.parseColor("#0199d9"));
                }
            } else {
                //中间的课时
                //修改文字
                viewHolder.itemMidTitle.setText(mCourseChapters.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.VISIBLE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                if (mCourseChapters.get(position).getCanLearn() == 1) {
                    viewHolder.itemMidSelect.setImageResource(R.drawable.select2);
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    viewHolder.itemMidSelect.setImageResource(R.drawable.item_chapter_circle);
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#7d8790"));
                }
                if (mCourseChapters.get(position).isSelected()) {
                    viewHolder.itemMidTitle.setTextColor(Color.parseColor("#0199d9"));
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the views of one inflated row so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        LinearLayout itemHeader;
        RelativeLayout itemUp;
        RelativeLayout itemMid;
        RelativeLayout itemDown;
        RelativeLayout itemOne;
        TextView itemHeaderTitle;
        TextView itemUpTitle;
        TextView itemMidTitle;
        TextView itemDownTitle;
        TextView itemOneTitle;
        ImageView itemUpSelect;
        ImageView itemMidSelect;
        ImageView itemDownSelect;
        ImageView itemOneSelect;

    }
}
