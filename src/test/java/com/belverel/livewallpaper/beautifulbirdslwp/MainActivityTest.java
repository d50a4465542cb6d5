/*
 * Drives MainActivity under Robolectric and checks what the user sees after each action: the
 * action bar, the pager's three page titles, the banner, the side menu and the intents its rows
 * start, the ad-free purchase and the exit dialog. The helpers build the activity and let the main
 * looper run (start, idle), search the view tree (find, findText), read and fire the action bar's
 * items (action, click) and drag a finger across a view (swipe). MainActivity.viewPager and
 * MainActivity.slidingMenu are read as static fields of the running activity. The purchase state
 * is read back from the "iabresult" shared preference, where -1 means that nothing was stored.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The links that the side menu's rows and the settings' about entries open, in the rows' order. */
	static final String[] LINKS = { "market://details?id=com.belverel.livewallpaper.beautifulbirdslwp", "mailto:support@example.com",
			"https://twitter.com/example", "https://www.example.com/", "https://www.facebook.com/example", "https://plus.google.com/+example",
			"https://www.youtube.com/user/example", "market://search?q=pub:\"Example Publisher\"", "https://www.example.com/shop",
			"https://www.example.com/privacy" };

	/**
	 * Runs every main-looper task due within the next second of simulated time, so that work the
	 * code posts or delays by up to a second has finished before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static MainActivity start() {
		// setup() takes the activity through create, start, resume and visible, and the idle that
		// follows lets the work posted during those steps finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Depth-first and pre-order: the root itself is tested first, then each child's subtree in
	 * child order. The first match wins, and the result is null when nothing in the tree matches.
	 */
	static View find(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		// For a view that is not a ViewGroup the loop condition fails at once, so a leaf that does
		// not match yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View findText(View root, String text) {
		// The whole text must match exactly, spaces included, which is why the puzzle buttons are
		// looked up as " Size " and " 123 ".
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The visible action with this title, as the action bar holds it; null if there is none. */
	static MenuItem action(MainActivity activity, String title) {
		// Reaches into the action bar library through its getSherlock method and private mMenu
		// field, then unwraps the platform Menu. The lookup depends on those internal names.
		Menu menu = ((MenuWrapper) ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(activity, "getSherlock"), "mMenu")).unwrap();
		for (int i = 0; i < menu.size(); i++) {
			// Hidden items are skipped, so a null result covers an action that was removed and one
			// that is only hidden.
			if (title.equals(menu.getItem(i).getTitle()) && menu.getItem(i).isVisible()) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	static void click(MainActivity activity, String title) {
		// Calls the activity's menu handler directly with the item that action found, as if it
		// were chosen from the options panel, and then idles so that the item's effects settle.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, action(activity, title));
		idle();
	}

	/**
	 * Sends one down event, ten moves and one up event at y = 200 over 110 ms, with x moving in
	 * equal steps. For 20 to 250, the fifth move is at 20 + 230 · 5 / 10 = 135.
	 */
	static void swipe(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, toX, 200, 0));
		idle();
	}

	static int storedPurchase() {
		// Reads the value stored under "iabresult". The default of -1 is returned when the key is
		// absent.
		return RuntimeEnvironment.getApplication().getSharedPreferences("iabresult", Context.MODE_PRIVATE).getInt("iabresult", -1);
	}

	/** A store that has the ad-free upgrade for sale, bought already; tests only. */
	static class PaidStore extends IInAppBillingService.Stub {
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle owned = new Bundle();
			owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("remove_ads")));
			return owned;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			// Hands back a PendingIntent under BUY_INTENT, which gives the activity an intent
			// sender to start. Its intent's action is the sku.
			Bundle answer = new Bundle();
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}
	}

	@Test
	public void startShowsActionBarPageTitlesPagerBannerAndClosedSideMenu() {
		MainActivity activity = start();
		assertTrue(activity.getSupportActionBar().isShowing());
		// A nonzero result means the home-as-up display flag is set.
		assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		View titles = activity.findViewById(R.id.titles);
		assertTrue(titles.isShown());
		assertEquals(Arrays.asList("Wallpapers", "Wallpaper", "Slider Puzzle"), Arrays.asList(activity.pagerAdapter.getPageTitle(0), activity.pagerAdapter.getPageTitle(1), activity.pagerAdapter.getPageTitle(2)));
		assertEquals(0, MainActivity.viewPager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		assertNotNull(activity.findViewById(R.id.EmailRow));
		// The side menu's rows are in the layout from the start but are not shown while the menu
		// is closed.
		assertFalse(activity.findViewById(R.id.EmailRow).isShown());
		assertNotNull(action(activity, "Remove Ads"));
	}

	@Test
	public void largePictureShowsPic1UntilAThumbnailIsTapped() {
		MainActivity activity = start();
		assertEquals(R.drawable.pic1, shadowOf(LargeWallpaperBrowser.imageView.getDrawable()).getCreatedFromResId());
		// Thumbnail ids are the 1-based picture numbers, so id 3 leads to pic3. All 78 thumbnails
		// share one parent.
		View thumbnail = activity.getFragmentbyPosition(0).getView().findViewById(3);
		assertEquals(78, ((ViewGroup) thumbnail.getParent()).getChildCount());
		thumbnail.performClick();
		idle();
		assertEquals(1, MainActivity.viewPager.getCurrentItem());
		assertEquals(R.drawable.pic3, shadowOf(LargeWallpaperBrowser.imageView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuActionAndHomeButtonToggleTheSideMenu() {
		MainActivity activity = start();
		View row = activity.findViewById(R.id.EmailRow);
		click(activity, "Menu");
		assertTrue(row.isShown());
		click(activity, "Menu");
		assertFalse(row.isShown());
		// Pressing the home button opens the menu just as the Menu action does.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(row.isShown());
	}

	@Test
	public void eachSideMenuRowStartsItsIntent() {
		MainActivity activity = start();
		int[] rows = { R.id.PostReviewRow, R.id.EmailRow, R.id.TwitterRow, R.id.WebsiteRow, R.id.FacebookRow, R.id.GooglePlusRow,
				R.id.YoutubeRow, R.id.ExploreMoreAppsRow, R.id.ShopRow, R.id.PrivacyRow };
		// rows and LINKS are in the same order, so row i must start an ACTION_VIEW intent for
		// LINKS[i].
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(LINKS[i], started.getDataString());
		}
		activity.findViewById(R.id.ShareRow).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share row does not send directly. Its chooser wraps an ACTION_SEND intent whose text
		// ends with the app's store query.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.belverel.livewallpaper.beautifulbirdslwp"));
	}

	@Test
	public void liveWallpaperActionOpensTheChooser() {
		MainActivity activity = start();
		click(activity, "Live Wallpaper");
		assertEquals("Select Bird Wallpapers", ShadowToast.getTextOfLatestToast());
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void removeAdsBuysNothingFromTheUnpaidStore() {
		MainActivity activity = start();
		// No PaidStore is registered in this test, so no intent sender is started, and the banner,
		// the action and the stored value all stay as they were.
		click(activity, "Remove Ads");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		assertNotNull(action(activity, "Remove Ads"));
		assertEquals(-1, storedPurchase());
	}

	@Test
	public void removeAdsFromAPaidStoreRemovesTheBannerForGood() {
		// Binding to this component name now yields PaidStore, so the purchase flow gets a buy
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), new PaidStore());
		MainActivity activity = start();
		click(activity, "Remove Ads");
		assertEquals(MainActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Delivers the purchase result directly, with RESULT_OK and no data intent.
		activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_OK, null);
		idle();
		// After the purchase the banner is gone from the view tree entirely, not just hidden. The
		// stored value becomes IAB_REQUEST.
		assertNull(activity.findViewById(R.id.adView));
		assertNull(action(activity, "Remove Ads"));
		assertEquals(MainActivity.IAB_REQUEST, storedPurchase());
		assertNotNull(findText(activity.getWindow().getDecorView(), "You have successfully purchased the Ad Free upgrade! Please restart this app for the best experience."));
	}

	@Test
	public void backAsksFirstThenStaysOrRecordsPurchasesAndLeaves() {
		MainActivity activity = start();
		View banner = activity.findViewById(R.id.adView);
		activity.onBackPressed();
		// The first back press does not finish the activity. It shows a dialog that holds its own
		// ad view and hides the banner while the dialog is up.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.popupExitAdView));
		assertFalse(banner.isShown());
		// The negative button dismisses the dialog, brings the banner back and leaves the activity
		// running. The next back press shows the same dialog object again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(banner.isShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Leaving through the positive button stores 0 as the purchase result before the activity
		// finishes.
		assertEquals(0, storedPurchase());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedPurchaseStartsWithoutAdsAndAPlainExitDialog() {
		// The stored IAB_REQUEST is written before the activity starts, so the activity starts up
		// with the ad-free state.
		RuntimeEnvironment.getApplication().getSharedPreferences("iabresult", Context.MODE_PRIVATE).edit().putInt("iabresult", MainActivity.IAB_REQUEST).commit();
		MainActivity activity = start();
		assertNull(activity.findViewById(R.id.adView));
		assertNull(action(activity, "Remove Ads"));
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(dialog.findViewById(R.id.popupExitAdView));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void puzzlePageStopsPagerAndMenuSwipes() {
		MainActivity activity = start();
		View row = activity.findViewById(R.id.EmailRow);
		// On page 0, a drag from the left edge opens the side menu, and the reverse drag closes
		// it.
		swipe(MainActivity.slidingMenu, 20, 250);
		assertTrue(row.isShown());
		swipe(MainActivity.slidingMenu, 250, 20);
		assertFalse(row.isShown());
		MainActivity.viewPager.setCurrentItem(1);
		idle();
		// On page 1 the same drag moves the pager back to page 0 and leaves the menu closed.
		swipe(MainActivity.slidingMenu, 20, 250);
		assertFalse(row.isShown());
		assertEquals(0, MainActivity.viewPager.getCurrentItem());
		MainActivity.viewPager.setCurrentItem(2);
		idle();
		// On the puzzle page neither the pager nor the menu responds to the drag, because paging
		// is turned off there. Returning to page 0 makes the menu open again.
		swipe(MainActivity.slidingMenu, 20, 250);
		assertFalse(row.isShown());
		assertEquals(2, MainActivity.viewPager.getCurrentItem());
		MainActivity.viewPager.setCurrentItem(0);
		idle();
		swipe(MainActivity.slidingMenu, 20, 250);
		assertTrue(row.isShown());
	}
}
