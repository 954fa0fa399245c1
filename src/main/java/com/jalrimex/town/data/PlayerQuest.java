/*
 * Mutable quest progress holder set in full by its only constructor: id, stage, three long times,
 * and separate finished and active flags.
 */
package com.jalrimex.town.data;

public class PlayerQuest
{
	public int questId;
	public int stage;
	public long startTime;
	public long endTime;
	public long lastUpdate;
	public boolean finished;
	public boolean active;

	public PlayerQuest(int questId, int stage, long startTime, long endTime, long lastUpdate, boolean finished, boolean active) {
		this.questId = questId;
		this.stage = stage;
		this.startTime = startTime;
		this.endTime = endTime;
		this.lastUpdate = lastUpdate;
		this.finished = finished;
		this.active = active;
	}
}
