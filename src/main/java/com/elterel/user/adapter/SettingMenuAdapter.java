/*
 * Builds a settings menu from two parallel arrays, where each index gives one row's text and icon.
 * Rows are inflated once and then reused through a Holder kept in the view tag.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.user.activity.R;

/**
 * 设置界面菜单适配
 */
public class SettingMenuAdapter extends BaseAdapter {
    
    Context context;
    /**
     * The text and image arrays must be in the same order and the same length; the text array
     * alone sets the row count.
     */
    String[] settingMenuText;
    Integer[] settingMenuImg;
    LayoutInflater mInflater;
    
    public SettingMenuAdapter(Context context, String[] settingMenuText, Integer[] settingMenuImg) {
        this.context = context;
        this.settingMenuText = settingMenuText;
        this.settingMenuImg = settingMenuImg;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // If the image array is shorter than this count, getView indexes past its end.
        return settingMenuText.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hold h = null;
        if (convertView == null) {
            h = new Hold();
            convertView = mInflater.inflate(R.layout.item_setting_menu, null);
            h.imageView = (ImageView) convertView.findViewById(R.id.settingMenuImg);
            h.textView = (TextView) convertView.findViewById(R.id.settingMenuText);
            convertView.setTag(h);
        } else {
            h = (Hold) convertView.getTag();
        }
        
        // The icon is set as the background, not the image content, and a null entry fails when it
        // is unboxed to an int.
        h.imageView.setBackgroundResource(settingMenuImg[position]);
        h.textView.setText(settingMenuText[position]);

        return convertView;
    }

    class Hold {
        ImageView imageView;
        TextView textView;
    }

}
