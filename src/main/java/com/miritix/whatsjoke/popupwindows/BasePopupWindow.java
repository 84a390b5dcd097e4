/*
 * Shared base for the app's full-screen popups. A subclass builds its content view and calls
 * createPopupWindow, which creates the window and shows it at once. The public show methods can
 * show it again only when the subclass's popupWindowWillShow returns true. Dismissal is reported
 * through popupWindowWillDissmiss.
 */
package com.miritix.whatsjoke.popupwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
	private PopupWindow mPopupWindow;
	protected Activity mActivity;
	private boolean isConsumeKeyEvent = false;
	private boolean isFocusable = false;

	public BasePopupWindow(Activity mActivity) {
		this.mActivity = mActivity;
	}

	protected final void createPopupWindow(View contentView){
		// MATCH_PARENT in both directions makes the content fill the screen, so a subclass can
		// close the popup on a tap on its root layout.
		mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(contentView, Gravity.FILL, 0, 0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindowWillDissmiss();
			}
		});
	}

	/**
	 * Does nothing when popupWindowWillShow is false. The back-key listener is attached only on
	 * this path, after the content view is made focusable so it can receive key events.
	 */
	protected final void ShowWindowAtLocation(int gravity ,int x,int y) {
			if (popupWindowWillShow()) {
				mPopupWindow.setFocusable(isFocusable());
				mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(),gravity ,x,y);
				mPopupWindow.update();
				if (isConsumeKeyEvent()) {
					mPopupWindow.getContentView().setFocusable(true);
					mPopupWindow.getContentView().setFocusableInTouchMode(true);
					mPopupWindow.getContentView().setOnKeyListener(keyListener);
				}
				this.popupWindowDidShow();
			}
	}

	protected View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only a back-key press while consuming is on closes the window and is consumed; any
			// other key is passed on.
			if (isConsumeKeyEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					CloseWindow();
					return true;
				}
			}
			return false;
		}
	};

	public final void ShowWindowAtLocation(int x, int y) {
		// Skips showing and logs when the activity is finishing or createPopupWindow has not run
		// yet. Gravity 0 means no gravity, so x and y act as plain offsets.
		if((!mActivity.isFinishing())  && (mPopupWindow != null)){
			ShowWindowAtLocation(0,x, y);
		}else{
			Log.e("Error: ", "ShowWindowAtLocation出错");
		}
	}

	public final void ShowWindowInCenter() {
		if((!mActivity.isFinishing())  && (mPopupWindow != null)){
			ShowWindowAtLocation(Gravity.CENTER,0, 0);
		}else{
			Log.e("Error: ", "ShowWindowInCenter出错");
		}
	}


	public void CloseWindow() {
		// Dismissing only while showing makes repeated calls harmless.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	public boolean isShowing(){
		if(mPopupWindow != null){
			return mPopupWindow.isShowing();
		}else{
			return false;
		}
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity context) {
		this.mActivity = context;
	}

	protected abstract boolean popupWindowWillShow();
	protected abstract void popupWindowDidShow();
	protected abstract void popupWindowWillDissmiss();


	public final boolean isFocusable() {
		return isFocusable;
	}

	public final void setFocusable(boolean isFocusable) {
		this.isFocusable = isFocusable;
	}

	protected final boolean isConsumeKeyEvent() {
		return isConsumeKeyEvent;
	}

	protected final void setConsumeKeyEvent(boolean isConsumeKeyEvent) {
		this.isConsumeKeyEvent = isConsumeKeyEvent;
	}

	
}
