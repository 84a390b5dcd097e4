/*
 * Small helpers that send named analytics events to Flurry, grouped by launch choice, list tab
 * actions, the More menu and the About screen.
 */
package com.miritix.whatsjoke.db;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryEventConstant {
	// LAUNCH
	public static final String SELECT_RADOM = "select_Random";
	public static final String SELECT_TOP_FAVOR = "select_Top_Favor";
	public static final String SELECT_CATEGORY = "select_category";
	
	// TAB
	public static final String RADOM_REFRESH = "click_radom_refresh";	
	public static final String TOP_FOVOR_REFRESH = "click_top_favor_refresh";
	public static final String ENTER_LIKE = "click_enter_like";
	public static final String ITEM_LIKE = "click_item_like";
	public static final String ITEM_WHATSAPP = "click_item_whatsapp";
	public static final String ITEM_FB = "click_item_fb";
	public static final String ITEM_MORE = "click_item_more";
	
	// MORE
	public static final String MORE_UPDATE = "click_more_update";
	public static final String MORE_LIKE = "click_more_like";
	public static final String MORE_SHARE = "click_more_share";
	public static final String MORE_ABOUT = "click_more_about";
	
	// ABOUT
	public static final String ABOUT_OKBOOST = "click_about_okboost";
	public static final String ABOUT_FB = "click_about_fb";
	
	public static void addFlurryEvent(String event)
    {
		FlurryAgent.logEvent(event);
    }
	
	/**
	 * Sends the int as a decimal string under the key _id, so 42 becomes "42", because the
	 * parameters go in a string-to-string map.
	 */
	public static void addFlurryEvent(String event,int param)
	{
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("_id",param+"");
		FlurryAgent.logEvent(event, params);
	}
}
