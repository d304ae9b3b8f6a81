// Stand-in for Google Play services' VisibleForTesting annotation (com.google.android.gms.common.util):
// marks members that are visible only for tests.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
