package com.appyet.manager;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Local copies of remote files, each named by the MD5 of its URL in the app's files folder. */
public class FileManager {
    public static final String FILES_FOLDER = "files";

    public final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /** The local copy of a remote file when one exists, else null. */
    public Uri getLocalUri(Uri uri) {
        if (uri == null)
            return null;
        // The name hashes the whole URL string, query included, so URLs that differ in any
        // character get different files. getDir makes the folder "app_files".
        File file = new File(context.getDir(FILES_FOLDER, Context.MODE_PRIVATE), md5(uri.toString()));
        return file.isFile() ? Uri.fromFile(file) : null;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, and %032x pads them back, so the name is always
            // 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(ex);
        }
    }
}
