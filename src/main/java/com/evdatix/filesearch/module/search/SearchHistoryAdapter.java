/*
 * Backs a list of search-history keywords with its own list, filled from the constructor or
 * replaceAll. New keywords go to the front through addKeyword. Each row shows a keyword and a
 * delete icon. Tapping the icon removes that keyword from the database through the app's DAO
 * session, removes it from the in-memory list, then refreshes the view. Every change made through
 * the adapter notifies the attached list view.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import app.core.AppManager;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * The constructor and replaceAll copy entries into this list, so later adds or removes on the
     * caller's list don't show here.
     */
    private List<SearchHistory> histories = new ArrayList<SearchHistory>();
    private Context context;
    private HistoryListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> history) {
        this.context = context;
        this.histories.clear();
        this.histories.addAll(history);
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.search_history_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_txt);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(histories.get(position).keyword);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().deleteByKeyword(histories.get(position).keyword);
                histories.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * A keyword already present, by exact case-sensitive match, is ignored. Otherwise it goes in
     * at index 0, with 0 as its second value, so the newest entry shows first.
     */
    public void addKeyword(String keyword) {
        for (SearchHistory history : histories) {
            if (keyword.equals(history.keyword))
                return;
        }
        histories.add(0, new SearchHistory(keyword, 0));
        notifyDataSetChanged();
    }

    public void clearAll() {
        histories.clear();
        //通知全部更新
        notifyDataSetInvalidated();
    }

    public void replaceAll(List<SearchHistory> list) {
        histories.clear();
        histories.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameView;
        ImageView deleteView;
    }

    public static interface HistoryListener {
        void onClearRequested();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }


}
