// Stand-in for the ACCS push connection's data listener type (com.taobao.accs.base.AccsDataListener).
package com.taobao.accs.base;

public interface AccsDataListener {
}
