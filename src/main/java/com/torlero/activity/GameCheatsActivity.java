/*
 * Shows the game_cheats layout without a title bar; no view is given this listener, so onClick
 * does nothing.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torlero.R;

public class GameCheatsActivity extends Activity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_cheats);
    }

    @Override
    public void onClick(View v) {

    }
}
