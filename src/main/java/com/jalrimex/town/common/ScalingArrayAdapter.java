/*
 * An ArrayAdapter that scales each row view by the factors from setScale when the row is first
 * created, and then writes the item's text into the configured TextView. Recycled views are reused
 * unchanged, so they keep the scale they were built with; a setScale call after rows exist affects
 * only rows created later.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrimex.town.data.Utility;

/**
 * Define an ArrayAdapter which scale views
 */
public class ScalingArrayAdapter extends ArrayAdapter
{
	protected Context context;
	protected int layoutResId;
	protected int textViewId;
	protected float scaleX= 1.f, scaleY= 1.f;

	public ScalingArrayAdapter(Context context, int resource, int textViewResourceId)
	{
		super(context, resource, textViewResourceId);
		initFields(context, resource, textViewResourceId);
	}

	public ScalingArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects)
	{
		super(context, resource, textViewResourceId, objects);
		initFields(context, resource, textViewResourceId);
	}

	protected void initFields(Context context, int resource, int textViewResourceId)
	{
		// Keeps the application context rather than the caller's, so the adapter holds no
		// reference to an Activity.
		this.context= context.getApplicationContext();
		this.layoutResId= resource;
		this.textViewId= textViewResourceId;
	}

	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX= scaleX;
		this.scaleY= scaleY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Scaling only a newly built view keeps a recycled view from being scaled again, which
		// would compound the factors, e.g. 1.5 applied twice gives 2.25.
		if(convertView==null)
		{
			convertView= super.getView(position, convertView, parent);
			Utility.scaleView(convertView, scaleX, scaleY);
		}
		if(convertView!=null)
		{
			Object value= super.getItem(position);
			if(value!=null)
			{
				TextView textView= (TextView)convertView.findViewById(textViewId);
				// Items are cast to CharSequence, so the backing array must hold CharSequence
				// values; any other type throws ClassCastException here.
				textView.setText((CharSequence)value);
			}
		}
		return convertView;
	}
}
