package xyz.synovan;

import org.json.JSONObject;

/**
 * An events request, as AnalyticsEncoder encodes it. Its fields are not in the tree, so it reads
 * past any it is given and writes none.
 */
public final class Settings2 implements Struct {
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
