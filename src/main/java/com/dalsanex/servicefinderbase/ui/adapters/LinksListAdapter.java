/*
 * Binds LinkData items to rows of the layout resource passed to the constructor, which is kept in
 * mResource for inflation. getView reuses a recycled row when it is given one and inflates a new
 * row otherwise. It then writes the item's title and description into the row's two text views;
 * the link itself is not shown.
 */
package com.dalsanex.servicefinderbase.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.model.LinkData;

import java.util.List;

/**
 * Shows each link's title and description in a row of the given layout.
 */
public class LinksListAdapter extends ArrayAdapter<LinkData> {

	private int mResource;

	public LinksListAdapter(Context context, int resource, List<LinkData> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// attachToRoot is false so the list attaches the row itself, while the parent still
			// supplies layout params.
			row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		}
		LinkData linkData = getItem(position);
		((TextView) row.findViewById(R.id.textview_title)).setText(linkData.getTitle());
		((TextView) row.findViewById(R.id.textview_description)).setText(linkData.getDescription());
		return row;
	}
}
