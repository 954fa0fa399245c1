/*
 * Keeps a first-in, first-out queue of ConnectTask objects and runs them one at a time, driven by
 * repeated tick calls. enqueue tags a task and appends it. tick drops finished tasks from the head
 * and starts the head once it is pending and no cooldown is left. The cancel methods stop
 * unfinished tasks and set a 1500 ms pause before the next start.
 */
package com.jalrimex.town.common;

import android.os.AsyncTask;

import com.jalrimex.town.debug.DebugLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConnectManager {

    /**
     * Tasks in queue order; index 0 is the only task tick ever starts, and finished tasks stay
     * here until tick or cancelAll removes them. The synchronizedList wrapper makes each single
     * add, get and remove call atomic.
     */
    protected List tasks;
    /**
     * Next tag to hand out; it starts at 1 and rises by one on every enqueue, including one that
     * fails.
     */
    protected int nextId;

    // Milliseconds to wait before the next pending task may start
    protected int cooldown;

    protected ConnectManager() {
        tasks = Collections.synchronizedList(new LinkedList());
        nextId = 1;
        cooldown = 0;
    }

    /**
     * Returns the task's tag, or 0 when setTag or add threw IllegalStateException and the task was
     * not queued; numbering starts at 1, so callers can test for 0.
     */
    public int enqueue(ConnectTask task) {
        int id = generateId();
        try {
            task.setTag(id);
            tasks.add(task);
        }
        catch (IllegalStateException e) {
            DebugLog.debugWithThrowable("ConnectManager", e.getMessage(), e);
            id = 0;
        }
        return id;
    }

    /**
     * Cancels every task not yet FINISHED (interrupting it if running), then empties the queue,
     * finished entries included; the cooldown is set only if something was cancelled, so clearing
     * an idle queue adds no delay.
     */
    public void cancelAll() {
        boolean cancelled = false;
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            ConnectTask task = (ConnectTask)it.next();
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
                cancelled = true;
            }
        }
        tasks.clear();
        if (cancelled) {
            setCooldown(1500);
        }
    }

    /**
     * Only unfinished tasks with a matching tag are cancelled and removed; a finished match stays
     * for tick to drop, does not count, and leads to false with no cooldown.
     */
    public boolean cancelById(int id) {
        boolean cancelled = false;
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            ConnectTask task = (ConnectTask)it.next();
            if (task.matchesTag(id) && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
                it.remove();
                cancelled = true;
            }
        }
        if (cancelled) {
            setCooldown(1500);
        }
        return cancelled;
    }

    /**
     * delta is in seconds and is turned into milliseconds: after a cancel with delta 0.016 the
     * 1500 ms cooldown falls by 16 per tick and reaches zero or below after 94 ticks.
     */
    public void tick(float delta) {
        ConnectTask task = null;
        if (tasks.size() > 0) {
            task = (ConnectTask)tasks.get(0);
        }
        // Pops finished tasks off the head until the head is unfinished or the queue is empty, so
        // one finished entry never stalls the tasks behind it.
        while (task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
            tasks.remove(task);
            if (tasks.size() > 0) {
                task = (ConnectTask)tasks.get(0);
            }
            else {
                task = null;
            }
        }
        // A tick that is counting down never starts a task, not even the tick that brings cooldown
        // to zero or below; the next tick can. A negative leftover is left as is until setCooldown
        // overwrites it.
        if (cooldown > 0) {
            cooldown -= (int)(delta * 1000);
        }
        else if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
            task.execute(1, 1000);
        }
    }

    /**
     * Overwrites any remaining cooldown instead of adding to it.
     */
    public void setCooldown(int millis) {
        cooldown = millis;
    }

    protected int generateId() {
        return nextId++;
    }
}
