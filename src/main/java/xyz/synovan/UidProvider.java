package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.internal.utils.SpUtil;

import java.util.UUID;

/**
 * The install's user id, made once and kept in SpUtil under "uuid", where the config and event
 * requests read it.
 */
final class UidProvider {
    private UidProvider() {
    }

    static synchronized String getUid(Context context) {
        String uid = SpUtil.getDefault().getString("uuid");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            SpUtil.getDefault().putString("uuid", uid);
        }
        return uid;
    }
}
