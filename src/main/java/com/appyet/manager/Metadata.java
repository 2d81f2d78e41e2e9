/*
 * Loads the MetadataSetting object from the JSON asset once, in the constructor, and exposes it as
 * a public field.
 */
package com.appyet.manager;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import util.Logger;

/** The app's metadata, read from assets/metadata.json. */
public class Metadata {
    public static final String FILE_NAME = "metadata.json";

    public final Setting MetadataSetting = new Setting();

    public static class Setting {
        public boolean IsAutoPlayGif;
    }

    public Metadata(Context context) {
        // try-with-resources closes the asset stream even when parsing fails.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            JSONObject setting = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("MetadataSetting");
            MetadataSetting.IsAutoPlayGif = setting.optBoolean("IsAutoPlayGif", false);
        } catch (Exception ex) {
            // A missing file, bad JSON or a missing MetadataSetting object is only logged, and
            // IsAutoPlayGif then stays false.
            Logger.log(ex);
        }
    }
}
