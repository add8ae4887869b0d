package de.sydatia.eisprungkalender.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Returns the content of a file as a string.
     *
     * @param file    the file in the asset folder as string.
     * @param context the application context for accessing assets.
     * @return the file content as string.
     * @throws IOException when the asset cannot be opened or read.
     */
    public static String getStringFromFile(String file, Context context) throws IOException {
        InputStream fin = context.getResources().getAssets().open(file);
        // Decodes with the platform default charset, since no charset is passed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators and none are added back, so lines are joined
            // directly: "a\nb" becomes "ab".
            sb.append(line);
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
        return sb.toString();
    }

}
