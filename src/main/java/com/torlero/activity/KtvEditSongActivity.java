/*
 * Add-or-edit form for one KTV song. The tag extra picks the mode: "1" adds, and "2" edits a song
 * whose fields arrive as extras. A seek bar sets a 0–100 score and swaps two score images at 50
 * and 100. Saving checks that name and singer are filled, builds a song_info JSON for the add or
 * edit URL, and posts it on a worker thread. The handler reopens the song list and closes on
 * success, or shows the server's message on failure. Cancel, the back area and the back key leave
 * the same way, reopening the list only in edit mode.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.util.AppConstants;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvEditSongActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private LinearLayout backLayout;
	private EditText songNameEdit;
	private EditText singerEdit;
	private EditText remarkEdit;
	private ImageView saveImage;
	private ImageView cancelImage;
	private ImageView scoreImage;
	private ImageView scoreImage2;
	private SeekBar scoreBar;

	/**
	 * "1" adds a song and "2" edits one; initViews replaces this default with the Intent's tag
	 * extra.
	 */
	private String tag = "1";
	private String addUrl;
	private String editUrl;
	/**
	 * The score is kept as a string. In add mode it stays null until the slider moves, and
	 * JSONObject.put then leaves the score key out.
	 */
	private String score;
	private String userId;
	private String singer;
	private String songId;
	private String songName;
	private String songRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ktv_edit_song);

		initViews();

		addUrl = AppConstants.ADD_SONG_URL;
		editUrl = AppConstants.EDIT_SONG_URL;

	}

	private void initViews() {

		// userId is only sent when adding.
		userId = PrefsUtil.getString(KtvEditSongActivity.this, "userId");
		backLayout = (LinearLayout) this.findViewById(R.id.edit_song_back_layout);
		songNameEdit = (EditText) this.findViewById(R.id.song_name_edit);
		singerEdit = (EditText) this.findViewById(R.id.song_singer_edit);
		remarkEdit = (EditText) this.findViewById(R.id.song_remark_edit);
		saveImage = (ImageView) this.findViewById(R.id.save_song);
		cancelImage = (ImageView) this.findViewById(R.id.cancel_save_song);
		scoreBar = (SeekBar) this.findViewById(R.id.song_score_seekbar);
		scoreImage = (ImageView) this.findViewById(R.id.song_score_bg_iv);
		scoreImage2 = (ImageView) this.findViewById(R.id.song_score_bg_iv_2);

		Intent intent = getIntent();

		tag = intent.getStringExtra("tag");
		// Edit mode fills the form and score from the extras.
		if (tag.equals("2")) {
			score = intent.getStringExtra("score");
			songId = intent.getStringExtra("songId");
			songName = intent.getStringExtra("songName");
			singer = intent.getStringExtra("singer");

			songRemark = intent.getStringExtra("songRemark");
			int score_read = Integer.valueOf(score);

			songNameEdit.setText(songName);
			singerEdit.setText(singer);
			remarkEdit.setText(songRemark);

			// setProgress runs before the change listener is attached below, so onProgressChanged
			// does not fire and the images are set by hand here.
			try {
				scoreBar.setProgress(Integer.parseInt(score));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Images follow the score: 30 gives the plain first image and bg2; 75 gives red and
			// bg2; 100 gives red and bg_2.
			if (score_read >= 50 && score_read < 100) {
				scoreImage.setImageResource(R.drawable.song_score_bg_red);
			}
			if (score_read < 50) {
				scoreImage.setImageResource(R.drawable.song_score_bg);
			}
			if (score_read == 100) {
				scoreImage.setImageResource(R.drawable.song_score_bg_red);
				scoreImage2.setImageResource(R.drawable.song_score_bg_2);
			}
			if (score_read < 100) {
				scoreImage2.setImageResource(R.drawable.song_score_bg2);
			}

		}

		// Listeners are attached only after the form has been filled.
		backLayout.setOnClickListener(this);
		scoreBar.setOnSeekBarChangeListener(this);
		saveImage.setOnClickListener(this);
		cancelImage.setOnClickListener(this);
	}

	/**
	 * Sent on a new thread; handler gets the server's answer.
	 */
	private void submitJson(String url, JSONObject jsBase) {
		// ResultTask gets the success and failure codes plus a fallback failure text for the
		// handler.
		new Thread(new ResultTask(url, jsBase, handler, MSG_SAVED, MSG_FAILED, "保存失败")).start();
	}

	private static final int MSG_FAILED = 0;
	private static final int MSG_SAVED = 1;

	/**
	 * Once the server has saved the song, returns to the song list by starting it again and closing
	 * this screen; a refusal or no answer shows why and keeps what was entered.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the song list is started again and this screen closes; the toast text
			// follows tag.
			if (msg.what == MSG_SAVED) {
				Intent intent = new Intent(KtvEditSongActivity.this,
						ktvSongActivity.class);
				startActivity(intent);
				ToastUtil.makeText(KtvEditSongActivity.this, tag.equals("1") ? "添加成功" : "编辑成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// On failure obj carries the text to show, and the form keeps what was entered.
				ToastUtil.makeText(KtvEditSongActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 构建添加参数
	 */
	private JSONObject buildAddJson() {
		songName = songNameEdit.getText().toString();
		singer = singerEdit.getText().toString();
		songRemark = remarkEdit.getText().toString();
		JSONObject jsBase = new JSONObject();
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("song_name", songName);
			jsBody.put("singer", singer);
			jsBody.put("score", score);
			jsBody.put("song_remark", songRemark);
			// Add sends user_id; the edit body below sends song_id in its place, with the same
			// other fields.
			jsBody.put("user_id", userId);
			jsBase.put("song_info", jsBody);
			Log.e("addsong", "从服务器返我添加的json" + jsBase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBase;
	}

	/**
	 * 构建编辑参数
	 */
	private JSONObject buildEditJson() {
		// Uses the fields saveSong has just read from the form, so it must be called after those
		// reads.
		JSONObject jsBase = new JSONObject();
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("song_name", songName);
			jsBody.put("singer", singer);
			jsBody.put("score", score);
			jsBody.put("song_remark", songRemark);
			jsBody.put("song_id", songId);
			jsBase.put("song_info", jsBody);
			Log.e("addsong", "从服务器返我编辑的json" + jsBase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBase;
	}

	private void saveSong() {
		songName = songNameEdit.getText().toString();
		singer = singerEdit.getText().toString();
		songRemark = remarkEdit.getText().toString();

		// Only song name and singer are required; an empty remark or an unset score still submits.
		if (songName.length() <= 0) {
			ToastUtil.showWithIcon(KtvEditSongActivity.this,
					R.drawable.ic_stat_emo_cross, "歌名不能为空");
		} else if (singer.length() <= 0) {
			ToastUtil.showWithIcon(KtvEditSongActivity.this,
					R.drawable.ic_stat_emo_cross, "歌手不能为空");
		} else {
			// A tag other than "1" or "2" submits nothing.
			if (tag.equals("1")) {
				submitJson(addUrl, buildAddJson());
			}
			if (tag.equals("2")) {
				submitJson(editUrl, buildEditJson());
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_song_back_layout:
		case R.id.cancel_save_song:
			// Edit mode reopens the song list before closing; add mode just closes.
			if (tag.equals("2")) {
				Intent intent = new Intent(KtvEditSongActivity.this,
						ktvSongActivity.class);
				startActivity(intent);
				finish();
			}
			if (tag.equals("1")) {
				finish();
			}
			break;
		case R.id.save_song:

			saveSong();
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		// Each slider move stores the score as a string for the next save.
		score = progress+"";
		// The thresholds match initViews: 50–99 turns the first image red and under 50 makes it
		// plain. At 100 only the second image changes, so dragging up from 50–99 keeps the red set
		// earlier.
		if (progress >= 50 && progress < 100) {
			scoreImage.setImageResource(R.drawable.song_score_bg_red);
		}
		if (progress < 50) {
			scoreImage.setImageResource(R.drawable.song_score_bg);
		}
		if (progress == 100) {
			scoreImage2.setImageResource(R.drawable.song_score_bg_2);
		}
		if (progress < 100) {
			scoreImage2.setImageResource(R.drawable.song_score_bg2);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves the same way as cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("2")) {
				Intent intent = new Intent(KtvEditSongActivity.this,
						ktvSongActivity.class);
				startActivity(intent);
				finish();
			}
			if (tag.equals("1")) {
				finish();
			}
		}

		// The event still goes on to the default handling afterwards.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // 重写点击空白处收起键盘
		// Hides the soft keyboard only when some view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

}
