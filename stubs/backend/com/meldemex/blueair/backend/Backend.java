// Part of the stand-in backend: starts and stops the HTTPS server (port 443); the app sends nothing in clear.
package com.meldemex.blueair.backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the app's REST service, in-process: Backend.start() before the app calls it,
 * Backend.stop() after. Each start after a stop begins from a fresh Store seeded from the data file
 * (system property blueair.seed, default stubs/backend/seed.json). It serves HTTPS alone, with the PKCS12 key store
 * named by blueair.keystore (default target/backend.p12, password "blueair", alias "backend").
 * To add service methods: write a class like AccountRoutes and register it in routes() below.
 */
public class Backend {
    private static final String PASSWORD = "blueair";

    private static HttpsServer https;
    private static ExecutorService executor;
    private static Store store;

    public static synchronized void start() {
        if (https != null) {
            return;
        }
        try {
            store = Store.load(System.getProperty("blueair.seed", "stubs/backend/seed.json"));
            Dispatcher dispatcher = new Dispatcher(routes(store), store);
            executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "backend");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            File keys = new File(System.getProperty("blueair.keystore", "target/backend.p12"));
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keys)));
            https.createContext("/", dispatcher);
            https.setExecutor(executor);
            https.start();
            System.out.println("backend: started on 127.0.0.1:443");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (https != null) {
            System.out.println("backend: stopped");
        }
        https = null;
        executor = null;
        store = null;
    }

    /** The running backend's data (e.g. store().lastOtp(mobile) in a test); null when stopped. */
    public static synchronized Store store() {
        return store;
    }

    /** Every service method by name (case-insensitive), each area's routes in its own class. */
    private static Map<String, Route> routes(Store store) {
        Map<String, Route> routes = new TreeMap<String, Route>(String.CASE_INSENSITIVE_ORDER);
        new AccountRoutes(store).register(routes);
        new ShopRoutes(store).register(routes);
        new TrackingRoutes(store).register(routes);
        new EnquiryRoutes(store).register(routes);
        new ComplaintRoutes(store).register(routes);
        new CustomerRoutes(store).register(routes);
        new AdminRoutes(store).register(routes);
        new ReportRoutes(store).register(routes);
        return routes;
    }

    private static SSLContext sslContext(File keys) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keys);
        try {
            keyStore.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
