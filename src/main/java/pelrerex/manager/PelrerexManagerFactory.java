package pelrerex.manager;

import android.content.Context;

public class PelrerexManagerFactory {

    private static PelrerexManagerInterface sPelrerexManagerInterface;

    /**
     * Creates the pelrerex manager and it's network library components.
     *
     * @param context the application context, needed for setup.
     */
    public static PelrerexManagerInterface createPelrerexManager(Context context) {
        // Each call replaces the stored instance; callers holding an earlier instance keep using
        // it.
        sPelrerexManagerInterface = new PelrerexManager();
        sPelrerexManagerInterface.setup(context);
        return sPelrerexManagerInterface;
    }

    /**
     * Returns the current instance of the pelrerex manager.
     *
     * @return the pelrerex manager instance.
     */
    public static PelrerexManagerInterface getPelrerexManager() {
        // Null until createPelrerexManager has run.
        return sPelrerexManagerInterface;
    }

}
