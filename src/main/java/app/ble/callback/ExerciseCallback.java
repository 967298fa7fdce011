/*
 * Returns a list of ExeciseConfig records, or an error type with a message.
 */
package app.ble.callback;

import com.taltato.library.ble.db.ExeciseConfig;

import java.util.List;

public interface ExerciseCallback {
    void onExerciseList(List<ExeciseConfig> exerciseConfigList);

    void onExerciseFailure(String errorType, String errorMessage);
}
