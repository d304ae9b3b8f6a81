/*
 * Runnable that initializes AdIdHolder with the framework's application context, off the caller's
 * thread.
 */
package xyz.synovan;

final class AdIdInitTask implements Runnable {

    final AdsFramework framework;

    AdIdInitTask(AdsFramework framework) {
        this.framework = framework;
    }

    @Override
    public void run() {
        AdIdHolder.init(framework.context);
    }
}
