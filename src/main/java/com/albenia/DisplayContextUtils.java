/*
 * Overrides the font scale and screen density of a Context or Resources so that text and layout no
 * longer follow the user's font-size and display-size settings. The create methods copy the
 * current Configuration and return a new Context, leaving the base context unchanged. The apply
 * and reset methods instead write the values back into the passed Resources with
 * updateConfiguration. The remaining helpers recreate an Activity and make its window draw edge to
 * edge behind a transparent navigation bar.
 */
package com.albenia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayContextUtils {

    //-------------------------------------------------------------------------------------
    // 1. 创建新的 DisplayContext 对象
    //-------------------------------------------------------------------------------------

    /**
     * 创建新的标准 DisplayContext 对象，默认密度、默认字体大小。
     */
    public static Context createStandardContext(Context base) {
        // DENSITY_DEVICE_STABLE is the device's own density and does not change with the user's
        // display-size setting, so using it undoes any enlarged or reduced display size.
        int defaultDensity = DisplayMetrics.DENSITY_DEVICE_STABLE; // 获取默认密度
        // The Configuration is copied first, so createConfigurationContext builds a separate
        // context and base keeps its own settings.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0f; // 设置默认字体大小
        configuration.densityDpi = defaultDensity; // 设置默认密度
        return base.createConfigurationContext(configuration);
    }

    /**
     * 创建新的经过修改的 DisplayContext 对象，指定字体大小。
     *
     * @param fontScale 指定字体大小
     */
    public static Context createScaledContext(Context base, float fontScale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // The logged value is the incoming font scale, read before it is overridden.
        Log.d("TAG", "attachBaseContext: fontScale=========="+configuration.fontScale);
        // A fontScale of 1.0 is the default. A value of 1.3 makes sp-sized text 30% larger.
        // Density is left as base has it.
        configuration.fontScale = fontScale; // 设置指定字体大小
        return base.createConfigurationContext(configuration);
    }




    //-------------------------------------------------------------------------------------
    // 2. 修改现有的 Resources 对象
    //-------------------------------------------------------------------------------------

    /**
     * 应用经过修改的 Resources 对象，默认密度、默认字体大小。
     */
    public static Resources applyScaledResources(Context base, Resources resources, float fontScale) {
        // No copy is made here, unlike the create methods, so the edits land on the configuration
        // object taken from this Resources and are pushed back through updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        int defaultDensity = DisplayMetrics.DENSITY_DEVICE_STABLE; // 获取默认密度

        // 检查密度是否不同，如果不同则进行修改
        if (resources.getDisplayMetrics().densityDpi != defaultDensity) {
            configuration.densityDpi = defaultDensity; // 设置默认密度
            resources.updateConfiguration(configuration, resources.getDisplayMetrics()); // 更新资源配置
        }

        // 检查字体大小是否不同，如果不同则进行修改
        if (resources.getConfiguration().fontScale != 1.0f) {
            // Only fontScale is reset; other configuration fields are kept.
            configuration.fontScale = 1.0f; // 设置默认字体大小
            // Each update only runs when its value differs. With both values already at their
            // defaults, no update is made; with both off, there are two separate updates.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics()); // 更新资源配置
        }

        // The same Resources instance that was passed in is returned, now changed in place.
        return resources;
    }

    /**
     * 重置现有的 Resources 对象为默认密度、默认字体大小。
     */
    public static Resources resetResources(Resources resources) {
        int defaultDensity = DisplayMetrics.DENSITY_DEVICE_STABLE; // 获取默认密度
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.0f; // 设置默认字体大小
        configuration.densityDpi = defaultDensity; // 设置默认密度
        // Unlike applyScaledResources, both values are written and one update is made every time,
        // with no check first.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics()); // 更新资源配置
        return resources;
    }

    //-------------------------------------------------------------------------------------
    // 3. 重建 Activity
    //-------------------------------------------------------------------------------------

    /**
     * 重建 Activity，应用修改过的 DisplayContext 对象。
     */
    public static void recreateActivity(Activity activity) {
        // recreate() destroys the activity and builds a fresh instance, which is the point at
        // which a new context or changed Resources reaches already running UI.
        activity.recreate();

    }

    /**
     * 设置系统样式
     */
    public static void applyWindowStyle(@NonNull Activity activity) {
        applyEdgeToEdgeWindow(activity.getWindow());
    }

    /**
     * 沉浸式边缘状态栏和导航栏设置
     */
    public static void applyEdgeToEdgeWindow(@NonNull Window window) {
        // 禁用 Android 10+ 后自动添加的导航栏遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setNavigationBarContrastEnforced exists only from API 29, so the version guard keeps
            // older devices from failing on the call.
            window.setNavigationBarContrastEnforced(false);
        }

        // 清除 TRANSLUCENT 标志，启用完全边到边布局
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 内容延伸至状态栏和导航栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 由窗口绘制系统栏背景，导航栏设为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }


}
