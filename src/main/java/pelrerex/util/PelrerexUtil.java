package pelrerex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class PelrerexUtil {

    private static final String QUERY_PARAMETER_QUESTION_MARK = "?";
    private static final String QUERY_PARAMETER_AND = "&";
    private static final String QUERY_PARAMETER_TRACKING = "tracking";
    private static final String QUERY_PARAMETER_EQUALS = "=";
    private static final String QUERY_PARAMETER_TRACKING_VALUE_TRUE = "true";
    private static final String QUERY_PARAMETER_TRACKING_VALUE_FALSE = "false";

    /**
     * Checks whether the internet connection on the device is valid or not.
     *
     * @param context application context.
     * @return true, when a valid internet connection is given, false otherwise.
     */
    public static boolean isInternetConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isInternetConnectionAvailable = false;
        // The result is true as soon as any network uses Wi-Fi, cellular or Ethernet transport.
        // Only the transport type decides. With no networks the result is false.
        for (Network network : connectivityManager.getAllNetworks()) {
            // Can be null for a network that is no longer known, hence the check.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                isInternetConnectionAvailable = true;
            }
        }
        return isInternetConnectionAvailable;
    }

    /**
     * Appends tracking permission parameter to a given query parameter string.
     *
     * @param queryParameterString query parameter string.
     * @param isTrackingPermissionGiven tracking permission flag.
     *
     * @return query parameter string with tracking permission flag as a new query parameter.
     */
    public static String appendTrackingParamToString(String queryParameterString, boolean isTrackingPermissionGiven) {
        // Any "?" anywhere in the string switches the separator to "&". For example, "page"
        // becomes "page?tracking=true" and "page?a=1" becomes "page?a=1&tracking=false". An
        // existing tracking parameter is not replaced, so a second call appends another. The
        // string must not be null.
        if (queryParameterString.contains(QUERY_PARAMETER_QUESTION_MARK)) {
            return queryParameterString.concat(QUERY_PARAMETER_AND + createTrackingQueryParameter(isTrackingPermissionGiven));
        } else {
            return queryParameterString.concat(QUERY_PARAMETER_QUESTION_MARK + createTrackingQueryParameter(isTrackingPermissionGiven));
        }
    }

    /**
     * Creates a new tracking query parameter with a given tracking permission flag.
     *
     * @param isTrackingPermissionGiven tracking permission flag.
     *
     * @return tracking permission query parameter as string.
     */
    private static String createTrackingQueryParameter(boolean isTrackingPermissionGiven) {
        // Yields "tracking=true" or "tracking=false". The value is one of two fixed literals and
        // is not URL-encoded.
        return QUERY_PARAMETER_TRACKING + QUERY_PARAMETER_EQUALS + (isTrackingPermissionGiven ? QUERY_PARAMETER_TRACKING_VALUE_TRUE : QUERY_PARAMETER_TRACKING_VALUE_FALSE);
    }

}
