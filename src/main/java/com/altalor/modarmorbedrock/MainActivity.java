/*
 * Shows seven entries, each tappable through a container and a button, and opens InstallActivity
 * with the tapped entry's five strings after an interstitial ad. Whenever onResume finds no
 * interstitial held, it shows the loading view, initializes MobileAds and loads an interstitial;
 * either load callback then reveals the content and loads a banner. A tap stores the entry's
 * strings in the item fields, hides the banner and shows the held interstitial, leaving navigation
 * to the dismissed or failed-to-show callback, or navigates at once when none is held. The
 * personalized-ads flag is read from SharedPreferences in onCreate and changed by the consent form
 * opened from the options menu; when the flag is off, both ad requests carry the "npa" extra.
 */
package com.altalor.modarmorbedrock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Held from a successful load until it shows or fails to show. Null means onResume loads a new
     * one, and a tap navigates without an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Hidden on every tap and made visible again only when a later banner load succeeds.
     */
    private AdView bannerAd;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    /**
     * Chooses between a plain request and one with the "npa" extra. It is set in onCreate from the
     * stored preference and again when the consent form closes.
     */
    private boolean personalizedAdsEnabled;

    public static final String PREFS_NAME = "Tijhr4z";
    /**
     * The stored value is the inverse of personalizedAdsEnabled. A missing key reads as false, so
     * ads are personalized until a choice is saved.
     */
    private static final String NON_PERSONALIZED_ADS_KEY = "Mvaow4ub";
    /**
     * Kept in a field because onConsentFormLoaded calls show() on it after the asynchronous load
     * finishes.
     */
    private ConsentForm consentForm;

    /**
     * These five are set together by a tap listener just before showAdThenNavigate and read by
     * openDetailScreen, which may run only after the ad closes. They are null until the first tap.
     */
    String itemCategory;
    String itemTitle;
    String itemSubtitle;
    String itemDescription;
    String itemFileName;

    /**
     * Builds a consent form that offers both personalized and non-personalized options, using the
     * privacy URL string from resources, then starts loading it. Showing waits for
     * onConsentFormLoaded. If the string is not a valid URL, the exception is swallowed and
     * privacyUrl reaches the builder as null.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Xjq6nmzndirtp6));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown once its load has completed, so show() is
                        // called from this callback rather than after load().
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, including non-personalized or
                        // unknown, saves false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedAdsPreference(true);
                        } else {
                            savePersonalizedAdsPreference(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String error) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void savePersonalizedAdsPreference(boolean personalized) {
        // Requests built from now on follow the new choice.
        personalizedAdsEnabled = personalized;
        // The file name matches the one onCreate reads, so the choice survives the activity being
        // recreated.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit() writes synchronously, so the choice is on disk before the form's callback
        // returns, for onCreate to read when the activity is created again. The stored flag is
        // true when non-personalized ads were chosen.
        editor.putBoolean(NON_PERSONALIZED_ADS_KEY, !personalized).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu whose items onOptionsItemSelected handles; returning true lets the menu be
        // displayed.
        getMenuInflater().inflate(R.menu.ihxskp3dtbe, menu);
        return true;
    }

    /**
     * Builds its request the same way loadInterstitialAd does. It is called only from the two
     * interstitial load callbacks, so a banner load follows every interstitial attempt, whether it
     * succeeded or not.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAdsEnabled) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" value "1" on the AdMob adapter's extras asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        // The banner becomes visible only on success. A failed load leaves it as it was, which is
        // hidden after any tap.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Loads an interstitial with the ad unit id from resources. Either callback hides the loading
     * view, shows the content and then loads the banner, so the list appears whether or not an ad
     * is available.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAdsEnabled) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this, getString(R.string.duygbdppjt4z5gkxj), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                // The list is revealed only after the load finishes, so taps before this point
                // cannot reach showAdThenNavigate while the request is still pending.
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Attached before any show() call, so navigation always follows the ad's end
                // through these callbacks.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Navigation waits for dismissal, so the detail screen opens only after
                        // the user has closed the ad.
                        openDetailScreen();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that failed to show is dropped too, so onResume loads a fresh one.
                        interstitialAd = null;
                        openDetailScreen();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears because an interstitial can be shown
                        // once; when the user returns from the detail screen, onResume sees null
                        // and loads the next ad.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With no ad held, the next tap takes the immediate navigation branch of
                // showAdThenNavigate.
                interstitialAd = null;
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });
    }

    /**
     * The banner is hidden first. With an ad held, navigation is left to the full-screen
     * callbacks; without one, the detail screen opens right away with the fields just set.
     */
    private void showAdThenNavigate() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openDetailScreen();
        }
    }

    private void openDetailScreen() {
        // Sends the five fields set by the most recent tap; the extra keys must match the ones
        // InstallActivity reads.
        Intent detailIntent = new Intent(MainActivity.this, InstallActivity.class);
        detailIntent.putExtra("eh1m6zdfgbrj", itemCategory);
        detailIntent.putExtra("Almzciudbuotsmlpl", itemTitle);
        detailIntent.putExtra("lc0zninxrr3g", itemSubtitle);
        detailIntent.putExtra("k9q6t4isceytw", itemDescription);
        detailIntent.putExtra("Dzwxj3pe8agzswi0x", itemFileName);
        startActivity(detailIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens only when no ad is held. Returning after a shown ad triggers a reload,
        // while an unshown ad from earlier is kept and the content stays visible.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // initialize is called on every such resume, and the load waits for its completion
            // callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout's views are styled with this theme.
        setTheme(R.style.Theme_MyTheme);
        setContentView(R.layout.activity_main);

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The first run has no stored key, so the default of false makes ads personalized.
        boolean adsPreference = preferences.getBoolean(NON_PERSONALIZED_ADS_KEY, false);
        // The stored flag means non-personalized, so personalizedAdsEnabled takes its inverse.
        if (adsPreference) {
            personalizedAdsEnabled = false;
        } else {
            personalizedAdsEnabled = true;
        }
        loadingLayout = findViewById(R.id.S1nnvf2kufptg);
        contentLayout = findViewById(R.id.lwvmaygpw);
        bannerAd = findViewById(R.id.bannerAdView);

        // Entry 1 has a container and a button with identical listeners. Each listener sets
        // category "1" and the same four resource strings, then shows the ad. The six entries
        // below follow the same pattern, with categories "2" to "7".
        ConstraintLayout layoutOne = findViewById(R.id.bvoj6ckx9xj);
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "1";
                itemTitle = getString(R.string.Toihnwlpvk);
                itemSubtitle = getString(R.string.Sl5tjsemopqxvj);
                itemDescription = getString(R.string.nvuedp8wfizhoc);
                itemFileName = getString(R.string.Kuvnfpd7bp3fu);
                showAdThenNavigate();
            }
        });
        Button btnOne = findViewById(R.id.xs4yuarwil0gi);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "1";
                itemTitle = getString(R.string.Toihnwlpvk);
                itemSubtitle = getString(R.string.Sl5tjsemopqxvj);
                itemDescription = getString(R.string.nvuedp8wfizhoc);
                itemFileName = getString(R.string.Kuvnfpd7bp3fu);
                showAdThenNavigate();
            }
        });

        // Entry 2: the container and the button both set category "2" and its four strings.
        ConstraintLayout layoutTwo = findViewById(R.id.Mggiemx);
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "2";
                itemTitle = getString(R.string.bijiczskwss2s1);
                itemSubtitle = getString(R.string.Ny9eq7laotopydb11);
                itemDescription = getString(R.string.iozuhju2tssw);
                itemFileName = getString(R.string.P7ewykqmrqp3e6nv);
                showAdThenNavigate();
            }
        });
        Button btnTwo = findViewById(R.id.bgyfhljbise);
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "2";
                itemTitle = getString(R.string.bijiczskwss2s1);
                itemSubtitle = getString(R.string.Ny9eq7laotopydb11);
                itemDescription = getString(R.string.iozuhju2tssw);
                itemFileName = getString(R.string.P7ewykqmrqp3e6nv);
                showAdThenNavigate();
            }
        });

        // Entry 3: tapping either layoutThree or btnThree gives category "3" and the same four
        // strings.
        ConstraintLayout layoutThree = findViewById(R.id.k8gmxsjzyv1cdti);
        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "3";
                itemTitle = getString(R.string.miuqp9k);
                itemSubtitle = getString(R.string.Nizjxno);
                itemDescription = getString(R.string.pvipnyutqhq5);
                itemFileName = getString(R.string.Rbhywobkdsnzof);
                showAdThenNavigate();
            }
        });
        Button btnThree = findViewById(R.id.zdign9xtzqn26in);
        btnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "3";
                itemTitle = getString(R.string.miuqp9k);
                itemSubtitle = getString(R.string.Nizjxno);
                itemDescription = getString(R.string.pvipnyutqhq5);
                itemFileName = getString(R.string.Rbhywobkdsnzof);
                showAdThenNavigate();
            }
        });

        // Entry 4 follows the same pattern with category "4".
        ConstraintLayout layoutFour = findViewById(R.id.Kk08pu3ejnxd9);
        layoutFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "4";
                itemTitle = getString(R.string.ldbf1q7x9iuvv3);
                itemSubtitle = getString(R.string.bt0cxux);
                itemDescription = getString(R.string.Sr1oyhunpbkx);
                itemFileName = getString(R.string.dgail8zolyebjl);
                showAdThenNavigate();
            }
        });
        Button btnFour = findViewById(R.id.o1tgf03bqnwmlxi2);
        btnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "4";
                itemTitle = getString(R.string.ldbf1q7x9iuvv3);
                itemSubtitle = getString(R.string.bt0cxux);
                itemDescription = getString(R.string.Sr1oyhunpbkx);
                itemFileName = getString(R.string.dgail8zolyebjl);
                showAdThenNavigate();
            }
        });

        // Entry 5 follows the same pattern with category "5".
        ConstraintLayout layoutFive = findViewById(R.id.F48oamu4v1jy);
        layoutFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "5";
                itemTitle = getString(R.string.nv1alnj);
                itemSubtitle = getString(R.string.cmhagsxdvop);
                itemDescription = getString(R.string.Prml2ic0pejld4);
                itemFileName = getString(R.string.sbljxnba);
                showAdThenNavigate();
            }
        });
        Button btnFive = findViewById(R.id.xea4rgm6dc0);
        btnFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "5";
                itemTitle = getString(R.string.nv1alnj);
                itemSubtitle = getString(R.string.cmhagsxdvop);
                itemDescription = getString(R.string.Prml2ic0pejld4);
                itemFileName = getString(R.string.sbljxnba);
                showAdThenNavigate();
            }
        });

        // Entry 6 follows the same pattern with category "6".
        ConstraintLayout layoutSix = findViewById(R.id.jwrgo3956dm2qw5y);
        layoutSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "6";
                itemTitle = getString(R.string.xl8shdgwzf5g3mz);
                itemSubtitle = getString(R.string.Elbej18rt);
                itemDescription = getString(R.string.evgu4oz55);
                itemFileName = getString(R.string.Auvis9e3qv4eqyo1);
                showAdThenNavigate();
            }
        });
        Button btnSix = findViewById(R.id.Bbbsv0yngqo);
        btnSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "6";
                itemTitle = getString(R.string.xl8shdgwzf5g3mz);
                itemSubtitle = getString(R.string.Elbej18rt);
                itemDescription = getString(R.string.evgu4oz55);
                itemFileName = getString(R.string.Auvis9e3qv4eqyo1);
                showAdThenNavigate();
            }
        });

        // Entry 7, the last, follows the same pattern with category "7".
        ConstraintLayout layoutSeven = findViewById(R.id.B1q8lrwds62);
        layoutSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "7";
                itemTitle = getString(R.string.Ct1luitv0plc);
                itemSubtitle = getString(R.string.sx5b6fqzflx);
                itemDescription = getString(R.string.r7qiq7u6sisuvaf);
                itemFileName = getString(R.string.zgbo5lrjppmv);
                showAdThenNavigate();
            }
        });
        Button btnSeven = findViewById(R.id.Rx1wepr);
        btnSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCategory = "7";
                itemTitle = getString(R.string.Ct1luitv0plc);
                itemSubtitle = getString(R.string.sx5b6fqzflx);
                itemDescription = getString(R.string.r7qiq7u6sisuvaf);
                itemFileName = getString(R.string.zgbo5lrjppmv);
                showAdThenNavigate();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.Ttgoj4er) {
            try {
                loadConsentForm();
            } catch (Exception e) {
            }
        } else if (itemId == R.id.Vy3dccv) {
            // Uses the same string resource that loadConsentForm passes to the consent form as its
            // privacy URL.
            Uri webPage = Uri.parse(getString(R.string.Xjq6nmzndirtp6));
            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
            try {
                // startActivity throws ActivityNotFoundException when no app can view the link;
                // the catch keeps the activity running.
                startActivity(intent);
            } catch (Exception e) {
            }
        }
        return true;
    }
}
