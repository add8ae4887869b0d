package de.qualatra.ems.mobile.sdk.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.qualatra.ems.mobile.sdk.util.AdCallManager;
import de.qualatra.ems.mobile.sdk.util.HttpConnectionTask;
import de.qualatra.ems.mobile.sdk.util.HttpOnTaskCompleted;
import de.qualatra.ems.mobile.sdk.util.HttpRequestConfig;
import de.qualatra.ems.mobile.sdk.util.SdkLog;
import de.qualatra.ems.mobile.sdk.util.SdkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that fetches a remote default consent status and turns the device's stored IAB TCF
 * strings into per-Purpose flags for registered listeners.
 */
public class ConsentManager extends HttpConnectionTask implements PurposeListener, HttpOnTaskCompleted {

    private static ConsentManager instance;

    private static String TAG = "ConsentManager";
    private String consentSavePath = "ConsentDefaultValue";

    private Map<Purpose, Boolean> purposeMap = new HashMap<>();
    private List<PurposeListener> purposeListeners = new ArrayList<>();

    private Boolean isEnabled = false;
    private Boolean initFinalized = false;

    private ConsentManager() {

        setHttpRequestConfig(new HttpRequestConfig(
                "static.consent-config.example",
                "GET",
                "/consent/" + SdkUtil.getAppPackageName() + ".json"));

        setHttpOnTaskCompleted(this);
        // The fetch runs asynchronously, so until onTaskCompleted the defaults come from the last
        // saved status, or false if none was saved.
        execute();

        boolean firstStatus = false;
        try {
            SharedPreferences pref = SdkUtil.getContext().getSharedPreferences(consentSavePath, Context.MODE_PRIVATE);
            firstStatus = pref.getBoolean("status", false);
        } catch (Exception e) {
        }

        setPurposeMapDefault(firstStatus);

        // A saved true status finalizes init at once, so listeners added before the fetch returns
        // are answered immediately.
        if (firstStatus) {
            initFinalized = true;
        }
    }

    /**
     * pos is a zero-based index into a string of '0'/'1' flags. A missing or too short value
     * yields true unless IABTCF_gdprApplies is 1. Example: "1011" at pos 2 gives true; at pos 7 it
     * gives !gdprApplies.
     */
    private Boolean interpretElementAtPosition(String key, int pos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkUtil.getContext());
        Boolean gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0) == 1;
        String prefValue = prefs.getString(key, "");
        return (prefValue.length() > pos) ? Character.toString(prefValue.charAt(pos)).equals("1") : !gdprApplies;
    }

    /**
     * pos is one-based, so purpose 1 reads index 0.
     */
    private Boolean isAllowedPurpose(int pos) {
        return interpretElementAtPosition("IABTCF_PurposeConsents", pos - 1);
    }

    /**
     * A vendor counts as allowed with either consent or legitimate interest.
     */
    private Boolean isAllowedVendor(int pos) {
        return interpretElementAtPosition("IABTCF_VendorConsents", pos - 1)
                || interpretElementAtPosition("IABTCF_VendorLegitimateInterests", pos - 1);
    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
            // The manager is its own first listener, which drives the non-personalized ads flag.
            instance.addPurposeListener(instance);
        }
        return instance;
    }

    /**
     * Always true until enable(); afterwards it requires vendor 755 and purpose 1.
     */
    public Boolean callAdServer() {
        return !isEnabled || (isAllowedVendor(755) && isAllowedPurpose(1));
    }

    public String getConsentString() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkUtil.getContext());
        return prefs.getString("IABTCF_TCString", "");
    }

    public ConsentManager enable() {
        this.isEnabled = true;
        return this;
    }

    public void addPurposeListener(PurposeListener listener) {
        purposeListeners.add(listener);

        if (initFinalized) {
            //instance already has existing Purpose information
            this.callListener(listener);
        }
    }

    public ConsentManager initializeWith(Map<String, Purpose> complianceRequirement) {
        //complianceRequirement is not used
        return enable();
    }

    public void onConsentReady() {
        if (isEnabled) {
            try {
                updatePurposeMap();
                initFinalized = true;
                callListeners();
            } catch (Exception e) {
                SdkLog.e(TAG, e.getMessage());
            }
        } else {
            //ignore changes in Consent information
        }
    }

    public void interpretAndReactBy(String purpose, ArrayList<String> disposition, ArrayList<String> vendors) {
        onConsentReady();
    }

    private void callListeners() {
        for (int i = 0; i < purposeListeners.size(); i++) {
            callListener(purposeListeners.get(i));
            // Each listener gets its purpose result before the consent string.
            purposeListeners.get(i).onConsentStringReceived(getConsentString());
        }
    }

    private void callListener(final PurposeListener listener) {
        Boolean allChecksPassed = true;
        for (Purpose purpose : listener.getRequiredPurposes()) {
            // Never null, because the map holds every Purpose from construction on.
            if (!purposeMap.get(purpose)) {
                allChecksPassed = false;
            }
        }
        Integer requiredVendor = listener.getRequiredVendor();
        // The vendor is checked only when all purposes passed; a null vendor skips the check.
        if (allChecksPassed && requiredVendor != null) {
            if (!isAllowedVendor(requiredVendor)) {
                allChecksPassed = false;
            }
        }
        listener.onPurposeReceived(allChecksPassed);
    }

    private void updatePurposeMap() {
        for (Purpose selection : Purpose.values()) {
            // The ordinal + 1 is taken as the TCF purpose id, so the enum order matters.
            purposeMap.put(selection, isAllowedPurpose(selection.ordinal() + 1));
        }
    }

    private void setPurposeMapDefault(boolean status) {
        // Once init is finalized, fetched or saved defaults no longer overwrite the map.
        if (!initFinalized) {
            for (Purpose selection : Purpose.values()) {
                purposeMap.put(selection, status);
            }
        }
    }

    @Override
    public void onTaskCompleted(String result) {
        boolean status = false;
        try {
            JSONObject jObject = new JSONObject(result);
            status = jObject.getBoolean("status");
            setPurposeMapDefault(status);
            SdkUtil.getContext().getSharedPreferences(consentSavePath, Context.MODE_PRIVATE).edit().putBoolean("status", status).apply();
        } catch (Exception e) {
        }
        // Also set when the fetch or parse fails, which leaves the defaults unchanged. Listeners
        // added while init was pending get their purpose result now.
        if (!initFinalized) {
            initFinalized = true;
            for (int i = 0; i < purposeListeners.size(); i++) {
                callListener(purposeListeners.get(i));
            }
        }
    }

    @Override
    public void onPurposeReceived(boolean success) {
        // Ads become non-personalized when any required purpose is missing, and the child flag is
        // passed through unchanged.
        AdCallManager.setNonPersonalizedAdsStatus(!success, AdCallManager.getIsChildStatus());
    }

    @Override
    public List<Purpose> getRequiredPurposes() {
        return Arrays.asList(Purpose.BASIC_ADS,
                Purpose.MEASURE_AD_PERFORMANCE,
                Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
                Purpose.SELECT_PERSONALISED_ADS);
    }

    @Override
    public Integer getRequiredVendor() {
        return null;
    }

    @Override
    public void onConsentStringReceived(String consentString) { }
}
