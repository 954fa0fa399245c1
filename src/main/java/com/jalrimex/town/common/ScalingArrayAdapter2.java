/*
 * ArrayAdapter base that inflates rows from the layout passed as resource, scales each new row by
 * scaleX and scaleY through Utility.scaleView, and leaves filling the row to the subclass's
 * bindView. getView inflates only when no recycled view is given, so a setScale call affects rows
 * created after it, not recycled ones.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrimex.town.data.Utility;

import java.util.List;

public abstract class ScalingArrayAdapter2 extends ArrayAdapter {
	
	protected int layoutId;
	protected float scaleX, scaleY;

	public ScalingArrayAdapter2(Context context, int resource, List objects) {
		super(context, resource, objects);
		init(context, resource);
	}
	
	protected View createView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the root layout parameters from the XML are not
		// applied to the row.
		View v = LayoutInflater.from(getContext()).inflate(this.layoutId, null);
		Utility.scaleView(v, this.scaleX, this.scaleY);
		return v;
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);
	
	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = createView(position, v, parent);
		}

		v = bindView(position, v, parent);
		return v;
	}
	
	protected void init(Context context, int resource) {
		this.layoutId = resource;
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
	}

}
