/*
 * Hosts the app's main screen: a three-page pager of two wallpaper browsers and a slider puzzle, a
 * sliding side menu, ads, an in-app purchase that removes the ads, and an exit confirmation
 * dialog. Premium status is an int stored in private shared preferences; onCreate reads it into
 * the static mIsPremium before building the layout, and that flag then decides the layout, whether
 * ads load, the menu entries and which exit dialog appears. A purchase goes from the Remove Ads
 * menu item through the billing service's buy intent to onActivityResult, which calls removeAds to
 * persist the premium value.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TitlePageIndicator;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity implements View.OnClickListener {


	/**
	 * Static and replaced on every loadStartupContent call; the page listener and menu handlers
	 * read it through this field.
	 */
	public static SlidingMenu slidingMenu;
	/**
	 * Only stopped here, from the Stop Sounds menu branch, and only when not null.
	 */
	public static MediaPlayer mp;
	static final String TAG = "Log";
	public PagerAdapter pagerAdapter;
	public static String PACKAGE_NAME;
	public static Context BASE_CONTEXT;
	public static CustomViewPager viewPager;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; each use sits inside a
	 * try/catch, so a null service ends in a printed stack trace rather than a crash.
	 */
	IInAppBillingService mService;
	SharedPreferences sharedPreference;
	SharedPreferences.Editor editor;
	MenuItem removeAdsItem;
	/**
	 * Set from preferences in onCreate and set true after a successful purchase.
	 */
	public static boolean mIsPremium = false;
	public static String iabRemoveads;
	/**
	 * Premium marker: the preference holds this exact value only after a purchase or a purchase
	 * check; any other value, including the default 0 for a missing key, means not premium.
	 */
	static final int IAB_REQUEST = 1816444514;
	/**
	 * Pairs the purchase flow launched from the menu with its result in onActivityResult.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Purchase confirmation banners stay on screen for 10000 ms, that is 10 seconds.
	 */
	public Configuration croutonConfiguration = new Configuration.Builder().setDuration(10000).build();

	// Google Ad Variables
	private static InterstitialAd interstitial;
	/**
	 * Limits the interstitial to at most one showing per activity instance, on the first move to
	 * the puzzle page.
	 */
	public Boolean blnInterstitialShown = false;
	public int titlesIndex = 0;

	public final String GoogleAdsInterstitialKey = "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * Each constant's ordinal is its page position (0, 1, 2); getCount and getPageTitle read this
	 * enum, so a new constant adds a page that getItem must also handle or it returns null.
	 */
	enum PageInfo {
		WallpaperBrowser(R.string.wallpaper_browser_title),
		LargeWallpaperBrowser(R.string.large_wallpaper_browser_title),
		SliderPuzzle(R.string.slider_puzzle_title);

		int titleResId;

		private PageInfo(int titleResId) {
			this.titleResId = titleResId;
		}
	}

	//Title Page Indicator
	public TitlePageIndicator titlePageIndicator;
	public LinearLayout viewPagerContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PACKAGE_NAME = getApplicationContext().getPackageName();
		BASE_CONTEXT = getBaseContext();

		//IAB additions
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind to the store package that provides the billing service.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		iabRemoveads = getString(R.string.iab_remove_ads);
		// The iabresult string serves as both the preferences file name and the key inside it.
		sharedPreference = getApplicationContext().getSharedPreferences(iabresult, MODE_PRIVATE);

		// Example: a stored value equal to IAB_REQUEST gives premium; a fresh install has no key,
		// reads 0 and gets the ad layout.
		if(sharedPreference.getInt(iabresult, 0) == IAB_REQUEST){
			mIsPremium = true;
		}else{
			mIsPremium = false;
		}

		// Must follow the premium check because the layout, ads and menu depend on mIsPremium.
		loadStartupContent();
		
	}

	public void loadStartupContent(){
		if(!mIsPremium){
			// The ad layout carries the adView banner that loadBanner looks up; the no-ads layout
			// is used for premium users.
			setContentView(R.layout.view_pager);
		}else{
			setContentView(R.layout.view_pager_noads);

			// The menu is built after onCreate, so this is null at first start and the item is
			// simply not added there for premium users.
			if(removeAdsItem != null){
				removeAdsItem.setVisible(false);
			}
		}

		// Both ad loaders run after setContentView because loadBanner finds its view in the
		// just-inflated layout.
		loadBanner();
		loadInterstitial();

		//Setup Top Bar
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0099CC")));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);         

		//Setup the Slider
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(.35f);
		// Wraps the activity content so it can slide aside, revealing the menu layout set on the
		// next line.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu);
		slidingMenu.setSlidingEnabled(true);
		
		viewPager = (CustomViewPager)findViewById(R.id.viewpager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// A limit of 5 exceeds the three pages, so every page stays alive and keeps its state
		// while off screen.
		viewPager.setOffscreenPageLimit(5);	

		titlePageIndicator = (TitlePageIndicator) findViewById(R.id.titles);
		titlePageIndicator.setViewPager(viewPager);

		titlePageIndicator.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0099CC")));

		// Set on the indicator rather than the pager; the indicator is bound to the pager and
		// forwards its page events.
		titlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {		
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
			}

			@Override
			public void onPageSelected(int position) {
				// Paging and menu sliding are turned off on the puzzle page so its swipes are not
				// taken as page or menu gestures.
				if (PageInfo.WallpaperBrowser.ordinal() == position) {
					viewPager.setPagingEnabled(true);
					slidingMenu.setSlidingEnabled(true);
				} else if (PageInfo.LargeWallpaperBrowser.ordinal() == position) {
					viewPager.setPagingEnabled(true);
					slidingMenu.setSlidingEnabled(true);
				} else if(PageInfo.SliderPuzzle.ordinal() == position){				
					viewPager.setPagingEnabled(false);
					slidingMenu.setSlidingEnabled(false);
				}

				if(PageInfo.SliderPuzzle.ordinal() == position && !blnInterstitialShown){
					blnInterstitialShown = true;
					displayInterstitial();
				}

				// Only page 0 lets a full-screen swipe open the menu; on page 1 the menu is still
				// enabled but opens only through the action bar.
				switch (position) {
				case 0: 
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					break;
				}
			}
		});
		
	}
	

	/**
	 * Preloads the interstitial so displayInterstitial can later show it immediately once isLoaded
	 * reports true.
	 */
	public void loadInterstitial(){
		// Create the interstitial.
		if(!mIsPremium){
			interstitial = new InterstitialAd(this);
			// Insert the Ad Unit ID
			interstitial.setAdUnitId(GoogleAdsInterstitialKey);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			//Begin Loading your interstitial.
			interstitial.loadAd(adRequest);
		}
	}

	public void loadBanner(){
		if(!mIsPremium){
			//Locate the AdView in view_pager.xml
			AdView mAdView = (AdView) findViewById(R.id.adView);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
		}
	}


	/**
	 * Static so it can be called without an instance; premium users never have an interstitial
	 * created, and the first check keeps it from being used.
	 */
	public static void displayInterstitial(){
		if(!mIsPremium){
			//If Ads are loaded, show Interstitial else show nothing.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}

	public void onAdLoaded(){
	}

	public void onAdFailedToLoad(int errorCode){
	}

	public void onAdOpened(){
	}

	public void onAdClosed(){
	}

	public void onAdLeftApplication(){
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment for positions 0 to 2 and returns null for any other position.
			return PageInfo.WallpaperBrowser.ordinal() == position
					? new WallpaperBrowser()
					: PageInfo.LargeWallpaperBrowser.ordinal() == position
					? new LargeWallpaperBrowser()
					: PageInfo.SliderPuzzle.ordinal() == position
					? new SliderPuzzle() : null;
		}

		/**
		 * Looks up a page fragment the adapter has already added, returning null if that page was
		 * never instantiated.
		 */
		public Fragment getFragment(CustomViewPager container, int position, FragmentManager fm) {
			String name = makeFragmentName(container.getId(), position);
			return fm.findFragmentByTag(name);
		}
		
		private String makeFragmentName(int viewId, int index) {
			// Matches the tag the support FragmentPagerAdapter gives its fragments, e.g. view id 5
			// and position 2 give "android:switcher:5:2".
			return "android:switcher:" + viewId + ":" + index;
		}

		@Override public int getCount() {
			return PageInfo.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(PageInfo.values()[position].titleResId);
		}
	}

	/**
	 * Takes effect at once for the banner and the menu, and persists IAB_REQUEST so the next
	 * onCreate picks the no-ads layout.
	 */
	public void removeAds(){

		AdView adView = (AdView) findViewById(R.id.adView);
		LinearLayout bannerParent = (LinearLayout) adView.getParent();
		if(adView != null){
			bannerParent.removeView(adView);
		}

		removeAdsItem.setVisible(false);

		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt(iabresult, IAB_REQUEST);
		editor.commit();

	}


	@Override
	public void onClick(View v){}

	/**
	 * Non-premium users get a dialog built once with its own ad and reused on later presses;
	 * premium users get a plain dialog built fresh each time.
	 */
	@Override
	public void onBackPressed() {
		if(!mIsPremium){
			if(backAlertDialog != null){
				backAlertDialog.show();
				backAlertDialog.show();
				// The main banner is hidden while the exit dialog, which carries its own ad, is
				// shown; the stay button shows it again.
				AdView popupExitAdView = (AdView) findViewById(R.id.adView);
				if(popupExitAdView != null){
					popupExitAdView.setVisibility(View.GONE);
				}

			}else{
				AdView popupExitAdView = (AdView) findViewById(R.id.adView);
				if(popupExitAdView != null){
					popupExitAdView.setVisibility(View.GONE);
				}

				View alertView = LayoutInflater.from(this).inflate(R.layout.popup_exit_confirm, null); 
				AdView mAdView = (AdView) alertView.findViewById(R.id.popupExitAdView);	
				//Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);
				//set custom popup view.
				alertDialogBuilder.setView(alertView);

				// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setTitle("Are you sure you want to leave?")
				.setPositiveButton("Yes - leave app",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						//IAB Check Purchases
						try {
							// Queries owned in-app items with billing API version 3 and no
							// continuation token; response code 0 means success.
							Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> ownedSkus =
										ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");


								// No owned items writes 0, so the next start shows ads; a first
								// item equal to iabRemoveads writes IAB_REQUEST. Only the stored
								// value changes here, not mIsPremium.
								if(ownedSkus.size() == 0){
									SharedPreferences.Editor editor = sharedPreference.edit();
									editor.putInt(iabresult, 0000000000);
									editor.commit();
								}else{
									// Only the first owned product is checked
									String product = ownedSkus.get(0);
									if(product.equals(iabRemoveads)) {
										SharedPreferences.Editor editor = sharedPreference.edit();
										editor.putInt(iabresult, IAB_REQUEST);
										editor.commit();
									} else {
										SharedPreferences.Editor editor = sharedPreference.edit();
										editor.putInt(iabresult, 0000000000);
										editor.commit();
									}
								}
							}
						}catch (Exception e) {
							// Any failure here, including an unbound service, is only printed, and
							// the app still leaves because the exit call follows the catch.
							e.printStackTrace();
						} 

						// Qualified super call reaches the activity's default back handling, which
						// finishes the activity, instead of re-entering this override.
						MainActivity.super.onBackPressed();
					}
				})
				.setNegativeButton("No - stay in app",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Hiding instead of dismissing keeps the cached dialog and its loaded ad
						// ready for the next back press.
						backAlertDialog.hide();
						
						if(popupExitAdView != null){
							popupExitAdView.setVisibility(View.VISIBLE);
						}
					}
				});

				backAlertDialog = alertDialogBuilder.create();
				// Button sizes are set in onShow because the dialog's buttons are only available
				// once it is shown.
				backAlertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button btnPositive = backAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						btnPositive.setTextSize(16);
						Button btnNegative = backAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
						btnNegative.setTextSize(16);
					}
				});


				// show it
				backAlertDialog.show();
			}
		}else{
			// Premium branch: no ad, no purchase check, just a confirmation before leaving.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);

			// set dialog message
			alertDialogBuilder
			.setCancelable(false)
			.setTitle("Are you sure you want to leave?")
			.setPositiveButton("Yes - leave app",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, close
					// current activity
					MainActivity.super.onBackPressed();
				}
			})
			.setNegativeButton("No - stay in app",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, just close
					// the dialog box and do nothing
					dialog.cancel();
				}
			});

			// create alert dialog
			final AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					btnPositive.setTextSize(16);
					Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					btnNegative.setTextSize(16);
				}
			});

			// show it
			alertDialog.show();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		// Clears pending banners for this activity and releases the billing service bound in
		// onCreate.
		Crouton.clearCroutonsForActivity(this);
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Items are told apart by title in onOptionsItemSelected, so a title changed here must
		// change there as well.
		SubMenu mainMenu = menu.addSubMenu("Menu");
		MenuItem menuItem = mainMenu.getItem();
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem accountItem = menu.add("Live Wallpaper");
		accountItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Added only for non-premium users, so removeAdsItem stays null for premium ones.
		if(!mIsPremium){
			removeAdsItem = menu.add("Remove Ads");
			removeAdsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		// A disabled item with a long blank title, always shown in the action bar.
		menu.add("                                                                                                                                                                                                                                                                                                         ").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Titles here are the plain strings passed to menu.add, which is what lets this cast
		// succeed.
		String menuType = (String) item.getTitle();

		if(menuType == "Menu")
		{
			slidingMenu.toggle(true);
		}else if(menuType == "Live Wallpaper")
		{

			Intent intent = new Intent();

			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"); 
			Toast.makeText( getApplicationContext(),"Select "+getResources().getString(R.string.app_name),Toast.LENGTH_LONG).show(); 
			startActivity(intent);
			return true;
		}else if(menuType == "Remove Ads")
		{
			// The package name is sent as the developer payload for the purchase.
			String developerPayload = getPackageName();
			try {
				//purchase dialog
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
						iabRemoveads, "inapp", developerPayload);
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The store's purchase screen reports back through onActivityResult with
				// RC_REQUEST.
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						RC_REQUEST,
						new Intent(),
						Integer.valueOf(0),
						Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(menuType == "Stop Sounds")
		{
			if(mp != null) 
			{
				mp.stop(); 	
			}

		}

		// The home button also toggles the side menu, besides the titled Menu entry.
		switch (item.getItemId()) {
		case android.R.id.home:
			slidingMenu.toggle();
			break;
		}

		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		// Only results from the purchase flow are handled here; every other request code goes to
		// the superclass.
		if (requestCode == RC_REQUEST) {

			if (resultCode == RESULT_OK) {
				// handle purchase
				try {
					// The banner and menu item are removed now, but the no-ads layout appears only
					// after a restart, as the message says.
					Crouton crouton = Crouton.makeText(this, "You have successfully purchased the Ad Free upgrade! Please restart this app for the best experience.", Style.CONFIRM);
					crouton.setOnClickListener(this).setConfiguration(croutonConfiguration).show();
					mIsPremium = true;
					removeAds();
				}catch (Exception e) {
					alert("Failed to parse purchase upgrade.");
					e.printStackTrace();
				}
			}

		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only forwards to alert, with no extra handling.
	 */
	void complain(String message) {
		alert(message);
	}

	void alert(String message) {
		// The OK button has a null listener, so pressing it just closes the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Returns null for a page the adapter has not yet created.
	 */
	public Fragment getFragmentbyPosition(int position) {  
		return ((MyPagerAdapter)pagerAdapter).getFragment(viewPager, position, getSupportFragmentManager());
	}

	public String iabresult = "iabresult";

	/**
	 * Created lazily on the first back press by a non-premium user and reused afterwards.
	 */
	AlertDialog backAlertDialog = null;

	/**
	 * Binding is asynchronous, so mService stays null until this callback's connect method runs.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

}
