/*
 * Holds a lazily created, process-wide DataCenter that caches joke details by id and keeps several
 * lists of joke and category ids. Each copy list (copyRadomJoke, copyFavJoke, copyCategories)
 * serves as a seen-set. The matching *Contain method reports whether an id was already recorded
 * and records it if not, so callers can skip duplicates while filling RadomJoke, TopFavJoke or
 * MyCategories. copyRadom and copyTopFav reset a list together with its seen-set. Like and
 * favourite changes go to the DBService singleton, and clearAll drops everything, including the
 * singleton itself.
 */
package com.miritix.whatsjoke;

import com.miritix.whatsjoke.db.DBService;
import com.miritix.whatsjoke.db.JokeCategories;
import com.miritix.whatsjoke.db.JokeDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenter {

	public static final String downloadURL = "https://play.google.com/store/apps/details?id=com.miritix.whatsjoke";
	public static final String okBoostURL = "https://play.google.com/store/apps/developer?id=Example+Studio";
	public static final String facebookURL = "https://www.facebook.com/examplepage";
	public static final String shareURL = "http://goo.gl/WNwYHf";
	
	public List<Integer> RadomJoke = null;
	/**
	 * Seen-set for radomContain; copyRadom empties it together with RadomJoke.
	 */
	public List<Integer> copyRadomJoke = null;
	public List<Integer> TopFavJoke = null;
	public List<Integer> copyFavJoke = null;
	public List<Integer> MyFavJoke = null;
	public List<Integer> MyCategories = null;
	public List<Integer> copyCategories = null;
	public List<JokeCategories> CategoriesList = null;
	
	/**
	 * Keyed by JokeDetail.get_id(); putJokes keeps the first detail stored for an id.
	 */
	private Map<Integer, JokeDetail> jokes = null;
	
	/**
	 * Returns false and leaves the map unchanged when the id is already present, so putting id 7
	 * twice stores only the first object and returns true, then false.
	 */
	public boolean putJokes(JokeDetail joke){
		if(jokes.containsKey(joke.get_id())) return false;
		else{
			jokes.put(joke.get_id(), joke);
			return true;
		}
	}
	
	/**
	 * Yields null for an id that was never stored.
	 */
	public JokeDetail getDetail(int id){
		if(jokes.containsKey(id)) return jokes.get(id);
		return null;
	}
	
	private static DataCenter center = null;
	
	private DataCenter(){
		RadomJoke = new ArrayList<Integer>();
		copyRadomJoke = new ArrayList<Integer>();
		TopFavJoke = new ArrayList<Integer>();
		copyFavJoke = new ArrayList<Integer>();
		MyFavJoke = new ArrayList<Integer>();
		MyCategories = new ArrayList<Integer>();
		copyCategories = new ArrayList<Integer>();
		jokes = new HashMap<Integer, JokeDetail>();
		CategoriesList = new ArrayList<JokeCategories>();
	}
	
	/**
	 * Creates the instance on the first call, and again after clearAll has set center back to
	 * null.
	 */
	public static DataCenter getInstance(){
		if(center == null){
			center = new DataCenter();
		}
		return center;
	}
	
	/**
	 * Empties both the seen-set and RadomJoke, so every id counts as unseen again; nothing is
	 * copied.
	 */
	public void copyRadom(){
		copyRadomJoke.clear();
		RadomJoke.clear();
	}
	
	/**
	 * Checks and records in one step: on an empty seen-set, radomContain(5) returns false and adds
	 * 5, and a second radomContain(5) returns true. List.contains scans linearly, so the cost
	 * grows with the number of ids seen.
	 */
	public boolean radomContain(int id){
		if(copyRadomJoke.contains(id)){
			return true;
		}else{
			copyRadomJoke.add(id);
			return false;
		}
	}

	public boolean topFavContain(int id){
		if(copyFavJoke.contains(id)){
			return true;
		}else{
			copyFavJoke.add(id);
			return false;
		}
	}
	
	public boolean categoryContain(int id){
		if(copyCategories.contains(id)){
			return true;
		}else{
			copyCategories.add(id);
			return false;
		}
	}
	
	public void copyTopFav(){
		copyFavJoke.clear();
		TopFavJoke.clear();
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers go straight into the shared
	 * state.
	 */
	public List<Integer> getRadomJoke() {
		return RadomJoke;
	}

	public List<Integer> getTopFavJoke() {
		return TopFavJoke;
	}
	
	public List<JokeCategories> getCategoriesList(){
		return CategoriesList;
	}

	/**
	 * Clears and nulls every collection, then sets center to null so the next getInstance builds a
	 * fresh instance. Any reference still held to this instance has null fields afterwards, so
	 * calls such as putJokes or radomContain on it throw NullPointerException.
	 */
	public void clearAll(){
		if(RadomJoke != null){
			RadomJoke.clear();
			RadomJoke = null;
		}
		if(TopFavJoke != null){
			TopFavJoke.clear();
			TopFavJoke = null;
		}
		if(copyRadomJoke != null){
			copyRadomJoke.clear();
			copyRadomJoke = null;
		}
		if(copyFavJoke != null){
			copyFavJoke.clear();
			copyFavJoke = null;
		}
		if(MyFavJoke != null){
			MyFavJoke.clear();
			MyFavJoke = null;
		}
		if(MyCategories != null){
			MyCategories.clear();
			MyCategories = null;
		}
		if(copyCategories != null){
			copyCategories.clear();
			copyCategories = null;
		}
		if(CategoriesList != null){
			CategoriesList.clear();
			CategoriesList = null;
		}
		if(jokes != null){
			jokes.clear();
			jokes = null;
		}
		center = null;
	}
	
	/**
	 * Forwards straight to DBService; none of the cached lists here is updated.
	 */
	public void likeJoke(int jokeID, int state){
		DBService.getInstance().likeJoke(jokeID, state);
	}
	
	public void updateLike(Map<Integer, Integer> likeMap){
		DBService.getInstance().updateLike(likeMap);
	}
	
	public int getFavNum(){
		return DBService.getInstance().getFavNum();
	}
	
	public void reduceFavJoke(int jokeID){
		DBService.getInstance().reduceFavJoke(jokeID);
	}
	
	// Maps a category id to its icon; unknown ids fall back to cato_answer
	public int getCat(int catId) {
		// Ids without a case, such as 10, 20, 25, 27, 37, 46, 48, zero, negatives or anything
		// above 50, also get cato_answer.
		switch(catId){
		case 1:
			return R.drawable.cato_animals;
		case 2:
			return R.drawable.cato_at_work;
		case 3:
			return R.drawable.cato_aviation;
		case 4:
			return R.drawable.cato_bar;
		case 5:
			return R.drawable.cato_blondes;
		case 6:
			return R.drawable.cato_business;
		case 7:
			return R.drawable.cato_camping;
		case 8:
			return R.drawable.cato_children;
		case 9:
			return R.drawable.cato_christmas;
		case 11:
			return R.drawable.cato_computer;
		case 12:
			return R.drawable.cato_dirty;
		case 13:
			return R.drawable.cato_doctor;
		case 14:
			return R.drawable.cato_drunk;
		case 15:
			return R.drawable.cato_dumb;
		case 16:
			return R.drawable.cato_elderly;
		case 17:
			return R.drawable.cato_farm;
		case 18:
			return R.drawable.cato_festivals;
		case 19:
			return R.drawable.cato_food;
		case 21:
			return R.drawable.cato_funny;
		case 22:
			return R.drawable.cato_gender;
		case 23:
			return R.drawable.cato_instrument;
		case 24:
			return R.drawable.cato_foreigners;
		case 26:
			return R.drawable.cato_lawyer;
		case 28:
			return R.drawable.cato_marriage;
		case 29:
			return R.drawable.cato_medicine;
		case 30:
			return R.drawable.cato_men;
		case 31:
			return R.drawable.cato_military;
		case 32:
			return R.drawable.cato_momdad;
		case 33:
			return R.drawable.cato_facts;
		case 34:
			return R.drawable.cato_ouch;
		case 35:
			return R.drawable.cato_police;
		case 36:
			return R.drawable.cato_political;
		case 38:
			return R.drawable.cato_real;
		case 39:
			return R.drawable.cato_redneck;
		case 40:
			return R.drawable.cato_relationships;
		case 41:
			return R.drawable.cato_door;
		case 42:
			return R.drawable.cato_school;
		case 43:
			return R.drawable.cato_science;
		case 44:
			return R.drawable.cato_situations;
		case 45:
			return R.drawable.cato_sports;
		case 47:
			return R.drawable.cato_travel;
		case 49:
			return R.drawable.cato_women;
		case 50:
			return R.drawable.cato_yomama;
		}
		return R.drawable.cato_answer;
	}
	
	public List<Integer> getMyFavJoke(){
		return MyFavJoke;
	}
	
	public List<Integer> getMyCategories(){
		return MyCategories;
	}

	public List<Integer> getCopyCategories() {
		return copyCategories;
	}
	
}
