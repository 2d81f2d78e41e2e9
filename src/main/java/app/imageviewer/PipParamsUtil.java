/*
 * Creates a fresh builder for the platform's picture-in-picture parameters.
 */
package app.imageviewer;

import android.app.PictureInPictureParams;

public abstract class PipParamsUtil {
    public static PictureInPictureParams.Builder createBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
