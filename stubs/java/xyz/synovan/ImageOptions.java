// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the display options.
package xyz.synovan;

import android.graphics.BitmapFactory;

public final class ImageOptions {
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final BitmapFactory.Options decodingOptions;
    public final ImageDecodeStrategy decodeStrategy;
    public final SimpleDisplayer displayer;

    private ImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        decodingOptions = builder.decodingOptions;
        decodeStrategy = builder.decodeStrategy;
        displayer = builder.displayer;
    }

    public static final class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        public BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        public ImageDecodeStrategy decodeStrategy = ImageDecodeStrategy.DEFAULT;
        /**
         * displayer stays null unless set; the image-loading library's builder starts with its
         * simple displayer instead.
         */
        public SimpleDisplayer displayer;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder displayer(SimpleDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
