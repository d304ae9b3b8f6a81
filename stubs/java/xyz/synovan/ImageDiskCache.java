// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the disk cache, a directory that stays until close().
package xyz.synovan;

import java.io.File;

public final class ImageDiskCache {
    final File dir;
    final DefaultFileNameGenerator fileNameGenerator;
    final long maxSize;
    final int maxFileCount;
    private boolean closed;

    ImageDiskCache(File dir, DefaultFileNameGenerator fileNameGenerator, long maxSize, int maxFileCount) {
        this.dir = dir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
        dir.mkdirs();
    }

    public synchronized void close() {
        closed = true;
    }
}
