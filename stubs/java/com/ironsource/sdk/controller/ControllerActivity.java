// Stand-in for ironSource's ControllerActivity (com.ironsource.sdk.controller): the activity the SDK
// shows its ads in; the callers only recognise it.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
