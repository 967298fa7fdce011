/*
 * Host stand-in: on a phone Android creates the manifest's FirebaseInitProvider (the default FirebaseApp)
 * before the Application starts; Robolectric creates no providers. This shadow of the app's first Firebase
 * call (MainApplication.onCreate -> FirebaseAnalytics.getInstance) creates that provider first when there is
 * no default FirebaseApp yet, then runs the real getInstance.
 */
package standin.firebase;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
public class ShadowFirebaseAnalytics {

    @Implementation
    protected static FirebaseAnalytics getInstance(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        }
        return reflector(Original.class).getInstance(context);
    }

    @ForType(FirebaseAnalytics.class)
    interface Original {
        @Static
        @Direct
        FirebaseAnalytics getInstance(Context context);
    }
}
