// Stand-in for the ACCS push connection's app receiver type (com.taobao.accs.IAppReceiver).
package com.taobao.accs;

public interface IAppReceiver {
}
