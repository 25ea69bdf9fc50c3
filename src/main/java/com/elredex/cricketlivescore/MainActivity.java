package com.elredex.cricketlivescore;

import android.support.v7.app.AppCompatActivity;

/**
 * Home screen that SplashActivity opens. Its content is not part of this code; StatsActivity and
 * TeamActivity read the ad placement ids from here.
 */
public class MainActivity extends AppCompatActivity {

    static String bannerPlacementId, interstitialPlacementId;
}
