/*
 * With null given as the session, playNext and pauseMusic fall back to sending media keys through
 * AudioManager. The shadow records each key as a down and then an up event, so the list grows by
 * two per call.
 */
package com.taltato.library.ble.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's music keys with no known session go to the system as media key presses (down, up). */
@RunWith(RobolectricTestRunner.class)
public class MediaKeyControllerTest {

    @Test
    public void keysWithoutASessionGoToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        MediaKeyController keys = MediaKeyController.getInstance(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Null stands for "no known session", which forces the system fallback.
        keys.playNext(null);
        List<KeyEvent> system = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(2, system.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, system.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, system.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, system.get(1).getAction());

        keys.pauseMusic(null);
        system = shadowOf(audio).getDispatchedMediaKeyEvents();
        // The list is cumulative: two events from playNext, then two from pauseMusic, so index 2
        // is the pause key's down event.
        assertEquals(4, system.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, system.get(2).getKeyCode());
    }
}
