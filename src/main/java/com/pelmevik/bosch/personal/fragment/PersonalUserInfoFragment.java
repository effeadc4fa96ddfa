/*
 * Shows a user record passed in the host activity's intent under "user", lets the person change
 * sex, email and photo, and saves them through PersonalPresenter, which reports back through
 * afterSaveInfo, showLoading and hideLoading. Submitting first checks the email, then either saves
 * at once or uploads the chosen photo first. Upload callbacks reach the save through the handler
 * field, which then saves with the returned URL. mUser is the shared record: the sex dialog and
 * submit write into it before any save reads it, and mChangePhoto links a picker result to the
 * next submit.
 */
package com.pelmevik.bosch.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.http.HttpCallbacks;
import com.pelmevik.bosch.common.http.HttpDownload;
import com.pelmevik.bosch.common.http.HttpUpLoad;
import com.pelmevik.bosch.common.plugin.selectphoto.ImageItem;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalUserInfoFragment extends Fragment implements PersonalContract.MyPersonalInfoView {

	private PersonalPresenter mPresenter;
	
	private TextView mNameEdit,mPhoneEdit,mDeptText,mPostText,
							mJoinText,mAddressText,mUserCodeText,mSexText;

	private TextView mEmailEdit;
	
	/**
	 * Index last clicked in the sex dialog (0 for "男", 1 for "女"); the positive button reads it,
	 * and the value persists between dialog openings.
	 */
	private int mTempSelect;
	
	private ImageView mPhotoImage;

	/**
	 * Record read from the intent; sex and email edits are written into it and read back when
	 * saving.
	 */
	private PersonalUser mUser;
	private String mPhotoPath;
	/**
	 * Set when a photo is picked so that submit uploads mPhotoPath before saving; cleared only
	 * after a successful save.
	 */
	private boolean mChangePhoto = false;
	
	private ProgressLoadingDialog mProgress;
	
	DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int which) {
	    	 mTempSelect = which;
	     }
	 };
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_userinfo, container , false);
		
		mNameEdit = view.findViewById(R.id.personal_user_id);
		mPhoneEdit = view.findViewById(R.id.personal_user_phone);
		mEmailEdit = (EditText) view.findViewById(R.id.personal_user_email);
		mPhotoImage = view.findViewById(R.id.personal_user_photoImage);
		mSexText = view.findViewById(R.id.personal_user_sex);
		
		View linear = view.findViewById(R.id.personal_user_sexLinear);
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())  
	            .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "选择性别"))
	            .setSingleChoiceItems(new String[] {"男","女"}, 0,  
	            		onClickListener)  
	            .setNegativeButton("取消", null)  
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
						int which) {
						// Index 1 maps to "女" and code "2"; any other index, including the initial
						// 0, maps to "男" and code "1".
						if(mTempSelect == 1){
							mSexText.setText("女");
							mUser.setSex("2");
						}
						else{
							mSexText.setText("男");
							mUser.setSex("1");
						}
					}
				})
	            .show();  
			}
		});
		mDeptText = view.findViewById(R.id.personal_user_dept);
		mPostText = view.findViewById(R.id.personal_user_post);
		mJoinText = view.findViewById(R.id.personal_user_join);
		mAddressText = view.findViewById(R.id.personal_user_address);
		mUserCodeText = view.findViewById(R.id.personal_user_code);
		
		
		TextView backText = view.findViewById(R.id.personal_user_back);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		TextView submitText = view.findViewById(R.id.personal_user_submit);
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		LinearLayout linearLayout = view.findViewById(R.id.personal_user_photoLinear);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePhoto();
			}
		});
		
		// If the extra is missing, mUser stays null and getInfoFromIntent fills no views.
		mUser = (PersonalUser) getActivity().getIntent().getSerializableExtra("user");
		getInfoFromIntent(view);

		PersonalModel model = new PersonalModel(getActivity());
		// The presenter calls back into this fragment through the view interface methods below.
		mPresenter = new PersonalPresenter(model, this);

		return view;
	}
	
	private void getInfoFromIntent(View view){
		if (mUser != null) {
			mNameEdit.setText(mUser.getUserName() == null ? "" : mUser.getUserName());
			mPhoneEdit.setText(mUser.getPhone() == null ? "" : mUser.getPhone());
			mEmailEdit.setText(mUser.getEmail() == null ? "" : mUser.getEmail());
			// Loads the stored photo URL into the image view, giving HttpDownload a handler on the
			// main looper.
			HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
			httpDownload.setImageFromUrl(mPhotoImage, mUser.getPhoto(), false);
			// Shows the label for the stored sex code ("1" 男, "2" 女), as the dialog writes it.
			mSexText.setText("2".equals(mUser.getSex()) ? "女" : "1".equals(mUser.getSex()) ? "男" : "");
			mDeptText.setText(mUser.getDeptName() == null ? "" : mUser.getDeptName());
			mPostText.setText(mUser.getPostName() == null ? "" : mUser.getPostName());
			mJoinText.setText(mUser.getJoinTime() == null ? "" : mUser.getJoinTime());
			mAddressText.setText(mUser.getWorkAddress() == null ? "" : mUser.getWorkAddress());
			mUserCodeText.setText(mUser.getUserCode() == null ? "" : mUser.getUserCode());
		}
	}
	
	private void submit(){
		String email = mEmailEdit.getText().toString();
		if(email.length() >= 1){
			// The domain part allows letters, digits and hyphens in dot-separated labels and
			// must end with a dot and a letter-only suffix.
			if(!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")){
				Toast.makeText(getActivity(), "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Stored on mUser before any upload, so the handler's later save reads the same email.
		mUser.setEmail(email);
		if(mChangePhoto){
			HttpUpLoad httpUpLoad = new HttpUpLoad(getActivity(), true);
			httpUpLoad.uploadImage(mPhotoPath, new HttpCallbacks() {
				
				@Override
				public void onSuccess(Object object) throws JSONException {
					JSONObject photoJSon = (JSONObject) object;
					// Joins UPLOAD_BASE_URL and the returned convertfileurl into the photo URL
					// that is passed to the save.
					String photoUrl = com.pelmevik.bosch.common.util.Constant.UPLOAD_BASE_URL + photoJSon.getString("convertfileurl");
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("params",photoUrl);
					message.setData(bundle);
					message.what = 0;
					// Hands the URL to the handler instead of saving here, so the save runs on the
					// handler's looper thread.
					handler.sendMessage(message);
				}
				
				@Override
				public void onError(String message) {
					// Both failure paths send code 1, which only shows a toast; mChangePhoto stays
					// set, so the next submit uploads again.
					handler.sendEmptyMessage(1);
				}
				
				@Override
				public void onNetFailed() {
					handler.sendEmptyMessage(1);
				}
			});
		}
		else{
			// Without a new photo, the save passes null in place of a photo URL.
			mPresenter.saveUserDetail(null, mUser.getSex(), email);
		}
	}
	
	/**
	 * Message code 0 carries the uploaded URL under "params" and triggers the save; code 1 reports
	 * a failed upload. A plain Handler() binds to the looper of the thread that creates the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mPresenter.saveUserDetail(msg.getData().getString("params"), mUser.getSex(), mUser.getEmail());
			}
			else if(msg.what == 1){
				Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private void choosePhoto(){
		Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
		// Requests at most one image with minimum size 1000, offers the camera and preselects
		// nothing; the result returns to onActivityResult under request code 21.
		intent.putExtra("selector_max_image_number", 1);
		intent.putExtra("selector_min_image_size", 1000);
		intent.putExtra("selector_show_camera", true);
		intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
		startActivityForResult(intent, 21);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode){
			case Activity.RESULT_OK:
				// Only RESULT_OK for request 21 is handled. The first selected path becomes
				// mPhotoPath and is previewed at once, but nothing is uploaded until submit.
				if(requestCode == 21){
					mChangePhoto = true;
					//Get select photo
					List<String> photos  = data.getStringArrayListExtra("selector_results");
					mPhotoPath = photos.get(0);
					ImageItem imageItem = new ImageItem(mPhotoPath, false);
					mPhotoImage.setImageBitmap(imageItem.getBitmap());
				}
				break;
		}
	}
	
	@Override
	public void afterSaveInfo(boolean flag,String msg) {
		// Returns early when the fragment is no longer attached, because the save callback can
		// arrive after the activity is gone.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		// On success, RESULT_OK tells the caller the profile changed and the screen closes; on
		// failure the screen stays open with the edits kept.
		if(flag){
			mChangePhoto = false;
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void showLoading() {
		// Creates the dialog once and reuses it afterwards; back can cancel it, but touching
		// outside cannot.
		if(mProgress == null){
			mProgress = new ProgressLoadingDialog(getActivity());
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
		}
		mProgress.show();
	}

	@Override
	public void hideLoading() {
		if(mProgress != null){
			mProgress.dismiss();
		}
	}
}
