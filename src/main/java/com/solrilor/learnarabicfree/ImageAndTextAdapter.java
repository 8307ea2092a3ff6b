/*
 * Supplies the rows of a menu list: each row gets an icon picked by its position and a label from
 * names, sized to the screen width. Rows beyond limit, and row 1 until the "unlocked" preference
 * is true, get a locked icon and a translucent dark background.
 */
package com.solrilor.learnarabicfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAndTextAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private String[] names;
	private int mViewResourceId;

	Context context;
	Menu menu;
	/**
	 * Highest position shown unlocked; every row after it is drawn locked.
	 */
	int limit;
	/**
	 * Display width in pixels, read once at construction and used for the label size.
	 */
	int width;

	public ImageAndTextAdapter(Context ctx, int viewResourceId,
			String[] names, Menu m, int li) {
		super(ctx, viewResourceId, names);
		menu = m;
		limit = li;
		this.names = names;
		context = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewResourceId = viewResourceId;
		width = m.getWindowManager().getDefaultDisplay().getWidth();
	}

	public int getCount() {
		return names.length;
	}

	public String getItem(int i) {
		return names[i];
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int i) {
		return 0l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		convertView = mInflater.inflate(mViewResourceId, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
		String img = "choose";
		// Icons by position: 0 is choose, 1 truei, 2 memoryrecall, 3 memory, and every later row
		// flashcard; each is looked up by name among the package's drawables.
		if (position == 0)
			img = "choose";
		else if (position == 1)
			img = "truei";
		else if (position == 2)
			img = "memoryrecall";
		else if (position == 3)
			img = "memory";
		else
			img = "flashcard";

		iv.setBackgroundDrawable(menu.getResources().getDrawable(
				menu.getResources().getIdentifier(img, "drawable", "com.solrilor.learnarabicfree")));

		TextView tv = (TextView) convertView.findViewById(R.id.label);
		tv.setText(" " + names[position]);

		// Label text is 6% of the width, so 28.8 px on a 480 px screen.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.06f);

		SharedPreferences prefs = (SharedPreferences) menu
				.getSharedPreferences("PREF", Activity.MODE_PRIVATE);

		// Items past the limit, and the locked second item, are shown dimmed
		if (position > limit) {
			iv.setBackgroundDrawable(menu.getResources().getDrawable(
					menu.getResources().getIdentifier("flashcardlocked",
							"drawable", "com.solrilor.learnarabicfree")));
			// Alpha 0x66 out of 0xFF lays about 40% black over the row.
			convertView.setBackgroundColor(Color.parseColor("#66000000"));
		}

		else if (position == 1 && (!prefs.getBoolean("unlocked", false))) {
			iv.setBackgroundDrawable(menu.getResources().getDrawable(
					menu.getResources().getIdentifier("trueilocked",
							"drawable", "com.solrilor.learnarabicfree")));
			convertView.setBackgroundColor(Color.parseColor("#66000000"));
		}

		// Text is black on every row, locked or not.
		tv.setTextColor(Color.BLACK);
		return convertView;
	}

}
