package xyz.synovan;

/**
 * The field-name cipher of the structs that do not use ProtocolSchema (DataRecord, ItemList,
 * LabeledValue, Article, ItemCollection, StringMap, StringPair, TimedEntry). Its key is not in
 * the tree; like every cipher here it decodes nothing.
 */
public class ProtocolRegistry extends CipherBase {
    private static volatile ProtocolRegistry instance;

    public static ProtocolRegistry getInstance() {
        if (instance == null) {
            synchronized (ProtocolRegistry.class) {
                if (instance == null) {
                    try {
                        instance = new ProtocolRegistry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public ProtocolRegistry() throws Exception {
        super(null, null);
    }
}
