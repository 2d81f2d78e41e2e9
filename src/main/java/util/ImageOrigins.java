package util;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImageOriginRequestListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fresco 3 keeps the image origin listener given to a controller builder without calling it. This
 * hands it to the controller's requests instead, replacing the one that an earlier bind of a
 * reused controller gave.
 */
public final class ImageOrigins {
    /**
     * Weak keys let a controller nobody else references drop out of the map without explicit
     * removal.
     */
    private static final Map<PipelineDraweeController, RequestListener> LISTENERS = new WeakHashMap<>();

    /**
     * Synchronized because WeakHashMap is not thread-safe.
     */
    public static synchronized void listen(DraweeController controller, ImageOriginListener listener) {
        // Any controller other than a PipelineDraweeController throws ClassCastException.
        PipelineDraweeController pipelineController = (PipelineDraweeController) controller;
        // Removing the earlier listener keeps one per controller; otherwise each rebind would add
        // another and report origins repeatedly.
        RequestListener old = LISTENERS.remove(pipelineController);
        if (old != null)
            pipelineController.removeRequestListener(old);
        RequestListener requestListener = new ImageOriginRequestListener(pipelineController.getId(), listener);
        pipelineController.addRequestListener(requestListener);
        LISTENERS.put(pipelineController, requestListener);
    }
}
