/*
 * Sends previous, next, pause and play commands, plus music-volume steps, to whatever is playing
 * audio, through one shared instance. Each playback method takes an optional framework
 * MediaController. With none, it sends a system media key press through AudioManager. With one, it
 * wraps the controller's session token in a MediaControllerCompat, sends two key events straight
 * to that session, and then picks between the session's transport controls and the system key. The
 * static application context is replaced on every getInstance call, so every method uses the
 * context from the latest call.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.taltato.library.utils.LogUtils;

public class MediaKeyController {
    private static final String TAG = "n";
    /**
     * Volatile so a thread passing the unsynchronized null check sees a fully built instance
     * rather than a partly constructed one.
     */
    private static volatile MediaKeyController instance;
    /**
     * Static and overwritten by each getInstance call, so it is shared by every user of the
     * singleton.
     */
    private static Context appContext;

    private MediaKeyController(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Stores the caller's application context before the null check, so even when the instance
     * already exists later callers replace the context it uses. The instance is created once under
     * the class lock. The second null check stops two threads that both saw null from each
     * building one.
     */
    public static MediaKeyController getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (MediaKeyController.class) {
                if (instance == null) {
                    instance = new MediaKeyController(context);
                }
            }
        }
        return instance;
    }

    /**
     * A press is an ACTION_DOWN event followed by an ACTION_UP event with the same key code. Both
     * go to AudioManager.dispatchMediaKeyEvent, so the system routes them like a hardware media
     * button. The down must go first, since the pair forms one press.
     */
    private void sendNextKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(downEvent);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(upEvent);
    }

    /**
     * Same down-then-up dispatch as sendNextKey, with the pause key code.
     */
    private void sendPauseKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(downEvent);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(upEvent);
    }

    /**
     * Same down-then-up dispatch as sendNextKey, with the play key code.
     */
    private void sendPlayKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(downEvent);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(upEvent);
    }

    /**
     * Raises STREAM_MUSIC by one system step, and FLAG_SHOW_UI makes the system show its volume
     * panel. AudioManager decides the step size and the limit. The log line only records whether
     * music is active at that moment.
     */
    public void volumeUp(MediaController mediaController) {
        AudioManager audioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));
        int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
        int stream = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
        Log.e(TAG, "addVolume:" + audioManager.isMusicActive());
        audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Mirror of volumeUp, lowering STREAM_MUSIC by one step with the volume panel shown.
     */
    public void volumeDown(MediaController mediaController) {
        AudioManager audioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));
        int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
        int stream = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
        Log.e(TAG, "down:" + audioManager.isMusicActive());
        audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Same down-then-up dispatch as sendNextKey, with the previous-track key code. Unlike the
     * other senders it is public.
     */
    public void sendPreviousKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(downEvent);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(upEvent);
    }

    /**
     * With a null controller, sends the previous-track system key. Otherwise it builds a compat
     * controller from the framework session token and sends a down event and an up event to that
     * session only, not to the system.
     */
    public void playPrevious(MediaController mediaController) {
        LogUtils.log("MUSIC_SERVICE", "---mediaController:" + mediaController);
        if (mediaController == null) {
            sendPreviousKey();
        } else {
            try {
                // Building the compat controller from the token can throw RemoteException. The
                // catch below then falls back to the system key.
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(appContext, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                boolean downHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 0));
                boolean upHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 1));
                // The two results are ANDed. For example, down true and up false gives false, so
                // transport controls are tried, while true and true gives true and skips that
                // block.
                boolean isSucc = downHandled && upHandled;
                LogUtils.log("MUSIC_SERVICE", "nextMusicLocal---isSucc:" + isSucc);
                // Only when either dispatch reports unhandled and transport controls exist does
                // the method call skipToPrevious() on them and return without sending a system key.
                if (!isSucc) {
                    MediaControllerCompat.TransportControls transportControls = mediaControllerCompat.getTransportControls();
                    if (transportControls != null) {
                        LogUtils.log("MUSIC_SERVICE", "---do skipToPrevious...");
                        transportControls.skipToPrevious();
                        return;
                    }
                }
                // Reached when both dispatches reported handled, or when transport controls were
                // null. So a dispatch the session handled is still followed by the system previous
                // key.
                sendPreviousKey();
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtils.log(TAG, e.getMessage());
                sendPreviousKey();
            }
        }
    }

    /**
     * Same flow as playPrevious, calling skipToNext() on the transport controls and falling back to the
     * next-track key.
     */
    public void playNext(MediaController mediaController) {
        LogUtils.log("MUSIC_SERVICE", "---mediaController:" + mediaController);
        if (mediaController == null) {
            sendNextKey();
        } else {
            try {
                // Can throw RemoteException like playPrevious, and the catch then sends the next
                // key.
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(appContext, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                boolean downHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 0));
                boolean upHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 1));
                boolean isSucc = downHandled && upHandled;
                LogUtils.log("MUSIC_SERVICE", "nextMusicLocal---isSucc:" + isSucc);
                if (!isSucc) {
                    MediaControllerCompat.TransportControls transportControls = mediaControllerCompat.getTransportControls();
                    if (transportControls != null) {
                        LogUtils.log("MUSIC_SERVICE", "---do skipToNext...");
                        transportControls.skipToNext();
                        return;
                    }
                }
                // As in playPrevious, a dispatch handled by the session also reaches this system
                // key.
                sendNextKey();
            } catch (RemoteException e) {
                e.printStackTrace();
                sendNextKey();
            }
        }
    }

    /**
     * Same flow as playPrevious, calling pause() on the transport controls and falling back to the
     * pause key.
     */
    public void pauseMusic(MediaController mediaController) {
        LogUtils.log("MUSIC_SERVICE", "---mediaController:" + mediaController);
        if (mediaController == null) {
            sendPauseKey();
        } else {
            try {
                // Same token-to-compat conversion, with the same RemoteException fallback to the
                // pause key.
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(appContext, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                boolean downHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 0));
                boolean upHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 1));
                boolean isSucc = downHandled && upHandled;
                LogUtils.log("MUSIC_SERVICE", "key down up---isSucc:" + isSucc);
                if (!isSucc) {
                    MediaControllerCompat.TransportControls transportControls = mediaControllerCompat.getTransportControls();
                    if (transportControls != null) {
                        LogUtils.log("MUSIC_SERVICE", "---do pause...");
                        transportControls.pause();
                        return;
                    }
                }

                // Sent after a handled dispatch too, or when the session has no transport
                // controls.
                sendPauseKey();
            } catch (RemoteException e) {
                e.printStackTrace();
                sendPauseKey();
            }
        }
    }

    /**
     * Same flow as playPrevious, calling play() and falling back to the play key. Unlike the others,
     * it does not log the dispatch result.
     */
    public void playMusic(MediaController mediaController) {
        LogUtils.log("MUSIC_SERVICE", "---mediaController:" + mediaController);
        if (mediaController == null) {
            sendPlayKey();
        } else {
            try {
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(appContext, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                boolean downHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 0));
                boolean upHandled = mediaControllerCompat.dispatchMediaButtonEvent(new KeyEvent(85, 1));
                // The result decides the fallback but, unlike the other three methods, is never
                // logged.
                boolean isSucc = downHandled && upHandled;
                if (!isSucc) {
                    MediaControllerCompat.TransportControls transportControls = mediaControllerCompat.getTransportControls();
                    if (transportControls != null) {
                        LogUtils.log("MUSIC_SERVICE", "---do play...");
                        transportControls.play();
                        return;
                    }
                }
                // Sent after a handled dispatch or when transport controls are null, as in the
                // other methods.
                sendPlayKey();
            } catch (RemoteException e) {
                // A remote failure while building or using the compat controller still ends with
                // the system play key.
                e.printStackTrace();
                sendPlayKey();
            }
        }
    }
}
