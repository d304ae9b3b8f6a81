// Stand-in for the ACCS push SDK's service behind ARanger (named by the code in xyz.synovan). There
// is no service process here: it is the in-process service, built from the IPC context (as the
// connection's service) or from a Context (as the remote side ARanger starts).
package xyz.synovan;

import android.content.Context;

import com.taobao.accs.f;
import com.taobao.accs.internal.a_2;

public class RemoteServiceFactory extends a_2 implements f {
    public RemoteServiceFactory(IpcContextProvider provider) {
        super(provider.context);
    }

    public RemoteServiceFactory(Context context) {
        super(context);
    }
}
