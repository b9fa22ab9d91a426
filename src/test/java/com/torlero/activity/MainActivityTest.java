/*
 * Checks MainActivity's tab selection and the unread badge on its message tab under Robolectric.
 * The badge starts hidden. Once a message with a new count is in the local database and a
 * totalCount broadcast is sent, the badge shows that count. The display_view_mode_key extra picks
 * the starting tab, and clicking a tab layout moves currentTab and the theme-colour highlight.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlero.AppHost;
import com.torlero.account.UserAccountInfo;
import com.torlero.entity.MessageEntity;
import com.torlero.songdate.R;
import com.torlero.xmpp.util.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: the tab the caller asks for, and the unread count of the message tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Only a reset here: the badge test sets the account's user id itself instead of logging
		// in.
		AppHost.reset();
	}

	@Test
	public void theUnreadCountFollowsTheMessageListAndTheTotalCountBroadcast() throws Exception {
		// The inserted message comes from a user id different from this account's own id.
		UserAccountInfo.getAccount(1).setUserId("10001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.new_all_button);
		assertEquals(View.GONE, badge.getVisibility());
		MessageEntity message = new MessageEntity();
		message.setMessageId("m1");
		message.setFromId("10002");
		// A new count of 3 on the one message must become the badge text 3, and the badge must
		// become visible.
		message.setNewCount("3");
		DbHelper.getInstance(main).insertMessage(message);
		// The badge is checked only after the totalCount broadcast has been sent.
		main.sendBroadcast(new Intent("totalCount"));
		AppHost.eventually(() -> assertEquals("3", badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void displayModeFourOpensTheOwnZoneTabAndTheTabsSwitch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("display_view_mode_key", 4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Mode 4 opens tab 4, and clicking the meets layout moves to tab 1.
		assertEquals(4, main.currentTab);
		main.findViewById(R.id.meets_layout).performClick();
		assertEquals(1, main.currentTab);
		// The selected tab's text takes the theme colour, and another tab's text must differ from
		// it.
		int selected = main.getResources().getColor(R.color.app_theme_color);
		assertEquals(selected, ((TextView) main.findViewById(R.id.meets_text)).getCurrentTextColor());
		assertTrue(selected != ((TextView) main.findViewById(R.id.myself_text)).getCurrentTextColor());
	}
}
