// Stand-in for the Unity Android player (com.unity3d.player): the view a Unity scene draws into (no Unity engine here).
// It draws nothing and runs no scene: pause and resume change nothing, quit takes it off its parent, it consumes
// no input event, and it keeps the messages sent to the scene with UnitySendMessage in a list a test can read
// (getSentMessages).
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity of the last player made, as the engine sets it; null after quit(). */
    public static Activity currentActivity;

    /** How many of the last messages sent to the scene are kept. */
    private static final int KEPT_MESSAGES = 200;
    private static final List<SentMessage> sentMessages = new ArrayList<SentMessage>();

    /** One message sent to a scene object's method. */
    public static final class SentMessage {
        public final String gameObject;
        public final String methodName;
        public final String message;

        SentMessage(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Sends {@code message} to method {@code methodName} of scene object {@code gameObject}. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new SentMessage(gameObject, methodName, message));
            while (sentMessages.size() > KEPT_MESSAGES) {
                sentMessages.remove(0);
            }
        }
    }

    /** For tests: the last messages sent to the scene, oldest first. */
    public static List<SentMessage> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<SentMessage>(sentMessages);
        }
    }

    /** For tests: forgets the messages sent so far. */
    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    /** No scene holds memory here, so there is nothing to free. */
    public void lowMemory() {
    }

    /** Stops the scene for good: the player leaves its parent and no longer runs. */
    public void quit() {
        // Unity's quit ends the app's whole process; this stub only takes the view off its parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }

    /** No scene runs, so no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
