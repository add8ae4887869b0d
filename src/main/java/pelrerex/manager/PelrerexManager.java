/*
 * Manages two legal documents, a data privacy statement and an imprint, whose URLs are set from
 * outside and kept as strings. Fetch calls pass the URL to a PelrerexRequestHandler, which
 * downloads in the background and fills its disk cache. The getCached calls later read the page
 * back from that cache only. The offline variants instead load one HTML asset and fill its
 * placeholders with a document-specific text, the document URL and a retry label. The tracking
 * flag is stored through PelrerexSharedPreferences, and withdrawing it also clears WebView
 * cookies.
 */
package pelrerex.manager;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.utils.FileUtils;

import pelrerex.request.PelrerexRequestHandler;
import pelrerex.shared_preferences.PelrerexSharedPreferences;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class PelrerexManager implements PelrerexManagerInterface {

    /**
     * Placeholder tokens in the offline asset, and String.replace swaps every occurrence. Case
     * matters here: textPlaceholder does not match inside reloadTextPlaceholder, whose T is upper
     * case, so replacing the text first cannot damage the reload token.
     */
    private static final String HTML_TEXT_PLACEHOLDER = "textPlaceholder";
    private static final String HTML_RELOAD_TEXT_PLACEHOLDER = "reloadTextPlaceholder";
    private static final String HTML_URL_PARAM_PLACEHOLDER = "urlParamPlaceholder";

    /**
     * Set only in setup, which must run before any fetch or cache read goes through it.
     */
    private PelrerexRequestHandler mPelrerexRequestHandler;
    private String mDataPrivacyUrlString;
    private String mImprintUrlString;

    @Override
    public void setup(Context context) {
        mPelrerexRequestHandler = new PelrerexRequestHandler(context);
    }

    @Override
    public boolean userHasAllowedTracking() {
        return PelrerexSharedPreferences.isTrackingAllowed();
    }

    @Override
    public void setUserHasAllowedTracking(boolean trackingAllowed) {
        Log.i(getClass().getName(), "Setting tracking permission to " + (trackingAllowed ? "true" : "false"));
        PelrerexSharedPreferences.setTrackingAllowed(trackingAllowed);
        // Cookies are cleared when tracking gets withdrawn.
        if (!trackingAllowed) {
            // A null callback means the cookies are removed without any notice of completion.
            CookieManager.getInstance().removeAllCookies(null);
        }
    }

    @Override
    public void setDataPrivacyUrlString(String dataPrivacyUrlString) {
        Log.i(getClass().getName(), "Setting data privacy url string: " + dataPrivacyUrlString);
        mDataPrivacyUrlString = dataPrivacyUrlString;
    }

    @Override
    public void setImprintUrlString(String imprintUrlString) {
        Log.i(getClass().getName(), "Setting imprint url string: " + imprintUrlString);
        mImprintUrlString = imprintUrlString;
    }

    @Override
    public String getCachedDataPrivacyHtml() {
        Log.i(getClass().getName(), "Trying to get cached version of data privacy html.");
        return getCachedHtmlString(mDataPrivacyUrlString);
    }

    @Override
    public String getCachedImprintHtml() {
        Log.i(getClass().getName(), "Trying to get cached version of imprint html.");
        return getCachedHtmlString(mImprintUrlString);
    }

    @Override
    public void fetchDataPrivacyHtml() {
        Log.i(getClass().getName(), "Fetching data privacy html.");
        fetchData(mDataPrivacyUrlString);
    }

    @Override
    public void fetchImprintHtml() {
        Log.i(getClass().getName(), "Fetching imprint html.");
        fetchData(mImprintUrlString);
    }

    @Override
    public String getDataPrivacyOfflineHtml(Context context) {
        // Both offline pages use the same url_offline asset; only the description and the embedded
        // document URL differ.
        return getOfflineHtml(context, context.getString(R.string.url_offline), context.getString(R.string.data_privacy_offline_description), mDataPrivacyUrlString);
    }

    @Override
    public String getImprintOfflineHtml(Context context) {
        return getOfflineHtml(context, context.getString(R.string.url_offline), context.getString(R.string.imprint_offline_description), mImprintUrlString);
    }

    /**
     * Shared by both getCached methods: turns the stored string into a URL and reads the handler's
     * cache, and an unparsable string is logged and gives null.
     */
    private String getCachedHtmlString(String urlString) {
        try {
            return mPelrerexRequestHandler.getCachedHtmlString(new URL(urlString));
        } catch (MalformedURLException e) {
            Log.e(getClass().getName(), "Cannot fetch cached html string since url is malformed!");
            return null;
        }
    }

    /**
     * Same conversion for fetches; on a malformed URL nothing is requested and the caller gets no
     * signal.
     */
    private void fetchData(String urlString) {
        try {
            mPelrerexRequestHandler.fetchData(new URL(urlString));
        } catch (MalformedURLException e) {
            Log.e(getClass().getName(), "Cannot fetch data since url is malformed!");
        }
    }

    /**
     * Reads the asset through FileUtils, which joins its lines without line breaks, then
     * substitutes the three placeholders. If reading fails, the IOException is only logged and
     * null is returned, so callers must handle a null page.
     */
    private String getOfflineHtml(Context context, String offlineHtmlResourceUrl, String offlineText, String docUrl) {
        String offlineHtml = null;
        try {
            offlineHtml = FileUtils.getStringFromFile(offlineHtmlResourceUrl, context)
                    .replace(HTML_TEXT_PLACEHOLDER, offlineText)
                    .replace(HTML_URL_PARAM_PLACEHOLDER, docUrl)
                    .replace(HTML_RELOAD_TEXT_PLACEHOLDER, context.getString(R.string.offline_retry));
            Log.i(getClass().getName(), "Successfully read offline html.");
        } catch (IOException e) {
            Log.e(getClass().getName(), "Error while trying to read offline html.");
        }
        return offlineHtml;
    }

}
