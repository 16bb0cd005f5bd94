// Stand-in for the Consent SDK's update listener: told the consent status once an update ends.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
}
