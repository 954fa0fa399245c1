package com.jalrimex.town.data;

public class BoardMessage
{
	public int id;
	public long name;
	public String description;
	public int level;
	public String cost;
	public String duration;
	public int stage;
	public boolean goal;
	public int progress;
	public int rank;
	public int price;
	public boolean completed;

	public BoardMessage(int id, long name, String description, int level, String cost, String duration, int stage, boolean goal, int progress, int rank, int price, boolean completed) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.level = level;
		this.cost = cost;
		this.duration = duration;
		this.stage = stage;
		this.goal = goal;
		this.progress = progress;
		this.rank = rank;
		this.price = price;
		this.completed = completed;
	}
}
