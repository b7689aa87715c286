package com.ixrania.surfie.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;

/**
 * The drawer's child list: one group per child, holding the actions that can be taken for that
 * child. A tap on an action is passed to the listener with the child.
 */
public class ChildExpandableListAdapter extends BaseExpandableListAdapter
{
	private static final int[] ACTIONS = { R.string.drawer_family_overview_change_picture,
			R.string.drawer_family_overview_activate_new_device };

	private final ChildDataResponseEntity[] mChildren;
	private final LayoutInflater mInflater;
	private final IOnDrawerExpandableListClickListener mListener;

	public ChildExpandableListAdapter(ChildDataResponseEntity[] children, LayoutInflater inflater,
			IOnDrawerExpandableListClickListener listener)
	{
		mChildren = children;
		mInflater = inflater;
		mListener = listener;
	}

	@Override
	public int getGroupCount()
	{
		return mChildren.length;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return ACTIONS.length;
	}

	@Override
	public ChildDataResponseEntity getGroup(int groupPosition)
	{
		return mChildren[groupPosition];
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition)
	{
		return ACTIONS[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(getGroup(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		TextView view = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(ACTIONS[childPosition]);
		final ChildDataResponseEntity child = getGroup(groupPosition);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ACTIONS[childPosition] == R.string.drawer_family_overview_change_picture)
				{
					mListener.onChangeProfilePicture(child);
				}
				else
				{
					mListener.onActivateNewDevice(child);
				}
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
