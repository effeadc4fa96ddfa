/*
 * Manages three reusable overlays for one Activity: a loading AlertDialog, a dropdown PopupWindow
 * that a button click toggles, and a small menu popup placed near the last touch point. The dialog
 * is created once in the constructor, and every setShowDialog overload shows, refills or hides
 * that same instance. The dropdown and the menu popup are built lazily on first use and then
 * reused, so their content and size come from the first binding unless replaced later. showPopup
 * reads copyPopupView and copyPopupWindow, so a bindCopyPopup call must come first. copyContent,
 * copyX and copyY are static and shared by all instances.
 */
package com.elleza.coursewareplayer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elleza.coursewareplayer.R;
import com.elleza.coursewareplayer.model.ScreenUtil;

public class PopupMessage {
	private Activity mCan;
	private PopupWindow mPop;
	private boolean isShowPopupWindow;
	private AlertDialog dialog;
	private View popupWindowView;
	/**
	 * Time of the last dropdown dismiss, or 0; lets a click arriving just after a dismiss be
	 * recognised as the same tap.
	 */
	private long tempPopTime = 0;
	private PopupWindow copyPopupWindow;
	private static String copyContent;
	private LinearLayout copyPopupView;
	/**
	 * Last touch point relative to the bound text view, written by its touch listener and read on
	 * long click.
	 */
	private static float copyX, copyY;

	public PopupMessage(Activity context) {
		this.mCan = context;
		// One dialog is reused by every overload, so listeners set through setOnDialogDismiss or
		// setOnDlgCancle persist across shows.
		dialog = new AlertDialog.Builder(context).create();
	}

	private View createDialogContetView(ViewGroup vg) {
		LayoutInflater ll = LayoutInflater.from(this.mCan);
		// Callers here pass null, so the inflated layout root itself is returned and nothing is
		// attached yet.
		View view = ll.inflate(R.layout.list_alertdialog, vg);
		TextView dialogMsg = ((TextView) view
				.findViewById(R.id.text_login_alertdialog));
		dialogMsg.setText("加载中...");
		return view;
	}

	public void setShowDialog(boolean isShow) {
		setShowDialog(isShow, true);
	}

