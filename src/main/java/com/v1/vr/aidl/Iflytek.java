/*
 * Exposes iFlytek dictation to other processes through an AIDL stub. A client calls initIflytek to
 * build and configure the recognizer, registers a ResultCallback, and then drives sessions with
 * start, stop and cancel. The SDK feeds partial results into mRecognizerListener, which appends
 * each parsed fragment to recordText and, on the last fragment, sends the joined text to the
 * callback. Errors clear the buffer and forward the SDK error code instead. recordText is shared
 * across sessions, so it is emptied after each delivered result or error.
 */
package com.v1.vr.aidl;

import android.os.Bundle;
import android.os.RemoteException;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.VrApplication;
import com.v1.vr.utils.JsonParser;
import com.v1.vr.utils.Logger;

public class Iflytek extends IAidlIflytekInterface.Stub {
    private static final String TAG = Iflytek.class.getSimpleName();

    /**
     * Null until initIflytek runs; startIflytek, stopIflytek and cancelIflytek all dereference it,
     * so initIflytek must be called first.
     */
    private SpeechRecognizer mIat;
    private ResultCallback resultCallback;
    private StringBuilder recordText = new StringBuilder();//语音识别后的文本
    /**
     * Copy of the last delivered text; assigned only when a final, non-empty result is sent.
     */
    private String result;
    private int errorCode;

    //开启语音识别
    @Override
    public void startIflytek() throws RemoteException {
        Logger.i(TAG, "startIflytek");
        // Every session reports through the same listener instance, so fragments from one session
        // accumulate in recordText until its final result.
        mIat.startListening(mRecognizerListener);
    }

    //停止语音识别
    @Override
    public void stopIflytek() throws RemoteException {
        Logger.i(TAG, "stopIflytek");
        mIat.stopListening();
    }

    //取消语音识别
    @Override
    public void cancelIflytek() throws RemoteException {
        Logger.i(TAG, "cancelIflytek");
        mIat.cancel();
    }

    //初始化语音识别
    @Override
    public void initIflytek() throws RemoteException {
        // Each call creates a new recognizer and replaces any earlier one held in mIat; the null
        // init listener means initialisation completion is not observed.
        mIat = SpeechRecognizer.createRecognizer(VrApplication.getInstance(), null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "3000");  //音频首端静音超时时间
        mIat.setParameter("vad_eos", "1000");  //音频尾端静音超时时间
    }

    //音频识别结果（语音转文本）回调
    @Override
    public void setResultCallback(ResultCallback callback) throws RemoteException {
        // May be null; the listener checks for null and then simply drops the text or error code.
        resultCallback = callback;
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Logger.i(TAG, "onVolumeChanged 返回音频大小：" + volume);
        }

        @Override
        public void onBeginOfSpeech() {
            Logger.i(TAG, "onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.i(TAG, "onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Logger.i(TAG, "isLast = " + isLast + " ,onResult = " + results.getResultString());
            String value = parseResult(results);
            Logger.i(TAG, "value = " + value + " ,recordText = " + recordText.toString());
            recordText.append(value);
            Logger.i(TAG, "recordText = " + recordText.toString());
            // Example: fragment "ab" with isLast false, then "cd" with isLast true, delivers
            // "abcd" once. If every fragment parsed to empty, nothing is delivered and the buffer
            // is already empty.
            if (isLast && !StringUtils.isEmpty(recordText.toString())) {
                result = recordText.toString();
                if (resultCallback != null) {
                    try {
                        resultCallback.onIflytekText(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        Logger.i(TAG, "onResult result = " + result);
                    }
                }
                // Cleared after a final result so the next session starts empty; onError also
                // clears it.
                recordText.delete(0, recordText.length());
            }
        }

        @Override
        public void onError(SpeechError error) {
            Logger.i(TAG, "onError");
             // Kept in a field but only forwarded here; the buffer is reset on error.
             errorCode = error.getErrorCode();
             recordText.delete(0, recordText.length());
            if(resultCallback != null){
                try {
                    resultCallback.onError(errorCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.i(TAG, "onError e = " + e.toString());
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 处理听写结果
     *
     * @param results 听写结果。
     */
    private String parseResult(RecognizerResult results) {
        // JsonParser turns the SDK's JSON result string into plain text; the fragment is appended
        // as-is, so an empty fragment adds nothing.
        return JsonParser.parseIatResult(results.getResultString());
    }

}
