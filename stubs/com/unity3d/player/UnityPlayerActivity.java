// Stand-in for the Unity engine's activity (com.unity3d.player): the engine can't run here.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    /** Called when the game quits. */
    public void onUnityPlayerQuitted() {
    }

    public String GetSignMd5() {
        return "";
    }

    public void RestartApp() {
    }
}
