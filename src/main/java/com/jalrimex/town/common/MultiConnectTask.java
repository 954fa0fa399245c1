/*
 * Batches several ConnectTasks that share a url and method into one request and splits the reply
 * among them. Children are collected with addChild. onPreExecute replaces params with a
 * controller=Multi pair whose request value is an array holding one object per child's params, and
 * the inherited run then sends it. deliver expects a JSON array with one object per child, in
 * child order, and stores each slice in that child's result. Start, finish and timeout notices
 * reach every child listener with this batch task as the source.
 */
package com.jalrimex.town.common;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import com.jalrimex.town.debug.DebugLog;

public class MultiConnectTask extends ConnectTask {

	public List children;

	public MultiConnectTask(String url, String method) {
		super(url, null, method, null);
		children = new LinkedList();
	}

	@Override
	protected HttpResult run(Integer... maxRetry) {
		return super.run(maxRetry);
	}

	protected List buildRequest(List children) {
		List newParams = new LinkedList();

		newParams.add(new BasicNameValuePair("controller", "Multi"));
		newParams.add(new BasicNameValuePair("request", encodeRequest(children)));

		return newParams;
	}

	// Splits the JSON array reply into one result per child; on failure every child gets the raw result
	@Override
	protected void deliver(HttpResult result) {
		String json = null;

		int statusCode = 0;
		String statusMessage = null;
		byte[] body = null;

		if (result != null) {
			statusCode = result.statusCode;
			statusMessage = result.statusMessage;
			body = result.body;
		}

		try {
			// A null body throws here and takes the catch path, so every child then receives the
			// status with a null body.
			json = new String(body);

			JSONArray reply = new JSONArray(json);

			for (int i = 0; i < this.children.size(); i++) {
				ConnectTask child = (ConnectTask) this.children.get(i);
				HttpResult res = new HttpResult();

				res.statusCode = statusCode;
				res.statusMessage = statusMessage;
				// A reply array shorter than the child list throws at the missing index, and the
				// catch then overwrites the result of every child, including those already split.
				res.body = reply.getJSONObject(i).toString().getBytes();

				child.result = res;
			}
		} catch (Exception e) {
			DebugLog.error("MultiConnectTask", e.getMessage(), e);
			Iterator itreChild = this.children.iterator();
			while (itreChild.hasNext()) {
				ConnectTask child = (ConnectTask) itreChild.next();
				child.result = new HttpResult(statusCode, statusMessage, body);
			}
		}

		super.deliver(result);

		Iterator itreChild = this.children.iterator();
		while (itreChild.hasNext()) {
			ConnectTask child = (ConnectTask) itreChild.next();

			if (child.listener != null) {
				child.listener.onFinished(this, child.result);
			}
		}
	}

	public boolean addChild(ConnectTask task) {
		// Accepts a task when its url or its method equals this task's; RequestManager.tick passes
		// only tasks matching on both.
		if (task.url.equals(this.url) || task.method.equals(this.method)) {
			this.children.add(task);
			return true;
		}
		return false;
	}

	public int childCount() {
		return this.children.size();
	}

	protected String encodeRequest(List children) {
		if (children == null) {
			return null;
		}

		StringBuilder req = new StringBuilder();

		req.append("[");
		Iterator childIterator = children.iterator();
		while (childIterator.hasNext()) {
			ConnectTask task = (ConnectTask) childIterator.next();
			// The comma is skipped only before the first child; two children with params a=1 and
			// b=2 encode as [{"a":"1"},{"b":"2"}].
			if (task != children.get(0)) {
				req.append(",");
			}
			req.append("{");
			Iterator paramIterator = task.params.iterator();
			while (paramIterator.hasNext()) {
				NameValuePair param = (NameValuePair) paramIterator.next();
				if (param != task.params.get(0)) {
					req.append(",");
				}
				req.append(String.format("\"%1$s\":\"%2$s\"", param.getName(), param.getValue()));
			}
			req.append("}");
		}
		req.append("]");

		return req.toString();
	}

	@Override
	public boolean matchesTag(int tag) {
		Iterator itre = this.children.iterator();
		while (itre.hasNext()) {
			ConnectTask task = (ConnectTask) itre.next();
			if (task.matchesTag(tag)) {
				return true;
			}
		}
		return super.matchesTag(tag);
	}

	public boolean cancelChildren(int tag) {
		// Cancels and removes from the batch each child carrying the tag, and returns whether any
		// child was removed.
		boolean cancelled = false;

		Iterator itre = this.children.iterator();
		while (itre.hasNext()) {
			ConnectTask task = (ConnectTask) itre.next();
			if (task.matchesTag(tag)) {
				task.cancel(true);
				itre.remove();
				cancelled = true;
			}
		}
		return cancelled;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		Iterator itre = this.children.iterator();
		while (itre.hasNext()) {
			ConnectTask child = (ConnectTask) itre.next();
			if (child.listener != null) {
				child.listener.onTimeout(this);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// The constructor leaves params null, so they are built here from the complete child list,
		// just before the background run uses them.
		this.params = buildRequest(children);
		super.onPreExecute();

		Iterator itre = this.children.iterator();
		while (itre.hasNext()) {
			ConnectTask child = (ConnectTask) itre.next();
			if (child.listener != null) {
				child.listener.onStarted(this);
			}
		}
	}

}
