/*
 * Parses a load setting from JSON: a parallel count, a Priority and a LoadMode. parse maps the
 * JSON integers through each enum's fromValue, which falls back to TIME and SERIAL for unknown
 * codes, and toString renders the mode for logs.
 */
package xyz.synovan;

import org.json.JSONObject;

public class LoadConfig {
    public int parallelCount = 1;
    public LoadConfig.Priority priority = LoadConfig.Priority.TIME;
    public LoadConfig.LoadMode loadMode = LoadConfig.LoadMode.SERIAL;

    LoadConfig() {
    }

    public static LoadConfig parse(JSONObject json) {
        LoadConfig loadConfig = new LoadConfig();
        // A null JSON keeps the defaults of count 1, TIME and SERIAL. parallel_count defaults to
        // 1, but values of 0 or below are kept unchanged.
        if (json != null) {
            loadConfig.parallelCount = json.optInt("parallel_count", 1);
            loadConfig.priority = LoadConfig.Priority.fromValue(json.optInt("priority"));
            loadConfig.loadMode = LoadConfig.LoadMode.fromValue(json.optInt("load_mode"));
        }

        return loadConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == LoadConfig.class) {
            LoadConfig other = (LoadConfig)obj;
            // loadMode is not compared, so two configs that differ only in mode are equal.
            return this.parallelCount == other.parallelCount && this.priority.value == other.priority.value;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        String loadModeDesc = "Serial";
        // Only parallel and shuffle modes include parallelCount, as in "Parallel, Parallel Count:
        // 3".
        switch (loadMode) {
            case PARALLEL:
                loadModeDesc = "Parallel, Parallel Count: " + parallelCount;
                break;
            case SHUFFLE:
                loadModeDesc = "Shuffle, Parallel Count: " + parallelCount;
                break;
            default:
                loadModeDesc = "Serial";
                break;
        }
        return loadModeDesc;
    }

    public enum Priority {
        TIME(1), ECPM(2);

        /**
         * The numeric code used in the JSON, which equals also compares.
         */
        int value;

        Priority(int value) {
            this.value = value;
        }

        public static LoadConfig.Priority fromValue(int value) {
            // Only 2 selects ECPM; 1, the 0 returned for a missing key and any other code all give
            // TIME.
            switch(value) {
                case 1:
                    return TIME;
                case 2:
                    return ECPM;
                default:
                    return TIME;
            }
        }
    }

    public enum LoadMode {
        SERIAL,
        PARALLEL,
        SHUFFLE;

        public static LoadMode fromValue(int value) {
            // case 1 shares the default branch, so any code other than 2 or 3, including the 0
            // from a missing load_mode, gives SERIAL.
            switch(value) {
                case 1:
                default:
                    return SERIAL;
                case 2:
                    return PARALLEL;
                case 3:
                    return SHUFFLE;
            }
        }

        public final String getDisplayName() {
            switch(this) {
                case SERIAL:
                    return "Serial Mode";
                case PARALLEL:
                    return "Parallel Mode";
                case SHUFFLE:
                    return "Shuffle Mode";
                default:
                    return "";
            }
        }
    }
}
