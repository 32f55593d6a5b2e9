/*
 * Loads images from content URIs on a low-priority background thread and delivers them on the main
 * thread, keeping a small cache keyed by URI string. load checks the cache and, on a miss, posts a
 * pooled LoadTask to the background handler. The task decodes the stream, posts itself to the main
 * handler, then caches and delivers the bitmap there and returns itself to the pool. A
 * CancellationSignal can stop a task at either stage, and failed decodes are dropped without
 * calling the receiver.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.Trace;
import android.support.annotation.UiThread;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Loads contact thumbnails on a background thread.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ProviderBitmapLoader {

    private static final String TAG = "ProviderBitmapLoader";

    /**
     * Receives a loaded bitmap on the main thread; fromCache is true when it came from the cache
     * during the load call itself.
     */
    public interface BitmapReceiver {
        void onBitmapReady(Bitmap bitmap, boolean fromCache);
    }

    static final Rect EMPTY_RECT = new Rect();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread mBgThread = new HandlerThread("contact-images",
            Process.THREAD_PRIORITY_BACKGROUND);
    private final Handler mBgHandler;
    private final ContentResolver mResolver;
    /**
     * With LruCache's default per-entry size this holds at most four bitmaps; it is locked on
     * every access.
     */
    private final LruCache<String, Bitmap> mCache;
    /**
     * Pool of finished tasks, locked because tasks are returned from the background thread when
     * loading fails or is cancelled there, and taken on the main thread.
     */
    private Queue<LoadTask> mRecycledTasks;

    public ProviderBitmapLoader(Context context) {
        mBgThread.start();
        mBgHandler = new Handler(mBgThread.getLooper());
        mResolver = context.getContentResolver();
        mRecycledTasks = new ArrayDeque<>();
        mCache = new LruCache<>(4);
    }

    public void emptyCache() {
        mCache.evictAll();
    }

    public void stop() {
        mBgThread.quit();
    }

    @UiThread
    public void load(String uri, BitmapReceiver receiver, CancellationSignal cancellation) {
        Bitmap cachedBitmap;
        synchronized(mCache) {
            cachedBitmap = mCache.get(uri);
        }
        if (cachedBitmap != null) {
            receiver.onBitmapReady(cachedBitmap, true);
            return;
        }

        Trace.beginSection("bm_loader_load");
        final LoadTask task = getTask();
        task.init(uri, receiver, cancellation);
        mBgHandler.post(task);
        Trace.endSection();
    }

    @UiThread
    private LoadTask getTask() {
        LoadTask task;
        synchronized(mRecycledTasks) {
            task = mRecycledTasks.poll();
        }
        if (task == null) {
            task = new LoadTask(mResolver, mUiHandler);
        }
        return task;
    }

    private void recycle(LoadTask task) {
        if (task.cancellation != null) {
            task.cancellation.setOnCancelListener(null);
            task.cancellation = null;
        }
        // Drops a pending main-thread delivery of this runnable so a reused task cannot deliver a
        // stale result; mCancel is reset because requestCancelDecode leaves it set and would stop
        // the next decode.
        task.delivery.removeCallbacks(task);
        task.receiver = null;
        task.bitmap = null;
        task.cancelled = false;
        task.options.mCancel = false;
        synchronized(mRecycledTasks) {
            mRecycledTasks.add(task);
        }
    }

    /**
     * The same instance runs twice, first on the background thread to decode and then on the main
     * handler to cache and deliver; a non-null bitmap tells the two passes apart.
     */
    private class LoadTask implements Runnable, CancellationSignal.OnCancelListener {
        final ContentResolver resolver;
        final Handler delivery;
        Uri uri;
        BitmapReceiver receiver;
        CancellationSignal cancellation;
        BitmapFactory.Options options = new BitmapFactory.Options();
        volatile Bitmap bitmap;
        volatile boolean cancelled;

        LoadTask(ContentResolver resolver, Handler delivery) {
            this.resolver = resolver;
            this.delivery = delivery;
        }

        /**
         * WARNING: called from the {@link ProviderBitmapLoader#mUiHandler} thread!
         */
        public void init(String uri, BitmapReceiver receiver, CancellationSignal cancellation) {
            this.uri = Uri.parse(uri);
            this.receiver = receiver;
            this.cancellation = cancellation;
            cancellation.setOnCancelListener(this);
        }

        @Override
        public void run() {
            if (!cancelled) {
                Trace.beginSection("bm_loader_run");
                if (bitmap == null) {
                    // First pass on the background thread: load, then hand over for delivery, or
                    // recycle here when the load failed or was cancelled.
                    bitmap = loadBitmap();
                    if (!cancelled) {
                        delivery.post(this);
                    } else {
                        recycle(this);
                    }
                    Trace.endSection();
                    return;
                }
                // Second pass, on the main thread: caching under the string form of the URI lets
                // load's lookup hit next time.
                synchronized(mCache) {
                    mCache.put(uri.toString(), bitmap);
                }
                receiver.onBitmapReady(bitmap, false);
                Trace.endSection();
            }
            // Reached after delivery, or when cancelled before either pass, in which case the
            // receiver is never called.
            Trace.beginSection("bm_loader_recycle");
            recycle(this);
            Trace.endSection();
        }

        private Bitmap loadBitmap() {
            Bitmap result = null;
            Trace.beginSection("bm_load");
            try (InputStream in = resolver.openInputStream(uri)) {
                result = BitmapFactory.decodeStream(in, EMPTY_RECT, options);
            } catch (IOException e) {
                Log.w(TAG, "failed to load bitmap", e);
            } finally {
                Trace.endSection();
                // A null result covers both an IOException and an undecodable stream; marking the
                // task cancelled makes run skip delivery and recycle it on the background thread.
                if (result == null) {
                    cancelled = true;
                }
            }
            return result;
        }

        @Override
        public void onCancel() {
            cancelled = true;
            cancellation = null;
            // Asks an in-progress decodeStream to abort, which yields a null result and so the
            // cancelled path.
            options.requestCancelDecode();
            // Only the reference is dropped; the bitmap is not recycled.
            bitmap = null;
            receiver = null;
        }
    }
}
