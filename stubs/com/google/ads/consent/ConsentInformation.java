// Stand-in for the Google consent SDK's consent information. The status is kept in the app's own
// preferences (UNKNOWN until a consent form stores a choice), so every instance of one app shares it.
// There is no server to place the device, so it always counts as in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_information", STATUS_KEY = "consent_status";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(STATUS_KEY, consentStatus.name()).commit();
    }

    /**
     * Always true here; the SDK answers from the last consent info update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        String error = null;
        if (publisherIds == null || publisherIds.length == 0) error = "No publisher id";
        else for (String publisherId : publisherIds) if (TextUtils.isEmpty(publisherId)) error = "No publisher id";
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (error == null && (network == null || !network.isConnected())) error = "No network";
        final String reason = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) listener.onFailedToUpdateConsentInfo(reason);
            else listener.onConsentInfoUpdated(getConsentStatus());
        });
    }
}
