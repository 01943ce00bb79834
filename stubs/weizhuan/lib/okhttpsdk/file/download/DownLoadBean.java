/*
 * Stand-in for the maker's okhttpsdk download task (weizhuan.lib.okhttpsdk.file.download): what
 * to fetch, where it goes, and how far it has come.
 */
package weizhuan.lib.okhttpsdk.file.download;

import java.io.File;

public class DownLoadBean
{
    public String fileName;
    public String path;
    public String url;
    public int currentSize;
    public int fileSize;
    public boolean done;
    public String error;

    public DownLoadBean(String fileName, String path, String url, int currentSize, int fileSize)
    {
        this.fileName = fileName;
        this.path = path;
        this.url = url;
        this.currentSize = currentSize;
        this.fileSize = fileSize;
    }

    public String getPath()
    {
        return new File(path, fileName).getPath();
    }
}
