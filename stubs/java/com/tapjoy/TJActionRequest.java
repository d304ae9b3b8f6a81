// Stand-in for Tapjoy's TJActionRequest (com.tapjoy): an action a placement asks the app to take; the
// callers read nothing from it.
package com.tapjoy;

public interface TJActionRequest {
}
