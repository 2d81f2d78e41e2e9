package util;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public final class UriUtils {
    /** The schemes that the image pipeline loads. */
    public static final List<String> IMAGE_SCHEMES = Arrays.asList("http", "https", "file", "content", "asset", "res", "data");

    public static boolean accepts(Uri uri) {
        // The scheme is lower-cased first, so "HTTP" or "Content" is accepted as well.
        return uri != null && uri.getScheme() != null && IMAGE_SCHEMES.contains(uri.getScheme().toLowerCase());
    }

    /** Whether the file behind a file Uri exists; other schemes are not local files. */
    public static boolean exists(Uri uri) {
        // The match on "file" is exact and case-sensitive, and a Uri without a path is false.
        return uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null && new File(uri.getPath()).exists();
    }

    /** Copies a file; either side may be a path or a file Uri string. False when nothing was copied. */
    public static boolean copyFile(String from, String to) {
        if (from == null || to == null)
            return false;
        File source = toFile(from);
        File target = toFile(to);
        // A missing source or a directory returns false before the target or its folders are
        // touched.
        if (!source.isFile())
            return false;
        try {
            // Missing folders are created. If that fails, the copy below throws and the method
            // returns false.
            if (target.getParentFile() != null)
                target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            Logger.log(ex);
            return false;
        }
    }

    /** The file that holds this uri's encoded image in Fresco's disk cache, or null. */
    public static String getCachePath(String uri) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
        // Null when nothing is cached under this key or the cached resource is not file-backed.
        if (resource instanceof FileBinaryResource)
            return ((FileBinaryResource) resource).getFile().getPath();
        return null;
    }

    private static File toFile(String pathOrUri) {
        // Only a lower-case "file:" prefix is parsed as a Uri. Anything else is taken as a plain
        // path.
        return pathOrUri.startsWith("file:") ? new File(Uri.parse(pathOrUri).getPath()) : new File(pathOrUri);
    }
}
