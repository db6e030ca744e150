/*
 * Shows an item whose image and three texts arrive as intent extras, plays a two-stage progress
 * animation on a background thread when the start button is pressed, then, on the next button,
 * shows an interstitial ad before opening AdSplashActivity with the same extras. Each ad request
 * is personalized or not according to a flag kept in SharedPreferences, which the consent form in
 * the options menu rewrites. onResume loads an interstitial whenever none is held, and that load's
 * callback loads the banner whether it succeeds or fails. navigateOnAdClose decides whether
 * proceedAfterAd opens the next screen or closes this one.
 */
package com.altalor.modarmorbedrock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Preferences file holding the stored ad choice, opened in MODE_PRIVATE by both onCreate and
     * setPersonalizedAdsPref.
     */
    public static final String PREFS_NAME = "Tijhr4z";
    private static final String NON_PERSONALIZED_ADS_KEY = "Mvaow4ub";
    private ConsentForm consentForm;
    /**
     * Read by both load methods when they build a request. onCreate sets it from preferences, and
     * the consent form changes it.
     */
    private boolean personalizedAds;
    /**
     * A Handler built with no arguments binds to the looper of the creating thread. The activity
     * is constructed on the main thread, so runnables posted from the progress thread run there
     * and may touch views.
     */
    private Handler mainHandler = new Handler();
    private AdView bannerAdView;
    /**
     * Written by the progress thread and read by the runnables it posts, so a posted update shows
     * the value current when it runs, which can be ahead of the value at posting time.
     */
    private int progress = 0;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private ProgressBar progressBar;
    private Button startButton;
    private Button nextButton;
    private TextView statusView;
    private TextView percentView;
    /**
     * Non-null only while a loaded ad is waiting to be shown. It is cleared on load failure, on
     * show and on show failure.
     */
    private InterstitialAd interstitialAd;
    private boolean navigateOnAdClose;
    /**
     * Copied from the launching intent in onCreate and passed on unchanged under the same keys by
     * proceedAfterAd.
     */
    String imageKey;
    String titleText;
    String subtitleText;
    String detailText;
    String fileName;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL the exception is swallowed, and the builder
            // receives a null URL.
            privacyUrl = new URL(getString(R.string.Xjq6nmzndirtp6));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after the asynchronous load started at the end of
                        // showConsentForm completes.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any other status, including NON_PERSONALIZED and UNKNOWN, is stored as a
                        // non-personalized choice.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            setPersonalizedAdsPref(true);
                        }else {
                            setPersonalizedAdsPref(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * commit writes synchronously, so the choice is on disk before onConsentFormClosed returns and
     * is read by the next onCreate.
     */
    private void setPersonalizedAdsPref(boolean personalized){
        // Ads loaded from now on follow the new choice.
        personalizedAds = personalized;
        // The stored flag is inverted: true means non-personalized ads were chosen
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_ADS_KEY, !personalized).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.ihxskp3dtbe, menu);
        return true;
    }

    private void loadBannerAd(){
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" and passed through AdMobAdapter asks AdMob for
            // non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds. A failed load leaves its visibility as it
        // was.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    private void loadInterstitialAd(){
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from a string resource. Both outcomes go on to load the banner, so
        // the banner request always follows the interstitial attempt.
        InterstitialAd.load(this, getString(R.string.xve2yqxongr), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown, so an ad is never shown twice, and the next onResume
                        // loads a fresh one.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Whether the app moves on or closes depends on navigateOnAdClose at
                        // dismissal time.
                        proceedAfterAd();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError e) {
                        // Cleared too, so that finish does not show the same ad again.
                        interstitialAd = null;
                        proceedAfterAd();
                    }
                });
                loadBannerAd();
            }
        });
    }

    /**
     * With no ad ready the flow goes straight on, so a missing ad never blocks navigation.
     */
    private void showInterstitialAd(){
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd(){
        if (navigateOnAdClose){
            // This activity is not finished here, so it stays in the back stack beneath the next
            // screen.
            Intent intent = new Intent(this, AdSplashActivity.class);
            intent.putExtra("eh1m6zdfgbrj", imageKey);
            intent.putExtra("Almzciudbuotsmlpl", titleText);
            intent.putExtra("lc0zninxrr3g", subtitleText);
            intent.putExtra("k9q6t4isceytw", detailText);
            intent.putExtra("Dzwxj3pe8agzswi0x", fileName);
            startActivity(intent);
        }else{
            // This runs the overridden finish, which with interstitialAd already null reaches
            // super.finish.
            finish();
        }
    }

    /**
     * Shows a loaded interstitial before closing. The flag is cleared first so that dismissing the
     * ad, or its failure to show, runs proceedAfterAd into finish again rather than opening the
     * next screen. By then interstitialAd has been set to null, so the second call reaches
     * super.finish.
     */
    @Override
    public void finish(){
        navigateOnAdClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // This covers the first start and the return from AdSplashActivity, since the ad shown
        // before leaving was cleared.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mubuwdq4);
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default is false, so ads are personalized unless a non-personalized choice has been
        // stored.
        boolean nonPersonalizedAds = prefs.getBoolean(NON_PERSONALIZED_ADS_KEY, false);
        if(nonPersonalizedAds){
            personalizedAds = false;
        }else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);
        imageKey = getIntent().getStringExtra("eh1m6zdfgbrj");
        titleText = getIntent().getStringExtra("Almzciudbuotsmlpl");
        subtitleText = getIntent().getStringExtra("lc0zninxrr3g");
        detailText = getIntent().getStringExtra("k9q6t4isceytw");
        fileName = getIntent().getStringExtra("Dzwxj3pe8agzswi0x");
        ImageView imageView = findViewById(R.id.jfxs79plpb);
        // The drawable is found by a name built from the extra; for example, imageKey "3" looks up
        // "b7fznvuikn7aw3b". A null extra yields "b7fznvuikn7awnullb", and getIdentifier returns 0
        // when no drawable matches.
        String resourceName = "b7fznvuikn7aw" + imageKey + "b";
        int imageResource = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
        imageView.setImageResource(imageResource);
        titleView = findViewById(R.id.qnseqwm);
        subtitleView = findViewById(R.id.csv1xphat);
        detailView = findViewById(R.id.io6ubm7wkjbn0);
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        detailView.setText(detailText);
        startButton = findViewById(R.id.Crhqvh53ikvx);
        nextButton = findViewById(R.id.X40yogjwv);
        statusView = findViewById(R.id.budcii6zcq2l);
        progressBar = findViewById(R.id.gigcwrjulfmv);
        percentView = findViewById(R.id.wtdqh887ozdz1rer);
        // Hidden until the second progress pass finishes.
        nextButton.setVisibility(View.INVISIBLE);
        // Runs on a worker thread, so its sleeps never block the UI. The first pass makes 100
        // steps of 5 to 469 ms each (nextInt(465) gives 0 to 464, plus 5), about 24 s on average.
        // The second pass makes steps of 5 to 349 ms, about 18 s.
        final Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1681);
                while (progress < 100) {
                    int delay = new Random().nextInt(465) + 4 + 1;
                    // Incrementing before the sleep means the last step shows 100 without a
                    // separate update.
                    progress++;
                    SystemClock.sleep(delay);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.Puu67lrszqh47));
                    }
                });
                SystemClock.sleep(1781);
                // Reset on the worker thread before the second pass. The bar drops back when the
                // next posted update runs.
                progress = 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getString(R.string.kxbrwrywiyewkffo));
                    }
                });
                while (progress < 100) {
                    int delay = new Random().nextInt(345) + 4 + 1;
                    progress++;
                    SystemClock.sleep(delay);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        // Reset again on the UI thread so the next run of the task starts from
                        // zero.
                        progress = 0;
                        nextButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.W4cgdqpllqmt));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button lets each press start only one thread until the next button
                // enables it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.yikqbrsywutjy2j2));
                statusView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                new Thread(progressTask).start();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the screen to its pre-start state so the sequence can run again after
                // returning.
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");
                // Set before showInterstitialAd so that dismissal, a show failure or no ready ad
                // all lead to AdSplashActivity.
                navigateOnAdClose = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // Every item is reported as handled, including ids matched by neither branch.
        int id = menuItem.getItemId();

        if (id == R.id.Ttgoj4er) {
            try{
                showConsentForm();
            }catch (Exception e){
            }
        }else if (id == R.id.Vy3dccv) {
            // Opens the same string resource that the consent form uses as its privacy URL. If no
            // app can handle the view intent, the exception is swallowed.
            Uri webPage = Uri.parse(getString(R.string.Xjq6nmzndirtp6));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                startActivity(intent);
            }catch (Exception e){
            }
        }
        return true;
    }
}
