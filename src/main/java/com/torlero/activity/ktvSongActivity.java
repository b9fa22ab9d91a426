/*
 * Shows the user's song menu as a plain list, loading it from the server on every resume and again
 * after each deletion. Each network call runs on its own background thread and reports to the
 * handler: message 1 rebuilds the rows from the songs field, and any other message (2, sent after
 * a delete) starts another load. Tapping a row opens KtvEditSongActivity with tag "2" and the
 * song's fields as string extras, then finishes this screen. "Add" opens the editor with tag "1"
 * and keeps this screen, so onResume reloads the list when the editor closes.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.javabeen.SongInfos;
import com.torlero.javabeen.songInfo;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的歌单：点一首歌编辑它，长按删除它，“添加”加一首歌 (KtvEditSongActivity 的 tag "2" 和 "1")。
 */
public class ktvSongActivity extends Activity implements View.OnClickListener {
	private ListView songList;
	/**
	 * Replaced as a whole by the loading thread. The click listeners index into this list by row
	 * position, so it has to match what the adapter last showed.
	 */
	private List<songInfo> songs = new ArrayList<songInfo>();
	private String userId;

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch songList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<String> texts = new ArrayList<String>();
				for (songInfo song : songs) {
					// Row text such as song "A", singer "B", score 90 becomes "A - B  90分".
					texts.add(song.song_name + " - " + song.singer + "  " + song.score + "分");
				}
				songList.setAdapter(new ArrayAdapter<String>(ktvSongActivity.this, android.R.layout.simple_list_item_1, texts));
			} else {
				// Reached through message 2 from deleteSong, so a successful delete is followed by
				// a fresh load.
				requestSongs();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ktv_song);
		// Read once at creation. Every request sends whatever id was stored then, including null
		// if nothing was stored.
		userId = PrefsUtil.getString(this, "userId");
		findViewById(R.id.song_back_layout).setOnClickListener(this);
		findViewById(R.id.add_song).setOnClickListener(this);
		songList = (ListView) findViewById(R.id.song_list);
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				songInfo song = songs.get(position);
				Intent intent = new Intent(ktvSongActivity.this, KtvEditSongActivity.class);
				intent.putExtra("tag", "2");
				// Numeric fields are concatenated with "" so the editor receives every extra as a
				// String.
				intent.putExtra("songId", song.song_id + "");
				intent.putExtra("songName", song.song_name);
				intent.putExtra("singer", song.singer);
				intent.putExtra("score", song.score + "");
				intent.putExtra("songRemark", song.song_remark);
				startActivity(intent);
				// This screen closes, so it is not resumed when the editor ends.
				finish();
			}
		});
		songList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteSong(songs.get(position).song_id);
				// Returning true consumes the long press, so the same touch does not also open the
				// editor.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume is what shows a song added from the editor.
		requestSongs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.song_back_layout:
			finish();
			break;
		case R.id.add_song:
			startActivity(new Intent(this, KtvEditSongActivity.class).putExtra("tag", "1"));
			break;
		}
	}

	private void requestSongs() {
		final JSONObject json = new JSONObject();
		try {
			json.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the post fails or the reply has no song_infos, no message is sent and the
				// list stays as it was.
				SongInfos result = JacksonUtils.fromJson(HttpPostJson.postJson(Constants.GET_SONG_MENU_URL, json), SongInfos.class);
				if (result != null && result.getSong_infos() != null) {
					songs = result.getSong_infos();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/** 删除一首歌，成功后重新加载歌单 */
	private void deleteSong(int songId) {
		final JSONObject json = new JSONObject();
		try {
			// The body is {"song_ids":[id]}, an array holding the one id.
			json.put("song_ids", new JSONArray().put(songId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any non-null reply counts as success. On a null reply nothing is reloaded.
				if (HttpPostJson.postJson(Constants.DEL_BATCH_SONG_FROM_MENU_URL, json) != null) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
