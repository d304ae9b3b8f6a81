// Stand-in for the ACCS push connection's remote interface that the code names com.taobao.accs.f
// (only as the interface asked of ARanger.getInstance).
package com.taobao.accs;

public interface f {
}
