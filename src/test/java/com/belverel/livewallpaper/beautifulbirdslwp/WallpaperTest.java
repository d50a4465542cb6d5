/*
 * Checks the wallpaper engine's timed picture cycle, tap and random changes, the settings screen
 * handing its preferences to switch_animation's static fields when it is destroyed, and the
 * multi-select picture chooser. A picture is recognised by comparing the surface's centre pixel
 * with the drawable's top-left pixel, so the checks rely on those colours differing between
 * pictures.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import static com.belverel.livewallpaper.beautifulbirdslwp.MainActivityTest.LINKS;
import static com.belverel.livewallpaper.beautifulbirdslwp.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	/**
	 * JUnit creates a new test instance for each test, so each test draws on a fresh, blank
	 * surface.
	 */
	Start.BitmapSurfaceHolder holder = new Start.BitmapSurfaceHolder(320, 470);

	/** The wallpaper's settings live in static fields: each test starts from the defaults. */
	@Before
	public void defaults() {
		ListPreferenceMultiSelectImages.values = new ArrayList<String>();
		ListPreferenceMultiSelectImages.mClickedDialogEntryIndices = new boolean[0];
		// Defaults: 78 pictures, an array of 78 zeros for mFrontPicIds, tap changes on and random
		// order off.
		switch_animation.NumberOfImages = 78;
		switch_animation.mFrontPicIds = new int[78];
		switch_animation.onTapOn = true;
		switch_animation.onRandomOn = false;
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int colour(String picture) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Decodes the whole drawable and takes its top-left pixel.
		return BitmapFactory.decodeResource(res, res.getIdentifier(picture, "drawable", RuntimeEnvironment.getApplication().getPackageName())).getPixel(0, 0);
	}

	int shown() {
		// The centre of the 320 x 470 surface.
		return holder.bitmap.getPixel(160, 235);
	}

	static void tap(WallpaperService.Engine engine) {
		// Sends a tap command at (10, 10), then allows 300 ms for any fade to finish.
		engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
		wait(300);
	}

	/** Clicks the preference in the settings list, as a finger would. */
	static void click(MyPreferencesActivity settings, Preference preference) {
		ListView list = settings.getListView();
		// Finds the list row whose adapter item is this exact preference and clicks that position.
		// A preference that is not in the list is silently not clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Opens the chooser dialog and clicks each given row, which toggles its tick, then returns the
	 * dialog still open.
	 */
	static AlertDialog chooser(MyPreferencesActivity settings, int... ticks) {
		DialogPreference chooser = (DialogPreference) settings.findPreference("selectedImages");
		click(settings, chooser);
		idle();
		AlertDialog dialog = (AlertDialog) chooser.getDialog();
		for (int tick : ticks) {
			dialog.getListView().performItemClick(null, tick, tick);
		}
		return dialog;
	}

	@Test
	public void wallpaperFadesInEachPictureInTurnWhileVisible() {
		WallpaperService.Engine engine = Start.showWallpaper(holder);
		wait(300);
		assertEquals(colour("pic1"), shown());
		// After five more seconds the next picture is showing.
		wait(5000);
		assertEquals(colour("pic2"), shown());
		engine.onVisibilityChanged(false);
		// While the wallpaper is hidden the picture does not change, even over 20 seconds.
		wait(20000);
		assertEquals(colour("pic2"), shown());
		engine.onVisibilityChanged(true);
		// Becoming visible again moves on to pic3 at once. A tap then advances to pic4 while tap
		// changes are on, and does nothing once they are off.
		wait(300);
		assertEquals(colour("pic3"), shown());
		tap(engine);
		assertEquals(colour("pic4"), shown());
		switch_animation.onTapOn = false;
		tap(engine);
		assertEquals(colour("pic4"), shown());
	}

	@Test
	public void wallpaperShowsOnlyTheChosenPicturesAndRandomNeverRepeats() {
		ListPreferenceMultiSelectImages.values = Arrays.asList("pic5", "pic9", "pic12");
		WallpaperService.Engine engine = Start.showWallpaper(holder);
		wait(300);
		// The three chosen pictures show in list order and wrap back to pic5. The last tap leaves
		// the position at index 1.
		for (String picture : new String[] { "pic5", "pic9", "pic12", "pic5" }) {
			assertEquals(colour(picture), shown());
			tap(engine);
		}
		// The engine keeps its position when the list is replaced, so the next tap shows index 2
		// of the new list, pic22.
		ListPreferenceMultiSelectImages.values = Arrays.asList("pic20", "pic21", "pic22", "pic23");
		for (String picture : new String[] { "pic22", "pic23", "pic20" }) {
			tap(engine);
			assertEquals(colour(picture), shown());
		}
		switch_animation.onRandomOn = true;
		List<Integer> chosen = Arrays.asList(colour("pic20"), colour("pic21"), colour("pic22"), colour("pic23"));
		// In random order each tap still changes the picture and only picks from the chosen four.
		for (int i = 0; i < 30; i++) {
			int before = shown();
			tap(engine);
			assertNotEquals(before, shown());
			assertTrue(chosen.contains(shown()));
		}
	}

	@Test
	public void settingsOpenAboutLinksAndPushTheirValuesToTheWallpaperOnClose() {
		ActivityController<MyPreferencesActivity> controller = Robolectric.buildActivity(MyPreferencesActivity.class).setup();
		MyPreferencesActivity settings = controller.get();
		assertTrue(settings.findViewById(R.id.adView).isShown());
		String[] about = { "aboutCommentRateReview", "aboutEmail", "aboutTwitter", "aboutWebsite", "aboutFacebook", "aboutGooglePlus", "aboutYoutube", "aboutMoreApp" };
		// The eight about entries open the first eight LINKS in order.
		for (int i = 0; i < about.length; i++) {
			click(settings, settings.findPreference(about[i]));
			assertEquals(LINKS[i], shadowOf(settings).getNextStartedActivity().getDataString());
		}
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("tapChange", false).putBoolean("randomChange", true).putString("list_preference", "10000").commit();
		ListPreferenceMultiSelectImages.values = Arrays.asList("pic2", "pic4");
		// Destroying the settings screen pushes the stored values: tapChange, randomChange,
		// list_preference parsed to 10000 and each chosen name mapped to its drawable id.
		controller.destroy();
		assertFalse(switch_animation.onTapOn);
		assertTrue(switch_animation.onRandomOn);
		assertEquals(10000, switch_animation.timerDuration);
		assertArrayEquals(new int[] { R.drawable.pic2, R.drawable.pic4 }, switch_animation.mFrontPicIds);
		controller = Robolectric.buildActivity(MyPreferencesActivity.class).setup();
		// With a single picture chosen, the wallpaper falls back to all 78 pictures.
		ListPreferenceMultiSelectImages.values = Arrays.asList("pic7");
		controller.destroy();
		assertEquals(78, switch_animation.NumberOfImages);
		assertEquals(R.drawable.pic78, switch_animation.mFrontPicIds[77]);
	}

	@Test
	public void settingsOfThePaidAppHaveNoBanner() {
		RuntimeEnvironment.getApplication().getSharedPreferences("iabresult", Context.MODE_PRIVATE).edit().putInt("iabresult", MyPreferencesActivity.IAB_REQUEST).commit();
		MyPreferencesActivity settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		assertNull(settings.findViewById(R.id.adView));
		assertTrue(settings.getListView().isShown());
	}

	@Test
	public void chooserKeepsTheTickedPicturesOnOkOnly() {
		MyPreferencesActivity settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		// Ticking rows 0, 2 and 4 and pressing OK stores them joined by commas and sets values to
		// the same names.
		chooser(settings, 0, 2, 4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		List<String> chosen = Arrays.asList("pic1", "pic3", "pic5");
		assertEquals(chosen, ListPreferenceMultiSelectImages.values);
		assertEquals("pic1,pic3,pic5", PreferenceManager.getDefaultSharedPreferences(settings).getString("selectedImages", null));
		AlertDialog dialog = chooser(settings, 6);
		// The reopened dialog starts from the saved ticks. Cancelling drops the new tick on row 6,
		// so it is unticked when the dialog opens again.
		assertTrue(dialog.getListView().isItemChecked(2));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(chosen, ListPreferenceMultiSelectImages.values);
		assertFalse(chooser(settings).getListView().isItemChecked(6));
		// Clears the static state as though the app had restarted. The new settings screen
		// rebuilds values from the stored string, and the ticks from values.
		defaults();
		settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		assertEquals(chosen, ListPreferenceMultiSelectImages.values);
		dialog = chooser(settings);
		ListView ticked = dialog.getListView();
		assertEquals(3, ticked.getCheckedItemCount());
		assertTrue(ticked.isItemChecked(0) && ticked.isItemChecked(2) && ticked.isItemChecked(4));
		for (int tick : new int[] { 0, 2, 4 }) {
			// Unticking all three and pressing OK stores an empty string and leaves values empty.
			ticked.performItemClick(null, tick, tick);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(settings).getString("selectedImages", null));
		assertTrue(ListPreferenceMultiSelectImages.values.isEmpty());
	}
}
