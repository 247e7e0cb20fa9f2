/*
 * Shows the same message rows as the general news list, one row per NewsInfo, using the same
 * layout and the same Holder reuse through the view tag. Unlike the general list, it ignores each
 * message's type code and labels every row with one fixed type. Each bind resets all the fields,
 * formats the time, and passes the avatar path and image view to the doctor service.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 消息界面数据适配(推荐你的适配)
 */
public class RecommendYouAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<NewsInfo> list;

    /**
     * Uses a 24-hour pattern with zero-padded fields, the same format as the general news list.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RecommendYouAdapter(Context context, List<NewsInfo> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list object rather than a copy, so the rows follow later changes to
        // that list.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        Holder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the cached Holder
        // comes back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_news_temp, null);
            holder.headIv = (CircularImage) convertView.findViewById(R.id.headIv);
            holder.doctorNameTv = (TextView) convertView.findViewById(R.id.doctorNameTv);
            holder.doctorGradeTv = (TextView) convertView.findViewById(R.id.doctorGradeTv);
            holder.hospitalNameTv = (TextView) convertView.findViewById(R.id.hospitalNameTv);
            holder.msgTypeTv = (TextView) convertView.findViewById(R.id.msgTypeTv);
            holder.msgTimeTv = (TextView) convertView.findViewById(R.id.msgTimeTv);
            holder.msgContentTv = (TextView) convertView.findViewById(R.id.msgContentTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        NewsInfo newsInfo = list.get(position);
        holder.doctorNameTv.setText(newsInfo.getSenderName());
        holder.doctorGradeTv.setText(newsInfo.getSenderGrade());
        holder.hospitalNameTv.setText(newsInfo.getHosName());
        // Every row gets the same fixed label, whatever type code the message carries.
        holder.msgTypeTv.setText("医生资讯");
        // Formatting a null time would throw, so rows without a time show none.
        if (newsInfo.getMsgTime() != null) {
            holder.msgTimeTv.setText(dateFormat.format(newsInfo.getMsgTime()));
        } else {
            holder.msgTimeTv.setText("");
        }
        holder.msgContentTv.setText(newsInfo.getContent());
        // The avatar is requested again on each bind, so a recycled row's image view is pointed at
        // the current message's path.
        AppService.getDoctorService().getDoctorHead(newsInfo.getRemotePath(), holder.headIv);
        return convertView;
    }
    
    class Holder {
        CircularImage headIv;
        TextView doctorNameTv;
        TextView doctorGradeTv;
        TextView hospitalNameTv;
        TextView msgTypeTv;
        TextView msgTimeTv;
        TextView msgContentTv;
    }
}
