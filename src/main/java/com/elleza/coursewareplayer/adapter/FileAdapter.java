/*
 * Backs the list of playable files, drawing each row with its name, a type icon and a background
 * that marks the selected file. The selection is a flag inside each PlayerItem. It is set either
 * by setCurPlayFile with a zero-based position or by a row click, which clears all flags, marks
 * the clicked item and hands it to the presenter.
 */
package com.elleza.coursewareplayer.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.coursewareplayer.PlayerContract;
import com.elleza.coursewareplayer.R;
import com.elleza.coursewareplayer.bean.PlayerItem;

import java.util.List;

public class FileAdapter extends BaseAdapter {
    private PlayerContract.PlayerPresenter mPlayerPresenter;
    private List<PlayerItem> mPlayerItems;

    public FileAdapter(List<PlayerItem> playerItems, PlayerContract.PlayerPresenter playerPresenter) {
        mPlayerPresenter = playerPresenter;
        mPlayerItems = playerItems;
    }

    /**
     * Matches the zero-based position against the one-based orderIndex: position 0 selects the
     * item with orderIndex 1 and clears the rest. A null position leaves all flags unchanged.
     */
    public void setCurPlayFile(Integer curItemPostion) {
        if (curItemPostion != null && mPlayerItems != null && mPlayerItems.size() > 0) {
            for (PlayerItem playerItem : mPlayerItems) {
                if (playerItem.getOrderIndex() == curItemPostion + 1) {
                    playerItem.setSelected(true);
                } else {
                    playerItem.setSelected(false);
                }
            }
        }
    }

    private void setSelectNon() {
        if (mPlayerItems != null && mPlayerItems.size() > 0) {
            for (PlayerItem playerItem : mPlayerItems) {
                playerItem.setSelected(false);
            }
        }
    }


    @Override
    public int getCount() {
        return mPlayerItems == null ? 0 : mPlayerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlayerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_player_item_file_name);
            viewHolder.type = (ImageView) convertView.findViewById(R.id.iv_player_item_file);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The click sets the flags before calling playCourseFile, so the item passed along is
        // already marked selected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectNon();
                mPlayerItems.get(position).setSelected(true);
                mPlayerPresenter.playCourseFile(mPlayerItems.get(position));
            }
        });
        // Selected rows get a blue background and the others dark grey.
        convertView.setBackgroundColor(mPlayerItems.get(position).isSelected() ? Color.parseColor("#0199d9") : Color.parseColor("#696969"));
        // A null name is shown as an empty string.
        viewHolder.name.setText(mPlayerItems.get(position).getName() == null ? "" : mPlayerItems.get(position).getName());
        // Type 0 shows the picture icon, 1 the audio icon, and any other value the video icon.
        viewHolder.type.setBackgroundResource(mPlayerItems.get(position).getType() == 0 ? R.drawable.page_pic :
                mPlayerItems.get(position).getType() == 1 ? R.drawable.page_audio : R.drawable.page_video);
        return convertView;
    }

    /**
     * Holds the two views found once per inflated row.
     */
    private class ViewHolder {
        TextView name;
        ImageView type;
    }
}
