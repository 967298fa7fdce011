/*
 * Covers file work: success with any Object, file lists, progress by path, results, and two-string
 * errors.
 */
package app.ble.callback;

public interface FileCallback {
    void onSuccess(Object fileName);

    void onFileList(String filePath, String data, String[] fileList);

    void onFileError(String error, String str);

    void onFileProgress(String filePath);

    void onFileResult(String fileName, String data, String str);
}
