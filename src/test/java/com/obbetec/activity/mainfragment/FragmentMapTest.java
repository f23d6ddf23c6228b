/*
 * Exercises the main screen's map tab. A simulated location fix, geocoded to a fixed city by the
 * shadow below, makes the tab load traffic reports and draw them as markers beside one at the fix
 * itself. The tests then tap markers, change zoom, search and page places, pause and resume, poll
 * nearby users, remake the fragment view and use voice input. Each test starts from a fresh
 * MainActivity whose fragment, map view and map are looked up once in startMapTab. Most tests
 * first call locateAndWaitForMarkers, so the city and markers are in place.
 */
package com.obbetec.activity.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.nearby.NearbySearch;
import com.lorvofen.R;
import com.obbetec.MapTestCase;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.MultipleRoutePlanningActivity;
import com.obbetec.base.BaseApp;
import com.obbetec.common.xlistview.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs the geocoder shadow for every test in this class, so the fragment's city lookup answers
 * without a network.
 */
@Config(shadows = FragmentMapTest.BeijingGeocoder.class)
public class FragmentMapTest extends MapTestCase {
	/** Every fix is in Beijing (ShadowGeocoder answers per instance; the location client makes its own). */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		/**
		 * Ignores the coordinates and maxResults and returns one address with only its locality
		 * set, so any fix resolves to the same city.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address beijing = new Address(Locale.CHINA);
			beijing.setLocality("北京市");
			return Arrays.asList(beijing);
		}
	}

	/** Report markers near LAT, LNG: stubs/backend/traffic.txt's first three reports (the first has two points). */
	private static final HashSet<LatLng> REPORTS = new HashSet<LatLng>(Arrays.asList(new LatLng(39.9087, 116.3975),
			new LatLng(39.9085, 116.3900), new LatLng(39.8990, 116.3980), new LatLng(39.9100, 116.3740)));
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private FragmentMap map;
	private AMap amap;

