/*
 * Decides at launch whether ads may be personalized, stores that choice and then hands over to
 * MainActivity. onCreate asks the Consent SDK for the user's status. A known status, or a location
 * outside the EEA, is saved directly; an unknown status in or near the EEA opens the consent form;
 * a failed lookup saves non-personalized. Each handled outcome ends in saveConsentAndContinue,
 * which writes the preference AdSplashActivity reads and finishes this activity.
 */
package com.altalor.modarmorbedrock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Same file name and key as in AdSplashActivity; changing either one here alone would split
     * the stored choice.
     */
    public static final String PREFS_NAME = "Tijhr4z";
    private static final String NON_PERSONALIZED_ADS_KEY = "Mvaow4ub";
    private ConsentForm consentForm;
    // Request Consent
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // A single publisher id from resources is sent with the status request.
        String[] publisherIds = {getString(R.string.Kuli6nfwegfprjiuk)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                // True when the request location is in the EEA or cannot be determined, and only
                // then does the returned status matter. Elsewhere personalized ads are saved
                // without asking.
                boolean mustSetUpConsent = consentInformation.isRequestLocationInEeaOrUnknown();
                if(mustSetUpConsent) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;
                        // UNKNOWN means no choice has been made yet, so the form is shown and its
                        // callbacks save the answer.
                        case UNKNOWN:
                            // Show Dialog
                            showConsentForm();
                            break;
                    }
                } else {
                    // Set Consent Retrieve bool
                    saveConsentAndContinue(true);
                }
            }
            // A failed lookup falls back to non-personalized ads and still continues to
            // MainActivity.
            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // User's consent status failed to update.
                saveConsentAndContinue(false);
            }
        });
    }
    // Save and Continue
    private void saveConsentAndContinue(boolean accept) {
        // The stored value is inverted: accept=true stores false, meaning personalized to the
        // reader.
        // Set
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, !accept).commit();
        // Continue to Main
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }
    // Consent Dialog
    private void showConsentForm() {
        // Show Dialog
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Xjq6nmzndirtp6));
        } catch (MalformedURLException ignored) { }
        
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Set Consent Retrieve bool
                        saveConsentAndContinue(false);
                    }
                    // Only PERSONALIZED from the closed form enables personalized ads; any other
                    // status, like a form error, stores non-personalized.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Check status
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Set Consent Retrieve bool
                            saveConsentAndContinue(true);
                        } else {
                            // Set Consent Retrieve bool
                            saveConsentAndContinue(false);
                        }
                    }
                    @Override
                    public void onConsentFormOpened() { }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        // The form is shown only once the asynchronous load reports success in
        // onConsentFormLoaded.
        consentForm.load();
    }
    // Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen takes no input of its own; it waits on the consent callbacks to move on.
        setContentView(R.layout.gvkczn4mevcsnjq);
        // Request Consent
        requestConsentInfo();
    }
}
