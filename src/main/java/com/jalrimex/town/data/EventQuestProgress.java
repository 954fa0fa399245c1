/*
 * A subject, a kind and a send time, set together by the constructor.
 */
package com.jalrimex.town.data;

public class EventQuestProgress
{
	public String subject;
	public int kind;
	public long sentAt;

	public EventQuestProgress(String subject, int kind, long sentAt) {
		this.subject = subject;
		this.kind = kind;
		this.sentAt = sentAt;
	}
}