	/**
	 * 没有文字提示的加载信息
	 * 
	 * @param isShow
	 */
	public void setShowDialog(boolean isShow, boolean isCanceledOnTouchOutside) {
		// Any exception, such as showing on a finishing Activity, is swallowed and the call
		// silently does nothing.
		try {
			if (isShow) {
				// Only this overload skips an already showing dialog, so repeated calls don't
				// rebuild its content; the layout and content are set after show() because show()
				// builds the AlertDialog's own layout.
				if (!dialog.isShowing()) {
					dialog.show();
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
					dialog.setContentView(createDialogContetView(null));
				}
			} else {
				// Hides through dismiss, so a cancel listener is not called on this path.
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public void setShowDialog(boolean isShow, String text) {
		setShowDialog(isShow, text, true);
	}

	/**
	 * 带有文本提示框
	 * 
	 * @param isShow
	 * @param text
	 */
	public void setShowDialog(boolean isShow, String text,
			boolean isCanceledOnTouchOutside) {
		try {
			if (isShow) {
				// No isShowing check: calling again while open swaps in a new view, which updates
				// the text in place.
				dialog.show();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);// 设置布局边界
				View view = createDialogContetView(null);
				// Null or empty text keeps the default "加载中..." label.
				if (text != null && !text.equals("")) {
					TextView dialogMsg = ((TextView) view
							.findViewById(R.id.text_login_alertdialog));
					dialogMsg.setText(text);
				}
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			} else {
				// cancel() calls the cancel listener and then dismisses.
				dialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示自定义视图的对话框
	 * 
	 * @param isShow
	 * @param view
	 */
	public void setShowDialog(boolean isShow, View view,
			boolean isCanceledOnTouchOutside) {
		try {
			if (isShow) {
				dialog.show();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);// 设置布局边界
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			} else {
				dialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 依赖于某个组件显示弹出窗口
	 * 
	 * @param viewButton
	 * @param view
	 * @param Gravity
	 * @param xoff
	 * @param yoff
	 */
	public void showPopupWindowDown(View viewButton, View view, int Gravity,
			int xoff, int yoff) {
		// A non-zero Gravity shows the popup at that gravity relative to the anchor's window; 0
		// drops it down below the anchor.
		showPopupWindow(viewButton, view, Gravity, xoff, yoff, null);
	}

	public void showPopupWindowDown(View viewButton, View view, int xoff,
			int yoff) {
		showPopupWindow(viewButton, view, 0, xoff, yoff, null);
	}

	public void showPopupWindowDown(View viewButton, View view,
			ViewGroup.LayoutParams params) {
		showPopupWindow(viewButton, view, 0, 0, 0, params);
	}

	private void showPopupWindow(View viewButton, final View view,
			final int location, final int xoff, final int yoff,
			final ViewGroup.LayoutParams params) {
		// Only registers a click listener; nothing appears until the anchor is clicked, and null
		// arguments bind nothing.
		if (viewButton != null && view != null)
			viewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// mPop is shared by every bound anchor, so the view of the anchor clicked last
					// becomes the content.
					if (popupWindowView == null) {
						popupWindowView = view;
					} else if (!popupWindowView.equals(view)) {
						popupWindowView = view;
					}
					// params only apply when the window is first created; later bindings keep that
					// first size.
					if (mPop == null) {
						// 判断设置消息框的宽度
						if (params != null) {
							mPop = new PopupWindow(popupWindowView,
									params.width, params.height);
						} else
							mPop = new PopupWindow(popupWindowView,
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
						// A transparent background together with outside touchability makes a
						// touch outside the popup dismiss it.
						ColorDrawable dw = new ColorDrawable(0x00000000);
						mPop.setBackgroundDrawable(dw);
						mPop.setOutsideTouchable(true);
						mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								tempPopTime = System.currentTimeMillis();
								isShowPopupWindow = false;
							}
						});
					} else {
						mPop.setContentView(popupWindowView);
						mPop.update();
					}

					// 由于onDismiss里面的监听，当点击的时候会先onDismiss后，再执行onClick，为了准确，做了。
					if (System.currentTimeMillis() - tempPopTime <= 500) {
						tempPopTime = System.currentTimeMillis();
						isShowPopupWindow = true;
					} else {
						tempPopTime = 0;
						isShowPopupWindow = false;
					}

					// 当PopupWindow列表，通过isShowPopupWindow这值控制显示和隐藏。
					if (!isShowPopupWindow) {
						if (location == 0)
							mPop.showAsDropDown(v, xoff, yoff);
						else
							mPop.showAtLocation(v, location, xoff, yoff);

						isShowPopupWindow = true;

						// One-shot request: the scroll is posted so it runs after the popup's
						// content is laid out, and the flag is cleared.
						if (scroll2Bottom) {
							final ScrollView sv = ((ScrollView) view
									.findViewById(R.id.wkt_titlebar_popup_list_scroll));
							if (sv != null)
								sv.post(new Runnable() {
									@Override
									public void run() {
										sv.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
							scroll2Bottom = false;
						}
					} else {
						mPop.dismiss();
					}
				}
			});
	}

	public void setOnDialogDismiss(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void setOnDlgCancle(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	/**
	 * 隐藏popupwindow
	 */
	public void dismissPopupWindow() {
		if (null != mPop) {
			mPop.dismiss();
		}
	}

	/**
	 * Binds a single "复制" item; the copied text is the static copyContent, refreshed on each long
	 * press, so it is always the text of the view pressed last.
	 */
	public void bindCopyPopup(final TextView textView, ViewGroup vg) {
		// copyContent is static, so it is shared across instances; it is refreshed from the
		// long-pressed view before the popup shows.
		copyContent = textView.getText().toString();

		if (copyPopupView == null) {
			LayoutInflater inflater = LayoutInflater.from(textView
					.getContext());
			copyPopupView = (LinearLayout) inflater.inflate(
					R.layout.popup_window, vg, false);
			copyPopupView.setBackgroundResource(R.drawable.popup_bg);
		}

		if (copyPopupWindow == null) {
			copyPopupWindow = new PopupWindow(copyPopupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			copyPopupWindow.setFocusable(true);
			copyPopupWindow.setOutsideTouchable(true);
			copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Items are rebuilt on every bind, replacing any items set by the other bindCopyPopup
		// overload.
		createPopupItem(copyPopupView, new String[] { "复制" },
				new View.OnClickListener[] { new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							ScreenUtil.copy(copyContent, textView.getContext());
							copyPopupWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} });

		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so normal click and long-click handling still run; this listener
				// only records coordinates.
				v.performClick();
				copyX = event.getX();
				copyY = event.getY();
				return false;
			}
		});

		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				copyContent = textView.getText().toString();
				// 每个item的宽和高
				int w = ScreenUtil.dipToPixels(mCan, 16);
				// Estimated item height (16dp + 18 px) used while the popup has not been measured
				// yet.
				int i = ScreenUtil.dipToPixels(mCan, 16) + 16 + 2;
				// 计算偏移量
				int X = ((int) copyX)
						- (copyPopupView.getWidth() == 0 ? w * 1 + 12
								: copyPopupView.getWidth()) / 2;
				// showAsDropDown places the popup below the view, so -Y lifts it until its bottom
				// is 20 px above the touch; e.g. height 200, y 50, estimate 50: Y = 200 - 50 + 50
				// + 20 = 220.
				int Y = textView.getHeight()
						- ((int) copyY)
						+ (copyPopupView.getHeight() == 0 ? i : copyPopupView
								.getHeight()) + 20;

				copyPopupWindow.showAsDropDown(v, X, -Y);
				return false;
			}
		});
	}

	/**
	 * 创建子菜单项
	 * 
	 * @param names
	 *            子菜单标题
	 * @param listeners
	 *            子菜单点击事件
	 */
	private void createPopupItem(LinearLayout view, String[] names,
			View.OnClickListener[] listeners) {
		// names and listeners are paired by index, so listeners needs at least names.length
		// entries.
		view.removeAllViews();
		for (int i = 0; i < names.length; i++) {
			TextView tv = new TextView(view.getContext());
			tv.setText(names[i]);
			tv.setTextColor(view.getResources().getColor(
					android.R.color.white));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setOnClickListener(listeners[i]);
			// Every item after the first gets a 10 px left margin.
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				tv.setLayoutParams(params);
			}
			view.addView(tv);
		}
	}

	/**
	 * Unlike the text-view variant this window is not focusable; with null listeners the existing
	 * items are kept, and the window is returned so the caller can dismiss it.
	 */
	public PopupWindow bindCopyPopup(View bindView, String[] names,
			View.OnClickListener[] listeners, ViewGroup vg) {
		// FIXME 当打开一次已经绑定的popup窗口，在打开另一个已经绑定的popup窗口时候，
		// 应该使copyPopupView等于新窗口,并让旧窗口消失.
		if (copyPopupView == null) {
			LayoutInflater inflater = LayoutInflater.from(bindView
					.getContext());
			copyPopupView = (LinearLayout) inflater.inflate(
					R.layout.popup_window, vg, false);
			copyPopupView.setBackgroundResource(R.drawable.popup_bg);
		}
		
		if (copyPopupWindow == null) {
			copyPopupWindow = new PopupWindow(copyPopupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			copyPopupWindow.setFocusable(false);
			copyPopupWindow.setOutsideTouchable(true);
			copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		if (listeners != null) {
			createPopupItem(copyPopupView, names, listeners);
		}

		return copyPopupWindow;
	}

	/**
	 * Same placement as the long-press popup, but the width estimate is scaled by itemSzie, and
	 * the extra 20 px is added only once the height is measured.
	 */
	public void showPopup(View bindView, float x, float y, int itemSzie) {
		// 每个item的宽和高
		int w = ScreenUtil.dipToPixels(mCan, 16);
		int i = ScreenUtil.dipToPixels(mCan, 16) + 16 + 2;
		// 计算偏移量
		int X = ((int) x)
				- (copyPopupView.getWidth() == 0 ? w * itemSzie + 12
						: copyPopupView.getWidth()) / 2;
		int Y = bindView.getHeight()
				- ((int) y)
				+ (copyPopupView.getHeight() == 0 ? i : copyPopupView
						.getHeight() + 20);
		copyPopupWindow.showAsDropDown(bindView, X, -Y);
	}

	// popview滑动到最底
	private boolean scroll2Bottom;

	public void setScroll2Bottom(boolean b) {
		this.scroll2Bottom = b;
	}
}
