package xyz.synovan;

public class FieldDefaults extends CipherBase {

	/**
	 * Returns null when the constructor throws; the stack trace is printed and the next call tries
	 * to build the instance again.
	 */
	public static FieldDefaults getInstance() {
		if(instance != null) return instance;
		
		synchronized (FieldDefaults.class) {
			if(instance != null) return instance;
			try {
				instance = new FieldDefaults();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private static volatile FieldDefaults instance = null;

	public FieldDefaults() throws Exception {
		super("8F2FEF81453FA4BA818CA68FD82AEE3A", "68AE2A608AC42AC2B2A3D676675D2512");
	}
}
