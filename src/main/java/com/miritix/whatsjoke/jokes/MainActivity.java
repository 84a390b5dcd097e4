/*
 * Hosts the three-tab joke browser. A ViewPager with a TabPageIndicator shows the random,
 * top-favorite and category fragments, and the title bar shows a favorite counter and a refresh
 * button that acts on the current tab. Like and unlike local broadcasts change fav_num, redraw the
 * counter and refresh the random and favorite fragments through the references the adapter keeps.
 * Start-up work is staggered on handler: the favorite count loads after 100 ms, update and
 * top-favorite syncs start after 2 s, and a rating popup appears after 300 s. Back shows an exit
 * popup until the rating link has been opened; after that, back ends the whole process.
 */
package com.miritix.whatsjoke.jokes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miritix.whatsjoke.BaseActivity;
import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.Log;
import com.miritix.whatsjoke.common.ShareData;
import com.miritix.whatsjoke.common.ShortCut;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.db.FlurryEventConstant;
import com.miritix.whatsjoke.popupwindows.ExitPopupWindow;
import com.miritix.whatsjoke.popupwindows.MorePopupWindow;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.viewpagerindicator.TabPageIndicator;

public class MainActivity extends BaseActivity {

    /**
     * Ad helper that gets this activity's resume, pause and back-press events forwarded to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Set by the adapter when the page is built or restored and null until then, so every use
     * checks for null first.
     */
    ItemRandomFragment randomFragment;
    ItemFavoriteFragment favoriteFragment;
    Fragment categoryFragment;

    /**
     * Tab titles in getItem position order (0 random, 1 top favor, 2 category); the length also
     * fixes the page count.
     */
    private final static String[] TITLE = { "Random",  "Top Favor", "Category" };

    private LinearLayout app_more_btn_layout;
    private RelativeLayout like_btn_layout;
    private LinearLayout radom_btn_layout;

    /**
     * Favorite count shown in title_like_num. FavDataThread loads it, and each like or unlike
     * broadcast moves it by one.
     */
    private int fav_num = 0;
    TextView title_like_num;
    ImageView title_refresh;

    BroadcastReceiver mReceiver;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Selected tab index, kept by onPageSelected so the refresh button knows which fragment to
     * refresh.
     */
    private int currenttab = 0;

    /**
     * Set once toScore opens the rating link; from then on back exits at once without the popup.
     */
    private boolean isShowed=false;

    /**
     * Runs the delayed start-up work; what is still waiting is removed in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.ASHEN_SKY )
                        .setLogo(R.drawable.ic_launcher)
                        .setAppName("Whatsapp jokes")
        );

        setContentView(R.layout.activity_main);
		title_like_num=(TextView) findViewById(R.id.title_like_num);
		title_refresh=(ImageView) findViewById(R.id.title_refresh);
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The adapter is set before setViewPager because the indicator builds its tabs from the
		// pager adapter's titles.
		pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// The listener goes on the indicator, not the pager, because setViewPager makes the
		// indicator the pager's listener, and it forwards page events here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currenttab=position;
				// Tabs 0 and 1 show the refresh button with different backgrounds. The category
				// tab hides it, since the touch handler refreshes nothing there.
				if (currenttab == 0) {
					if (title_refresh!=null) {
                        title_refresh.setVisibility(View.VISIBLE);
						title_refresh.setBackgroundResource(R.drawable.radom_btn_1);
					}
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.SELECT_RADOM);
				}else if (currenttab == 1) {
					if (title_refresh!=null) {
                        title_refresh.setVisibility(View.VISIBLE);
						title_refresh.setBackgroundResource(R.drawable.refresh_btn_1);
					}
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.SELECT_TOP_FAVOR);
				}else {
                    title_refresh.setVisibility(View.GONE);
					FlurryEventConstant.addFlurryEvent(FlurryEventConstant.SELECT_CATEGORY);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// Only these two actions reach mReceiver, and they come through LocalBroadcastManager, so
		// only in-app senders can deliver them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("user_click_like");
		filter.addAction("user_click_unlike");

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The display is capped at 99+: fav_num 100 shows "99+", and 42 shows "42".
				if (intent.getAction().equals("user_click_like")) {
					fav_num++;
					if (title_like_num != null) {
						if (fav_num>99) {
							title_like_num.setText("99+");
						}else {
							title_like_num.setText(fav_num+"");
						}
					}
				}else if (intent.getAction().equals("user_click_unlike")) {
					// The unlike path mirrors like: fav_num drops by one and the same 99+ cap
					// applies.
					fav_num--;
					if (title_like_num!=null) {
						if (fav_num>99) {
							title_like_num.setText("99+");
						}else {
							title_like_num.setText(fav_num+"");
						}
					}
				}
				
				// Both fragments refresh on either action, so a like made in one list also shows
				// in the other.
				if (randomFragment != null) {
					randomFragment.freshListView();
				}

				if (favoriteFragment != null) {
					favoriteFragment.freshListView();
				}

			}
		};

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		
		// Starts the favorite count load off the UI thread; FavDataThread's callback then writes
		// the title.
		handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	new SimpleSyncTask(new FavDataThread()).execute();
            }
        },100);
		
		// After 2 s, starts the update check and the top-favorite sync from timestamp 0; the sync
		// then follows each response's next value by itself.
		handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	new UpdateManager(MainActivity.this).getData();
            	TopFavDataManager.getInstance().getData(0);
            }
        },2000);
		
		// After 300 s, offers the rating popup unless the activity is finishing. Only the rate
		// button gets a handler here.
		handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	if (MainActivity.this==null||MainActivity.this.isFinishing()) {
					return;
				}
                ExitPopupWindow exit=new ExitPopupWindow(MainActivity.this,"Later");
                exit.initListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        toScore();
                    }
                }, null);
                exit.ShowWindowInCenter();
            }
        },300 * 1000);
		initView();

	}
	
    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

	/**
	 * Must run after setContentView, since it looks up views in that layout, and before
	 * initListener, which uses them.
	 */
	public void initView(){
		app_more_btn_layout=(LinearLayout) findViewById(R.id.app_more_btn_layout);
		like_btn_layout=(RelativeLayout) findViewById(R.id.like_btn_layout);
		radom_btn_layout=(LinearLayout) findViewById(R.id.radom_btn_layout);
		
		initListener();
	}


