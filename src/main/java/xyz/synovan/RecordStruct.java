package xyz.synovan;

import org.json.JSONObject;

/**
 * The user record that goes with page events (ItemCollection.item). Its fields are not in the tree, so it
 * reads past any it is given and writes none.
 */
public final class RecordStruct implements Struct {
    public boolean fieldsEqual(RecordStruct other) {
        return other != null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RecordStruct;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        ProtocolUtil.skip(iprot, (byte) 12);
    }

    @Override
    public void writeToBinary(Protocol oprot) {
        oprot.writeStructBegin();
        oprot.writeStructEnd();
    }

    @Override
    public void readFromJson(JSONObject json) {
    }

    @Override
    public void writeToJson(JSONObject json) {
    }
}
