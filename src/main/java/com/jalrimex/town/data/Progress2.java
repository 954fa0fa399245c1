/*
 * Plain holder for an id and eight long values.
 */
package com.jalrimex.town.data;

public class Progress2 {
	public int id;
	public long hp;
	public long attack;
	public long defense;
	public long speed;
	public long cost;
	public long duration;
	public long rank;
	public long price;

	public Progress2() {}
	/**
	 * Takes int arguments and widens each to long, so values set through it stay within int range.
	 */
	public Progress2(int id, int hp, int attack, int defense, int speed, int cost, int duration, int rank, int price) {
		this.id = id;
		this.hp = hp;
		this.attack = attack;
		this.defense = defense;
		this.speed = speed;
		this.cost = cost;
		this.duration = duration;
		this.rank = rank;
		this.price = price;
	}

}
