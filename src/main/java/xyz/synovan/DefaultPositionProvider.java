/*
 * Fetches positions from ad unit configuration: asks AdConfigManager for the unit matching the
 * format, using the SDK's default context, and forwards that unit's positions to the callback once
 * loaded.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.stream.ClientPosition;

public final class DefaultPositionProvider implements PositionProvider {
    @Override
    public void requestPosition(final String format, final PositionCallback callback) {
        AdConfigManager.getInstance().requestAdUnit(TaurusXAds.getDefault().getContext(), format, new AdConfigManager.AdUnitCallback() {
            @Override
            public void onAdUnitLoaded(AdUnit unit) {
                ClientPosition positions = unit.positions;
                callback.onPositionReady(positions);
            }
        });
    }
}
