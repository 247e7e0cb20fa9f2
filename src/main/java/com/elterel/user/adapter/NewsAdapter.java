/*
 * Binds a list of NewsInfo messages to list rows, one row per element. getView inflates a row
 * once, keeps its child views in a Holder stored as the view's tag, and refills every field on
 * each call so a recycled row never shows an earlier message. The numeric type becomes a label
 * through a fixed code map, and the avatar load goes to the doctor service.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面数据适配
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<NewsInfo> list;

    /**
     * Maps the type codes "1" to "5" to their row labels; it is filled in the constructor and only
     * read afterwards.
     */
    private Map<String, String> mType = new HashMap<String, String>();

    /**
     * Uses a 24-hour pattern with every field zero-padded, so times line up from row to row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewsAdapter(Context context, List<NewsInfo> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list object itself, so the row count and contents follow whatever
        // that list holds when asked.
        this.list = list;

        mType.put("1", "节日关怀");
        mType.put("2", "健康提醒");
        mType.put("3", "医生资讯");
        mType.put("4", "系统资讯");
        mType.put("5", "医生通知信息");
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
        // Only a new row is inflated and searched; a recycled row gets its Holder back through the
        // tag.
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
        // A code missing from the map, or a null code, gets null back, so the row shows no type
        // label.
        holder.msgTypeTv.setText(mType.get(newsInfo.getMsgType()));
        // Formatting a null time would throw, so rows without a time show none.
        if (newsInfo.getMsgTime() != null) {
            holder.msgTimeTv.setText(dateFormat.format(newsInfo.getMsgTime()));
        } else {
            holder.msgTimeTv.setText("");
        }
        holder.msgContentTv.setText(newsInfo.getContent());
        // This runs on every bind, recycled rows included, so the image view is always asked for
        // the current message's avatar.
        AppService.getDoctorService().getDoctorHead(newsInfo.getRemotePath(), holder.headIv);
        return convertView;
    }
    
    /**
     * Holds one row's child views so that findViewById runs once per inflated row.
     */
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
