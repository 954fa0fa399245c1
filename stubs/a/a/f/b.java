// Plain stand-in for the 2D engine's director (CCDirector): runs the scene, ticks frames on the main looper; no rendering.
package a.a.f;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class b {
	/** frame period in milliseconds */
	public static final long FRAME_MS = 16;
	/** the GL context: a stand-in whose calls do nothing (glReadPixels leaves the buffer blank) */
	public static GL10 d_2 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private static final b instance = new b();

	private Activity activity;
	private a.a.e.c runningScene;
	private a.a.e.c nextScene;
	private boolean paused;
	private final a.a.j.e winSize = new a.a.j.e(0, 0);
	private final List<Object[]> schedules = new ArrayList<Object[]>();
	private final List<Object[]> actions = new ArrayList<Object[]>();
	private final List<a.a.e.b> touchLayers = new ArrayList<a.a.e.b>();
	private Handler handler;
	private long lastFrame;
	/**
	 * Frames run here on the main looper every FRAME_MS milliseconds, so schedules, actions and
	 * touches share the UI thread; the engine's director draws from the GL view's render thread
	 * instead.
	 */
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			drawScene();
			if (runningScene != null) {
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	/** sharedDirector() */
	public static b f() {
		return instance;
	}

	/** Attaches the activity; the window size is taken from its display. */
	public void setActivity(Activity a) {
		activity = a;
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		winSize.a = dm.widthPixels;
		winSize.b = dm.heightPixels;
	}

	/** getActivity() */
	public Activity b() {
		return activity;
	}

	public a.a.j.e winSize() {
		return winSize;
	}

	/** projection / orientation mode: nothing is drawn, so it has no effect */
	public void a(int m) {
	}

	/** pause(): the scheduler and actions stop */
	public void m() {
		paused = true;
	}

	/** resume() */
	public void n() {
		paused = false;
		lastFrame = SystemClock.uptimeMillis();
	}

	/** isPaused() */
	public boolean d() {
		return paused;
	}

	/** convertToGL(point): screen coordinates to GL coordinates (y up) */
	public a.a.j.c a(a.a.j.c p) {
		return new a.a.j.c(p.a, winSize.b - p.b);
	}

	/** Runs the first scene (ending one that still runs) and starts the frame loop on the main looper. */
	public void runWithScene(a.a.e.c scene) {
		end();
		runningScene = scene;
		scene.a();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MS);
	}

	/** Replaces the running scene at the start of the next frame. */
	public void replaceScene(a.a.e.c scene) {
		if (runningScene == null) {
			runWithScene(scene);
		} else {
			nextScene = scene;
		}
	}

	/** Activity paused: the frame loop stops (the pause flag m()/n() is left as it is). */
	public void onPause() {
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
	}

	/** Activity resumed: the frame loop goes on. */
	public void onResume() {
		if (handler != null && runningScene != null) {
			handler.removeCallbacks(frame);
			lastFrame = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	/** Ends the running scene and stops the frame loop. */
	public void end() {
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		a.a.e.c scene = runningScene;
		runningScene = null;
		nextScene = null;
		if (scene != null) {
			scene.b();
			scene.c();
		}
	}

	/** One frame: switches to a pending scene, visits it, then ticks schedules and actions unless paused. */
	private void drawScene() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		if (nextScene != null) {
			a.a.e.c old = runningScene;
			runningScene = nextScene;
			nextScene = null;
			old.b();
			old.c();
			runningScene.a();
		}
		runningScene.b(d_2);
		if (paused) {
			return;
		}
		for (Object[] s : new ArrayList<Object[]>(schedules)) {
			if (!schedules.contains(s) || !((g) s[1]).isRunning()) {
				continue;
			}
			float elapsed = (Float) s[3] + dt;
			if (elapsed >= (Float) s[2]) {
				s[3] = 0f;
				((a.a.a.h) s[0]).a(elapsed);
			} else {
				s[3] = elapsed;
			}
		}
		for (Object[] r : new ArrayList<Object[]>(actions)) {
			a.a.a.a.a_2 action = (a.a.a.a.a_2) r[0];
			if (!actions.contains(r) || !((g) r[1]).isRunning()) {
				continue;
			}
			action.a(dt);
			if (action.b()) {
				action.a();
				actions.remove(r);
			}
		}
	}

	/** Delivers a touch to the running touch-enabled layers until one handles it. */
	public boolean onTouchEvent(MotionEvent event) {
		for (a.a.e.b layer : new ArrayList<a.a.e.b>(touchLayers)) {
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				handled = layer.touchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = layer.touchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				handled = layer.touchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				handled = layer.touchesCancelled(event);
				break;
			default:
				handled = false;
			}
			if (handled) {
				return true;
			}
		}
		return false;
	}

	public void addTouchLayer(a.a.e.b layer) {
		if (!touchLayers.contains(layer)) {
			touchLayers.add(layer);
		}
	}

	public void removeTouchLayer(a.a.e.b layer) {
		touchLayers.remove(layer);
	}

	void schedule(a.a.a.h callback, g target, float interval) {
		unschedule(callback);
		schedules.add(new Object[] { callback, target, interval, 0f });
	}

	void unschedule(a.a.a.h callback) {
		for (Object[] s : new ArrayList<Object[]>(schedules)) {
			if (s[0] == callback) {
				schedules.remove(s);
			}
		}
	}

	void runAction(a.a.a.a.a_2 action, g target) {
		action.a(target);
		actions.add(new Object[] { action, target });
	}

	/** Drops the schedules and actions of a node that is cleaned up. */
	void removeTarget(g target) {
		for (Object[] s : new ArrayList<Object[]>(schedules)) {
			if (s[1] == target) {
				schedules.remove(s);
			}
		}
		for (Object[] r : new ArrayList<Object[]>(actions)) {
			if (r[1] == target) {
				actions.remove(r);
			}
		}
	}
}
