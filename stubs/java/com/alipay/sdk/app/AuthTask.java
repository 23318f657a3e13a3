// Stand-in for the Alipay SDK (com.alipay.sdk.app.AuthTask): no Alipay app or service is here, so every request
// ends as one the user cancelled: resultStatus "6001", with no result. Only a test may set another answer,
// through setAnswerForTest; nothing in the app does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static final String CANCELLED = "6001";
    private static final String CANCELLED_MEMO = "操作已经取消。";

    private static Map<String, String> answerForTest;

    public AuthTask(Activity activity) {
    }

    /**
     * Runs the request {@code info}; the caller runs it off the main thread, as the real call blocks.
     *
     * @return the keys "resultStatus", "result" and "memo"
     */
    public synchronized Map<String, String> authV2(String info, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (AuthTask.class) {
            if (answerForTest != null) {
                answer.putAll(answerForTest);
                return answer;
            }
        }
        answer.put("resultStatus", CANCELLED);
        answer.put("result", "");
        answer.put("memo", CANCELLED_MEMO);
        return answer;
    }

    /**
     * For tests only: the answer every later request gets (for example resultStatus "9000"), or the
     * cancelled answer again when {@code resultStatus} is null.
     */
    public static synchronized void setAnswerForTest(String resultStatus, String result, String memo) {
        if (resultStatus == null) {
            answerForTest = null;
            return;
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result == null ? "" : result);
        answer.put("memo", memo == null ? "" : memo);
        answerForTest = answer;
    }
}
