// Stand-in for Unity's game activity (com.unity3d.player.UnityPlayerActivity): it declares its
// own UnityPlayer field, as the Java layer looks for it by reflection, and shows the player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
