/*
 * Shows the wallpaper's settings screen from the prefs XML and wires its about entries to external
 * links. It adds an ad banner unless the value stored in the iabresult preferences file equals
 * IAB_REQUEST. onCreate loads the preferences, picks a layout by that comparison, and then
 * attaches click listeners that launch ACTION_VIEW intents. onDestroy copies the saved settings
 * into static fields of switch_animation and rebuilds that class's picture id array from
 * ListPreferenceMultiSelectImages.values. As a result, edits reach the animation only once this
 * screen is destroyed.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyPreferencesActivity extends PreferenceActivity {

    /**
     * This one string is used both as the SharedPreferences file name and as the key read from
     * that file.
     */
    public String iabresult = "iabresult";
    SharedPreferences sharedPreference;
    /**
     * Only an exact match with the stored int selects the ad-free layout. A missing key reads as
     * 0, so the ad layout is shown.
     */
    static final int IAB_REQUEST = 1816444514;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs);

        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        sharedPreference = getApplicationContext().getSharedPreferences(iabresult, 0);
        setContentView(R.layout.preferences_screen_noads);
        if (sharedPreference.getInt(iabresult, 0) == IAB_REQUEST) {
            setContentView(R.layout.preferences_screen_noads);
        }

        else
        {
            setContentView(R.layout.preferences_screen);
            // The adView id is looked up after preferences_screen has been set, so that layout
            // must contain it.
            AdView adView = (AdView) this.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }

        // Each key must match an entry in R.xml.prefs, because findPreference returns null for an
        // unknown key. Returning true from the listener marks the click as handled.
        Preference commentRateReview = this.findPreference("aboutCommentRateReview");
        commentRateReview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                startActivity(intent);
                return true;
            }
        });

        Preference emailUs = this.findPreference("aboutEmail");
        emailUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The mailto: address and the subject both come from string resources, the same
                // way the side menu builds them.
                Uri uri = Uri.parse("mailto:" + getApplicationContext().getString(R.string.email));
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
                startActivity(intent);
                return true;
            }
        });

        Preference website = this.findPreference("aboutWebsite");
        website.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This entry and the twitter, facebook, googleplus and youtube entries each parse
                // their string resource as a URI for an ACTION_VIEW intent.
                String websiteUrl = getApplicationContext().getString(R.string.website);
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                websiteIntent.setData(Uri.parse(websiteUrl));
                startActivity(websiteIntent);
                return true;
            }
        });

        Preference twitter = this.findPreference("aboutTwitter");
        twitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String twitterUrl = getApplicationContext().getString(R.string.twitter);
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(twitterUrl));
                startActivity(twitterIntent);
                return true;
            }
        });

        Preference facebook = this.findPreference("aboutFacebook");
        facebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String facebookUrl = getApplicationContext().getString(R.string.facebook);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
                return true;
            }
        });

        Preference googlePlus = this.findPreference("aboutGooglePlus");
        googlePlus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String googlePlusUrl = getApplicationContext().getString(R.string.googleplus);
                Intent googlePlusIntent = new Intent(Intent.ACTION_VIEW);
                googlePlusIntent.setData(Uri.parse(googlePlusUrl));
                startActivity(googlePlusIntent);
                return true;
            }
        });

        Preference youtube = this.findPreference("aboutYoutube");
        youtube.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String url = getApplicationContext().getString(R.string.youtube);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }
        });

        Preference more = this.findPreference("aboutMoreApp");
        more.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The quotes keep a multi-word publisher name together as one search phrase.
                String url = "market://search?q=pub:\""+getApplicationContext().getString(R.string.publisher)+"\"";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The entries declared in the prefs XML are saved in the default shared preferences, so
        // the chosen values are read back from there.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Both toggles read as true when they have never been set.
        switch_animation.onTapOn = prefs.getBoolean("tapChange", true);

        switch_animation.onRandomOn = prefs.getBoolean("randomChange", true);

        // The list preference stores its choice as a string, so it is parsed here, and it reads as
        // "5000" when unset. A value that is not an integer would throw NumberFormatException.
        switch_animation.timerDuration = Integer.valueOf(prefs.getString("list_preference", "5000"));

        Resources res=getResources();

        // More than one selected image replaces the picture array outright. Zero or one selection
        // falls back to all 78 resources named pic1..pic78.
        int listPreferencesSize = ListPreferenceMultiSelectImages.values.size();
        if (listPreferencesSize > 1)
        {
            // For example, three chosen names give NumberOfImages 3 and a three-slot array. Each
            // slot holds the drawable id found under that name, and getIdentifier yields 0 for a
            // name that has no drawable.
            switch_animation.NumberOfImages = listPreferencesSize;

            switch_animation.mFrontPicIds = new int[listPreferencesSize];

            for (int i = 0; i < listPreferencesSize; i++)
            {
                switch_animation.mFrontPicIds[i] = res.getIdentifier(ListPreferenceMultiSelectImages.values.get(i), "drawable", getPackageName());
            }
        }
        else
        {
            // An earlier multi-choice may have shrunk the count and the array, so both are reset.
            switch_animation.NumberOfImages = 78;
            switch_animation.mFrontPicIds = new int[switch_animation.NumberOfImages];
            for (int i = 0; i < switch_animation.NumberOfImages; i++)
            {
                // For example, i = 0 resolves pic1.
                switch_animation.mFrontPicIds[i] = res.getIdentifier("pic"+(i+1), "drawable",getPackageName());
            }
        }
    }

}
