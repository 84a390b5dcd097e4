/*
 * Plain holder for one joke row as DBService builds it, plus a lazily chosen icon. Fields are
 * filled through the setters; length is only set from outside, and the icon is picked at random on
 * the first getIcon call and then kept for this object.
 */
package com.miritix.whatsjoke.db;

import com.miritix.whatsjoke.R;

public class JokeDetail {
    private int _id;
    //类型
    private int catId;
    //标题
    private String title;
    //笑话内容
    private String text;
	//笑话字符长度
    private int length;
	//被赞数
    private int like;
	//是否被我收藏 0：否 1：是
    private int fav;
	//收藏时间
    private long fav_time;
	//对应类型的图标
    private int icon;
  
    public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
    public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

   	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLike() {
		return like;
	}

	/**
	 * Holds the value of the read column, the like count that DBService sorts on.
	 */
	public void setLike(int like) {
		this.like = like;
	}

	public int getFav() {
		return fav;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}
	
	public long getFav_time() {
		return fav_time;
	}

	/**
	 * Seconds, as likeJoke stores them; reduceFavJoke sets it to 0.
	 */
	public void setFav_time(long fav_time) {
		this.fav_time = fav_time;
	}
	
	/**
	 * Maps a random number from 1 to 42 onto the matching cat_ drawable. Math.random()*42 lies in
	 * [0, 42), the cast truncates it to 0..41 and +1 shifts it, so every value hits a case.
	 * Example: 0.5 gives 21 + 1 = 22, so cat_22.
	 */
	private int getCat()
	{		
		int img = 0;
		switch ((int)(Math.random()*42)+1) {
			case 1: img = R.drawable.cat_1; break;
			case 2: img = R.drawable.cat_2; break;	
			case 3: img = R.drawable.cat_3; break;
			case 4: img = R.drawable.cat_4; break;	
			case 5: img = R.drawable.cat_5; break;
			case 6: img = R.drawable.cat_6; break;	
			case 7: img = R.drawable.cat_7; break;
			case 8: img = R.drawable.cat_8; break;	
			case 9: img = R.drawable.cat_9; break;
			case 10: img = R.drawable.cat_10; break;	
			case 11: img = R.drawable.cat_11; break;	
			case 12: img = R.drawable.cat_12; break;	
			case 13: img = R.drawable.cat_13; break;	
			case 14: img = R.drawable.cat_14; break;	
			case 15: img = R.drawable.cat_15; break;	
			case 16: img = R.drawable.cat_16; break;	
			case 17: img = R.drawable.cat_17; break;	
			case 18: img = R.drawable.cat_18; break;	
			case 19: img = R.drawable.cat_19; break;	
			case 20: img = R.drawable.cat_20; break;	
			case 21: img = R.drawable.cat_21; break;	
			case 22: img = R.drawable.cat_22; break;	
			case 23: img = R.drawable.cat_23; break;	
			case 24: img = R.drawable.cat_24; break;	
			case 25: img = R.drawable.cat_25; break;	
			case 26: img = R.drawable.cat_26; break;	
			case 27: img = R.drawable.cat_27; break;	
			case 28: img = R.drawable.cat_28; break;	
			case 29: img = R.drawable.cat_29; break;	
			case 30: img = R.drawable.cat_30; break;	
			case 31: img = R.drawable.cat_31; break;	
			case 32: img = R.drawable.cat_32; break;	
			case 33: img = R.drawable.cat_33; break;	
			case 34: img = R.drawable.cat_34; break;	
			case 35: img = R.drawable.cat_35; break;	
			case 36: img = R.drawable.cat_36; break;	
			case 37: img = R.drawable.cat_37; break;	
			case 38: img = R.drawable.cat_38; break;	
			case 39: img = R.drawable.cat_39; break;	
			case 40: img = R.drawable.cat_40; break;	
			case 41: img = R.drawable.cat_41; break;	
			case 42: img = R.drawable.cat_42; break;	
		}
		
		return img;
	}

	/**
	 * Picks the icon only while it is still 0, so repeated calls on the same object return the
	 * same image; a new JokeDetail for the same joke can get a different one.
	 */
	public int getIcon() {
		if(icon == 0)
			icon = getCat();
		return icon;
	}
	
}
