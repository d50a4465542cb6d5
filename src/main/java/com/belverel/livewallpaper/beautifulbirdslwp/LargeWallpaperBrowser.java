package com.belverel.livewallpaper.beautifulbirdslwp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pager page 1: one picture at full size, pic1 until WallpaperBrowser hands over a thumbnail's index.
 */
public class LargeWallpaperBrowser extends Fragment {

	static ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.WHITE);
		updateImageView(1);
		return imageView;
	}

	/** Shows drawable "pic" + i, i being the 1-based thumbnail index. */
	public static void updateImageView(int i) {
		imageView.setImageResource(imageView.getResources().getIdentifier("pic" + i, "drawable", imageView.getContext().getPackageName()));
	}
}
