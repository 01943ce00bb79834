/*
 * Stand-in for the maker's okhttpsdk download events (weizhuan.lib.okhttpsdk.file.download): each
 * runs on the main thread; subclasses override the ones they need.
 */
package weizhuan.lib.okhttpsdk.file.download;

public class DownloadCallback<T>
{
    public void onPrepare(T task)
    {
    }

    public void onStart(T task)
    {
    }

    public void onProgress(T task, int progress)
    {
    }

    public void onFinished(T task)
    {
    }

    public void onError(T task)
    {
    }

    public void onCancel(T task)
    {
    }
}
