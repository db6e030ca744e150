/*
 * Shows a detail screen for one item passed in through intent extras, with a button that launches
 * another installed app and a button that moves on to MainActivity. Ad loading starts in onResume:
 * an interstitial is requested first, and the banner is requested once that load either succeeds
 * or fails. The continue button and each finish() call go through the interstitial when one is
 * loaded. Its dismiss or show-failure callback then resumes the flow through continueToMain, and
 * openMainAfterAd decides where that leads. Ad requests follow personalizedAds, which onCreate
 * reads from shared preferences and the consent form in the options menu can change. A one-time
 * store rating dialog may appear on create.
 */
package com.altalor.modarmorbedrock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class AdSplashActivity extends AppCompatActivity {
    /**
     * The rating flag lives in the AD_PREFS_NAME file and the ad flag in PREFS_NAME.
     * ConsentActivity declares the same file name and key for the ad flag, so both activities read
     * and write one shared value and the literals must stay equal.
     */
    private static final String RATING_SHOWN_KEY = "Adrylmvzk",
            NON_PERSONALIZED_ADS_KEY = "Mvaow4ub";
    public static final String PREFS_NAME = "Tijhr4z",
            AD_PREFS_NAME = "K0aqnexj6co";
    /**
     * openMainAfterAd picks what continueToMain does after the interstitial: true opens
     * MainActivity, false finishes. personalizedAds picks between a plain request and one carrying
     * the non-personalized extra.
     */
    private boolean openMainAfterAd, personalizedAds;
    /**
     * Holds a loaded interstitial that has not been shown yet. Null means none is ready, and both
     * showInterstitialAd and finish then move on without an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Filled from intent extras in onCreate; a missing extra gives null.
     */
    String title, subtitle, description, imageKey, fileName;
    private TextView titleText, subtitleText, descriptionText;
    private Button continueButton, openAppButton;
    private ConsentForm consentForm;
    private AdView bannerAdView;
    // Consent Dialog
    private void showConsentForm() {
        // Show Dialog
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL the exception is swallowed and the form is built
            // with a null URL.
            privacyUrl = new URL(getString(R.string.Xjq6nmzndirtp6));
        } catch (MalformedURLException ignored) { }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    // A form that fails to load falls back to non-personalized ads.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Set Consent Retrieve bool
                        saveConsent(false);
                    }
                    // Only PERSONALIZED enables personalized ads; NON_PERSONALIZED and UNKNOWN
                    // both store the non-personalized choice.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Check status
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Set Consent Retrieve bool
                            saveConsent(true);
                        } else {
                            // Set Consent Retrieve bool
                            saveConsent(false);
                        }
                    }
                    @Override
                    public void onConsentFormOpened() { }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        // Loading is asynchronous: the form appears only when onConsentFormLoaded fires, and the
        // choice is saved only through the error or closed callbacks.
        consentForm.load();
    }
    // Preferences
    private void saveConsent(boolean accept) {
        // The stored flag is inverted: accept=true stores false and accept=false stores true.
        // onCreate reads true as "not personalized", so both sides must flip it the same way.
        // Ads loaded from now on follow the new choice
        personalizedAds = accept;
        // Set
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the method returns, for
        // onCreate to read on the next start.
        sharedPreferences.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, !accept).commit();
    }
    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ihxskp3dtbe, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    // Banner Ad
    private void loadBannerAd() {
        // Init Banner Ad
        AdRequest adRequest;
        // Personalized requests carry no extras; otherwise the AdMob adapter gets the npa extra
        // set to "1", which asks for non-personalized ads.
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Load
        bannerAdView.loadAd(adRequest);
        // The banner becomes visible only on a successful load; a failed load leaves its
        // visibility unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show loaded ad
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { }
        });
    }
    // Interstitial Ad
    private void loadInterstitialAd() {
        // Init Interstitial Ad
        AdRequest adRequest;
        // Built the same way as the banner request, so both ads follow the current personalizedAds
        // value.
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Load Ad
        InterstitialAd.load(this, getString(R.string.Fxommp8n6akyefam9), adRequest, new InterstitialAdLoadCallback() {
            // The content callback is attached before the ad can be shown, so a dismissal or a
            // show failure leads back to continueToMain.
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Save Ad
                interstitialAd = ad;
                // Delegate Ad Callback
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // Runs after the user closes the ad; openMainAfterAd, set before show was
                    // called, decides between opening MainActivity and finishing.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Continue
                        continueToMain();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Reset Interstitial Ad, so that finish() does not show it again
                        interstitialAd = null;
                        // Continue
                        continueToMain();
                    }
                    // Clearing the field once the ad is shown keeps the same ad from being shown
                    // twice, and lets the next onResume load a new one.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Reset Interstitial Ad
                        interstitialAd = null;
                    }
                });
                // Load Banner Ad
                loadBannerAd();
            }
            // With no interstitial, later show attempts go straight to continueToMain or
            // super.finish, and the banner is still requested.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Reset Interstitial Ad
                interstitialAd = null;
                // Load Banner Ad
                loadBannerAd();
            }
        });
    }
    /**
     * Used by the continue button after it sets openMainAfterAd to true. The banner is hidden
     * first; without a loaded interstitial the flow continues at once.
     */
    private void showInterstitialAd() {
        // Hide Banner
        bannerAdView.setVisibility(View.GONE);
        // Interstitial Ad
        if (interstitialAd != null) {
            // Show Ad
            interstitialAd.show(this);
        } else {
            // Continue
            continueToMain();
        }
    }
    /**
     * Called after the interstitial is done or when none is loaded. With openMainAfterAd true,
     * MainActivity starts and this activity stays on the back stack. Otherwise finish() runs, and
     * it reaches super.finish() because the interstitial field is null by then.
     */
    private void continueToMain() {
        // Continue
        if(openMainAfterAd) {
            // Intent
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }
    // Finish, showing a loaded interstitial first
    @Override
    public void finish() {
        // Every finish, including back navigation, goes through here. Resetting the flag makes the
        // dismiss or fail-to-show callback call finish() again rather than open MainActivity. By
        // then interstitialAd has been cleared, so that second call reaches super.finish().
        openMainAfterAd = false;
        // Hide Banner
        bannerAdView.setVisibility(View.GONE);
        // Show Interstitial
        if (interstitialAd != null) {
            // Show Ad
            interstitialAd.show(this);
        } else {
            // Continue
            super.finish();
        }
    }
    // Resume
    @Override
    public void onResume() {
        super.onResume();
        // Requests an interstitial whenever none is held, including each return to this screen
        // after the previous one was shown and cleared.
        if (interstitialAd == null) loadInterstitialAd();
    }
    // Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lboznv30x90g);

        // Read Personalization
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With nothing stored, the default false means personalized ads.
        if(sharedPreferences.getBoolean(NON_PERSONALIZED_ADS_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // Findings
        bannerAdView = findViewById(R.id.bannerAdView);

        // Store Rating
        long timeNow = System.currentTimeMillis()/1000L;
        // The resource must hold a plain decimal integer of seconds, compared with timeNow, which
        // divides milliseconds by 1000 (5,999 ms becomes 5 s). Any other text makes parseLong
        // throw NumberFormatException.
        long timeAtShowStoreRating = Long.parseLong(getString(R.string.gtxvzxf5yj));
        // The dialog is offered only after that moment, and only while the rating flag is unset.
        if(timeNow > timeAtShowStoreRating) {
            SharedPreferences sharedAdPreferences = getSharedPreferences(AD_PREFS_NAME, MODE_PRIVATE);
            // The flag is committed after the try block, so the dialog is offered at most once
            // even if building or showing it failed.
            if(!sharedAdPreferences.getBoolean(RATING_SHOWN_KEY, false)) {
                // Any failure while building or showing the dialog is printed and skipped, so
                // onCreate goes on.
                try {
                    // Alert Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View storeRatingView = inflater.inflate(R.layout.sfl86zyr7wr, null);
                    final RatingBar ratingBar = storeRatingView.findViewById(R.id.Owi7gffbin);

                    // Alert
                    builder.setTitle(getString(R.string.Swgqu7ympx));
                    // Desriptión
                    builder.setMessage(getString(R.string.Br36tftpcydlanfcm));
                    // Button
                    builder.setPositiveButton(getString(R.string.ncnynxugwec), new DialogInterface.OnClickListener() {
                        // Four stars or more opens the store listing for this package; a lower
                        // rating, such as 3.5, only shows a toast.
                        public void onClick(DialogInterface dialog, int id) {
                            // Set Rating on Store according to selection
                            if (ratingBar.getRating() >= 4.0) {
                                try
                                {
                                    // The market: URI needs a store app to handle it; when none
                                    // can, ActivityNotFoundException switches to the web URL.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                }
                                catch (ActivityNotFoundException anfe)
                                {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            } else {
                                // Show feedback toast
                                Toast.makeText(AdSplashActivity.this, getString(R.string.Xq6qd0prey8), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Not cancelable, so the dialog closes only through its single positive
                    // button.
                    builder.setCancelable(false);
                    builder.setView(storeRatingView);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shown Once
                sharedAdPreferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Declare Assets
        imageKey = getIntent().getStringExtra("eh1m6zdfgbrj");
        title = getIntent().getStringExtra("Almzciudbuotsmlpl");
        subtitle = getIntent().getStringExtra("lc0zninxrr3g");
        description = getIntent().getStringExtra("k9q6t4isceytw");
        fileName = getIntent().getStringExtra("Dzwxj3pe8agzswi0x");
        ImageView image = findViewById(R.id.jfxs79plpb);
        // The drawable name is built from the imageKey extra. A missing extra inserts the text
        // null, and getIdentifier returns 0 when no drawable has that name.
        String imageName = "b7fznvuikn7aw" + imageKey + "a";
        image.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        // Set Texts
        titleText = findViewById(R.id.qnseqwm);
        subtitleText = findViewById(R.id.csv1xphat);
        descriptionText = findViewById(R.id.io6ubm7wkjbn0);
        titleText.setText(title);
        subtitleText.setText(subtitle);
        descriptionText.setText(description);

        // Declare Buttons
        openAppButton = findViewById(R.id.kljbjb0pbumkzew);
        continueButton = findViewById(R.id.Ljgdlynrpquwuhg);

        // Launch target app
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = getPackageManager();
                // getLaunchIntentForPackage returns null when the package named by the resource is
                // not installed or has no launcher entry, which sends control to the dialog below.
                Intent launchIntent = manager.getLaunchIntentForPackage(getString(R.string.J9eda3z));
                if (launchIntent != null)
                {
                    // The flag asks for the launched app to run in a task of its own.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    // Dialog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AdSplashActivity.this);
                    builder.setTitle(getString(R.string.Mm9zzudrhahc))
                            .setMessage(getString(R.string.Bpq9fsft))
                            .setPositiveButton(getString(R.string.ia5jcv5lh), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // Continue to Main Activity
        continueButton.setOnClickListener(new View.OnClickListener() {
            // The flag is set before showing, so the dismiss callback, or the immediate path when
            // no ad is loaded, opens MainActivity instead of finishing.
            public void onClick(View v) {
                // Show Interstitial Ad and Open Main Activity
                openMainAfterAd = true;
                showInterstitialAd();
            }
        });
    }

    /**
     * Every branch returns true, so each item, known or not, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.Vy3dccv:
                final String privacyUrl = getString(R.string.Xjq6nmzndirtp6);
                // ACTION_VIEW opens the privacy URL in whatever app handles it; a failure such as
                // having no handler is swallowed.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                    startActivity(browserIntent);
                    return true;
                } catch (Exception e) {
                    // Ignore
                    return true;
                }
            case R.id.Ttgoj4er:
                // The form only updates personalizedAds and the stored flag; ads already loaded
                // keep the request they were built with.
                try {
                    // Show Consent
                    showConsentForm();
                } catch (Exception e) {
                    // Ignore
                }
                return true;
            default:
                return true;
        }
    }
}
