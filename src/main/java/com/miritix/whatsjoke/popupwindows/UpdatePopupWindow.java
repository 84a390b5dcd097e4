/*
 * Update prompt that shows a server title and message, with a submit button and a second button
 * labelled by the caller. The constructor stores flag before initView, which reads it to turn on
 * back-key closing, then builds and shows the window. popupWindowWillShow returns true, so the
 * inherited show methods can show it again.
 */
package com.miritix.whatsjoke.popupwindows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.whatsjoke.R;

public class UpdatePopupWindow extends BasePopupWindow {
	private boolean flag = false;
	/**
	 * later_layout carries the caller's label and triggers the cen callback; submit triggers sub.
	 */
	private LinearLayout later_layout,submit;
	public UpdatePopupWindow(Activity activity,boolean flag,String lable,String title,String msg) {
		super(activity);
		this.flag = flag;
		initView(lable,title,msg);
	}

	public void initView(String lable,String title,String msg) {
		
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_mainactivity_update_app, null);
		
		later_layout = (LinearLayout) view.findViewById(R.id.later_layout);
		
		submit = (LinearLayout) view.findViewById(R.id.submit);
		TextView later_text = (TextView) view.findViewById(R.id.later_text);
		later_text.setText(lable);
		
		TextView updata_title = (TextView) view.findViewById(R.id.title);
		updata_title.setText(title);
		
		TextView content =  (TextView) view.findViewById(R.id.content);
		content.setText(msg);

		setFocusable(true);

		if(flag){
			setConsumeKeyEvent(true);
		}
		createPopupWindow(view);
	}

	/**
	 * Both buttons close the window first and then call their callback, and either callback may be
	 * null.
	 */
	public void initListener(final View.OnClickListener sub,final View.OnClickListener cen){
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseWindow();
				if(sub != null){
					sub.onClick(v);
				}
			}
		});

		later_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseWindow();
				if(cen != null){
					cen.onClick(v);
				}
			}
		});
	}

	@Override
	protected boolean popupWindowWillShow() {
		return true;
	}

	@Override
	protected void popupWindowDidShow() {

	}

	@Override
	protected void popupWindowWillDissmiss() {

	}
}
