/*
 * Part of the stand-in backend (see BackendServer): the app version check (versionUpdate), the
 * APK download it links to (download/<file>), the home screen's marquee (getBannerInfo) and the
 * app's web pages (h5/...).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppInfoArea implements BackendServer.Area
{
    /** How many of the latest notices the marquee gets. */
    private static final int BANNER_SIZE = 10;

    @Override
    public void register(BackendServer server)
    {
        server.on("versionUpdate", AppInfoArea::versionUpdate);
        server.on("download", AppInfoArea::download);
        server.on("getBannerInfo", AppInfoArea::banner);
        server.on("h5", AppInfoArea::page);
    }

    /** A web page the app opens (h5/<page>): a plain page with a title and a line naming it. */
    private static Reply page(Request request, Store store)
    {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微红包</title></head>"
                + "<body><h1>微红包</h1><p>" + request.path + "</p></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The fields of weizhuan.bean.AppVersionResp. */
    static class VersionInfo
    {
        String new_version;
        String content;
        String download_url;
        boolean is_download;
        boolean is_must;
    }

    private static Reply versionUpdate(Request request, Store store)
    {
        String os = request.param("os", "");
        String current = request.param("currVersion", "");
        Store.Release latest = null;
        boolean must = false;
        for (Store.Release release : store.releases)
        {
            if (!release.os.equals(os))
            {
                continue;
            }
            if (latest == null || compare(release.version, latest.version) > 0)
            {
                latest = release;
            }
            if (release.must && compare(release.version, current) > 0)
            {
                must = true;
            }
        }
        if (latest == null)
        {
            return Reply.error("404", "没有" + os + "版本信息");
        }
        VersionInfo info = new VersionInfo();
        info.new_version = latest.version;
        info.content = latest.content;
        info.is_download = compare(latest.version, current) > 0 && latest.apk != null;
        info.is_must = must;
        info.download_url = latest.apk == null ? "" : request.baseUrl() + "download/" + latest.fileName();
        return Reply.ok(info);
    }

    private static Reply download(Request request, Store store)
    {
        String name = request.segments.get(request.segments.size() - 1);
        for (Store.Release release : store.releases)
        {
            if (release.apk != null && release.fileName().equals(name))
            {
                return Reply.bytes("application/vnd.android.package-archive", release.apk);
            }
        }
        return Reply.status(404, "no file " + name);
    }

    private static Reply banner(Request request, Store store)
    {
        List<String> lines = new ArrayList<>();
        for (int i = store.notices.size() - 1; i >= 0 && lines.size() < BANNER_SIZE; i--)
        {
            lines.add(store.notices.get(i));
        }
        return Reply.ok(lines);
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b)
    {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0)
            {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i)
    {
        try
        {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
