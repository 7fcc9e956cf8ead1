package app.log;

import org.json.JSONException;

public class LogUploadTask implements Runnable {

    public final LogUploader uploader;

    public LogUploadTask(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        try {
            LogUploader.runUpload(uploader);
        } catch (JSONException e) {
            Logger.logException("LogUploadTask", e);
        }
    }
}
