/*
 * Runs on AdLoader4's thread pool after a load callback: pulls the next adapter from the factory,
 * resets load state, queues it, notifies the listener on the handler, then lets loadAd decide on
 * another load.
 */
package xyz.synovan;

final class AdDeliveryTask implements Runnable {
    final AdLoader4 loader;

    AdDeliveryTask(AdLoader4 loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        AdapterBase ad = loader.factory.pollLoadedAd();
        if (ad == null) {
            return;
        }

        loader.loading = false;
        loader.retryIndex = 0;
        loader.adQueue.add(ad);

        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.adQueue.size() == 1 && loader.listener != null) {
                    loader.listener.onAdReady();
                }
            }
        });
        loader.loadAd();
    }
}
