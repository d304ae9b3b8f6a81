// Stand-in for the app-information callback that Alibaba UT's set-up takes (com.ut.mini).
package com.ut.mini;

public interface IUTApplication {
}
