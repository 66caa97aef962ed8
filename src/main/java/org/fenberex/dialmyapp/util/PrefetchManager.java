/*
 * Downloads a URL once into the app cache on a fresh thread and hands back a stream over the
 * cached copy, which later calls for that URL reuse.
 */
package org.fenberex.dialmyapp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.fenberex.dialmyapp.app.AppAware;

/** Fetches files into the app's cache once and hands them on from there. */
public class PrefetchManager extends AppAware {
    public PrefetchManager(Context context) {
        super(context, "PrefetchManager");
    }

    /** Calls back off the calling thread with the cached file's stream, or null when it can't be had. */
    public void getData(final String url, final ITypedCallback<InputStream> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is the URL's hash in hex; for example, a hash of -1 gives
                // prefetch_ffffffff.
                File file = new File(application.getCacheDir(), "prefetch_" + Integer.toHexString(url.hashCode()));
                InputStream stream = null;
                try {
                    if (!file.exists()) {
                        // Writing into a .part file first means a broken download never sits under
                        // the final name, where the next call would serve it as cached.
                        File part = new File(file.getPath() + ".part");
                        try (InputStream in = new URL(url).openStream()) {
                            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        part.renameTo(file);
                    }
                    stream = new FileInputStream(file);
                } catch (Exception e) {
                    w("cannot fetch " + url + ": " + e);
                }
                // Runs on the worker thread whether or not the fetch worked; the caller receives
                // the open stream and must close it.
                callback.onSucceed(stream);
            }
        }).start();
    }
}
