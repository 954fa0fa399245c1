package com.jalrimex.town.common;

/**
 * The game's facade over the engine's director: dialogs pause it and their listeners resume it.
 */
public class Engine {
	private static final Engine instance = new Engine();

	public static Engine getInstance() {
		return instance;
	}

	/** Stops the director's scheduler, e.g. while a dialog is open. */
	public void pause() {
		a.a.f.b.f().m();
	}

	public void resume() {
		a.a.f.b.f().n();
	}

	public android.app.Activity getActivity() {
		return a.a.f.b.f().b();
	}

	public void setMode(int mode) {
		a.a.f.b.f().a(mode);
	}

	public a.a.j.e getScreenSize() {
		return a.a.f.b.f().winSize();
	}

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
