/*
 * Round-trips every struct type through StructSerializer's binary and JSON forms and checks that
 * values, nested groups and maps survive. scalarValues builds a JSON input by reflecting over each
 * struct's static ProtectedString keys and gives every scalar key a value derived from the key
 * itself. The tests parse that input, copy it through bytes and through JSON text, and compare
 * with equals or isSameAs. The last tests write raw Protocol bytes by hand to check that cut-short
 * input is refused and an unknown field is skipped.
 */
package xyz.synovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class StructCodecTest {
    /** Every struct, with a JSON object that gives each of its scalar fields a value. */
    private static final List<Class<? extends Struct>> STRUCTS = Arrays.asList(
            AccountInfo2.class, AdConfig2.class, AdConfig3.class, Article.class, BillingConfig.class,
            CacheSettings.class, DataRecord.class, InitConfig2.class, ItemCollection.class, ItemInfo.class,
            ItemList.class, LabeledValue.class, ProfileRecord.class, RecordStruct.class,
            ReportInfo.class, StringMap.class, StringPair.class, SyncConfig.class,
            SyncPayload.class, SyncSettings.class, TextRecord.class, TimedEntry.class);

    /**
     * Only static ProtectedString fields are keys. The value kind follows the key's typeCode and
     * the number follows its version, so with version 3, code 4 gives 3.5, code 8 gives 21, code
     * 10 gives 300000000000 (past the int range) and code 11 gives "v3". Other codes get no value
     * and stay at their defaults.
     */
    private static JSONObject scalarValues(Class<?> cls) throws Exception {
        JSONObject json = new JSONObject();
        for (Field f : cls.getDeclaredFields()) {
            if (f.getType() != ProtectedString.class || !Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            ProtectedString key = (ProtectedString) f.get(null);
            switch (key.typeCode) {
                case 2: json.put(key.getValue(), true); break;
                case 4: json.put(key.getValue(), key.version + 0.5); break;
                case 8: json.put(key.getValue(), key.version * 7); break;
                case 10: json.put(key.getValue(), key.version * 100000000000L); break;
                case 11: json.put(key.getValue(), "v" + key.version); break;
                default: break;
            }
        }
        return json;
    }

    private static <T extends Struct> T binaryCopy(T struct, Class<T> cls) {
        // Writes the struct to bytes and reads it back as the given class; fromBytes yields null
        // on bytes it refuses, as the truncation test shows.
        return StructSerializer.fromBytes(StructSerializer.toBytes(struct), cls);
    }

    @Test
    public void everyStructRoundTripsInBinaryAndJson() throws Exception {
        for (Class<? extends Struct> cls : STRUCTS) {
            JSONObject values = scalarValues(cls);
            Struct struct = StructSerializer.fromJson(values, cls);
            assertNotNull(cls.getSimpleName(), struct);
            // The raw Class cast lets the wildcard type pass to binaryCopy's Class<T>.
            assertEquals(cls.getSimpleName(), struct, binaryCopy(struct, (Class) cls));
            JSONObject written = new JSONObject(StructSerializer.toJsonString(struct));
            for (java.util.Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Compared as text so each written value matches its input whatever numeric type
                // JSONObject hands back.
                assertEquals(cls.getSimpleName() + "." + key, values.get(key).toString(), written.get(key).toString());
            }
            assertEquals(cls.getSimpleName(), struct, StructSerializer.fromJson(written, (Class) cls));
        }
    }

    @Test
    public void startConfigsParseWithTheirValues() throws Exception {
        AdConfig3 ads = StructSerializer.fromJson(new JSONObject(
                "{\"enabled\":true,\"appId\":\"a1\",\"appKey\":\"k1\",\"testMode\":true,\"userId\":\"u\"}"), AdConfig3.class);
        assertTrue(ads.enabled);
        assertEquals("a1", ads.appId);
        assertTrue(ads.flags[3]);
        // hasUserId is true since userId is in the input, and hasTestDeviceId false since that key
        // is absent.
        assertTrue(ads.hasUserId());
        assertFalse(ads.hasTestDeviceId());

        SyncSettings analytics = StructSerializer.fromJson(new JSONObject(
                "{\"title\":\"http://127.0.0.1/up\",\"flagTwo\":true,\"ratio\":0.5,\"pageSize\":40}"), SyncSettings.class);
        assertEquals("http://127.0.0.1/up", analytics.title);
        assertEquals(0.5, analytics.ratio, 0);
        assertEquals(analytics, binaryCopy(analytics, SyncSettings.class));

        assertTrue(StructSerializer.fromJson(new JSONObject("{\"enabled\":true}"), BillingConfig.class).enabled);
        // A null JSON object still yields a struct, while toJsonString of null gives the text
        // null.
        assertNotNull(StructSerializer.fromJson(null, InitConfig2.class));
        assertEquals("null", StructSerializer.toJsonString(null));
    }

    @Test
    public void placementTreeKeepsItsGroupsAndItems() throws Exception {
        JSONObject item = scalarValues(AdConfig2.class);
        JSONObject placement = scalarValues(SyncPayload.class)
                .put(SyncPayload.GROUPS_DESC.getValue(), new JSONArray().put(new JSONArray().put(item).put(item)));
        // The policy is given by plain key names rather than key constants.
        JSONObject policy = new JSONObject().put("serverHosts", new JSONArray().put("REWARDED_VIDEO")).put("maxBackoff", 5);
        JSONObject json = new JSONObject()
                .put(CacheSettings.POLICY_KEY.getValue(), policy)
                .put(CacheSettings.ENTRIES_KEY.getValue(), new JSONObject().put("splash", placement).put("reward", placement));

        CacheSettings settings = StructSerializer.fromJson(json, CacheSettings.class);
        assertEquals(2, settings.entryCount());
        SyncPayload splash = settings.entries.get("splash");
        assertEquals(1, splash.getGroupCount());
        AdConfig2 first = (AdConfig2) ((Vector) splash.groups.get(0)).get(0);
        assertEquals(Arrays.asList("REWARDED_VIDEO"), settings.policy.serverHosts);
        assertEquals(5, settings.policy.maxBackoff);

        CacheSettings copy = binaryCopy(settings, CacheSettings.class);
        // isSameAs compares the whole tree; the binary copy keeps the second item of the reward
        // entry's group equal to the first item of splash.
        assertTrue(settings.isSameAs(copy));
        assertEquals(first, ((Vector) copy.entries.get("reward").groups.get(0)).get(1));
        assertTrue(settings.isSameAs(StructSerializer.fromJson(new JSONObject(StructSerializer.toJsonString(settings)), CacheSettings.class)));
    }

    @Test
    public void adServerResponseSurvivesTheIntentBytes() {
        TextRecord record = new TextRecord();
        record.title = "mraid";
        record.extra = new ReportInfo();
        record.extra.baseUrl = "http://127.0.0.1/";
        record.extra.content = "<html>ad</html>";
        record.extra.impressionUrl = "http://127.0.0.1/imp";

        TextRecord copy = StructSerializer.fromBytes(StructSerializer.toBytes(record), TextRecord.class);
        assertEquals(record, copy);
        assertEquals("<html>ad</html>", copy.extra.content);
        assertEquals("http://127.0.0.1/imp", copy.extra.impressionUrl);
    }

    @Test
    public void truncatedBytesAreRefusedAndUnknownFieldsSkipped() throws Exception {
        TextRecord record = new TextRecord();
        record.title = "vast";
        byte[] bytes = StructSerializer.toBytes(record);
        // Dropping the last 2 bytes, or giving none at all, makes fromBytes return null instead of
        // a partial struct.
        assertNull(StructSerializer.fromBytes(Arrays.copyOf(bytes, bytes.length - 2), TextRecord.class));
        assertNull(StructSerializer.fromBytes(new byte[0], TextRecord.class));

        // A field that TextRecord does not know (id 99, a list of structs) ahead of its title.
        Protocol out = new Protocol();
        out.writeFieldBegin(new ProtectedString("", (byte) 15, (short) 99, null));
        out.writeListBegin(new ListHeader((byte) 12, 1));
        new InitConfig2().writeToBinary(out);
        out.writeFieldBegin(TextRecord.TITLE_KEY);
        out.writeString("vast");
        // The outer stop after the title ends the TextRecord.
        out.writeStructEnd();
        // The unknown field, its list and the nested struct's stop are skipped, leaving a record
        // equal to one with only the title set.
        assertEquals(record, StructSerializer.fromBytes(out.toByteArray(), TextRecord.class));

        // InitConfig2 writes its own stop: nested, it ends in exactly one stop byte.
        Protocol nested = new Protocol();
        new InitConfig2().writeToBinary(nested);
        assertArrayEquals(new byte[] {0}, nested.toByteArray());
    }
}