	public void initListener(){
		
		// A touch listener is used instead of a click listener. Down swaps the background, and up
		// restores it and acts. Returning true on down is what makes Android deliver the matching
		// up event to this view.
		app_more_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touched = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下弹起事件
					touched = true;
					app_more_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touched = true;
					app_more_btn_layout.setBackgroundResource(R.drawable.color_white);
					new MorePopupWindow(MainActivity.this, false).ShowWindowInCenter();
				}
				return touched;
			}
		});
		
		// On release, opens MyFavActivity through toMyFav.
		like_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touched = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下弹起事件
					touched = true;
					like_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touched = true;
					like_btn_layout.setBackgroundResource(R.drawable.color_white);
					toMyFav();
				}
				return touched;
			}
		});
		
		radom_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touched = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下弹起事件
					touched = true;
					radom_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touched = true;
					radom_btn_layout.setBackgroundResource(R.drawable.color_white);
					Log.i(this, "currenttab:" + currenttab);
					// Refresh acts only on tabs 0 and 1; on tab 2 the press only changes the
					// background, matching the hidden button.
					if (currenttab == 0) {
						if (randomFragment!=null) {
							randomFragment.refreshData();
						}
						FlurryEventConstant.addFlurryEvent(FlurryEventConstant.RADOM_REFRESH);
					}else if (currenttab == 1) {
						if (favoriteFragment!=null) {
							favoriteFragment.refreshData();
						}
						FlurryEventConstant.addFlurryEvent(FlurryEventConstant.TOP_FOVOR_REFRESH);
					}
				}
				return touched;
			}
		});
	}
	
	/**
	 * Opens DataCenter.downloadURL in a browser and sets isShowed, so later back presses exit
	 * without the popup.
	 */
	private void toScore() {
		FlurryEventConstant.addFlurryEvent(FlurryEventConstant.MORE_LIKE);
		isShowed=true;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(DataCenter.downloadURL));
		// Lets the browser start in its own task.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browserIntent);
	}

    public void toMyFav(){
        FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ENTER_LIKE);
        Intent intent=new Intent(this,MyFavActivity.class);
        startActivity(intent);
    }

    public void toAboutActivity(){
        Intent intent=new Intent(this,AboutActivity.class);
        startActivity(intent);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of back is handled, so one press shows one popup; other keys go to
		// super.
		if (!isFinishing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (isShowed) {
				exitApp();
			}else {
				ExitPopupWindow exit=new ExitPopupWindow(this,"Exit");
				exit.initListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 toScore();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						exitApp();
					}
				});
				exit.ShowWindowInCenter();
				// The ad helper also gets the back press while the popup shows.
				startAppAd.onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Clears the DataCenter caches, finishes, then kills the process, so no static state outlives
	 * the exit.
	 */
	public void exitApp() {
		DataCenter.getInstance().clearAll();
		MainActivity.this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		// Drops any start-up runnables still pending, including the 300 s popup, so none runs
		// against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 添加快捷方式图标
		if (ShareData.getInstance().getIntValue("Has_SHORT_CUT", 0) == 0) {
			// Runs on every focus change until Has_SHORT_CUT is 1. If a shortcut already exists,
			// or a call throws, the flag stays 0 and the check repeats on the next focus change.
			try {
				if (!ShortCut.hasShortcut(this)) {
					ShortCut.addShortcut(this);
					ShareData.getInstance().saveIntValue("Has_SHORT_CUT", 1);
				}
			} catch (Exception e) {
				Log.e("创建图标异常", "icon创建快捷图标异常");
			}
		}
	}

	/**
	 * The state adapter can recreate pages, and each getItem call replaces the stored fragment
	 * reference. Pages the pager restores after a restart skip getItem, so instantiateItem keeps
	 * the references too. They stay null until their page is first built or restored.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions 0 and 1 build the fragments the receiver and refresh button use; any other
		 * position builds a category page.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				randomFragment = new ItemRandomFragment();
				fragment = randomFragment;
			} else if (position == 1) {
				favoriteFragment = new ItemFavoriteFragment();
				fragment = favoriteFragment;
			} else  {
				categoryFragment = new ItemCategoryFragment();
				fragment = categoryFragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns either a restored fragment or one from getItem. Only the two
			// refreshable pages are tracked, so only they are cast.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				randomFragment = (ItemRandomFragment) fragment;
			} else if (position == 1) {
				favoriteFragment = (ItemFavoriteFragment) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE even for a position at or past its length.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
	
	/**
	 * threadExecute reads the stored favorite count, and uiCallBack, which SimpleSyncTask runs
	 * after it, writes the title.
	 */
	class FavDataThread implements ThreadTask {

		@Override
		public void threadExecute() {
			fav_num=DataCenter.getInstance().getFavNum();
		}

		@Override
		public void uiCallBack() {
			 // A count of 0 leaves the title text as it is; a count above 99 shows "99+".
			 if (fav_num>0) {
				if (fav_num>99) {
					title_like_num.setText("99+");
				}else {
					title_like_num.setText(fav_num+"");
				}
			 }
		}
		
	}

}
