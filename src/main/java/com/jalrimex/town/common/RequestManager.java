/*
 * Singleton request queue built on ConnectManager, whose tasks list and cooldown it uses. The
 * static get, post, sslGet and sslPost methods wrap a new ConnectTask and enqueue it. tick, driven
 * by updateAll, drops finished tasks from the front and waits out any cooldown. It then starts the
 * front task if that task is still pending, after first merging the leading run of tasks that
 * share its url and method into one MultiConnectTask at the head. Tasks are started only from the
 * head of the queue.
 */
package com.jalrimex.town.common;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.jalrimex.town.debug.DebugLog;

public class RequestManager extends ConnectManager {

	private static RequestManager instance;

	protected RequestManager() {
		super();
	}

	public static int get(String url, List params, RequestCallback callback) {
		return getInstance().enqueue(new ConnectTask(url, params, "GET", callback));
	}

	public static int post(String url, List params, RequestCallback callback) {
		return getInstance().enqueue(new ConnectTask(url, params, "POST", callback));
	}

	public static int sslGet(String url, List params, RequestCallback callback) {
		return getInstance().enqueue(new ConnectTask(url, params, "SSL_GET", callback));
	}

	public static int sslPost(String url, List params, RequestCallback callback) {
		return getInstance().enqueue(new ConnectTask(url, params, "SSL_POST", callback));
	}
	
	

	public static MultiConnectTask merge(List children) {
		// Calls get(0) first, so an empty list throws and a null first element returns null; the
		// batch takes its url and method from that first task.
		MultiConnectTask task = null;

		if (children.get(0) != null) {
			task = new MultiConnectTask(((ConnectTask) children.get(0)).url, ((ConnectTask) children.get(0)).method);
			Iterator itre = children.iterator();
			while (itre.hasNext()) {
				ConnectTask child = (ConnectTask) itre.next();
				task.addChild(child);
			}
		}

		return task;
	}

	public static void updateAll(float elapsed) {
		getInstance().tick(elapsed);
	}

	public static void cancelAll2() {
		getInstance().cancelAll();
	}

	public static boolean cancelRequests(int tag) {
		return getInstance().cancelById(tag);
	}

	@Override
	public void tick(float elapsed) {
		ConnectTask front = null;

		if (this.tasks.size() > 0) {
			front = (ConnectTask) this.tasks.get(0);
		}
		
		// Drop finished tasks from the head of the queue
		while (front != null && front.getStatus() == AsyncTask.Status.FINISHED) {
			this.tasks.remove(front);
			front = (this.tasks.size() > 0) ? (ConnectTask) this.tasks.get(0) : null;
		}

		if (this.cooldown > 0) {
			// cooldown is in milliseconds and elapsed in seconds; for example, elapsed 0.5
			// subtracts 500.
			this.cooldown -= (int) (1000.0f * elapsed);
		} else if (front != null && front.getStatus() == AsyncTask.Status.PENDING) {
			ConnectTask task = front;

			if (this.tasks.size() == 1) {
				DebugLog.debug("MultiConnectManager", "Single request.");

				// execute(1, 1000) gives run one retry after a one-second wait.
				task.execute(1, 1000);
			} else {
				DebugLog.debug("MultiConnectManager", "Multi request.");

				// Leading queued tasks with the same url and method are sent as one request
				List children = new ArrayList();
				Iterator itre = this.tasks.iterator();
				while (itre.hasNext()) {
					ConnectTask child = (ConnectTask) itre.next();
					if (task.url.equals(child.url) && task.method.equals(child.method)) {
						children.add(child);
					} else {
						break;
					}
				}

				// The front task always matches itself, so children holds at least one entry; with
				// only one entry, the front task is sent unmerged.
				if (children.size() > 1) {
					task = merge(children);
					itre = children.iterator();
					while (itre.hasNext()) {
						ConnectTask child = (ConnectTask) itre.next();
						this.tasks.remove(child);
					}
					children.clear();
					// The batch takes the head slot, so later ticks leave it running and remove it
					// once it is finished.
					this.tasks.add(0, task);
				}

				task.execute(1, 1000);
			}
		}
	}
	
	@Override
	public boolean cancelById(int id) {
		boolean removed = false;

		Iterator<ConnectTask> itre = this.tasks.iterator();
		while (itre.hasNext()) {
			ConnectTask task = itre.next();

			// A batch matches when any child has the tag. Only its matching children are
			// cancelled, and the batch itself is cancelled and removed once it has no children
			// left.
			if (task.matchesTag(id) && task.getStatus() != AsyncTask.Status.FINISHED) {
				if (task instanceof MultiConnectTask) {
					MultiConnectTask multi = (MultiConnectTask) task;
					removed = multi.cancelChildren(id);
					if (multi.childCount() <= 0) {
						multi.cancel(true);
						itre.remove();
						removed = true;
					}
				} else {
					task.cancel(true);
					itre.remove();
					removed = true;
				}
			}
		}

		if (removed) {
			// After any removal the queue waits 1500 ms before starting the next pending task.
			setCooldown(1500);
		}

		return removed;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

}
