/*
 * Runs platform speech recognition and appends the best match to a chosen EditText. setEditView
 * stores the target and, once microphone permission is granted, lazily creates the recognizer with
 * this object as listener and starts one Chinese free-form session. Without permission it only
 * asks for it, from an Activity, and returns, so the caller must call setEditView again after the
 * grant. onResults or onError ends the session and destroys the recognizer, so the next
 * setEditView builds a new one.
 */
package com.ixvivel.mobile_jchxq.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 语音转文字(系统SpeechRecognizer)，识别结果追加到EditText
 */
public class VoiceToWord implements RecognitionListener {

    /**
     * Used for the permission check, recognizer creation and the error toast.
     */
    private Context mContext;
    /**
     * Null between sessions; set in setEditView and cleared by release.
     */
    private SpeechRecognizer mRecognizer;
    private EditText mEditText;

    public VoiceToWord(Context context) {
        mContext = context;
    }

    public void setEditView(EditText editText) {
        mEditText = editText;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // A non-Activity context cannot request the permission, so nothing is asked and no
            // listening starts.
            if (mContext instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.RECORD_AUDIO}, PermissionCode.RECORD_AUDIO);
            }
            return;
        }
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for Simplified Chinese (China) recognition.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        mRecognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first entry, the recognizer's top hypothesis, is used, and it is appended to
        // the existing input instead of replacing it.
        if (list != null && list.size() > 0 && mEditText != null) {
            mEditText.append(list.get(0));
            // Moves the cursor to the end of the appended text.
            mEditText.setSelection(mEditText.getText().length());
        }
        release();
    }

    @Override
    public void onError(int error) {
        SingleToast.show(mContext, "语音识别失败");
        // Every error code, including no match or timeout, shows the same toast and ends the
        // session.
        release();
    }

    private void release() {
        if (mRecognizer != null) {
            // destroy frees the recognizer; nulling it makes setEditView create a fresh one next
            // time.
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    /**
     * The remaining callbacks are empty; only the final result or error affects the text.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
