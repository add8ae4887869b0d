package pelrerex.manager;

import android.content.Context;

/**
 * The fetch methods return before the download finishes and only fill the HTTP cache. The page is
 * read afterwards through the matching getCached method. In PelrerexManager, setup must run before
 * fetching or reading the cache. The matching URL setter must run before any method for that
 * document.
 */
public interface PelrerexManagerInterface {

    /**
     * Setup method for pelrerex manager.
     *
     * @param context a simple application context - needed for setup.
     */
    void setup(Context context);

    /**
     * Returns whether a user has allowed tracking or not.
     *
     * @return user tracking permission.
     */
    boolean userHasAllowedTracking();

    /**
     * Sets the tracking permission of the user.
     *
     * @param trackingAllowed true, when user has allowed tracking, false otherwise.
     */
    void setUserHasAllowedTracking(boolean trackingAllowed);

    /**
     * Sets the data privacy url string.
     *
     * @param dataPrivacyUrlString the data privacy url string.
     */
    void setDataPrivacyUrlString(String dataPrivacyUrlString);

    /**
     * Sets the imprint url string.
     *
     * @param imprintUrlString the imprint url string.
     */
    void setImprintUrlString(String imprintUrlString);

    /**
     * Tries to fetch a cached version of the data privacy statement as html.
     *
     * @return data privacy html from the cache, null on error.
     */
    String getCachedDataPrivacyHtml();

    /**
     * Tries to fetch a cached version of the imprint statement as html.
     *
     * @return imprint html from the cache, null on error.
     */
    String getCachedImprintHtml();

    /**
     * Tries to fetch a new version of the data privacy statement as html.
     */
    void fetchDataPrivacyHtml();

    /**
     * Tries to fetch a new version of the imprint statement as html.
     */
    void fetchImprintHtml();

    /**
     * Returns the html used for "no internet connection" state related to the data privacy statement.
     *
     * @param context application context for file handling.
     * @return the html file as string.
     */
    String getDataPrivacyOfflineHtml(Context context);

    /**
     * Returns the html used for "no internet connection" state related to the imprint statement.
     *
     * @param context application context for file handling.
     * @return the html file as string.
     */
    String getImprintOfflineHtml(Context context);
}
