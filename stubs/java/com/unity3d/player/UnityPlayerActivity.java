// Stand-in for the Unity Android player (com.unity3d.player): the activity base class that hosts a Unity scene;
// here a plain android.app.Activity, since the subclass creates its own UnityPlayer (no Unity engine here).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
