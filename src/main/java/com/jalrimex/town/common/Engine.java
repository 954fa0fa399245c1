package com.jalrimex.town.common;

public class Engine {
	/**
	 * director stays null until init runs, so shutdown requires init first.
	 */
	protected static a.a.f.l director;
	public static boolean init() {
		director = a.a.f.l.a();
		return true;
	}
	public static void shutdown() {
		director.c();
	}
}
