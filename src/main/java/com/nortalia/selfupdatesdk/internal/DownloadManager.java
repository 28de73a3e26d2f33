/*
 * Runs downloads one after another on a single worker thread. Each file is written to a .part file
 * that is renamed into place on success. When a request's visibility is 1, progress and then an
 * install prompt appear in notifications. A request stays in the shared queue, guarded by the
 * instance lock, until its download succeeds; a failed one stays with running cleared, so resume()
 * submits it again. When a success empties the queue, the idle callback runs on the worker thread,
 * outside the lock; DelegateService uses it to stop the service.
 */
package com.nortalia.selfupdatesdk.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background, one at a time. A download that fails stays queued until
 * resume() is called again; a finished one is offered for install in a notification.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL = "selfupdate";

    /**
     * One instance per process, built by getInstance around the application context.
     */
    private static DownloadManager sInstance;

    private final Context mContext;
    private final NotificationManager mNotifier;
    /**
     * One thread, so downloads never overlap, even when resume() submits several at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds each request from enqueue until its download succeeds.
     */
    private final List<Request> mQueue = new ArrayList<Request>();
    private Runnable mOnIdle;

    public static class Request {
        final String url;
        final String path;
        /**
         * Only 1 turns on notifications; any other value keeps the download silent.
         */
        int visibility;
        int logo;
        String title;
        /**
         * Set on submit and cleared after the attempt, so resume() skips requests that are already
         * on the worker.
         */
        boolean running;

        public Request(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public void setNotificationVisibility(int visibility) {
            this.visibility = visibility;
        }

        public void setLogo(int logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private DownloadManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
        mNotifier = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted on CHANNEL, so the channel is created when the singleton is
        // built, with low importance.
        mNotifier.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
                NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Only the first caller's context is used; later ones are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    /**
     * The same Request object added twice is queued twice, and one success removes only one of the
     * entries.
     */
    public synchronized void enqueue(Request request) {
        mQueue.add(request);
        submit(request);
    }

    /** starts again every queued download that is not running */
    public synchronized void resume() {
        for (Request request : mQueue) {
            // Requests already marked running are skipped, so repeated resume() calls submit each
            // waiting request once.
            if (!request.running) {
                submit(request);
            }
        }
    }

    public synchronized boolean hasPending() {
        // True while any request, running or failed, is still queued.
        return !mQueue.isEmpty();
    }

    public synchronized boolean isRunning() {
        for (Request request : mQueue) {
            if (request.running) {
                return true;
            }
        }
        return false;
    }

    /** runs once the queue is empty */
    public synchronized void setOnIdle(Runnable onIdle) {
        mOnIdle = onIdle;
    }

    private void submit(final Request request) {
        // Marked inside the caller's lock before the hand-off, so a resume() made before the
        // worker starts does not submit it again.
        request.running = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The network I/O runs outside the lock, so enqueue, resume and the queries are
                // not blocked while a file downloads.
                boolean done = download(request);
                Runnable onIdle = null;
                synchronized (DownloadManager.this) {
                    request.running = false;
                    if (done) {
                        // Only a success leaves the queue; a failure stays for the next resume().
                        mQueue.remove(request);
                        if (mQueue.isEmpty()) {
                            // Read under the lock but run after it is released, so the callback
                            // can call back into this manager.
                            onIdle = mOnIdle;
                        }
                    }
                }
                if (onIdle != null) {
                    onIdle.run();
                }
            }
        });
    }

    private boolean download(Request request) {
        // The path's hash is the notification id, so two requests for one path share a
        // notification.
        int id = request.path.hashCode();
        notify(request, id, 0, null);
        File file = new File(request.path);
        // Data goes to a sibling .part file, so the target file only appears once it is complete.
        File part = new File(request.path + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            // Is -1 when the server sends no length, which keeps the progress at 0.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            long count = 0;
            int shown = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
                // Whole percent of bytes so far, e.g. 4096 of 8192 gives 50; the long count keeps
                // count * 100 from overflowing.
                int progress = total > 0 ? (int) (count * 100 / total) : 0;
                // Posts only when the whole percent changes, so there are at most about 101
                // updates per file.
                if (progress != shown) {
                    shown = progress;
                    notify(request, id, progress, null);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // A failed rename counts as a failed download, so the request stays queued.
            if (!part.renameTo(file)) {
                return false;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Replaces the progress notification with one that opens the package installer when
            // tapped.
            notify(request, id, 100, install);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + request.url, e);
            // Removes the partial file, so a later retry writes a fresh one.
            part.delete();
            if (request.visibility == 1) {
                mNotifier.cancel(id);
            }
            return false;
        }
    }

    /**
     * Returns at once unless visibility is 1, so silent requests never post.
     */
    private void notify(Request request, int id, int progress, Intent install) {
        if (request.visibility != 1) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL)
                .setSmallIcon(request.logo)
                .setContentTitle(request.title);
        if (install == null) {
            // Marked ongoing while progress shows, so the user cannot swipe it away mid-download.
            builder.setProgress(100, progress, false).setOngoing(true);
        } else {
            // Auto-cancel removes the prompt once tapped; using id as the request code keeps the
            // pending intents of different files apart.
            builder.setContentText(new File(request.path).getName()).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, id, install,
                            PendingIntent.FLAG_IMMUTABLE));
        }
        mNotifier.notify(id, builder.build());
    }
}
