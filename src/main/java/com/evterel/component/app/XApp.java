/*
 * Holds the Application instance that the static preference accessors use, and registers the push
 * and location broadcast receivers at start. It speaks texts through one lazily made TextToSpeech
 * engine. Texts asked for before the engine reports ready wait in pendingTexts, and the init
 * callback speaks them in order. The location service is created on first start and reused after
 * that.
 */
package com.evterel.component.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.loc.LocService;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.MqttManager;
import com.evterel.component.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The base Application: keeps the instance and the preferences, starts the location service,
 * speaks push texts and registers the push dispatcher (MessageReceiver) for MqttManager's
 * broadcast.
 */
public class XApp extends Application {
    /**
     * Set in attachBaseContext so it is usable before onCreate, and set again in onCreate.
     */
    private static XApp instance;
    private LocService locService;
    private TextToSpeech tts;
    private boolean ttsReady;
    private final List<String> pendingTexts = new ArrayList<>();

    public static XApp getInstance() {
        return instance;
    }

    public static SharedPreferences getMyPreferences() {
        // Every call opens the same named private file, so all editors write to one store.
        return instance.getSharedPreferences("em_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getMyPreferences().edit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so that code running before onCreate can already reach getMyPreferences.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The receivers' shared instances are registered for the whole process, so each kind of
        // broadcast reaches one object.
        registerReceiver(MessageReceiver.getInstance(), new IntentFilter(MqttManager.MQTT_MSG));
        registerReceiver(LocReceiver.getInstance(), new IntentFilter(LocReceiver.LOC_CHANGE));
        try {
            ARouter.init(this);
        } catch (Exception e) {
            Log.e("XApp", "ARouter init " + e.getMessage());
        }
    }

    /** Starts (or keeps) the location service that feeds LocReceiver. */
    public void startLocService() {
        // The service is reused on later calls, so a repeated call only calls start again.
        if (locService == null) locService = new LocService(this);
        locService.start();
    }

    /** Speaks a text (push prompts), queued behind earlier ones. */
    public void syntheticVoice(String text) {
        if (tts == null) {
            // The engine starts asynchronously; until its callback sets ttsReady, texts are queued
            // in pendingTexts.
            tts = new TextToSpeech(this, status -> {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady) {
                    tts.setLanguage(Locale.CHINA);
                    for (String t : pendingTexts) speak(t);
                }
                // Cleared whether or not the engine came up, so if it fails the waiting texts are
                // dropped.
                pendingTexts.clear();
            });
        }
        if (ttsReady) {
            speak(text);
        } else {
            pendingTexts.add(text);
        }
    }

    private void speak(String text) {
        // QUEUE_ADD plays the text after whatever is already speaking instead of cutting it off;
        // the utterance id is the text's hash, so equal texts share an id.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }
}
