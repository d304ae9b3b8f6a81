package xyz.synovan;

/**
 * Every field is built when the class is first touched, in the order written here. Touching any
 * single field therefore builds all of them at once.
 */
public final class SecretStrings {
	
	/**
	 * Each field is built from its hex text with the same (byte)11 and (short)0 arguments and the
	 * shared FieldDefaults instance, and getValue() runs only once per process. If any initializer
	 * throws, the class fails with ExceptionInInitializerError, and every later access throws
	 * NoClassDefFoundError. LogConfigurator.configure first touches this class when it reads this
	 * field. The value must name a static field declared in LoggerFactory or one of its
	 * superclasses, and that field must accept an Integer; otherwise only warnings are logged.
	 */
	public static final String loggerFactoryFieldName = new ProtectedString("FEFAC17E6C02EBF197A71D5A3125EBD22323DAD9469F832B8C8DABF681209AA3", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	/**
	 * Must name a field of mainctx's class or a superclass that accepts a Boolean, since configure
	 * sets it to TRUE.
	 */
	public static final String contextFieldName = new ProtectedString("623A373CFB94D8BAEEA5613732DA1D80932D4A5C4EB05BF309E8FB26497DCC24", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	/**
	 * Used as the pattern of the layout attached to the appender on the logger named by
	 * loggerName.
	 */
	public static final String logPattern = new ProtectedString("85EF8BD740E49BEE88EB3426DED0528B", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String appenderName = new ProtectedString("0E9415FFA1638B9DA331E1138C33BDF2", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	/**
	 * Looked up as a file name in the root of external storage. Its presence when configure runs
	 * sets that logger to TRACE.
	 */
	public static final String traceTriggerFileName = new ProtectedString("6D143A4A6D548A9AF3F306C1BD5D7208", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	/**
	 * The logger that receives the appender and whose level setTraceLevel and setWarnLevel change.
	 * getLogger must return a LoggerImpl for this name.
	 */
	public static final String loggerName = new ProtectedString("0CE0777F9FC34C2743D77C575146F44F", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	/**
	 * From here on, entries follow the same pattern. FieldDefaults.getInstance() is called once
	 * per field and returns the cached instance after the first success; if creating it keeps
	 * failing, each field retries it.
	 */
	public static final String secretValue07 = new ProtectedString("F9E3D03567CA4D090CDB85A044139037", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue08 = new ProtectedString("1541AEA9FA19650002346232F16275DC", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue09 = new ProtectedString("9F0493FA86020F763A61632201C2D72784257151DD8695FF9E2A8B9A1E58EB4E", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue10 = new ProtectedString("5B43B602F63B82E1AC165C2D7807E1E6FB3313C3D10143DFC71F63E795C31EFB", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue11 = new ProtectedString("7C6802373971F8F7BE02BA42BE31560055766F6EA87B25E46C96AF47E18FB7E9", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue12 = new ProtectedString("74D2A57BEE3112EE286586156DE98BBF1EA0BC836AAE4B33B260B2863FF06DA3", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue13 = new ProtectedString("B0343DF5409F2EC2940B085BB4427902", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue14 = new ProtectedString("AE1E4234B3A03DBC34180B0B04E2A7EB", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue15 = new ProtectedString("15A6D7D9159BA6A4F8F5E17E1D0D349B", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue16 = new ProtectedString("845EEEB7DCD1503862B0A7CD3408CB3382C25C6A743AA46FBF8D44959FBF843336CEFC62E1AFFC9287F10F8802729359", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue17 = new ProtectedString("603844AECF437A2EDB70DC3EB90DC0914FC478BE24BC99AE08982FBD8E3D18BCAB710935C9C60D46FDAD7F9A4AB30C8B", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue18 = new ProtectedString("D652EE551B988FF3886B1DDBD114BED4ACAA72D2BD5B8D77CE1AE0F45A1221A7501ECCE86DB1F391ACE51D263C8FE0B7A2C2A459F1053B6DA583E1B67240FF659A37ACB6871A6C15E9F24D13D536396A2F6CC2354EEC401BE568152306B73AC6511D8E40F2A8054815ED19A35EF9BE8F005FF50437E8805740B62A7E4829225E94D0B3395741147379FEB3B4394D6497C9C152ECB3C3988EC9DF751201E52B53", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue19 = new ProtectedString("1F9B1AE126EB5465BF3C006DF2B661DE", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue20 = new ProtectedString("393692D2C901F91D1952A8A4B547FF9F", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue21 = new ProtectedString("5C4BEED20CE2F3D0EED55548ABBE404E1A60AA9AFD743560F0D4852269A541BF", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue22 = new ProtectedString("5C440E8C136E33A71D41F756C2A50DCFFC08126F8FC1098BEF272436FC2320C3", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue23 = new ProtectedString("5AC8249F870F22E1A28A1B37E1238088", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue24 = new ProtectedString("E51083242BEC278184A5F08246392B5BBEC1EB53FA7984E05D2C89000F61D159", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue25 = new ProtectedString("1ABD24EBF763CE4B75BEBB074DDDAB0182724B7B7D1480184D6C30329A3A7A6F", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue26 = new ProtectedString("B44CDE8A41C477EEF3C3362A4708F4566231922B061824A66F4BDDE253965115", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue27 = new ProtectedString("FEE3137DD0487DD833003266E365282F", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue28 = new ProtectedString("4211C3C4A35B3676260EC2039378B4C1", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue29 = new ProtectedString("93173FFC51E84DBA5C8A7953FBE81520", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue30 = new ProtectedString("DE44D98F43E1B0EAD3AD5EB43E06D20A", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue31 = new ProtectedString("BF7113B44B9370A730E8A4D69BB15FDD", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue32 = new ProtectedString("C920B9D29F07458652ECE3CA28FE8691", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue33 = new ProtectedString("C2B6BC690B0B5DD4B792430D4D7ABE0E", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue34 = new ProtectedString("14B558F613DCCFC2647D35D88CE74F73", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue35 = new ProtectedString("6593FF6ED2F6E2604C968A394ED66B93", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue36 = new ProtectedString("609B18F10C430F3888BE44197D567D93", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue37 = new ProtectedString("0ACB8B04FFBE7F3CE8BA14D182C28523", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue38 = new ProtectedString("1A7D345AAFF32C56317ECD464B34BEBC", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue39 = new ProtectedString("808F4E0363F311890C0FC04A817A1F92", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue40 = new ProtectedString("3C900A932E596AF878B9662961F485F2", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue41 = new ProtectedString("B6423AAF25CE86F6401EDBF94E26AB6D", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue42 = new ProtectedString("845EC01470029FEC4558223819C23215", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue43 = new ProtectedString("9811D36E176E2727D69AF7E32736C740", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue44 = new ProtectedString("64880420D86DD98547B8A90CC65A7B1E", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue45 = new ProtectedString("C918259D0FD940EA8F8EA11A0CD136DE", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue46 = new ProtectedString("1139D95166ED227013E95AA6FA5E8DDE", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue47 = new ProtectedString("E98F2F378DEF74CA2F28423E0FEAB2FF", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue48 = new ProtectedString("D9D3BC0499B56E5A5957E7EAC9150D32", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue49 = new ProtectedString("0317D0486823853A032A4C17C460C7B2", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue50 = new ProtectedString("4577250711A074D44907B5CCEE70960769831CD3E1AB3A7FD07C808E832FD6F3", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue51 = new ProtectedString("4696643FBD384D186620B8AC9302B7FA", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue52 = new ProtectedString("8063CDE83A6457000DBFE005B07BFE24", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue53 = new ProtectedString("120C5C4B05047DC25A05052B138FC53A", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue54 = new ProtectedString("6F6C2FB270C427AE45C499E0F823D706", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue55 = new ProtectedString("051F3615C65F781B8545070725638190", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue56 = new ProtectedString("59CD2E2AD5BBB98720FA6719B4BD060A", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue57 = new ProtectedString("28D8BC32B3BF02D945F20F64592E916A", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue58 = new ProtectedString("3A228B4113BB2F993D2E07B629BA1B10", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue59 = new ProtectedString("3AA77AE71276CE79691FFDF9542B3EFF", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue60 = new ProtectedString("AE51587813C5A594FB3E36D147E1E80E", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue61 = new ProtectedString("94AD544422F3678027A3593D92A11A90", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue62 = new ProtectedString("97DD14AFD65ED36D82D0E5240BE49A63", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue63 = new ProtectedString("06F42C5F376CD543E68D0B5BF3A3E08D", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue64 = new ProtectedString("FB60CA56341D2D6387287120F7DCAF8DA04E141540C779430A57010738E47E360C4108D77B8AF1BEBBC16E0F3CB5CEC889D948ED9A716C0EAD061F1E595EE510842717319EC76BFBFDFB0C36A13A843F", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue65 = new ProtectedString("6E7283D3FA9D4C0C4B8DE606FFC17C1266F1055AE54445EE8C025D021A1DE830", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue66 = new ProtectedString("E31DDDF1055BCB4B32606E1ACEA095C9", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue67 = new ProtectedString("B96B90DEC710AA6BA7BCF0DCCB7E3B4E", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue68 = new ProtectedString("8809EDC69D010E7CA1FE30C56CF6A929ECE4B42D4D922154D33E06C775678C75", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue69 = new ProtectedString("A4EDD1B7DE0F976069A80CD6E7775FBD58F482440504851DEA1C99C37545E3F0", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue70 = new ProtectedString("A137AEDE44ECAD30A2E9F6625CB91CFA7760F1821E1AF406E16FCFA4FD4F515A", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue71 = new ProtectedString("F26E790378D509D3F6ED6368F12DBE22A1450E37AAF90C6E41C2B45204722542", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue72 = new ProtectedString("8FEDC2A5314021FA3CE99536A71E4253", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue73 = new ProtectedString("09DD09B68015E4D01422C0390A1563908413DC1FBB084638E683EAA41DDAA570955D788274AD2F55B85A9D26C6D048EE", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
	public static final String secretValue74 = new ProtectedString("D6668050FA909D9366236ACAD1A026D7", (byte)11, (short)0, FieldDefaults.getInstance()).getValue();
}
