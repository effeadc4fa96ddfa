/*
 * Shows a full-screen, swipeable gallery of photos whose paths, starting index and download flag
 * come from the host activity's Intent extras. onCreateView reads the extras, then initPager
 * builds one zoomable PhotoView per path up front and attaches the adapter. The adapter fills a
 * view with its bitmap when the pager instantiates it and recycles that bitmap when the page is
 * destroyed. Tapping any photo closes the activity with a scale animation.
 */
package com.pelmevik.bosch.common.plugin.showphoto;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.http.HttpDownload;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.zfdang.multiple_images_selector.imagezoom.PhotoView;
import com.zfdang.multiple_images_selector.imagezoom.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends Fragment {
	public static final String EXTRA_PATHS = "paths";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_DOWN = "shouldDown";

	private ViewPager mViewPager;
	private List<PhotoView> mViews;
	private List<String> mPaths;
	private int mPosition;
	private boolean mShouldDown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.plugin_photo_onlyshow, container, false);
		mViewPager = (ViewPager) v.findViewById(R.id.plugin_show_pager);
		// The caller must supply EXTRA_PATHS, because initPager calls size() on this list.
		mPaths = getActivity().getIntent().getStringArrayListExtra(EXTRA_PATHS);
		mPosition = getActivity().getIntent().getIntExtra(EXTRA_POSITION, 0);
		mShouldDown = getActivity().getIntent().getBooleanExtra(EXTRA_DOWN,false);
		initPager();
		return v;
	}

	//为每张图片创建视图，点击图片关闭页面
	private void initPager() {
		mViews = new ArrayList<>();
		for (int i = 0; i < mPaths.size(); i++) {
			final PhotoView img = new PhotoView(getActivity());
			img.setBackgroundColor(0xFF000000);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
				}
			});
			mViews.add(img);
		}
		mViewPager.setAdapter(new MyAdapter());
		// Setting the current item must follow setAdapter so the starting index has pages to
		// select.
		mViewPager.setCurrentItem(mPosition);
	}

	/**
	 * Pages are the prebuilt views themselves, so isViewFromObject compares identity and the page
	 * count equals the number of paths.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(mViews.get(position));
			// In download mode, a small version at size 300 is shown first from its locally cached
			// path. HttpDownload, given a main-thread Handler, then loads the full image from the
			// URL into the same view.
			if (mShouldDown) {
				int len = 300;
				String smallUrl = UtilFunction.getSmallPhotoBySize(mPaths.get(position), len);
				mViews.get(position).setImageBitmap(UtilFunction.revitionImageSize(UtilFunction.getPathByUrl(smallUrl)));
				//实例化HttpDownload
				HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
				//开始下载并加载图片
				httpDownload.setImageFromUrl((ImageView) mViews.get(position), mPaths.get(position), getActivity());
			} else {
				// Otherwise each path is a local file and is decoded directly.
				mViews.get(position).setImageBitmap(UtilFunction.revitionImageSize(mPaths.get(position)));
			}
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
            // Recycling frees the bitmap once the page leaves the pager's window. If the page
            // comes back, instantiateItem decodes a new bitmap.
            BitmapDrawable drawable = (BitmapDrawable) mViews.get(position).getDrawable();
            if(drawable!=null&&drawable.getBitmap()!=null){
                drawable.getBitmap().recycle();
            }

		}

	}

}
