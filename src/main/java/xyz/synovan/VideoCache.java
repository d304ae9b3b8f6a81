package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Videos kept on the device: the file named after the hash of a video's URL in the cache
 * directory's nath_video folder. A cached video plays from its file.
 */
public final class VideoCache {

    private static VideoCache instance;

    private VideoCache() {
    }

    public static synchronized VideoCache getInstance() {
        if (instance == null) {
            instance = new VideoCache();
        }
        return instance;
    }

    public boolean isCached(Context context, String url) {
        return !TextUtils.isEmpty(url) && file(context, url).isFile();
    }

    /**
     * The cached file's path, or else the URL itself.
     */
    public String getPlayUrl(Context context, String url) {
        return isCached(context, url) ? file(context, url).getAbsolutePath() : url;
    }

    private static File file(Context context, String url) {
        return new File(new File(context.getCacheDir(), "nath_video"), String.valueOf(url.hashCode()));
    }
}
