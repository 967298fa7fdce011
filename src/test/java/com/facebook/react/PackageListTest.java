/*
 * Builds a NativeModuleRegistry the way the bridge does, feeding each PackageList package to
 * NativeModuleRegistryBuilder. It then checks modules by JS name and runs real crop, flip and
 * rotate jobs of the photo manipulator on a tiny PNG. Each job's promise settles into one shared
 * list, so results are read by index in call order. Those reads assume each call has settled
 * before the next line runs.
 */
package com.facebook.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.guhungry.rnphotomanipulator.RNPhotoManipulatorModule;
import com.th3rdwave.safeareacontext.SafeAreaContextModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The packages autolinking would list, registered as the bridge registers them, and a photo job through them. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a new registry on a fresh ReactApplicationContext, so the two tests share no
     * module instances.
     */
    private NativeModuleRegistry registry() {
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(new ReactApplicationContext(app), null);
        for (ReactPackage reactPackage : new PackageList(null).getPackages()) {
            builder.processPackage(reactPackage);
        }
        return builder.build();
    }

    @Test
    public void modulesAreRegisteredUnderTheirJsNames() {
        NativeModuleRegistry registry = registry();
        assertTrue(registry.getModule("RNPhotoManipulator") instanceof RNPhotoManipulatorModule);
        assertTrue(registry.getModule("RNCSafeAreaContext") instanceof SafeAreaContextModule);
        assertTrue(registry.hasModule("AppState"));
        assertTrue(registry.hasModule("Networking"));
        // The app's own module is not in the library list on its own.
        assertFalse(registry.hasModule("RNIotAppManager"));
        // MainApplication adds its own IotReactPackage to the list
        List<ReactPackage> packages = new PackageList(null).getPackages();
        // Adding to the returned list does not throw, so it can take an extra package.
        packages.add(packages.get(0));
    }

    @Test
    public void photoManipulatorCropsFlipsAndRotatesAPngInTheCache() throws Exception {
        // 3 x 2: red green blue / white black grey
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.GRAY};
        // Stride 3 equals the width, so the six colours fill both rows without gaps.
        source.setPixels(colors, 0, 3, 0, 0, 3, 2);
        File file = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = Uri.fromFile(file).toString();
        RNPhotoManipulatorModule module = (RNPhotoManipulatorModule) registry().getModule("RNPhotoManipulator");
        List<Object> settled = new ArrayList<>();

        // Crop from x 1 with width 2 keeps columns 1 and 2, green blue over black grey, so (0,0)
        // is green and (1,1) grey.
        module.crop(uri, JavaOnlyMap.of("x", 1, "y", 0, "width", 2, "height", 2), null, "image/png", settleInto(settled));
        Bitmap cropped = decode(settled.get(0));
        assertEquals(2, cropped.getWidth());
        assertEquals(2, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GRAY, cropped.getPixel(1, 1));

        // A horizontal flip reverses each row to blue green red over grey black white, so (0,0) is
        // blue and (2,1) white.
        module.flipImage(uri, "Horizontal", "image/png", settleInto(settled));
        Bitmap flipped = decode(settled.get(1));
        assertEquals(3, flipped.getWidth());
        assertEquals(Color.BLUE, flipped.getPixel(0, 0));
        assertEquals(Color.WHITE, flipped.getPixel(2, 1));

        // Clockwise 90 turns 3 x 2 into 2 x 3: bottom-left white moves to top-left, and top-right
        // blue moves to bottom-right (1,2).
        module.rotateImage(uri, "R90", "image/png", settleInto(settled));
        Bitmap rotated = decode(settled.get(2));
        assertEquals(2, rotated.getWidth());
        assertEquals(Color.WHITE, rotated.getPixel(0, 0));
        assertEquals(Color.BLUE, rotated.getPixel(1, 2));
    }

    /** A promise as the bridge hands one to a method: it settles once, into settled. */
    private static PromiseImpl settleInto(List<Object> settled) {
        // Resolve stores the first argument, the output URI; reject stores the whole argument
        // array, so a rejection fails the later String cast.
        return new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args));
    }

    private static Bitmap decode(Object resolved) {
        // The resolved value is a file URI string, and its path is read directly.
        String path = Uri.parse((String) resolved).getPath();
        // Output must be written under the app's cache directory.
        assertTrue(path.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        return BitmapFactory.decodeFile(path);
    }
}
