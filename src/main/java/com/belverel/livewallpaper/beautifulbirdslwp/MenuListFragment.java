/*
 * Builds the side menu from the menulist layout and attaches a click action to each of its rows.
 * onCreateView inflates the layout and keeps it in myMenuList. onActivityCreated, which the
 * fragment lifecycle runs afterwards, finds each row in that stored view, so it depends on
 * onCreateView having run first. The share row opens a chooser for an ACTION_SEND text message,
 * and every other row fires an ACTION_VIEW intent. Its URI is either a string resource or a
 * market: link built from the package name.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.widget.ShareActionProvider;

public class MenuListFragment extends Fragment {
    ShareActionProvider mShareActionProvider;
    LayoutInflater inflater;
    View myMenuList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the root. The view is kept in a field because onActivityCreated later looks up every row
        // through it.
        myMenuList=inflater.inflate(R.layout.menulist, null);
        return myMenuList;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The icon comes from the platform's built-in share drawable, not from an app resource.
        ImageView shareIcon = (ImageView) myMenuList.findViewById(R.id.shareIcon);
        shareIcon.setImageResource(android.R.drawable.ic_menu_share);

        /******  SHOW THE EXPLORE {APPLICATION NAME} HEADER ONLY IF ENABLED *******/
        Boolean showExploreHeader=false;
        // While this flag is false, the header row keeps whatever visibility the menulist layout
        // gives it.
        if(showExploreHeader){
            LinearLayout exploreHeaderLL = (LinearLayout) myMenuList.findViewById(R.id.ExploreHeaderRow);
            exploreHeaderLL.setVisibility(View.VISIBLE);
        }

        LinearLayout reviewBoxLL = (LinearLayout) myMenuList.findViewById(R.id.PostReviewRow);
        reviewBoxLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String detailsUrl = "market://details?id=" + getActivity().getPackageName();
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
                detailsIntent.setData(Uri.parse(detailsUrl));
                startActivity(detailsIntent);
            }
        });

        LinearLayout emailLL = (LinearLayout) myMenuList.findViewById(R.id.EmailRow);
        emailLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The recipient address is the email string resource with mailto: in front of it,
                // and the app name is added as the subject extra.
                Uri uri = Uri.parse("mailto:" + getActivity().getApplicationContext().getString(R.string.email));
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getApplicationContext().getString(R.string.app_name));
                startActivity(intent);
            }
        });

        LinearLayout twitterLL = (LinearLayout) myMenuList.findViewById(R.id.TwitterRow);
        twitterLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This row and the website, social, shop and privacy rows follow one pattern. The
                // string resource is parsed as-is into the intent's data, and the system picks
                // whichever installed app handles that URI.
                String twitterUrl = getActivity().getApplicationContext().getString(R.string.twitter);
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(twitterUrl));
                startActivity(twitterIntent);
            }
        });

        LinearLayout websiteLL = (LinearLayout) myMenuList.findViewById(R.id.WebsiteRow);
        websiteLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String detailsUrl = getActivity().getApplicationContext().getString(R.string.website);
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
                detailsIntent.setData(Uri.parse(detailsUrl));
                startActivity(detailsIntent);
            }
        });

        LinearLayout facebookLL = (LinearLayout) myMenuList.findViewById(R.id.FacebookRow);
        facebookLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String detailsUrl = getActivity().getApplicationContext().getString(R.string.facebook);
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
                detailsIntent.setData(Uri.parse(detailsUrl));
                startActivity(detailsIntent);
            }
        });

        LinearLayout googlePlusLL = (LinearLayout) myMenuList.findViewById(R.id.GooglePlusRow);
        googlePlusLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String detailsUrl = getActivity().getApplicationContext().getString(R.string.googleplus);
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
                detailsIntent.setData(Uri.parse(detailsUrl));
                startActivity(detailsIntent);
            }
        });

        LinearLayout youtubeLL = (LinearLayout) myMenuList.findViewById(R.id.YoutubeRow);
        youtubeLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String youtubeUrl = getActivity().getApplicationContext().getString(R.string.youtube);
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                youtubeIntent.setData(Uri.parse(youtubeUrl));
                startActivity(youtubeIntent);
            }
        });

        LinearLayout moreAppsLL = (LinearLayout) myMenuList.findViewById(R.id.ExploreMoreAppsRow);
        moreAppsLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "market://search?q=pub:\""+getActivity().getApplicationContext().getString(R.string.publisher)+"\"";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        LinearLayout shareLL = (LinearLayout) myMenuList.findViewById(R.id.ShareRow);
        shareLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plain text is shared instead of a URI. The receiving app gets the app name as
                // the subject, and a body that ends in a store details URL built from this package
                // name.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getApplicationContext().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Download the "+ getActivity().getApplicationContext().getString(R.string.app_name) +" App from the Google Play Store: https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                // createChooser makes the system show a picker titled Share with on every tap,
                // rather than going straight to a remembered default app.
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        LinearLayout shopLL = (LinearLayout) myMenuList.findViewById(R.id.ShopRow);
        shopLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = getActivity().getApplicationContext().getString(R.string.shop);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        LinearLayout privacyLL = (LinearLayout) myMenuList.findViewById(R.id.PrivacyRow);
        privacyLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = getActivity().getApplicationContext().getString(R.string.privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    //We check if the app is installed here
    private boolean appInstalledOrNot(String uri)
    {
        // The string is treated as a package name. If getPackageInfo returns, the result is true,
        // and NameNotFoundException gives false. GET_ACTIVITIES also asks for the activity list,
        // which is never read.
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed ;
    }

}
