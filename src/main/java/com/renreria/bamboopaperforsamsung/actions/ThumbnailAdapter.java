/*
 * Supplies paper-type thumbnail buttons for a list. Each item becomes an ImageButton whose
 * background switches between the normal and selected thumbnails. Every item reports itself
 * disabled, and ids and view types are all 0. Observer registration does nothing, so the list is
 * not told when the items change.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.database.DataSetObserver;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.model.PaperType;

class ThumbnailAdapter implements ListAdapter
{
	/**
	 * State sets used as StateListDrawable keys; the empty normalState matches any state.
	 */
	private final int[] selectedState;
	private final int[] pressedState;
	private final int[] normalState;
	final BookPropertiesButton owner;
	private PaperType[] items;

	public ThumbnailAdapter(final BookPropertiesButton owner, final PaperType[] items)
	{
		this.owner = owner;
		this.selectedState = new int[] { android.R.attr.state_selected };
		this.pressedState = new int[] { android.R.attr.state_pressed };
		this.normalState = new int[] {};
		this.items = items;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public int getCount()
	{
		return this.items.length;
	}

	@Override
	public Object getItem(final int position)
	{
		return this.items[position];
	}

	@Override
	public long getItemId(final int position)
	{
		return 0;
	}

	@Override
	public int getItemViewType(final int position)
	{
		return 0;
	}

	/**
	 * Creates a thumbnail button for the requested item if no view is given; a given view is returned unchanged.
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent)
	{
		if (view == null)
		{
			// Half the gap goes on each side, so two neighbouring buttons end up a full gap apart.
			// A 20 px gap gives 10 px margins.
			final int margin = (int) (this.owner.owner.getResources().getDimension(R.dimen.book_props_menu_list_thumb_horizontal_gap) * 0.5f);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			final ImageButton button = new ImageButton(this.owner.owner.getActivity());
			button.setLayoutParams(params);

			final StateListDrawable drawable = new StateListDrawable();

			final PaperType page = this.items[position];

			drawable.addState(this.pressedState, this.owner.owner.getResources().getDrawable(page.getThumbSelectedResourceId()));
			drawable.addState(this.selectedState, this.owner.owner.getResources().getDrawable(page.getThumbSelectedResourceId()));
			// The empty normal state is added last because StateListDrawable picks the first entry
			// whose states match, and an empty set matches everything.
			drawable.addState(this.normalState, this.owner.owner.getResources().getDrawable(page.getThumbResourceId()));

			button.setBackgroundDrawable(drawable);
			view = button;
		}
		return view;
	}

	@Override
	public int getViewTypeCount()
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		// A null item array counts as empty.
		return this.items == null || this.items.length == 0;
	}

	@Override
	public boolean isEnabled(final int position)
	{
		return false;
	}

	@Override
	public void registerDataSetObserver(final DataSetObserver observer)
	{}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver observer)
	{}
}
