package xyz.synovan;

import org.json.JSONObject;

/**
 * A Thrift-style record: a binary form (field headers of type code and id, the names never on the
 * wire) and a JSON form keyed by each field descriptor's name.
 */
public interface Struct {
    void readFromBinary(Protocol iprot) throws ProtocolException;

    void writeToBinary(Protocol oprot) throws ProtocolException;

    void readFromJson(JSONObject json) throws ProtocolException;

    void writeToJson(JSONObject json) throws ProtocolException;
}