	@Before
	public void startMapTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		map = (FragmentMap) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		amap = ((MapView) main.findViewById(R.id.mapView)).getMap();
	}

	/**
	 * Positions of the markers the map reports on screen, kept as a set so order and repeated
	 * points don't matter in comparisons.
	 */
	private HashSet<LatLng> markers() {
		HashSet<LatLng> positions = new HashSet<LatLng>();
		for (Marker marker : amap.getMapScreenMarkers()) {
			positions.add(marker.getPosition());
		}
		return positions;
	}

	private void locateAndWaitForMarkers() throws Exception {
		feedFix();
		// Waits for both the report markers and the marker at the fix position; checking only one
		// could let a test go on before the other is drawn.
		waitFor(() -> markers().containsAll(REPORTS) && markers().contains(new LatLng(LAT, LNG)));
	}

	@Test
	public void fixShowsReportsAndUsersTappedReportIsSpokenZoomOutHidesReports() throws Exception {
		locateAndWaitForMarkers();
		assertEquals(LAT, BaseApp.getInstance().getCurrentLatitude(), 0);
		assertEquals(LNG, BaseApp.getInstance().getCurrentLongitude(), 0);
		for (Marker marker : amap.getMapScreenMarkers()) {
			// Clicks only the marker at the third report's point; that report's text is then
			// expected both spoken and shown as a toast.
			if (marker.getPosition().equals(new LatLng(39.8990, 116.3980))) {
				map.onMarkerClick(marker);
			}
		}
		assertEquals("前门大街发生交通事故，请减速慢行", tts().getLastSpokenText());
		assertEquals("前门大街发生交通事故，请减速慢行", ShadowToast.getTextOfLatestToast());

		// At zoom 10 only the fix marker remains. Zooming back to 12 must bring the reports back,
		// so hiding depends on zoom level and is not a one-time removal.
		amap.moveCamera(CameraUpdateFactory.zoomTo(10));
		assertEquals(new HashSet<LatLng>(Arrays.asList(new LatLng(LAT, LNG))), markers());
		amap.moveCamera(CameraUpdateFactory.zoomTo(12));
		waitFor(() -> markers().containsAll(REPORTS));
	}

	@Test
	public void searchListsTwentyLoadsTheRestAndPickStartsRoutePlanning() throws Exception {
		locateAndWaitForMarkers();
		((EditText) main.findViewById(R.id.et_search)).setText("北京");
		main.findViewById(R.id.iv_search).performClick();
		XListView list = (XListView) main.findViewById(R.id.xListView);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Counts the wrapped adapter, because the header-view adapter adds header and footer rows;
		// the first page of results holds 20 entries.
		waitFor(() -> adapter.getWrappedAdapter().getCount() == 20);
		// The last position of the header-view adapter is the load-more footer. Clicking it loads
		// the one remaining result, after which the footer's content is hidden.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> adapter.getWrappedAdapter().getCount() == 21);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Position 2, counted with the list's header rows, is expected to be the named place; its
		// title and coordinates reach the route screen as string extras.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MultipleRoutePlanningActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("故宫博物院", next.getStringExtra("poiResultTitle"));
		assertEquals("39.9163", next.getStringExtra("poiResultLatitude"));
		assertEquals("116.3972", next.getStringExtra("poiResultLongitude"));
	}

	/** Back from another screen (pause, then resume), the map takes fixes again. */
	@Test
	public void resumedMapFollowsNewFixes() throws Exception {
		locateAndWaitForMarkers();
		// Pause then resume is the lifecycle of coming back from another screen. A fix after it
		// must still update the stored latitude.
		controller.pause().resume();
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(LAT + 0.01);
		moved.setLongitude(LNG);
		moved.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(moved);
		waitFor(() -> BaseApp.getInstance().getCurrentLatitude() == LAT + 0.01);
	}

	/** Moved away from every report, the next traffic answer (an empty one) clears the report markers. */
	@Test
	public void emptyTrafficAnswerClearsReportMarkers() throws Exception {
		locateAndWaitForMarkers();
		// Moves the stored position one degree away without a fix, then zooms to 13 so the map
		// asks again for traffic at that position.
		BaseApp.getInstance().setCurrentLatitude(LAT + 1);
		amap.moveCamera(CameraUpdateFactory.zoomTo(13));
		waitFor(() -> Collections.disjoint(markers(), REPORTS));
	}

	/** Each poll of nearby users listens once, not once more per poll. */
	@Test
	public void nearbyPollsKeepOneListener() throws Exception {
		locateAndWaitForMarkers();
		// The poll interval is read from the app's config as a count of minutes in a string.
		// Idling the main looper for it twice fires at least two polls.
		Duration interval = Duration.ofMinutes(Integer.parseInt(BaseApp.dcbd_info.getRefreshOnlineUserInterval()));
		shadowOf(Looper.getMainLooper()).idleFor(interval);
		shadowOf(Looper.getMainLooper()).idleFor(interval);
		// Read by reflection from the search singleton's private field; after two or more polls
		// the list must still hold exactly one listener.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(NearbySearch.getInstance(app), "mlisteners")).size());
	}

	/** The map's view made again (detach, attach) keeps one voice popup; the closed screen frees its recognizer. */
	@Test
	public void remadeViewKeepsOnePopupAndClosedScreenFreesRecognizer() {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// Counts the content view's children first; a remade fragment view that added a second
		// popup would raise this count.
		int views = content.getChildCount();
		main.getSupportFragmentManager().beginTransaction().detach(map).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(map).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(views, content.getChildCount());
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(recognizer).isDestroyed());
	}

	@Test
	public void searchWaitsForTheCityAndAKeyword() throws Exception {
		main.findViewById(R.id.iv_search).performClick();
		// Before any fix, search is refused with a locating toast; after the fix, an empty keyword
		// gets its own toast.
		assertEquals("正在定位中...", ShadowToast.getTextOfLatestToast());
		locateAndWaitForMarkers();
		main.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void heldMicFillsSearchBoxWithRecognisedText() {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent: pressing the mic starts listening, so the recognizer already
		// holds an intent before any release.
		main.findViewById(R.id.iv_startvoice).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("天安门")));
		// The shadow hands the result list to the fragment's listener; the first result must land
		// in the search box.
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals("天安门", ((EditText) main.findViewById(R.id.et_search)).getText().toString());
	}
}
