package com.miritix.whatsjoke.db;

/**
 * Holder for one categories row, filled by DBService.getCatagories.
 */
public class JokeCategories {
	private int _id;
	private String name;
	//该类型的笑话数
	private int count;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
