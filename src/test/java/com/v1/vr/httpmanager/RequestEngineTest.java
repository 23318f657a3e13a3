/*
 * Checks that two kinds of failure each reach the listener's onFailure with their own code. A
 * reply that is not JSON (an image from the CDN host) gives -2. A refused connection gives -1.
 * Reply records what the listener was told, and arrived() gives waitFor a condition that holds
 * once either callback has fired.
 */
package com.v1.vr.httpmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.v1.vr.AppTestBase;
import com.v1.vr.BuildConfig;
import com.v1.vr.entity.RequestData2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** The HTTP layer as the app's screens use it, against the in-process server. */
public class RequestEngineTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** What a caller's listener was told. */
    private static class Reply implements RequestManager.OnResponseListener {
        Object obj;
        /**
         * Boxed, so null means no failure has been reported yet.
         */
        Integer failure;

        @Override
        public void onSuccess(Object obj, int code, String message) {
            this.obj = obj;
        }

        @Override
        public void onFailure(int code, String message) {
            failure = code;
        }

        Callable<Boolean> arrived() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return obj != null || failure != null;
                }
            };
        }
    }

    @Test
    public void aRefusedConnectionAndAReplyThatIsNotJsonReachOnFailure() throws Exception {
        Reply picture = new Reply();
        // An image path, so the body cannot be parsed as RequestData2.
        RequestManager.getInstance().getRequest(ctx, BuildConfig.SERVER_IP_CDN_HOST + "img/poster-1.png",
                RequestData2.class, picture);
        waitFor("the picture", picture.arrived());
        assertEquals(Integer.valueOf(-2), picture.failure);

        // Binds port 0 to get a free port, then closes it, so nothing listens there and
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        // Points the HTTP proxy port at the closed port, so the comment request below is refused.
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Reply refused = new Reply();
            new RequestEngine().getCommentData(ctx, "1001", "0", "1", refused);
            waitFor("the refusal", refused.arrived());
            assertEquals(Integer.valueOf(-1), refused.failure);
        } finally {
            // In a finally block, so the server is restored as proxy even when an assertion fails
            // and later tests can still reach it.
            server.useAsProxy();
        }
    }
}
