// Stand-in for Chartboost's ChartboostDelegate (com.chartboost.sdk): the SDK's callbacks; the callers
// override none.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
}
