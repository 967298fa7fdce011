/*
 * Adapts the Paho MQTT client's Logger interface to Android logcat. Every level method forwards a
 * fixed level number to log, either directly or through trace, and log builds one text line and
 * writes it with Log.d under the tag MqttLogger. No state is kept between calls, and isLoggable
 * accepts every level, so nothing is filtered before formatting. Resource bundles, resource names
 * and trace dumps are ignored.
 */
package app.logging;

import android.util.Log;

import com.taltato.library.utils.MapUtils;

import org.eclipse.paho.client.mqttv3.logging.Logger;

import java.util.ResourceBundle;

public class MqttLogger implements Logger {

    // SEVERE -- 1, WARNING -- 2, INFO -- 3, CONFIG -- 4, FINE -- 5, FINER -- 6, FINEST -- 7
    private String levelName(int level) {
        // Maps the numeric level back to a name for the output line; any value outside 1 to 7,
        // such as 0 or 8, yields "default" rather than failing.
        String levelName = null;
        switch (level) {
            case 1:
                levelName = "SEVERE";
                break;
            case 2:
                levelName = "WARNING";
                break;
            case 3:
                levelName = "INFO";
                break;
            case 4:
                levelName = "CONFIG";
                break;
            case 5:
                levelName = "FINE";
                break;
            case 6:
                levelName = "FINER";
                break;
            case 7:
                levelName = "FINEST";
                break;
            default:
                levelName = "default";
                break;
        }
        return levelName;
    }

    /**
     * The level methods differ only in the fixed level they forward. For example, the severe ones
     * use 1, the warning ones 2. Those without inserts log "inserts: null".
     */
    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(3, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg) {
        log(2, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg) {
        // The fine, finer and finest methods go through trace instead of log, which only adds one
        // call, since trace forwards the level unchanged.
        trace(6, sourceClass, sourceMethod, msg, null, null);
    }

    /**
     * Left empty: the bundle is never stored, so message keys are printed as received rather than
     * looked up.
     */
    @Override
    public void initialise(ResourceBundle messageBundle, String loggerName, String resourceName) {
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(2, sourceClass, sourceMethod, msg, inserts, null);
    }

    /**
     * Returns a fixed placeholder. msg and inserts are never merged, which is why log prints them
     * separately.
     */
    @Override
    public String formatMessage(String msg, Object[] inserts) {
        return "--formatString--";
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        trace(5, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(6, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        trace(7, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(4, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public boolean isLoggable(int level) {
        // No level is filtered here, so each call to any level method reaches Log.d.
        return true;
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(1, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg) {
        trace(7, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(3, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg) {
        log(3, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void log(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        String levelName1 = levelName(level);
        // String concatenation turns null arguments into the text "null", so a missing source
        // class, method or message does not throw here.
        String s = " levelStr : " + levelName1 + " - sourceClass : " + sourceClass + " - sourceMethod : " + sourceMethod + " - msg: " + msg;
        StringBuffer stringBuffer = new StringBuffer();
        // Stays "null" only when the inserts array itself is null; an empty array instead gives "[
        // ]", from "[ " plus an empty buffer plus " ]".
        String insertsPrint = "null";
        if (inserts != null) {
            try {
                // Every element, the last included, is followed by " , "; for example inserts
                // {"a", 5} become "[ a , 5 ,  ]".
                for (Object obj : inserts) {
                    // Strings and Integers are appended as their plain text and null as the word
                    // null, so only other types go through MapUtils.toJson.
                    if (obj instanceof String) {
                        stringBuffer.append(obj);
                    } else if (obj instanceof Integer) {
                        stringBuffer.append(obj.toString());
                    } else if (obj == null) {
                        stringBuffer.append("null");
                    } else {
                        stringBuffer.append(MapUtils.toJson(obj));
                    }
                    stringBuffer.append(" , ");
                }
                insertsPrint = "[ " + stringBuffer.toString() + " ]";
            } catch (Exception e) {
                Log.d("MqttLogger", " inserts to json exception : " + e.getLocalizedMessage());
                // Rebuild the list with plain toString() instead of JSON
                stringBuffer.setLength(0);
                for (Object obj : inserts) {
                    if (obj instanceof String) {
                        stringBuffer.append(obj);
                    } else if (obj instanceof Integer) {
                        stringBuffer.append(obj.toString());
                    } else if (obj == null) {
                        stringBuffer.append("null");
                    } else {
                        stringBuffer.append(obj.toString());
                    }
                    stringBuffer.append(" , ");
                }
                insertsPrint = "[ " + stringBuffer.toString() + " ]";
            }
        }
        String str = s + " - inserts: " + insertsPrint;
        if (thrown != null) {
            // Only the throwable's localized message is added, not its type or stack trace; a
            // throwable without a message shows as "null".
            str = str + " - thrown : " + thrown.getLocalizedMessage();
        }
        // Every level is written at Android debug priority; the level appears only as text inside
        // the message.
        Log.d("MqttLogger", str);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg) {
        log(4, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void dumpTrace() {
    }

    /**
     * Gives the same output as log, with the level passed through unchanged.
     */
    @Override
    public void trace(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(level, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg) {
        trace(5, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void setResourceName(String name) {
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg) {
        log(1, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        trace(6, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(1, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(5, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(4, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(7, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(2, sourceClass, sourceMethod, msg, inserts, thrown);
    }

}
