// Stand-in for the Consent SDK's consent information: no consent server is reachable, so the
// user's choice is kept in the app's own SharedPreferences and every user counts as in the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent";
    private static final String KEY_STATUS = "status";

    private static ConsentInformation instance;

    private final Context context;
    public List<String> testDevices = new ArrayList<>();

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the user is in the EEA or the location is unknown; no server can tell, so true. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Stores the user's choice. */
    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    /** The stored choice, UNKNOWN until the user made one. */
    ConsentStatus storedStatus() {
        return ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Contacts no server: reads the stored status off the main thread and hands it to the
     * listener on the main thread.
     */
    @SuppressWarnings("deprecation")
    public static class ConsentInfoUpdateTask extends AsyncTask<Void, Void, ConsentStatus> {
        private final ConsentInformation info;
        private final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation info, List<String> publisherIds,
                ConsentInfoUpdateListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        protected ConsentStatus doInBackground(Void... params) {
            return info.storedStatus();
        }

        @Override
        protected void onPostExecute(ConsentStatus status) {
            listener.onConsentInfoUpdated(status);
        }
    }
}
