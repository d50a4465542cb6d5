/*
 * Builds a scrollable, white-backed grid of bundled thumbnail images whose count is the length of
 * the listValues string array. onCreateView first measures the screen, because imageList uses
 * screenWidth to work out how many thumbnails fit per row and how much side padding is left. Each
 * thumbnail is placed by RelativeLayout rules that name earlier thumbnails by view id. A tap
 * passes the thumbnail's index to LargeWallpaperBrowser and moves the main view pager to page 1.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.view.MenuItem;

public class WallpaperBrowser extends Fragment{

	public MenuItem backMenuItem;
	public Button backButton;
	public Button nextButton;
	
	public int numberOfImages;
	public int screenHeight = 0;
	public int screenWidth = 0;
	
	public boolean inLargeActivity = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screenHeight = initFrameParams("height");
		screenWidth = initFrameParams("width");

		numberOfImages = getActivity().getResources().getStringArray(R.array.listValues).length;
		return imageList();
	}

	/**
	 * Returns the display height when passed exactly "height", and the display width for any other
	 * string.
	 */
	int initFrameParams(String dimension) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int screenWidth = wm.getDefaultDisplay().getWidth();

		if (!dimension.equals("height"))
			screenHeight = screenWidth;

		return screenHeight;
	}
	
	public View imageList() {

		Resources res = getResources();
		
		inLargeActivity = false;

		ScrollView myScrollView = new ScrollView(getActivity().getApplicationContext());
		RelativeLayout myLayout = new RelativeLayout(getActivity().getApplicationContext());
		Drawable smallImage = res.getDrawable(R.drawable.small_pic1);
		int smallImageWidth = smallImage.getMinimumWidth();
		// If screenWidth is smaller than one thumbnail, this becomes 0 and the modulo operations
		// below throw.
		int numberOfImagesPerRow = screenWidth / smallImageWidth;
		int imagePadding = 5;
		// Centres the grid. Example: screenWidth 720 and thumbnail width 200 give 3 per row, (720
		// - 600) / 2 = 60, minus 2 gaps of 5 = 50 px on each side.
		int paddingToSet = (numberOfImagesPerRow*smallImageWidth);
		paddingToSet = (screenWidth - paddingToSet)/2;
		paddingToSet = paddingToSet - (numberOfImagesPerRow - 1)*imagePadding;
		myLayout.setPadding(paddingToSet, 20, paddingToSet, 20);
		myLayout.setBackgroundColor(Color.WHITE);

		// Thumbnail ids run from 1 to numberOfImages and match the loop index. This lets the rules
		// below find the left neighbour as i-1 and the thumbnail above as i-numberOfImagesPerRow.
		for (int i = 1; i <= numberOfImages; i++) {
			int currentImage = res.getIdentifier("small_pic" + i, "drawable", getActivity().getPackageName());

			ImageView image = new ImageView(getActivity().getBaseContext());
			image.setImageDrawable(image.getResources().getDrawable(currentImage));
			image.setId(i);
			
			RelativeLayout.LayoutParams vp = 
			        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// The last thumbnail in a row (i a multiple of the row length) gets no right gap.
			if(i%numberOfImagesPerRow == 0)
				image.setPadding(0, 5, 0, 5);
			else
				image.setPadding(0, 5, imagePadding, 5);
			
			// A remainder of 1 starts a new row, so that thumbnail is only placed below the one a
			// full row earlier.
			if(i%numberOfImagesPerRow == 1)
				vp.addRule(RelativeLayout.BELOW, i-numberOfImagesPerRow);
			else{
				vp.addRule(RelativeLayout.RIGHT_OF, i-1);
				vp.addRule(RelativeLayout.BELOW, i-numberOfImagesPerRow);
			}
			
			image.setLayoutParams(vp);
			// A final copy of the index is needed so that the click listener can capture it.
			final int myCurrentImage = i;
			image.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					LargeWallpaperBrowser.updateImageView(myCurrentImage);
					MainActivity.viewPager.setCurrentItem(1,true);
				}
			});

			myLayout.addView(image);
		}

		myScrollView.addView(myLayout);
		return myScrollView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy(){

		super.onDestroy();
	}
	
	@Override
	public void onStop(){

		super.onStop();
	}

}
