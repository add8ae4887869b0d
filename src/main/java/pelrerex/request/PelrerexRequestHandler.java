/*
 * Wraps one OkHttpClient with a disk cache, so a page can be downloaded in the background and
 * later read back without the network.
 */
package pelrerex.request;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PelrerexRequestHandler {

    private OkHttpClient mOkHttpClient;

    public PelrerexRequestHandler(Context context) {
        // 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts older entries once the cache
        // directory grows past this.
        int cacheSize = 10 * 1024 * 1024; // 10 MB.
        File cacheDirectory = new File(context.getCacheDir(), "pelrerex_cache");
        Cache cache = new Cache(cacheDirectory, cacheSize);
        mOkHttpClient = new OkHttpClient.Builder().cache(cache).build();
    }

    /**
     * Fetches data from url.
     *
     * @param url url of data.
     */
    public void fetchData(URL url) {
        // FORCE_NETWORK skips reading the cache but still lets OkHttp store a cacheable response.
        // enqueue returns at once, and the callback runs on an OkHttp thread.
        Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing to do here.
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the whole body is what completes the cache write; the text itself is
                // discarded.
                response.body().string();
                Log.i(PelrerexRequestHandler.this.getClass().getName(), "Successfully fetched pelrerex data.");
            }
        });
    }

    /**
     * Returns cached html version of data saved at url.
     *
     * @param url url of data.
     * @return html from the cache, null on error.
     */
    public String getCachedHtmlString(URL url) {
        // FORCE_CACHE never uses the network, and execute blocks the calling thread. When nothing
        // usable is cached, OkHttp answers with a 504 response, and that response's body text is
        // returned instead of null.
        Request request = new Request.Builder().cacheControl(CacheControl.FORCE_CACHE).url(url).build();
        try {
            return mOkHttpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            Log.e(getClass().getName(), "IOException occurred while trying to fetch cached data.");
            return null;
        }
    }

}
