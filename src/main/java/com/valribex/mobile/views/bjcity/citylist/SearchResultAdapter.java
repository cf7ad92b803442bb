/*
 * List adapter that shows the name of each Contacts entry in a single-text row. setContacts
 * replaces the list it shows and tells the attached list view to redraw.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.views.bjcity.model.Contacts;

import java.util.List;

/**
 * 模糊搜索列表适配器
 */
public class SearchResultAdapter extends BaseAdapter
{
	private List<Contacts> contacts;
	private Context context;
	
	public SearchResultAdapter(List<Contacts> contacts, Context context)
	{
		this.contacts = contacts;
		this.context = context;
	}
	
	public void setContacts(List<Contacts> contacts)
	{
		this.contacts = contacts;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so an adapter built with null shows nothing until
		// setContacts supplies a list.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Recycled rows reuse the holder stored in the view's tag, which skips the inflate and the
		// view lookup.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.city_search_list_item, null);
			holder = new ViewHolder();
			holder.areaText = (TextView) convertView.findViewById(R.id.area);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final Contacts contact = contacts.get(position);
		holder.areaText.setText(contact.getName());
		return convertView;
	}
	
	class ViewHolder
	{
		private TextView areaText;
		private TextView secondaryText;
	}

}
