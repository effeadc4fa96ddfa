/*
 * Shows a list of course chapters as download rows and turns row taps into download commands or
 * selection toggles. Each row uses one of four layouts (single, first, last or middle), chosen
 * from the chapter's flags, and shows either a selection image or a pie progress indicator
 * depending on the chapter's showSelect flag. The bulk select methods and the status filters read
 * and write the same chapter objects the caller passed in, so a view only changes once it is bound
 * again. Taps on a row pause or resume the chapter through the presenter, or start the play screen
 * for a status 4 chapter.
 */
package com.pelmevik.bosch.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.PieProgressbar;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalDownloadPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalDownloadDetailAdapter extends BaseAdapter {

    /**
     * Taken from the parent in getView when a row is first inflated, and later used by the click
     * handler to start the play activity.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same chapters;
     * null is allowed and reads as an empty list.
     */
    private List<CourseChapter> mDownloadlessonList;
    private PersonalContract.PersonalPresenter mPresenter;

    /**
     * The context is not passed in here; getView fills it in before any row, and so any click
     * listener, can exist.
     */
    public PersonalDownloadDetailAdapter(List<CourseChapter> downloadCourses, PersonalContract.PersonalPresenter infoPresenter) {
        this.mDownloadlessonList = downloadCourses;
        this.mPresenter = infoPresenter;
    }

    public List<CourseChapter> getDownloadlessonList() {
        // When the list is null a fresh empty list is returned, so anything added to it is not
        // seen by the adapter.
        return mDownloadlessonList == null ? new ArrayList<CourseChapter>() : mDownloadlessonList;
    }

    /**
     * Only changes the flags; visible rows keep their old image until getView binds them again.
     */
    public void setSelectedAll(){
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                temp.setSelected(true);
            }
        }
    }

    /**
     * Switches every chapter between selection mode (select image shown) and progress mode (pie
     * shown), which also changes what a tap does.
     */
    public void setShowSelect(boolean showSelect){
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                temp.setShowSelect(showSelect);
            }
        }
    }

    public void setSelectNone(){
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                temp.setSelected(false);
            }
        }
    }

    /**
     * Collects chapters with status 2 and keeps in each only the files whose status is also 2.
     */
    public List<CourseChapter> getPauseDownloadlessonList(){
        List<CourseChapter> pauselessons = new ArrayList<>();
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                // status 2: paused
                if (2 == temp.getStatus()){
                    // This is the same object as temp, not a copy, so setCourseFiles below
                    // replaces the file list on the adapter's own chapter. Example: a paused
                    // chapter with files in status 2, 4 and 2 keeps just the two status 2 files
                    // from here on.
                    CourseChapter tempChapter = temp;
                    List<Coursefile> courseFiles = new ArrayList<>();
                    if (temp.getCourseFiles() != null && temp.getCourseFiles().size() > 0){
                        for (Coursefile coursefile : temp.getCourseFiles()){
                            if (2 == coursefile.getStatus()){
                                courseFiles.add(coursefile);
                            }
                        }
                    }
                    tempChapter.setCourseFiles(courseFiles);
                    pauselessons.add(tempChapter);
                }
            }
        }
        return pauselessons;
    }

    /**
     * Chapters match on status 1 or 3, but only their status 1 files are kept; a status 3 file is
     * dropped even from a status 3 chapter.
     */
    public List<CourseChapter> getWaitDownloadlessonList(){
        List<CourseChapter> waitlessons = new ArrayList<>();
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                // status 1: waiting, status 3: downloading
                if (1 == temp.getStatus() || 3 == temp.getStatus()){
                    // Same shared object as in the pause filter, so the trimmed file list is
                    // written back into the adapter's data.
                    CourseChapter tempChapter = temp;
                    List<Coursefile> courseFiles = new ArrayList<>();
                    if (temp.getCourseFiles() != null && temp.getCourseFiles().size() > 0){
                        for (Coursefile coursefile : temp.getCourseFiles()){
                            if (1 == coursefile.getStatus()){
                                courseFiles.add(coursefile);
                            }
                        }
                    }
                    tempChapter.setCourseFiles(courseFiles);
                    waitlessons.add(tempChapter);
                }
            }
        }
        return waitlessons;
    }

    /**
     * Returns the first chapter in list order with status 3, or null when there is none or the
     * list is empty.
     */
    public CourseChapter getDownloadingCourseLesson(){
        CourseChapter courselesson = null;
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter temp : mDownloadlessonList){
                if (3 == temp.getStatus()){
                    return temp;
                }
            }
        }
        return courselesson;
    }

    /**
     * Returns the chapter objects themselves, so changes made to them by the caller also show in
     * this adapter.
     */
    public List<CourseChapter> getSelectDownloadlessonList(){
        List<CourseChapter> selectedlessons = new ArrayList<>();
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0){
            for (CourseChapter lesson : mDownloadlessonList){
                if (lesson.isSelected()){
                    selectedlessons.add(lesson);
                }
            }
        }
        return selectedlessons;
    }

    @Override
    public int getCount() {
        return mDownloadlessonList == null ? 0 : mDownloadlessonList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here, unlike getCount; with a null list it is only safe because getCount
        // returns 0.
        return mDownloadlessonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: views are looked up once per inflated row and kept in its tag, then
        // reused when the list recycles the row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Set on every new inflation; the last parent's context wins, and all rows share this
            // one field.
            mContext = parent.getContext();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_download_detail, parent, false);
            viewHolder.itemHeader = (LinearLayout) convertView.findViewById(R.id.ll_item_download_header);
            viewHolder.itemUp = (RelativeLayout) convertView.findViewById(R.id.rl_item_download_up);
            viewHolder.itemMid = (RelativeLayout) convertView.findViewById(R.id.rl_item_download_mid);
            viewHolder.itemDown = (RelativeLayout) convertView.findViewById(R.id.rl_item_download_down);
            viewHolder.itemOne = (RelativeLayout) convertView.findViewById(R.id.rl_item_download_one);
            viewHolder.itemHeaderTitle = (TextView) convertView.findViewById(R.id.tv_item_download_header);
            viewHolder.itemUpTitle = (TextView) convertView.findViewById(R.id.tv_item_download_up_title);
            viewHolder.itemMidTitle = (TextView) convertView.findViewById(R.id.tv_item_download_mid_title);
            viewHolder.itemDownTitle = (TextView) convertView.findViewById(R.id.tv_item_download_down_title);
            viewHolder.itemOneTitle = (TextView) convertView.findViewById(R.id.tv_item_download_one_title);
            viewHolder.itemUpSelect = (PieProgressbar) convertView.findViewById(R.id.pp_item_download_up);
            viewHolder.ivItemUpSelect = (ImageView) convertView.findViewById(R.id.iv_item_download_up);
            viewHolder.itemMidSelect = (PieProgressbar) convertView.findViewById(R.id.pp_item_download_mid_up);
            viewHolder.ivItemMidSelect = (ImageView) convertView.findViewById(R.id.iv_item_download_mid_up);
            viewHolder.itemDownSelect = (PieProgressbar) convertView.findViewById(R.id.pp_item_download_down_up);
            viewHolder.ivItemDownSelect = (ImageView) convertView.findViewById(R.id.iv_item_download_down_up);
            viewHolder.itemOneSelect = (PieProgressbar) convertView.findViewById(R.id.pp_item_download_one_left);
            viewHolder.ivItemOneSelect = (ImageView) convertView.findViewById(R.id.iv_item_download_one_left);
            viewHolder.tvItemUpDownload = (TextView) convertView.findViewById(R.id.tv_item_download_up_downloaded);
            viewHolder.tvItemMidDownload = (TextView) convertView.findViewById(R.id.tv_item_download_mid_downloaded);
            viewHolder.tvItemDownDownload = (TextView) convertView.findViewById(R.id.tv_item_download_down_downloaded);
            viewHolder.tvItemOneDownload = (TextView) convertView.findViewById(R.id.tv_item_download_one_downloaded);
            convertView.setTag(viewHolder);
        }
        // Read back even for fresh rows, so both paths reach the binding code with the same
        // holder.
        viewHolder = (ViewHolder) convertView.getTag();

        // Every layout block hides the other three, so a recycled row that was used for another
        // kind never shows two layouts.
        if (mDownloadlessonList != null && mDownloadlessonList.size() > 0) {
            // isOnly is tested first, so a chapter flagged as only, first and last still gets the
            // single layout; first is checked before last.
            if (mDownloadlessonList.get(position).isOnly()) {
                viewHolder.itemOneTitle.setText(mDownloadlessonList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.VISIBLE);
                setSelectOnClickListener(viewHolder.itemOne, viewHolder.ivItemOneSelect, viewHolder.itemOneSelect, mDownloadlessonList.get(position));
                // In selection mode the checkbox image shows and the pie hides; otherwise the
                // reverse.
                viewHolder.ivItemOneSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.VISIBLE : View.GONE);
                viewHolder.itemOneSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.GONE : View.VISIBLE);
                setImageBackground(viewHolder.itemOneSelect, viewHolder.ivItemOneSelect, mDownloadlessonList.get(position));
                setDownloadCount(viewHolder.tvItemOneDownload, mDownloadlessonList.get(position));

            } else if (mDownloadlessonList.get(position).isFirstLesson()) {
                viewHolder.itemUpTitle.setText(mDownloadlessonList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.VISIBLE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.ivItemUpSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.VISIBLE : View.GONE);
                viewHolder.itemUpSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.GONE : View.VISIBLE);
                setImageBackground(viewHolder.itemUpSelect, viewHolder.ivItemUpSelect, mDownloadlessonList.get(position));
                setSelectOnClickListener(viewHolder.itemUp, viewHolder.ivItemUpSelect, viewHolder.itemUpSelect, mDownloadlessonList.get(position));
                setDownloadCount(viewHolder.tvItemUpDownload, mDownloadlessonList.get(position));

            } else if (mDownloadlessonList.get(position).isLastLesson()) {
                viewHolder.itemDownTitle.setText(mDownloadlessonList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.VISIBLE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.ivItemDownSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.VISIBLE : View.GONE);
                viewHolder.itemDownSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.GONE : View.VISIBLE);
                setImageBackground(viewHolder.itemDownSelect, viewHolder.ivItemDownSelect, mDownloadlessonList.get(position));
                setSelectOnClickListener(viewHolder.itemDown, viewHolder.ivItemDownSelect, viewHolder.itemDownSelect, mDownloadlessonList.get(position));
                setDownloadCount(viewHolder.tvItemDownDownload, mDownloadlessonList.get(position));

            } else {
                viewHolder.itemMidTitle.setText(mDownloadlessonList.get(position).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.VISIBLE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
                viewHolder.ivItemMidSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.VISIBLE : View.GONE);
                viewHolder.itemMidSelect.setVisibility(mDownloadlessonList.get(position).isShowSelect() ? View.GONE : View.VISIBLE);
                setImageBackground(viewHolder.itemMidSelect, viewHolder.ivItemMidSelect, mDownloadlessonList.get(position));
                setSelectOnClickListener(viewHolder.itemMid, viewHolder.ivItemMidSelect, viewHolder.itemMidSelect, mDownloadlessonList.get(position));
                setDownloadCount(viewHolder.tvItemMidDownload, mDownloadlessonList.get(position));

            }
        }
        return convertView;
    }

    /**
     * In selection mode only the image is updated; otherwise the pie type follows the chapter
     * status and any other status leaves the pie as it was.
     */
    private void setImageBackground(PieProgressbar pieProgressbar, ImageView imageView, CourseChapter lesson) {
        if (lesson.isShowSelect()) {
            imageView.setImageResource(lesson.isSelected() ? R.drawable.item_personal_download_selected : R.drawable.item_personal_select);
        } else {
            switch (lesson.getStatus()) {
                case 1:
                    pieProgressbar.setType(1);
                    break;
                case 2:
                    pieProgressbar.setType(2);
                    break;
                case 3:
                    pieProgressbar.setType(3);
                    // The cast makes this a float division, e.g. 3 of 4 files downloaded gives
                    // 0.75, passed to the pie as 75.
                    float progress = (float) lesson.getDownloadCount() / lesson.getCount();
                    pieProgressbar.setProgress(progress * 100);
                    break;
                case 4:
                    pieProgressbar.setType(4);
                    break;
            }
        }
    }

    /**
     * The listener is replaced on each bind, so it always acts on the chapter currently shown in
     * the recycled row.
     */
    private void setSelectOnClickListener(RelativeLayout item, final ImageView imageView, final PieProgressbar pieProgressbar, final CourseChapter courselesson) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courselesson.isShowSelect()) {
                    // The image is set from the old value before the flag flips: a selected
                    // chapter shows the unselected image and then becomes unselected.
                    imageView.setImageResource(courselesson.isSelected() ? R.drawable.item_personal_select : R.drawable.item_personal_download_selected);
                    courselesson.setSelected(!courselesson.isSelected());
                } else {
                    switch (courselesson.getStatus()) {
                        // Status 1 and 3 both become 2 and stop the download; the old status is
                        // passed to the presenter so it can tell a waiting chapter from one being
                        // downloaded.
                        case 1:
                            pieProgressbar.setType(2);
                            courselesson.setStatus(2);
                            setCourseFileStatus(courselesson, 2);
                            mPresenter.stopDownloadCourseLesson(courselesson, 1);
                            break;
                        case 2:
                            // Status 2 goes back to 1 and asks the presenter to start the chapter
                            // again.
                            pieProgressbar.setType(1);
                            courselesson.setStatus(1);
                            setCourseFileStatus(courselesson, 1);
                            mPresenter.startDownloadCourseLesson(courselesson);
                            break;
                        case 3:
                            pieProgressbar.setType(2);
                            courselesson.setStatus(2);
                            setCourseFileStatus(courselesson, 2);
                            mPresenter.stopDownloadCourseLesson(courselesson, 3);
                            break;
                        case 4:
                            // Uses the context saved in getView; the chapter goes in the "data"
                            // extra, so CourseChapter must be an extra type that Intent accepts.
                            Intent intent = new Intent(mContext, PersonalDownloadPlayActivity.class);
                            intent.putExtra("data", courselesson);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    private void setDownloadCount(TextView textView, CourseChapter courselesson) {
        // Shows downloaded over total, e.g. 3 of 5 files as "3/5".
        textView.setText(String.format("%d/%d", courselesson.getDownloadCount(), courselesson.getCount()));
    }

    // Files with status 4 keep their status
    private void setCourseFileStatus(CourseChapter lesson, int status) {
        // A null chapter or null file list leaves nothing to change.
        if (lesson != null && lesson.getCourseFiles() != null) {
            for (Coursefile coursefile : lesson.getCourseFiles()) {
                if (4 != coursefile.getStatus()) {
                    coursefile.setStatus(status);
                }
            }
        }
    }

    /**
     * Keeps the views of all four layouts, since one recycled row may show any of them.
     */
    private class ViewHolder {
        TextView tvItemOneDownload;
        TextView tvItemDownDownload;
        TextView tvItemMidDownload;
        TextView tvItemUpDownload;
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
        PieProgressbar itemUpSelect;
        ImageView ivItemUpSelect;
        PieProgressbar itemMidSelect;
        ImageView ivItemMidSelect;
        PieProgressbar itemDownSelect;
        ImageView ivItemDownSelect;
        PieProgressbar itemOneSelect;
        ImageView ivItemOneSelect;
    }
}
