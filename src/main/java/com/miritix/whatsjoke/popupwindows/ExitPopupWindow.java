/*
 * Confirmation popup with two buttons, one of them labelled by the caller. The constructor builds
 * and shows it at once, with back-key closing enabled. initListener then makes a tap on the root
 * layout close it, and makes each button close it and forward to the caller's callback. Because
 * popupWindowWillShow returns false, the inherited show methods never show it again.
 */
package com.miritix.whatsjoke.popupwindows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.whatsjoke.R;

public class ExitPopupWindow extends BasePopupWindow {

	public ExitPopupWindow(Activity activity,String name) {
		super(activity);
		initView(name);
	}

	private LinearLayout parent_layout,later_Layout,statrs_layout;
	public void initView(String name) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_mainactivity_exit, null);
		
		later_Layout = (LinearLayout) view.findViewById(R.id.later_layout);
		parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
		statrs_layout = (LinearLayout) view.findViewById(R.id.statrs_layout);
		TextView text_view = (TextView) view.findViewById(R.id.later_text);
		text_view.setText(name);
		setFocusable(true);
		setConsumeKeyEvent(true);
		createPopupWindow(view);
	}

	/**
	 * Must run after the constructor, since it uses the layouts found in initView; a null callback
	 * only closes the window.
	 */
	public void initListener(final View.OnClickListener sub,final View.OnClickListener cancel){
		parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseWindow();
			}
		});
		later_Layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the touch stream, so ACTION_UP arrives here.
				// The pressed background is restored on UP, and any other action returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					later_Layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					later_Layout.setBackgroundResource(R.drawable.bai_dian);
					CloseWindow();
					if(cancel != null){
						cancel.onClick(v);
					}
					return true;
				}else{
					return false;
				}
			}
		});

		statrs_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					statrs_layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					statrs_layout.setBackgroundResource(R.drawable.color_dfdfdf);
					CloseWindow();
					if(sub != null){
						sub.onClick(v);
					}
					return true;
				}else{
					return false;
				}
			}
		});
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
