package xyz.synovan;

import org.json.JSONObject;

/**
 * Converts structs to and from their JSON and binary forms. A struct that cannot be read gives
 * null.
 */
public final class StructSerializer {
    private StructSerializer() {
    }

    /** Reads a struct from JSON; a null object gives the struct's defaults. */
    public static <T extends Struct> T fromJson(JSONObject json, Class<T> cls) {
        try {
            T struct = cls.newInstance();
            if (json != null) {
                struct.readFromJson(json);
            }
            return struct;
        } catch (Exception e) {
            return null;
        }
    }

    /** The struct as JSON text; "null" for null. */
    public static String toJsonString(Struct struct) {
        if (struct == null) {
            return "null";
        }
        try {
            JSONObject json = new JSONObject();
            struct.writeToJson(json);
            return json.toString();
        } catch (ProtocolException e) {
            return null;
        }
    }

    public static byte[] toBytes(Struct struct) {
        try {
            Protocol protocol = new Protocol();
            struct.writeToBinary(protocol);
            return protocol.toByteArray();
        } catch (ProtocolException e) {
            return null;
        }
    }

    public static <T extends Struct> T fromBytes(byte[] bytes, Class<T> cls) {
        if (bytes == null) {
            return null;
        }
        try {
            T struct = cls.newInstance();
            struct.readFromBinary(new Protocol(bytes));
            return struct;
        } catch (Exception e) {
            return null;
        }
    }
}
