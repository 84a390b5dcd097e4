/*
 * Shows an about screen with the app version and five tappable rows. Each row's touch listener
 * darkens the row on press; on release it restores the background, starts an intent and, for every
 * row but back, logs an event through FlurryEventConstant. The share row opens a chooser and the
 * others open a page in a viewer. The back row and the hardware back key both end the screen
 * through finishActivity. onCreate sets the layout before initView looks up the views, and
 * initView must run before initListener, because the listeners are attached to the fields initView
 * fills.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.whatsjoke.BaseActivity;
import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.db.FlurryEventConstant;

public class AboutActivity extends BaseActivity{
	private LinearLayout to_friends_layout;
	private LinearLayout to_google_play_layout;
	private LinearLayout to_facebook_layout;
	private LinearLayout back_btn_layout;
	private LinearLayout to_ok_boost_layout;
	private TextView version_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initListener();
	}

	public void initView(){
		to_friends_layout = (LinearLayout)findViewById(R.id.to_friends_layout);
		to_google_play_layout = (LinearLayout)findViewById(R.id.to_google_play_layout);
		to_ok_boost_layout = (LinearLayout)findViewById(R.id.to_ok_boost_layout);
		to_facebook_layout = (LinearLayout)findViewById(R.id.to_facebook_layout);
		back_btn_layout = (LinearLayout)findViewById(R.id.back_btn_layout);
		
		version_text = (TextView)findViewById(R.id.version_text);
		version_text.setText("WhatsJoke "+getVersionName());
	}
	
	/**
	 * Asks the package manager for this app's own versionName; if the lookup throws
	 * NameNotFoundException, the initial empty string is returned and the label ends after
	 * "WhatsJoke ".
	 */
	private String getVersionName(){
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public void initListener(){
		to_friends_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each listener returns true only for ACTION_DOWN and ACTION_UP. Returning true on
				// DOWN keeps the rest of the gesture coming to this view, which is what lets the
				// UP branch run; other actions such as MOVE return false.
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					to_friends_layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					// No check is made that the finger lifted inside the row, so lifting anywhere
					// after a press that began on it runs the action.
					to_friends_layout.setBackgroundResource(R.drawable.color_white);
					// ACTION_SEND with type text/plain carries DataCenter.shareURL as the text,
					// and createChooser makes the system show a picker titled "Share to friends"
					// instead of picking a default app.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				    intent.setType("text/plain");
				    intent.putExtra(Intent.EXTRA_TEXT, DataCenter.shareURL);
				    startActivity(Intent.createChooser(intent, "Share to friends"));
					before_return =  true;
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_SHARE);
				}
				return before_return;
			}
		});
		
		to_google_play_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					to_google_play_layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					// This row and the facebook row go back to bai_dian on release, while the
					// share and to_ok_boost_layout rows go back to color_white.
					to_google_play_layout.setBackgroundResource(R.drawable.bai_dian);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(DataCenter.downloadURL));
					// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task, so it is not
					// stacked inside this app's task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					before_return =  true;
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_LIKE);
				}
				return before_return;
			}
		});
		
		to_ok_boost_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					to_ok_boost_layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					to_ok_boost_layout.setBackgroundResource(R.drawable.color_white);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
			    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			    	startActivity(intent);
					before_return =  true;
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ABOUT_OKBOOST);
				}
				return before_return;
			}
		});
		
		to_facebook_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					to_facebook_layout.setBackgroundResource(R.drawable.about_btn_down_bg);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					to_facebook_layout.setBackgroundResource(R.drawable.bai_dian);
					
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/samplefunpage"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					before_return =  true;
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ABOUT_FB);
				}
				return before_return;
			}
		});
		
		back_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The back row's pressed colour is color_a85f1e, not the about_btn_down_bg
					// used by the other rows.
					back_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					back_btn_layout.setBackgroundResource(R.drawable.color_white);
					finishActivity();
					before_return =  true;
				}
				return before_return;
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key-down on a screen that is not already finishing is taken here; everything
		// else, including the back key-up, goes to the default dispatch, and the isFinishing check
		// stops a repeated press from calling finish again.
		boolean before_return = false;
		if (!isFinishing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { 
			finishActivity();
			before_return =  true;	
		} else {
			before_return =  super.dispatchKeyEvent(event);
		}

		return before_return;
	}
	
	/**
	 * Shared exit for the back row and the back key.
	 */
	public void finishActivity(){
		this.finish();
	}
	
}
