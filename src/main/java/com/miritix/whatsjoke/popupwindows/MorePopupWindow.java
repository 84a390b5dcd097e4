/*
 * Menu popup offering share, rate, update and about actions. The constructor stores flag and the
 * MainActivity before building the view, because initView reads flag to decide whether the back
 * key closes the window; it then wires the listeners. Each row follows the same touch pattern: a
 * pressed background on ACTION_DOWN, then on ACTION_UP the white background comes back, an
 * analytics event is logged and the action runs. The window shows at construction, and
 * popupWindowWillShow returns false, so the inherited show methods never show it again.
 */
package com.miritix.whatsjoke.popupwindows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.db.FlurryEventConstant;
import com.miritix.whatsjoke.jokes.MainActivity;

public class MorePopupWindow extends BasePopupWindow {
	private LinearLayout parent_layout,share_layout,good_layout,about_layout,update_layout;
	private boolean flag = false;
	/**
	 * Kept with its MainActivity type, unlike the base field, so toAboutActivity and finish can be
	 * called on it.
	 */
	private MainActivity activity;
	/**
	 * flag true turns on closing with the back key.
	 */
	public MorePopupWindow(MainActivity activity,boolean flag) {
		super(activity);
		this.flag = flag;
		this.activity = activity;
		initView(activity);
		initListener();
	}

	public void initView(Activity activity) {
		
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_mainactivity_more, null);

		parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
		share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
		good_layout = (LinearLayout) view.findViewById(R.id.good_layout);
		update_layout = (LinearLayout) view.findViewById(R.id.update_layout);
		about_layout = (LinearLayout) view.findViewById(R.id.about_layout);
		
		setFocusable(true);
		if(flag){
			setConsumeKeyEvent(true);
		}
		createPopupWindow(view);
	}

	public void initListener(){
		// A click that reaches the parent layout rather than a row closes the menu.
		parent_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CloseWindow();
					}
		});

		share_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN is what makes ACTION_UP reach this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					share_layout.setBackgroundResource(R.drawable.color_a85f1e);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					share_layout.setBackgroundResource(R.drawable.color_white);
					CloseWindow();
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_SHARE);
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "WhatsJoke - #1 jokes app for WhatsApp. Have a laugh and share jokes to your friends! Get it: http://goo.gl/XblllK");
					sendIntent.setType("text/plain");
					// The chooser lets the user pick any app that accepts plain text.
					mActivity.startActivity(Intent.createChooser(sendIntent, "Share to friends"));
					return true;
				}else{
					return false;
				}
			}
		});

		good_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					good_layout.setBackgroundResource(R.drawable.color_a85f1e);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					good_layout.setBackgroundResource(R.drawable.color_white);
					CloseWindow();
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_LIKE);
					// This row and the update row both open DataCenter.downloadURL in a new task.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(DataCenter.downloadURL));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(browserIntent);
					return true;
				}else{
					return false;
				}
			}
		});

		update_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					update_layout.setBackgroundResource(R.drawable.color_a85f1e);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					update_layout.setBackgroundResource(R.drawable.color_white);
					CloseWindow();
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_UPDATE);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(DataCenter.downloadURL));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(browserIntent);
					return true;
				}else{
					return false;
				}
			}
		});

		about_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					about_layout.setBackgroundResource(R.drawable.color_a85f1e);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					about_layout.setBackgroundResource(R.drawable.color_white);
					// Unlike the other rows, the about row navigates before closing the window.
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_ABOUT);
					activity.toAboutActivity();
					CloseWindow();
					return true;
				}else{
					return false;
				}
			}
		});
	}

	/**
	 * Clears DataCenter, finishes the activity, then ends the whole process, not just the
	 * activity.
	 */
	public void exitApp() {
		DataCenter.getInstance().clearAll();
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	@Override
	protected boolean popupWindowWillShow() {
		return false;
	}

	@Override
	protected void popupWindowDidShow() {

	}

	@Override
	protected void popupWindowWillDissmiss() {

	}
}
