/*
 * Provides the intent-extra keys, broadcast action names and analytics event-name parts used by
 * LocalNotification. Each value is produced once, at class initialization, by wrapping a hex
 * literal in a ProtectedString with the shared KeyedCipher and reading getValue. So the first
 * access to any field builds all of them, and all of them depend on KeyedCipher.getInstance. Event
 * names are assembled as notificationKeyPrefix + id + "_" + one of the suffix constants.
 */
package xyz.synovan;

public final class Constants {
    /**
     * Also used as the logger name in LocalNotification.
     */
    public static final String loggerTag = (new ProtectedString("2660C61D753023AE87EE91E064F91B5C6D3BB57DC6419EA1A8BBB3B6CEE4E33C", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyPayload = (new ProtectedString("1DA21A3435F26F29807715B1141482DCB9C18F9E356CDFB891B2FFA2F8F2C533", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    /**
     * This key and those up to keyCallback are used both as intent extra names and as the JSON
     * keys read in onNotificationReceived.
     */
    public static final String keyNotificationId = (new ProtectedString("937210191CFA14913146078D1C17ABF0", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyNotification = (new ProtectedString("CC4608BEF763F44F09F8AF9F26D8B6AA", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyAction = (new ProtectedString("04CC87C6920BC2D56EB8D3955D962E19", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyTitle = (new ProtectedString("B73A608B60385A825C8BAC82113889F6", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keySubTitle = (new ProtectedString("A6D2EA2B23D02DD7EFFD4E88E6B961C7", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyDelay = (new ProtectedString("ACEE52DD2871F5001BAF2FE5DFA19D2A", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyCallback = (new ProtectedString("3B28516AB669C4F3F8F875DC7BC8A41D", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    /**
     * Together with suffixScheduled, suffixCancelled and suffixReceived, this forms
     * per-notification analytics event names.
     */
    public static final String notificationKeyPrefix = (new ProtectedString("B7E87E5926884E906D8702212F6A1F90ED0B4DF70576E01FE870E543127E4F4A", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String suffixScheduled = (new ProtectedString("1B58342C879549B446E48AD8BCEE9CE8", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String suffixCancelled = (new ProtectedString("55D11DE6A5605A4CA2E0B49D93507A16", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    /**
     * The dismiss and alarm actions keep the two broadcast PendingIntents apart, since both use
     * the same notification id as request code.
     */
    public static final String actionDismiss = (new ProtectedString("A17A81AA53F52129A0BEF8B449DD2726", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String actionAlarm = (new ProtectedString("DE793C15DCB9B5B9034C241361085B49", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String keyReserved = (new ProtectedString("3F9CBE2413152BBF257603702AEFCCBA", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
    public static final String suffixReceived = (new ProtectedString("82261F989B36FEA3BD6AFD0EC0C07E0D", (byte)11, (short)0, KeyedCipher.getInstance())).getValue();
}
