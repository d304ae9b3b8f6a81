package xyz.synovan;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * The app config JSON that may be placed on external storage.
 */
public final class ActivityNames {
    private ActivityNames() {
    }

    /**
     * The app config JSON in the external-storage file (the one DeviceInfo3.readConfigJson reads),
     * or null when the file is missing or not valid JSON. It is read as UTF-8: readConfigJson names
     * its charset by a hidden string, which is no charset here, so it always gives null.
     */
    public static JSONObject getJson() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), StringConstants.encodedString181);
            if (!file.isFile()) {
                return null;
            }
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
