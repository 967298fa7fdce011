/*
 * Keeps one shared speech engine, sets its language from the app's language code and relays
 * utterance progress to one callback. init builds the engine once with an explicit engine package
 * and attaches both listeners. The engine then calls onInit. On success onInit sets the locale.
 * After a first failure it shuts the engine down and runs init again. init and onInit share the
 * stored context, the engine and the two flags, so init must store the context before onInit reads
 * it.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

public class TextToSpeechManager implements TextToSpeech.OnInitListener {
    private static final String TAG = "com.taltato.library.ble.utils.z";
    /**
     * Guards init so repeated calls keep one engine. Only the failure path in onInit clears it,
     * and shutdown leaves it set.
     */
    boolean initialized;
    boolean retried;
    public int state = 0;
    /**
     * Last status passed to onInit, either TextToSpeech.SUCCESS or an error value.
     */
    public int status;
    private static TextToSpeechManager instance = null;
    private TextToSpeech tts = null;
    private Context context;
    private SpeechProgressCallback callback;

    private TextToSpeechManager() {
    }

    public static TextToSpeechManager getInstance() {
        if (instance == null) {
            synchronized (TextToSpeechManager.class) {
                if (instance == null) {
                    instance = new TextToSpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init has run, and after shutdown it still returns the same engine object.
     */
    public TextToSpeech getTextToSpeech() {
        return tts;
    }

    TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            Log.d(TAG, "onUtteranceCompleted: " + utteranceId);
        }
    };

    /**
     * Each handler reads callback when the event fires, so a callback set later applies to later
     * events. With none set, events are only logged.
     */
    UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            Log.d(TAG, "onStart: " + utteranceId);
            if (callback != null) {
                callback.onStart2(utteranceId);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            Log.d(TAG, "onDone: " + utteranceId);
            if (callback != null) {
                callback.onDone2(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId) {
            Log.d(TAG, "onError: " + utteranceId);
            if (callback != null) {
                callback.onError(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            // The base implementation forwards to the one-argument onError, so the callback still
            // hears about the error.
            super.onError(utteranceId, errorCode);
            Log.d(TAG, "utteranceId: " + utteranceId + " , errorCode :" + errorCode);
        }
    };

    public void init(Context context) {
        // Replaced on every call, even when the engine already exists, so onInit reads whichever
        // context was stored last.
        this.context = context;
        if (!initialized) {
            initialized = true;
            tts = new TextToSpeech(context, this, "com.google.android.tts");
            tts.setOnUtteranceCompletedListener(utteranceCompletedListener);
            tts.setOnUtteranceProgressListener(progressListener);
        }
    }

    /**
     * Stops any speech and releases the engine, but keeps the reference and the initialized flag.
     */
    public void shutdown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    public void setCallback(SpeechProgressCallback callback) {
        this.callback = callback;
    }

    public interface SpeechProgressCallback {
        void onDone2(String utteranceId);

        void onStart2(String utteranceId);

        void onError(String utteranceId);

    }

    @Override
    public void onInit(int status) {
        this.status = status;
        Log.d(TAG, "语音播报初始化状态 ： " + status);
        Log.d(TAG, "locale language:" + context.getResources().getConfiguration().locale.getLanguage());
        if (status == TextToSpeech.SUCCESS) {
            String languageCode = LocaleUtils.getLanguageCode(context);
            Log.d(TAG, "speak currentLanguage========:" + languageCode);
            Locale locale = Locale.US;
            // A code matched by none of the branches keeps Locale.US. The setLanguage result below
            // is only logged, not acted on.
            if (languageCode == "zh") {
                locale = Locale.CHINESE;
            } else if (languageCode == "en") {
                locale = Locale.US;
            } else if (languageCode == "de") {
                locale = Locale.GERMANY;
            } else if (languageCode == "fr") {
                locale = Locale.FRANCE;
            } else if (languageCode == "it") {
                locale = Locale.ITALY;
            } else if (languageCode == "ja") {
                locale = Locale.JAPAN;
            } else if (languageCode == "ko") {
                locale = Locale.KOREA;
            }
            int result = tts.setLanguage(locale);
            Log.d(TAG, "TextToSpeechTool onInit: result=====================" + result);
        } else if (!retried) {
            // One new engine is tried. With no engine at all, onInit(ERROR) comes from inside the
            // TextToSpeech constructor, so retrying each failure would recurse.
            retried = true;
            // Releases the failed engine before init replaces the reference with a new one.
            if (tts != null) {
                tts.shutdown();
            }
            // Cleared so init gets past its guard and builds the new engine with the stored
            // context.
            initialized = false;
            init(context);
        }
    }
}
