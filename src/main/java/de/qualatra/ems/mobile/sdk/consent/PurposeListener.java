package de.qualatra.ems.mobile.sdk.consent;

import java.util.List;

public interface PurposeListener {
    public void onPurposeReceived(boolean result);
    public void onConsentStringReceived(String consentString);
    /**
     * Return null to skip the vendor check in the consent evaluation.
     */
    public Integer getRequiredVendor();
    public List<Purpose> getRequiredPurposes();
}
