/*
 * Shows the games the current user has played in a grid and opens a game's manual when one is
 * tapped. onCreate reads the user id from preferences and starts LoadGameHistoryTask on a new
 * thread with one request for up to 100 records. GameHistoryHandler passes every message to
 * handleGameList, which replaces gameList and binds it to the grid. The item click listener reads
 * gameList by the tapped position, which matches the grid because handleGameList gives the adapter
 * that same list.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torlero.R;
import com.torlero.adapter.GameHistoryAdapter;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.GameInfo;
import com.torlero.javabeen.GameInfos;
import com.torlero.parser.JsonParser;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHistoryRecord extends Activity implements View.OnClickListener{
    private GridView gridView;
    private ImageView backButton;
    private GameHistoryAdapter gameAdapter;
    List<GameInfo> gameList;

    /**
     * Stays 0 when no user id is stored; a stored id that is not an integer makes parseInt throw
     * in onCreate.
     */
    private int userId=0;

    private AdapterView.OnItemClickListener itemClickListener = new GameItemClickListener(this);

    Handler handler= new GameHistoryHandler(this);

    /**
     * Requests page 1 with page_size 100, so at most the first 100 records are asked for; page and
     * collect_info both sit at the top level of the body.
     */
    private void loadGameHistory(int userId){
        JSONObject json =new JSONObject();
        try{
            JSONObject userObject=new JSONObject();
            JSONObject pageObject=new JSONObject();
            pageObject.put("page_size",100);
            pageObject.put("page_index",1);
            json.put("page",pageObject);

            userObject.put("user_id", userId);
            json.put("collect_info",userObject);

            Log.e("collect_info","json"+json);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new Thread(new LoadGameHistoryTask(GameHistoryRecord.this,json)).start();
    }

    /**
     * Parses every message, whatever its what, as GameInfos; the adapter is created for the first
     * list and fed each later one. A reply that does not parse keeps the old gameList, and any
     * error is only printed.
     */
    private void handleGameList(Message msg){
        try{
            BaseEntity o= JsonParser.parse(msg.obj.toString(),GameInfos.class);
            GameInfos bList=null;
            if(o!=null&&o instanceof GameInfos ){
                bList=(GameInfos)o;
            }
            if(bList!=null){
                gameList=bList.getGame_infos();
            }
            if(gameList!=null){
                if(gameAdapter==null){
                    gameAdapter=new GameHistoryAdapter(this,gameList);
                    gridView.setAdapter(gameAdapter);
                }else{
                    gameAdapter.setData(gameList);
                    gameAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.album_back:
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_history_detail);
        backButton=(ImageView)findViewById(R.id.album_back);
        backButton.setOnClickListener(this);

        gridView=(GridView)findViewById(R.id.gridViePhotoWall);
        gridView.setOnItemClickListener(itemClickListener);

        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        // A transparent ColorDrawable removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));

        gameList=new ArrayList<GameInfo>();
        gameList.clear();

        String uid= PrefsUtil.getString(GameHistoryRecord.this, "userId");
        if (!TextUtils.isEmpty(uid)) {
            userId = Integer.parseInt(uid);
        }
        loadGameHistory(userId);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /** 请求游戏记录，应答交给 GameHistoryHandler */
    static class LoadGameHistoryTask extends PostTask {
        LoadGameHistoryTask(GameHistoryRecord activity, JSONObject json) {
            // Message code 0; GameHistoryHandler does not look at the code.
            super(Constants.GET_GAME_HISTORY_RECORD_URL, json, activity.handler, 0);
        }
    }

    static class GameHistoryHandler extends Handler {
        private final GameHistoryRecord activity;

        GameHistoryHandler(GameHistoryRecord activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleGameList(msg);
        }
    }

    /** 点一个玩过的游戏，打开它的说明 */
    static class GameItemClickListener implements AdapterView.OnItemClickListener {
        private final GameHistoryRecord activity;

        GameItemClickListener(GameHistoryRecord activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, GameManualActivity.class);
            // Opens GameManualActivity with the game's HTML under manual_html_key; position
            // indexes gameList, the list the grid's adapter shows.
            intent.putExtra("manual_html_key", activity.gameList.get(position).getGame_html());
            activity.startActivity(intent);
        }
    }
}
