// Stand-in for Chartboost's CBImpressionActivity (com.chartboost.sdk): the activity the SDK shows its
// ads in; the callers only recognise it.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
