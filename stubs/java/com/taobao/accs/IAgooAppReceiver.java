// Stand-in for the ACCS push connection's Agoo receiver type (com.taobao.accs.IAgooAppReceiver).
package com.taobao.accs;

public interface IAgooAppReceiver {
}
