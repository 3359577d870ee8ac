// Stand-in for the Unity engine's player (com.unity3d.player): the engine can't run here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that hosts the game, set when it is created. */
    public static Activity currentActivity;
}
