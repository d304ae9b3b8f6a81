/*
 * Contract for building an adapter from a line item; the Result carries either the adapter or the
 * AdError explaining why it is absent.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.AdError;

public interface AdLoader3<T> {

    final class Result<T> {
        public T adapter;
        public AdError error;
    }

    Result<T> createAdapter(LineItem lineItem);
}
