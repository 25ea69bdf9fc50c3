/*
 * Shows one statistics list for a cricket series, with a banner ad and an interstitial ad.
 * onCreate reads the series id, name, path segment, title and view type from the launching Intent.
 * The view type picks which header row is shown. onCreate then decodes a base URL and calls
 * loadStats. loadStats fetches a JSON object and turns its "T20", "Test" and "Odi" arrays into
 * StatRow items, using the column names listed in "feedHeader". It hands the rows to a
 * StatsAdapter on the RecyclerView. A progress view and a not-found view report loading, empty and
 * failed states.
 */
package com.elredex.cricketlivescore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsActivity extends AppCompatActivity {

    /**
     * Shown as soon as it loads, so it may appear over the list at any point after onCreate.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by initBaseUrl through decodeUrl; loadStats prepends it to every request URL.
     */
    private String baseUrl;
    private RequestQueue requestQueue;
    /**
     * Static and taken from the "stateview" extra with default 0; values 1 to 8 each reveal one
     * header layout in onCreate, and any other value reveals none.
     */
    static int statsViewType;

    //  Views For Stats
    String seriesId, seriesName, stateUrl;
    RecyclerView statsRecycler;
    LinearLayout progressBar, notFoundView;
    /**
     * Never cleared, so each parse appends to rows already held; rows from all formats share this
     * one list.
     */
    List<StatRow> statRows = new ArrayList<>();
    LinearLayout bannerContainer;
    AdView adView;


    /**
     * Same group-of-three decoding as the splash screen, written into baseUrl as a side effect and
     * also returned.
     */
    public String decodeUrl(String encodedUrl) {
        String intermediateUrl = encodedUrl.replace("-", "");

        baseUrl = "";
        for (int i = 0; i < intermediateUrl.length(); i += 3) {
            int hexValue = Integer.parseInt(intermediateUrl.substring(i + 1, i + 3), 16);
            int decimalValue = Integer.parseInt(String.valueOf(intermediateUrl.charAt(i)));
            char originalChar = (char) (hexValue ^ decimalValue);
            baseUrl += originalChar;
        }

        return baseUrl;
    }

    public void loadBannerAd() {
        // Reads the placement id from MainActivity's static field; bannerContainer must already be
        // found, since the ad view is added to it immediately.
        adView = new AdView(this, MainActivity.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        // Every callback is empty, so a failed banner simply leaves an empty ad view in the
        // container.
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
    public void loadInterstitialAd() {
        // The placement id comes from MainActivity's static field, like the banner's.
        interstitialAd = new InterstitialAd(this, MainActivity.interstitialPlacementId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing on load means the interstitial appears as soon as the network returns
                // it, with no other trigger.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }
    public void initBaseUrl() {
        // Assigns the field twice with the same value, once inside decodeUrl and once here.
        baseUrl = decodeUrl("169-470-377-878-774-933-32c-12e-76a-22c-86b-87a-26b-86b-466-277-67c-47e-42a-162-46b-469-52a-566-775-36a-467-260-277-67c-67c-528-869-769-662-476-46b-46d-561-22d-271-276-869-672-66f-271-276-56c-86b-370-728");
    }

    //Load Stats


    public void loadStats() {

        // Plain concatenation with one slash between the path segment and the id; for example
        // stateUrl "x" and seriesId "7" give baseUrl + "x/7". A missing extra becomes the text
        // "null" in the URL.
        String url = baseUrl + stateUrl + "/" + seriesId;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    void parseStats(JSONObject response) {
                        try {

                            // Hidden at the start of parsing; it is shown again below only if no
                            // rows result.
                            notFoundView.setVisibility(View.GONE);
                            // A response without a "series-stats" object throws JSONException and
                            // goes straight to the not-found state.
                            JSONObject jsonObject = response.getJSONObject("series-stats");


                            // An array is used only when it has more than one entry, so a format
                            // with a single entry adds no rows.
                            if (jsonObject.has("T20") && jsonObject.getJSONArray("T20").length() > 1) {


                                JSONArray jsonArray = jsonObject.getJSONArray("T20");
                                String feedHeader = jsonObject.getString("feedHeader");
                                // feedHeader must list at least six comma-separated keys; with
                                // fewer, header[5] throws ArrayIndexOutOfBoundsException, which
                                // the JSONException catch does not handle.
                                String[] header = feedHeader.split(",");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject statObject = jsonArray.getJSONObject(i);
                                    StatRow statRow = new StatRow();

                                    // Header names are looked up as keys in each row object, so
                                    // column order follows feedHeader, and a row missing any named
                                    // key throws JSONException.
                                    statRow.setFirstColumn(statObject.getString(header[0]));
                                    statRow.setSecondColumn(statObject.getString(header[1]));
                                    statRow.setThirdColumn(statObject.getString(header[2]));
                                    statRow.setFourthColumn(statObject.getString(header[3]));
                                    statRow.setFifthColumn(statObject.getString(header[4]));
                                    statRow.setSixthColumn(statObject.getString(header[5]));
                                    statRows.add(statRow);

                                }

                            }
                            // Test rows are appended after any T20 rows; the same feedHeader is
                            // reused for every format.
                            if (jsonObject.has("Test") && jsonObject.getJSONArray("Test").length() > 1) {


                                JSONArray jsonArray = jsonObject.getJSONArray("Test");
                                String feedHeader = jsonObject.getString("feedHeader");
                                String[] header = feedHeader.split(",");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject statObject = jsonArray.getJSONObject(i);
                                    StatRow statRow = new StatRow();
                                    statRow.setFirstColumn(statObject.getString(header[0]));
                                    statRow.setSecondColumn(statObject.getString(header[1]));
                                    statRow.setThirdColumn(statObject.getString(header[2]));
                                    statRow.setFourthColumn(statObject.getString(header[3]));
                                    statRow.setFifthColumn(statObject.getString(header[4]));
                                    statRow.setSixthColumn(statObject.getString(header[5]));
                                    statRows.add(statRow);
                                }

                            }

                            // Odi rows come last, so the list shows T20, then Test, then Odi.
                            if (jsonObject.has("Odi") && jsonObject.getJSONArray("Odi").length() > 1) {


                                JSONArray jsonArray = jsonObject.getJSONArray("Odi");
                                String feedHeader = jsonObject.getString("feedHeader");
                                String[] header = feedHeader.split(",");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject statObject = jsonArray.getJSONObject(i);
                                    StatRow statRow = new StatRow();
                                    statRow.setFirstColumn(statObject.getString(header[0]));
                                    statRow.setSecondColumn(statObject.getString(header[1]));
                                    statRow.setThirdColumn(statObject.getString(header[2]));
                                    statRow.setFourthColumn(statObject.getString(header[3]));
                                    statRow.setFifthColumn(statObject.getString(header[4]));
                                    statRow.setSixthColumn(statObject.getString(header[5]));
                                    statRows.add(statRow);

                                }
                            }

                            // The adapter and layout manager are set only after all three formats
                            // parse without error; a later exception leaves the list without an
                            // adapter.
                            StatsAdapter statsAdapter = new StatsAdapter(StatsActivity.this, statRows);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(StatsActivity.this, RecyclerView.VERTICAL, false);
                            statsRecycler.setLayoutManager(layoutManager);
                            statsRecycler.setAdapter(statsAdapter);
                            progressBar.setVisibility(View.GONE);
                            notFoundView.setVisibility(View.GONE);
                            // Covers a response where no format had more than one entry, for
                            // example each array of length 0 or 1.
                            if (statRows.size()<1){
                                notFoundView.setVisibility(View.VISIBLE);

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rows added before the failure stay in statRows but are never shown,
                            // since the adapter is never set on this path.
                            progressBar.setVisibility(View.GONE);
                            notFoundView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        parseStats(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure ends loading and shows the not-found view,
                        // with no retry.
                        progressBar.setVisibility(View.GONE);
                        notFoundView.setVisibility(View.VISIBLE);
                    }
                });
        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // The interstitial is requested first and does not depend on any view being found.
        loadInterstitialAd();
        // Must be looked up before loadBannerAd, which adds the ad view to this container.
        bannerContainer = findViewById(R.id.banner_container_state);
        loadBannerAd();

        // Must run before loadStats so the request URL starts with the decoded base.
        initBaseUrl();
        seriesId = getIntent().getStringExtra("statesrsid");
        seriesName = getIntent().getStringExtra("statesrsname");
        stateUrl = getIntent().getStringExtra("stateurl");
        statsViewType = getIntent().getIntExtra("stateview", 0);


        //LOAD SERIES NAME
        TextView sname = findViewById(R.id.stat_seriesname);
        sname.setText(seriesName);
        ImageView back = findViewById(R.id.state_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //LOAD TITLE
        TextView statsTitle = findViewById(R.id.statetitle);
        statsTitle.setText(getIntent().getStringExtra("statestitle"));
        // At most one header layout is made visible; the others keep whatever visibility the
        // layout file gives them.
        if (statsViewType == 1) {
            LinearLayout headerLayout = findViewById(R.id.smrun);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 2) {
            LinearLayout headerLayout = findViewById(R.id.smwickets);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 3) {
            LinearLayout headerLayout = findViewById(R.id.smfifties);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 4) {
            LinearLayout headerLayout = findViewById(R.id.smhundreds);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 5) {
            LinearLayout headerLayout = findViewById(R.id.smfours);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 6) {
            LinearLayout headerLayout = findViewById(R.id.smsixes);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 7) {
            LinearLayout headerLayout = findViewById(R.id.shscore);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (statsViewType == 8) {
            LinearLayout headerLayout = findViewById(R.id.sbball);
            headerLayout.setVisibility(View.VISIBLE);
        }


        // These views are found before loadStats because the response callbacks update them.
        statsRecycler = findViewById(R.id.stats_recycler);
        progressBar = findViewById(R.id.stats_progressbar);
        notFoundView = findViewById(R.id.stats_notfound);
        loadStats();
    }

    @Override
    protected void onDestroy() {
        // Non-null here because onCreate always calls loadStats, which creates the queue; stopping
        // it keeps pending callbacks from touching this activity's views.
        requestQueue.stop();
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
