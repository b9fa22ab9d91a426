/*
 * Shows one game name per cell. The list can be swapped through setData, and the caller then
 * refreshes.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.javabeen.GameInfo;

import java.util.List;

/**
 * 游戏记录：每格一个玩过的游戏的名字
 */
public class GameHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<GameInfo> games;

    public GameHistoryAdapter(Context context, List<GameInfo> games) {
        this.context = context;
        this.games = games;
    }

    /**
     * Only replaces the list; the caller must notify the adapter.
     */
    public void setData(List<GameInfo> games) {
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.game_history_item, parent, false);
        }
        ((TextView) convertView).setText(games.get(position).getGame_name());
        return convertView;
    }
}
