/*
 * Shows one team's screen with a title bar, a banner ad and two tabs, "MATCHES" and "PLAYERS",
 * paged by a TeamPagerAdapter. onCreate copies the team key, title and series id from the
 * launching Intent into static fields, builds the tabs, then creates the adapter with the tab
 * count. A listener on each side keeps the selected tab and the visible page in step.
 */
package com.elredex.cricketlivescore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class TeamActivity extends AppCompatActivity {
    LinearLayout bannerContainer;
    AdView adView;
    TextView titleView;
    ImageView backButton;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Static, so they keep the most recently opened team's extras after this activity is gone;
     * each is null when its extra is missing.
     */
    static String teamKey,teamTitle,teamSrsId;

    public void loadBannerAd() {
        // bannerContainer must be set before this call, since the new ad view is added to it
        // immediately.
        adView = new AdView(this, MainActivity.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        // All callbacks are empty, so load failures leave an empty ad view.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // ad impression was logged
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        bannerContainer=findViewById(R.id.banner_container_team);
        loadBannerAd();
        // Get Team Key
        teamKey = getIntent().getStringExtra("teamkey");
        teamTitle=getIntent().getStringExtra("teamtitle");
        teamSrsId=getIntent().getStringExtra("teamsrsid");
        backButton=findViewById(R.id.team_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        // Set Team Title
        titleView=findViewById(R.id.team_title);
        titleView.setText(teamTitle);
        // Load Tabs
        tabLayout=findViewById(R.id.team_tablyout);
        viewPager=findViewById(R.id.team_viewpager);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("MATCHES");
        tabLayout.addTab(tab);
        TabLayout.Tab tabTwo = tabLayout.newTab();
        tabTwo.setText("PLAYERS");
        tabLayout.addTab(tabTwo);
        // Built after both tabs are added, so the page count passed in is 2 and matches the tabs.
        TeamPagerAdapter teamPagerAdapter=new TeamPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(teamPagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager on tab selection is one half of the sync; the page-change
                // listener below handles swipes.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Updates the selected tab when the user swipes between pages, so tab and page stay in
        // step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    protected void onDestroy() {
        // Non-null because loadBannerAd always runs in onCreate.
        adView.destroy();
        super.onDestroy();
    }
}
