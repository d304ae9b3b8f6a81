// Stand-in for ironSource's OpenUrlActivity (com.ironsource.sdk.controller): the activity the SDK
// opens ad links in; the callers only recognise it.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class OpenUrlActivity extends Activity {
}
