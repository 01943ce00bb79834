/*
 * Stand-in for the app's backend (api.server.example, api.example, api.redpacket.example,
 * backend.example, packs.example, the image hosts and Qiniu's upload host), which can't be had.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend: one plain-HTTP server on this machine (the JDK's com.sun.net.httpserver),
 * its state in memory ({@link Store}), every answer computed from the request and that state.
 *
 * <p>{@link #start()} starts it once per JVM on a free loopback port, gives it a fresh state each
 * time it is called (so each test starts from the same state), and sets the system property
 * {@value #PROPERTY} to its base URL ("http://127.0.0.1:port/"); the app then sends every backend
 * URL it names here (utils/network/BackendUrl, and the okhttpsdk stand-in). The app uses several
 * hosts, so a request goes to the handler of the last segment of its path that has one:
 * "https://api.example/versionUpdate" arrives as "/versionUpdate", "/download/x.apk" reaches
 * "download", and "/" (Qiniu's form upload) reaches "".
 *
 * <p>To add an area: write a class implementing {@link Area} whose {@code register} calls
 * {@code server.on("path", (request, store) -> ...)} for each path it serves, the handler returning
 * a {@link Reply}: {@link Reply#ok(Object)} or {@link Reply#error(String, String)} for the
 * {"err_code":"200","return_msg":"...","data":...} reply the app's entities read, or
 * {@link Reply#text}/{@link Reply#bytes} for anything else ({@link Reply#header} adds a header).
 * Keep what areas share (users, packets, ...) as fields of {@link Store}, set up in its
 * constructor; handlers run one at a time, holding the store's lock. Then add one line for the
 * class to {@link #AREAS}.
 *
 * <p>A test calls {@link #start()} in its {@code @Before}; one that needs BaseApp's Qiniu zone
 * also calls it in {@code @BeforeClass}, so the property is set before the application is made.
 * ApiClient keeps the base URL it first saw, so no test may reach it before the server started.
 */
public final class BackendServer
{
    public static final String PROPERTY = "wyredpacket.backend";

    /** Every area, one line each; each registers its paths. */
    private static final Area[] AREAS = {
            new AppInfoArea(),
            new WalletArea(),
            new ShareNewsArea(),
            new BattleArea(),
            new TstArea(),
            new UserArea(),
            new PacketDetailArea(),
            new SendArea(),
            new GrabArea(),
    };

    public interface Area
    {
        void register(BackendServer server);
    }

    public interface Handler
    {
        Reply handle(Request request, Store store) throws Exception;
    }

    private static BackendServer running;

    private volatile Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;

    private BackendServer() throws IOException
    {
        for (Area area : AREAS)
        {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts the server unless it runs already, gives it a fresh state, and points the app at it.
     */
    public static synchronized BackendServer start()
    {
        if (running == null)
        {
            try
            {
                running = new BackendServer();
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        running.store = new Store(running.url());
        System.setProperty(PROPERTY, running.url());
        return running;
    }

    public Store store()
    {
        return store;
    }

    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Serves the given last path segment. */
    public void on(String segment, Handler handler)
    {
        if (handlers.put(segment, handler) != null)
        {
            throw new IllegalStateException("two handlers for " + segment);
        }
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        Reply reply;
        try
        {
            Request request = new Request(exchange);
            Handler handler = find(request.segments);
            if (handler == null)
            {
                reply = Reply.status(404, "no handler for " + request.path);
            } else
            {
                Store state = store;
                synchronized (state)
                {
                    reply = handler.handle(request, state);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet())
        {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(reply.body);
        }
    }

    private Handler find(List<String> segments)
    {
        for (int i = segments.size() - 1; i >= 0; i--)
        {
            Handler handler = handlers.get(segments.get(i));
            if (handler != null)
            {
                return handler;
            }
        }
        return null;
    }
}
