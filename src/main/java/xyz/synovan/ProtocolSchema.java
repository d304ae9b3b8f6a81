/*
 * Supplies one shared ProtocolSchema, built lazily with double-checked locking on a volatile
 * field, which each ProtectedString descriptor in the struct classes receives.
 */
package xyz.synovan;

public class ProtocolSchema extends CipherBase {
  private static volatile ProtocolSchema instance;

  /**
   * If construction throws, the stack trace is printed and null is returned; a later call tries
   * again.
   */
  public static ProtocolSchema getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (ProtocolSchema.class) {
      if (instance != null) {
        return instance;
      }
      try {
        instance = new ProtocolSchema();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return instance;
    }
  }

  public ProtocolSchema() throws Exception {
    super("2611BFA5DAC47672110DEC985844C90E", "8B83AA23BBAD4B9B219F438C4F64CC6A");
  }
}
