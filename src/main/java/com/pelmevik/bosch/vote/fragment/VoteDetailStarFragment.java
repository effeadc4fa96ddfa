/*
 * Shows a rating question as one row with a RatingBar, storing the chosen rating as a string in
 * the model's user answer. When answering, a rating that was already saved is restored into the
 * bar. In result mode the bar becomes a read-only indicator showing the average score for open
 * surveys or the user's own rating otherwise.
 */
package com.pelmevik.bosch.vote.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.other.VoteDetailTypeBase;

public class VoteDetailStarFragment extends VoteDetailTypeBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                // Always one row; getItem therefore returns the first option.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return mModel.getOptions().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_vote_start, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_vote_pj);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_vote_star);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (mIsShowAnswer) {
                    // An indicator bar ignores touches, so results cannot be changed, and the hint
                    // text is hidden while keeping its space.
                    viewHolder.ratingBar.setIsIndicator(true);
                    viewHolder.textView.setVisibility(View.INVISIBLE);
                    // Public results show the average score, private ones the user's own score.
                    // Float.valueOf throws on a null or non-numeric string, so a private result
                    // with no saved rating shows zero.
                    viewHolder.ratingBar.setRating(
                            mIsOpen
                                    ? Float.valueOf(mModel.getAverageScore())
                                    : Strings.isNullOrEmpty(mModel.getuAnswer()) ? 0f : Float.valueOf(mModel.getuAnswer())
                    );
                } else {
                    // A saved answer such as "3.5" is parsed back into three and a half stars; an
                    // empty answer leaves the bar at its current rating.
                    if (!Strings.isNullOrEmpty(mModel.getuAnswer()))
                        viewHolder.ratingBar.setRating(Float.valueOf(mModel.getuAnswer()));
                }

                // The listener is set after the rating is restored, so on a freshly inflated row
                // the restore does not write back. Each change stores String.valueOf(rating), so
                // four stars become "4.0".
                viewHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        mModel.setuAnswer(String.valueOf(rating));
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        // No item-click listener is supplied; the rating bar is the only input.
        return null;
    }

    private class ViewHolder {
        RatingBar ratingBar;
        TextView textView;
    }
}
