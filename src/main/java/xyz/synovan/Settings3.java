/*
 * Immutable set of endpoint URIs copied field by field from a Builder whose public fields callers
 * assign before build. Any field left unset stays null. The two array fields are shared with the
 * builder rather than copied, so changing those arrays after build also changes the settings.
 */
package xyz.synovan;

public final class Settings3 {
    public final String primaryUri;
    public final String secondaryUri;
    public final String[] uploadUris;
    public final String[] backupUris;
    public final String configUri;
    public final String experimentUri;
    public final String profileUri;
    public final String reportUri;

    public Settings3(Builder builder) {
        primaryUri = builder.primaryUri;
        secondaryUri = builder.secondaryUri;
        uploadUris = builder.uploadUris;
        backupUris = builder.backupUris;
        configUri = builder.configUri;
        experimentUri = builder.experimentUri;
        profileUri = builder.profileUri;
        reportUri = builder.reportUri;
    }

    public static final class Builder {
        public String primaryUri;
        public String profileUri;
        public String configUri;
        public String[] uploadUris;
        public String secondaryUri;
        public String experimentUri;
        public String[] backupUris;
        public String reportUri;

        public Builder() {
        }

        public final Settings3 build() {
            return new Settings3(this);
        }
    }
}
