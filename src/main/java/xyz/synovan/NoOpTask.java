/*
 * Runnable that does nothing, passed by AdLoader.load as the waterfall's finish callback.
 */
package xyz.synovan;

final class NoOpTask implements Runnable {
    final AdLoader loader;

    NoOpTask(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
    }
}
