/*
 * Maps an item index to the number minValue + index and builds or refills a view that shows it.
 * The item count is max - min + 1, so min 1 and max 12 give 12 items, with index 0 showing 1.
 * getItem inflates the item layout, or makes a centred, padded TextView, only when no view is
 * passed in for reuse. It then sets the text and typeface on that view.
 */
package com.elterel.user.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers min..max for a wheel, item 0 being min. Each item is the item layout (or a plain
 * TextView when none is set) with the number, formatted when a format is given, in its text view.
 */
public class NumericWheelAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private int itemResourceId;
	private int itemTextResourceId;
	private Typeface typeface;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * @param format a String.format pattern for the number, e.g. "%02d", or null
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** The layout of one item. */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** The id of the TextView inside the item layout that shows the number. */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * @param convertView an item view of this adapter to reuse, or null
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (itemResourceId != 0) {
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			} else {
				TextView textView = new TextView(context);
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				textView.setPadding(0, pad, 0, pad);
				textView.setGravity(Gravity.CENTER);
				convertView = textView;
			}
		}
		// Without a text view id, the item view itself is cast to TextView, so an item layout used
		// that way must have a TextView at its root.
		TextView textView = (TextView) (itemTextResourceId != 0 ? convertView.findViewById(itemTextResourceId) : convertView);
		int value = minValue + index;
		// With format "%02d", value 5 is shown as "05". String.format uses the default locale.
		textView.setText(format != null ? String.format(format, value) : Integer.toString(value));
		// When no typeface is set here, a reused view keeps the typeface it already had.
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
		return convertView;
	}
}
