/*
 * Exercises the map screens from a fixed device position stored in preferences. The tests cover
 * picking a point and sending it by broadcast, searching places near the picked point, centring
 * the address map, the shop card's web pages, choosing a city for the sets map, and finding,
 * sorting and filtering packages. The tests read the activities' fields directly (addressText,
 * latitude, shopList, packageDetails, detailPopup) and follow started screens through
 * AppHost.nextStarted. The private helpers turn shop lists, list rows and package prices into
 * strings, so a whole list can be compared in one assertion.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlero.AppHost;
import com.torlero.R;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.javabeen.ShopInfo;
import com.torlero.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Maps and places: pick a point and its address, search places near a point, one address on the map, the shop card. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Both coordinates are stored as strings. The sets-map tests overwrite them with a point
		// nearer the shops.
		PrefsUtil.putString(app, "mLatitude", "30.6790");
		PrefsUtil.putString(app, "mLongtitude", "104.0748");
	}

	/**
	 * Sets the target class on an intent that may already carry extras, then starts it.
	 */
	private static Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
		return AppHost.start(intent.setClass(RuntimeEnvironment.getApplication(), type));
	}

	@Test
	public void aPickedMapPointGetsItsAddressAndIsSentWithTheRadius() throws Exception {
		// With tag 2, the picker's confirm broadcasts the point. The first address shown is the
		// one for the stored position.
		MapLocationActivity picker = (MapLocationActivity) start(MapLocationActivity.class, new Intent().putExtra("tag", "2"));
		AppHost.eventually(() -> assertEquals("成都市青羊区文殊院街66号", picker.addressText.getText().toString()));

		MapView map = (MapView) picker.findViewById(R.id.mapView);
		// Moving the map centre and then clicking the map makes the picker show the address of the
		// new point.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.6571, 104.0806)));
		map.performClick();
		AppHost.eventually(() -> assertEquals("成都市锦江区春熙路", picker.addressText.getText().toString()));
		// The first radius option is expected to go out as radio 1000.
		picker.findViewById(R.id.radioOption1).performClick();
		picker.findViewById(R.id.confirmLayout).performClick();

		List<Intent> sent = new ArrayList<Intent>();
		// Only SCOPE broadcasts are kept. Exactly one must carry the new address, the radius and
		// the latitude, and the picker must then be finishing.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("SCOPE".equals(i.getAction())) {
				sent.add(i);
			}
		}
		assertEquals(1, sent.size());
		assertEquals("成都市锦江区春熙路", sent.get(0).getStringExtra("address"));
		assertEquals("1000", sent.get(0).getStringExtra("radio"));
		assertEquals("30.6571", sent.get(0).getStringExtra("mLatitude"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aPlaceSearchListsTheMatchingPlacesNearThePointAndATapReturnsIt() throws Exception {
		// Without a tag, the search button starts the search screen with tag 1.
		MapLocationActivity picker = (MapLocationActivity) start(MapLocationActivity.class, new Intent());
		picker.findViewById(R.id.searchButton).performClick();
		Intent next = AppHost.nextStarted(8000);
		assertEquals(1, next.getIntExtra("tag", 0));
		SelectMapSearchActivity search = (SelectMapSearchActivity) AppHost.start(next);
		((EditText) search.findViewById(R.id.select_map_search_input)).setText("ktv");
		search.findViewById(R.id.select_map_search_button).performClick();
		ListView list = (ListView) search.findViewById(R.id.select_map_search_list);
		// 麦霸KTV and 北门KTV are outside the box around the point, 文殊院 has no "ktv" in its name or address
		AppHost.eventually(() -> assertEquals("[欢唱KTV(骡马市店), 星光KTV(人民中路店), 金曲量贩KTV(文殊院店)]", rows(list).toString()));

		// Position 1 is tapped, and the place it opens must come back to the picker with that
		// place's address and coordinates.
		list.performItemClick(null, 1, 1);
		Intent back = AppHost.nextStarted(8000);
		assertEquals("1", back.getStringExtra("tag"));
		MapLocationActivity picked = (MapLocationActivity) AppHost.start(back);
		assertEquals("成都市青羊区人民中路二段20号", picked.addressText.getText().toString());
		// Coordinates are compared as doubles within 1e-9.
		assertEquals(30.6768, picked.latitude, 1e-9);
		assertEquals(104.0712, picked.longitude, 1e-9);
	}

	@Test
	public void theAddressMapCentresOnTheSentPoint() throws Exception {
		// The address map takes latitude and longitude as strings and centres on them.
		MapAddressActivity map = (MapAddressActivity) start(MapAddressActivity.class, new Intent()
				.putExtra("mLatitude", "30.65698").putExtra("mLongitude", "104.08125").putExtra("mapAddres", "春熙路88号"));
		LatLng centre = ((MapView) map.findViewById(com.torlero.songdate.R.id.buy_success_bmapView)).getMap().getMapStatus().target;
		assertEquals(30.65698, centre.latitude, 1e-9);
		assertEquals(104.08125, centre.longitude, 1e-9);
	}

	@Test
	public void theShopCardOpensItsDetailAndPhotoPages() throws Exception {
		// The card takes its name, number, detail page and photo page from extras. Each button
		// opens KtvDetailWebActivity loading the matching address.
		DazongData card = (DazongData) start(DazongData.class, new Intent().putExtra("name", "音乐会所KTV")
				.putExtra("namber", "028-86660001").putExtra("detailurl", "http://127.0.0.1:8090/shop/1")
				.putExtra("imageurl", "http://127.0.0.1:8090/shop/1/photos"));
		assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("音乐会所KTV"));
		card.findViewById(R.id.actKtvData_market_detail_url).performClick();
		KtvDetailWebActivity web = (KtvDetailWebActivity) AppHost.start(AppHost.nextStarted(8000));
		// The loaded address is read through the WebView shadow.
		assertEquals("http://127.0.0.1:8090/shop/1", shadowOf((WebView) web.findViewById(R.id.ktv_detail_web)).getLastLoadedUrl());
		card.findViewById(R.id.actKtvData_market_photo_album).performClick();
		web = (KtvDetailWebActivity) AppHost.start(AppHost.nextStarted(8000));
		assertEquals("http://127.0.0.1:8090/shop/1/photos", shadowOf((WebView) web.findViewById(R.id.ktv_detail_web)).getLastLoadedUrl());
	}

	@Test
	public void aCityPickedForTheSetsMapIsShownAndTheMapMovesThere() throws Exception {
		// myCity is the value the city chooser is opened with.
		PrefsUtil.putString(app, "myCity", "成都市");
		ActivityController<GetSetsActivity> controller = Robolectric.buildActivity(GetSetsActivity.class).setup();
		GetSetsActivity sets = controller.get();
		sets.findViewById(R.id.ll_city_cchoose_et).performClick();
		Intent choose = AppHost.nextStarted(8000);
		assertEquals("成都市", choose.getStringExtra(ChooseCityActivity.EXTRA_INPUT_CITY_KEY));
		// The sets screen is paused and stopped while the chooser runs, then restarted and resumed
		// afterwards, as when returning from another activity. The picked city must be applied by
		// then.
		controller.pause().stop();
		ChooseCityActivity cities = (ChooseCityActivity) AppHost.start(choose);
		// Waits until the chooser's adapter holds the city list, with 重庆市 at index 2.
		AppHost.eventually(() -> assertEquals("重庆市", ((com.torlero.entity.City) cities.adapter.getItem(2)).cityName));
		ListView list = (ListView) cities.findViewById(com.torlero.songdate.R.id.country_lvcountry);
		shadowOf(cities).setCurrentFocus(cities.findViewById(com.torlero.songdate.R.id.filter_edit)); // the focus the host reports
		list.performItemClick(null, 3, 3); // 北京市, 成都市, 重庆市 after the header
		// A short settle before the sets screen is restarted, so the chooser's choice can take
		// effect first.
		AppHost.settle(300);
		controller.restart().resume();
		assertEquals("重庆市", sets.cityNameView.getText().toString());
		LatLng centre = ((MapView) sets.findViewById(R.id.gets_map_view)).getMap().getMapStatus().target;
		// The map centre must move to the picked city. Only the latitude is checked, to within
		// 1e-6.
		assertEquals(29.563010, centre.latitude, 1e-6);
	}

	/**
	 * Formats each shop as its name followed by its package count. For example, a shop with 2
	 * packages gives name 2.
	 */
	private static List<String> shops(GetSetsActivity sets) {
		List<String> shops = new ArrayList<String>();
		for (ShopInfo shop : sets.shopList) {
			shops.add(shop.getShop_name() + " " + shop.getPackage_count());
		}
		return shops;
	}

	/**
	 * Builds each row's view fresh from the adapter and keeps the text1 text. Rows without a text1
	 * view are skipped.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(android.R.id.text1) != null) {
				rows.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void aPackageFoundOnTheSetsMapOpensItsDetails() throws Exception {
		// A point near the shops, so the 2 km search around it finds two of them.
		PrefsUtil.putString(app, "mLatitude", "30.65698");
		PrefsUtil.putString(app, "mLongtitude", "104.08125");
		GetSetsActivity sets = Robolectric.buildActivity(GetSetsActivity.class).setup().get();
		// 麦霸KTV is 2.8 km away, outside the 2 km around the point
		AppHost.eventually(() -> assertEquals("[音乐会所KTV(春熙路店) 2, 好声音KTV(天府广场店) 2]", shops(sets).toString()));

		MapView map = (MapView) sets.findViewById(R.id.gets_map_view);
		// The new centre is the point of a shop's marker.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.663290, 104.072330)));
		AppHost.eventually(() -> { // a tap on the shop's marker, once the shops around the new centre are marked
			map.performClick();
			assertNotNull(sets.detailPopup);
		});
		// The popup lists that shop's packages by name.
		ListView packages = (ListView) sets.detailPopup.getContentView().findViewById(R.id.new_cp_list_details_show_package_list);
		AppHost.eventually(() -> assertEquals("[小包午场, 闪惠小包欢唱]", rows(packages).toString()));
		// Position 1 must open the details of package 5.
		packages.performItemClick(null, 1, 1);
		Intent details = AppHost.nextStarted(8000);
		assertEquals(SetsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra(SetsDetailsActivity.EXTRA_PACKAGE_ID));
	}

	@Test
	public void theSetsListIsSortedAndFilteredAsChosen() throws Exception {
		PrefsUtil.putString(app, "mLatitude", "30.65698");
		PrefsUtil.putString(app, "mLongtitude", "104.08125");
		GetSetsActivity sets = Robolectric.buildActivity(GetSetsActivity.class).setup().get();
		// Switches to list mode. All five packages load, with the nearest shop's package first.
		sets.findViewById(R.id.btn_gets_list_mode_list).performClick();
		AppHost.eventually(() -> assertEquals(5, sets.packageDetails.size()));
		assertEquals("音乐会所KTV(春熙路店)", sets.packageDetails.get(0).getShop_info().getShop_name());

		// Each filter call opens the popup, picks one option and confirms. The results show that
		// earlier choices are kept: the people filter leaves the ascending order intact, and the
		// price filter applies on top of both.
		filter(sets, R.id.tv_sort_price_up);
		AppHost.eventually(() -> assertEquals("[29.0, 59.0, 99.0, 159.0, 288.0]", prices(sets)));
		filter(sets, R.id.tv_people_4);
		AppHost.eventually(() -> assertEquals("[29.0, 59.0, 99.0]", prices(sets)));
		filter(sets, R.id.tv_price_500);
		// No package passes all three choices, so the empty view is shown.
		AppHost.eventually(() -> assertEquals(View.VISIBLE, sets.emptyView.getVisibility()));
		assertEquals("[]", prices(sets));
	}

	/**
	 * Uses the application's latest popup window, so it must run right after the filter button has
	 * opened it.
	 */
	private static void filter(GetSetsActivity sets, int option) {
		sets.findViewById(R.id.gets_filter_button).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(option).performClick();
		popup.findViewById(R.id.query_bt_yellow).performClick();
	}

	/**
	 * Lists prices in list order as a string, for example [29.0, 59.0].
	 */
	private static String prices(GetSetsActivity sets) {
		List<Double> prices = new ArrayList<Double>();
		for (PackageInfosDetails p : sets.packageDetails) {
			prices.add(p.getPackage_price());
		}
		return prices.toString();
	}
}
