/*
 * Shows one item's image and texts passed in through the intent, runs a simulated two-phase
 * progress display on a worker thread while the start button copies a bundled asset into private
 * storage, then moves on to LoadingActivity behind an interstitial ad. Ad consent is read from
 * shared preferences in onCreate and can be changed from the options menu, which rewrites both the
 * stored flag and the personalizedAds field used by later ad requests. onResume loads an
 * interstitial when none is held, and its load callback, on success or failure, then loads the
 * banner. The launchNextActivity flag, set by the continue button and cleared by finish(), decides
 * whether continueAfterAd starts LoadingActivity or finishes.
 */
package com.altalor.modarmorbedrock;

import android.content.Context;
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

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class InstallActivity extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate and forwarded unchanged, under the same extra keys, to
     * LoadingActivity in continueAfterAd.
     */
    String imageKey, title, subtitle, description, outputFileName;
    private AdView bannerAdView;
    /**
     * Holds a loaded interstitial that has not been shown yet; null means none is available, and
     * both showInterstitialAd and finish() then skip the ad.
     */
    private InterstitialAd interstitialAd;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private Button startButton;
    private Button continueButton;
    private TextView statusView;
    private ProgressBar progressBar;
    private TextView percentView;
    /**
     * Shared by the worker thread, which counts it from 0 to 100 in each phase, and by the
     * runnables it posts to the UI thread; it is reset to 0 between phases and by the continue
     * button.
     */
    private int progress = 0;
    /**
     * Created with the activity on the main thread, so runnables posted from the progress thread
     * run on that thread's looper, where views may be touched.
     */
    private Handler handler = new Handler();
    public static final String PREFS_NAME = "Tijhr4z";
    private static final String NON_PERSONALIZED_ADS_KEY = "Mvaow4ub";
    private boolean personalizedAds;
    /**
     * Set true only by the continue button and reset to false by finish().
     */
    private boolean launchNextActivity;
    private ConsentForm consentForm;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed URL leaves privacyUrl null, and that null is passed on to the consent
            // form builder.
            privacyUrl = new URL(getString(R.string.Xjq6nmzndirtp6));
        }catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form opens as soon as it has loaded, so calling load() at the end of
                        // showConsentForm is what brings it on screen.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including non-personalized or
                        // unknown, is saved as the non-personalized choice.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveAdsPreference(true);
                        } else { saveAdsPreference(false); }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {}
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // Stores true when the user did not choose personalized ads.
    private void saveAdsPreference(boolean userConsent) {
        // Ads loaded from now on follow the new choice, with the mapping onCreate gives the
        // stored value.
        personalizedAds = userConsent;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored key holds the inverse of userConsent, and commit() writes it synchronously
        // before this method returns.
        settings.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, !userConsent).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ihxskp3dtbe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the same privacy URL that the consent form uses; any exception, such as no app
        // able to view it, is swallowed.
        if (id == R.id.Vy3dccv) {
            Uri webPage = Uri.parse(getString(R.string.Xjq6nmzndirtp6));
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, webPage));
            } catch(Exception e){
            }
            return true;
        }
        if (id == R.id.Ttgoj4er) {
            try{
                showConsentForm();
            } catch(Exception e){
            }
            return true;
        }
        // Unmatched items are also reported as handled.
        return true;
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // When personalizedAds is true the request carries no extras. Otherwise an "npa" extra
        // set to "1" is attached through the AdMob adapter.
        if (personalizedAds) { adRequest = new AdRequest.Builder().build(); }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner keeps its layout visibility until onAdLoaded makes it visible; a failed load
        // leaves it as it is.
        bannerAdView.loadAd(adRequest);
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

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) { adRequest = new AdRequest.Builder().build(); }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner is only requested after the interstitial load has succeeded or failed, so
        // both ad loads start from this one call.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        continueAfterAd();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared too, so that finish() does not show the same ad again.
                        interstitialAd = null;
                        continueAfterAd();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown, so onResume loads a fresh ad and finish() does not
                        // show this one again.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    private void showInterstitialAd() {
        // The banner is hidden in both branches, so it is also gone when no interstitial is
        // available.
        bannerAdView.setVisibility(View.GONE);
        // With no ad loaded, the flow goes straight on; otherwise the full-screen callback set in
        // loadInterstitialAd calls continueAfterAd when the ad is dismissed or fails to show.
        if (interstitialAd != null) {
            interstitialAd.show(InstallActivity.this);
        } else {
            continueAfterAd();
        }
    }

    /**
     * Reached after an interstitial is dismissed or fails to show, or directly when none was
     * loaded.
     */
    private void continueAfterAd() {
        if (launchNextActivity) {
            Intent loadingIntent = new Intent(InstallActivity.this, LoadingActivity.class);
            loadingIntent.putExtra("eh1m6zdfgbrj", imageKey);
            loadingIntent.putExtra("Almzciudbuotsmlpl", title);
            loadingIntent.putExtra("lc0zninxrr3g", subtitle);
            loadingIntent.putExtra("k9q6t4isceytw", description);
            loadingIntent.putExtra("Dzwxj3pe8agzswi0x", outputFileName);
            startActivity(loadingIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // This clears the flag first, so an interstitial shown here, or failing to show, ends in
        // continueAfterAd calling finish() again rather than starting LoadingActivity. On that
        // second pass interstitialAd is already null, so super.finish() runs.
        launchNextActivity = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate, so bannerAdView is already found when the load callback
        // calls loadBannerAd.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no stored value, the default of false sets personalizedAds to true for this
        // screen.
        boolean nonPersonalizedAds = prefs.getBoolean(NON_PERSONALIZED_ADS_KEY, false);
        // A stored true gives non-personalized requests; false or a missing value gives
        // personalized ones.
        if (nonPersonalizedAds == false) {
            personalizedAds = true;
        } else {
            personalizedAds = false;
        }
        bannerAdView = findViewById(R.id.bannerAdView);
        imageKey = getIntent().getStringExtra("eh1m6zdfgbrj");
        title = getIntent().getStringExtra("Almzciudbuotsmlpl");
        subtitle = getIntent().getStringExtra("lc0zninxrr3g");
        description = getIntent().getStringExtra("k9q6t4isceytw");
        outputFileName = getIntent().getStringExtra("Dzwxj3pe8agzswi0x");
        ImageView imageView = findViewById(R.id.mod_image);
        // The drawable name is a fixed prefix, then imageKey, then a fixed suffix; getIdentifier
        // returns 0 when no drawable of that name exists.
        String resourceName = "b7fznvuikn7aw" + imageKey + "a";
        int resId = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
        imageView.setImageResource(resId);
        titleView = findViewById(R.id.title_text);
        subtitleView = findViewById(R.id.subtitle_text);
        descriptionView = findViewById(R.id.description_text);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);
        startButton = findViewById(R.id.start_button);
        continueButton = findViewById(R.id.continue_button);
        statusView = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        percentView = findViewById(R.id.percent_text);
        continueButton.setVisibility(View.INVISIBLE);
        // Runs two simulated progress phases, then shows the continue button.
        final Runnable progressTask = new Runnable() {
            public void run() {
                // Phase one waits 1726 ms, then takes 100 steps of 5 to 429 ms each, since 4 +
                // nextInt(425) gives 4 to 428 and one is added; at the mean of 217 ms the phase
                // runs about 21.7 seconds.
                SystemClock.sleep(1726);
                while (progress < 100) {
                    int delay = 4 + new Random().nextInt(425);
                    delay = delay + 1;
                    progress++;
                    SystemClock.sleep(delay);
                    // Each posted runnable reads progress when it runs, not when it was posted, so
                    // the bar can show a later value than the step that posted it.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.status_phase_one_done));
                    }
                });
                // A 1826 ms pause between phases, with "100%" left showing, before progress is
                // reset for the second phase.
                SystemClock.sleep(1826);
                progress = 0;
                handler.post(new Runnable() {
                    public void run() {
                        statusView.setText(getString(R.string.status_phase_two));
                    }
                });
                while (progress < 100) {
                    // Phase two steps range from 5 to 369 ms, since nextInt(365) gives 0 to 364;
                    // at the mean of 187 ms the 100 steps take about 18.7 seconds.
                    int delay = 4 + new Random().nextInt(365);
                    delay = delay + 1;
                    progress++;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        // Reset on the UI thread once both phases are done, so a later run starts
                        // its count from 0.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.status_finished));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second worker thread cannot start while one is running; only the
                // continue button enables it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.status_started));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // The worker thread starts first; the copy below then runs in this click handler
                // while the thread is in its initial pause.
                new Thread(progressTask).start();
                // Copies the bundled asset into the app's private files.
                try (InputStream inputStream = getAssets().open(imageKey + getString(R.string.asset_file_suffix));
                     FileOutputStream outputStream = openFileOutput(outputFileName, Context.MODE_PRIVATE)) {

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // read returns -1 at end of stream, which stops the loop; each pass writes
                    // only the bytesRead bytes just filled.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                } catch (IOException e) {
                    // Both streams are closed by try-with-resources even on failure, and the error
                    // is only printed, so the progress display carries on regardless.
                    e.printStackTrace();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is returned to its initial state so another run can start if the user
                // comes back to this activity.
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");
                // Set before showInterstitialAd so that every path ending in continueAfterAd
                // starts LoadingActivity rather than finishing.
                launchNextActivity = true;
                showInterstitialAd();
            }
        });
    }
}
