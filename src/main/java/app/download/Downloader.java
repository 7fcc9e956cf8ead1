/*
 * Fetches a url into a DownloadResult; any failure surfaces as an exception.
 */
package app.download;

public interface Downloader {
    DownloadResult download(String url) throws Exception;
}
