/*
 * Shows a list of user attentions passed in by the caller and sends the user back to
 * ReleaseMeetNext when they leave. onCreate reads a serialized List<MyAttention> and the meetNum
 * and seeMeetTag strings from the starting intent, then binds the first entry's attentions to a
 * UserAttentionAdapter. The back icon, the fouceFriend layout and the system back key each start
 * ReleaseMeetNext with the same meetNum and seeMeetTag extras and then finish this activity, so
 * those two values make the round trip unchanged.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlero.R;
import com.torlero.adapter.UserAttentionAdapter;
import com.torlero.javabeen.MyAttention;
import com.torlero.javabeen.MyUserAtten;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;

//关注

public class MeetMyAttention extends Activity implements View.OnClickListener{
    public ImageView backIcon;
    private UserAttentionAdapter attentionAdapter;
    private LinearLayout releaseLayout;
    private ListView attentionListView;
    private CheckBox selectCheckBox;
    ArrayList<String> selectedList;
    private List<MyUserAtten> userAttentions;
    List<MyAttention> myAttentions;
    
    /**
     * Both meetNum and seeMeetTag are only carried through: they are read from the starting intent
     * in onCreate and put back on every intent to ReleaseMeetNext.
     */
    private String meetNum;
    
    String seeMeetTag;
    
    private void initViews(){
    	backIcon = (ImageView)findViewById(R.id.backIconId);
    	selectCheckBox = (CheckBox)findViewById(R.id.selctFriendsCheck);
    	selectedList = new ArrayList<String>();
    	releaseLayout = (LinearLayout)findViewById(R.id.fouceFriend);
    	
    	backIcon.setOnClickListener(this);
    	releaseLayout.setOnClickListener(this);
    }
    
    @Override
    public void onBackPressed() {
    	// The default back handling runs first, and the activity then still starts ReleaseMeetNext
    	// explicitly, the same forward the back icon performs.
    	super.onBackPressed();
    	Intent intent = new Intent(MeetMyAttention.this,ReleaseMeetNext.class);
		 intent.putExtra("meetNum", meetNum);
		 intent.putExtra("seeMeetTag", seeMeetTag);
		 startActivity(intent);
		 MeetMyAttention.this.finish();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIconId:
			 Intent intent = new Intent(MeetMyAttention.this,ReleaseMeetNext.class);
             intent.putExtra("meetNum", meetNum);
             intent.putExtra("seeMeetTag", seeMeetTag);
			 startActivity(intent);
			 MeetMyAttention.this.finish();
			break;
			
		// This layout leaves exactly like the back icon; the two cases build identical intents.
		case R.id.fouceFriend:
			 Intent intent1 = new Intent(MeetMyAttention.this,ReleaseMeetNext.class);
			 intent1.putExtra("meetNum", meetNum);
			 intent1.putExtra("seeMeetTag", seeMeetTag);
			 startActivity(intent1);
			 MeetMyAttention.this.finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_invite_frinds); 
		this.initViews();
		attentionListView = (ListView)findViewById(R.id.selectFriendsListView);
		Intent intent =getIntent();
		// The cast is unchecked, so the extra must hold a List<MyAttention>; when it is absent the
		// value is null and no adapter is set.
		myAttentions = (List<MyAttention>) intent.getSerializableExtra("myUserAttens");
		meetNum = intent.getStringExtra("meetNum");
		seeMeetTag = intent.getStringExtra("seeMeetTag");
				
		if (myAttentions != null && !myAttentions.isEmpty()) {
			userAttentions = new ArrayList<MyUserAtten>();
			// Only the first MyAttention entry's user attentions are shown; an empty list leaves
			// the list blank.
			userAttentions = myAttentions.get(0).getUser_attentions();
				if (userAttentions!=null &&userAttentions.size() > 0) {
					attentionAdapter = new UserAttentionAdapter(MeetMyAttention.this, userAttentions,XmppApplication.imageLoader);
					attentionListView.setAdapter(attentionAdapter);
			}
		}
		attentionListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				  
			}
		});
	}
}
