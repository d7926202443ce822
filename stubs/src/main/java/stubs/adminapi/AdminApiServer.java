package stubs.adminapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the sign-in part of the admin web API (https://host/adminapi/...), which is not in
 * this repo: an HTTPS server on loopback answering GET /adminapi/profile (200 for an administrator)
 * and GET /adminapi/resource (200 for an administrator or a supervisor), 403 for a user signed in
 * without that role. Users sign in with HTTP Basic authentication: a request without known
 * credentials is answered 401 with the challenge (WWW-Authenticate: Basic). The server's key is read from a PKCS12 key store ({@link #makeKeyStore} makes one with the
 * JDK's keytool, for 127.0.0.1); clients trust it through javax.net.ssl.trustStore.
 * Usage: AdminApiServer port keyStore storePassword [user:password:ADMIN|SUPERVISOR|OTHER ...]
 * (the key store is made when the file does not exist).
 */
public final class AdminApiServer {

    public enum Role { ADMIN, SUPERVISOR, OTHER }

    private final Map<String, Object[]> users = new ConcurrentHashMap<>();

    private final HttpsServer server;

    public AdminApiServer(int port, File keyStore, char[] storePassword) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(keyStore, storePassword), storePassword);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/adminapi/profile", ex -> answer(ex, Role.ADMIN));
        server.createContext("/adminapi/resource", ex -> answer(ex, Role.SUPERVISOR));
        server.start();
    }

    public void addUser(String name, String password, Role role) {
        users.put(name, new Object[] { password, role });
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, Role needed) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int code = 401;
        String body = "";
        if (auth != null && auth.startsWith("Basic ")) {
            String[] cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            Object[] user = users.get(cred[0]);
            if (user != null && cred.length == 2 && user[0].equals(cred[1])) {
                code = user[1] == Role.ADMIN || user[1] == needed ? 200 : 403;
                body = code == 200 ? "{\"userID\":\"" + cred[0] + "\"}" : "";
            }
        }
        if (code == 401) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"adminapi\"");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Makes a PKCS12 key store with a key and a self-signed certificate for 127.0.0.1 (keytool). */
    public static void makeKeyStore(File file, char[] storePassword) throws Exception {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "adminapi", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(storePassword))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    public static void main(String[] args) throws Exception {
        File store = new File(args[1]);
        char[] pw = args[2].toCharArray();
        if (!store.exists()) {
            makeKeyStore(store, pw);
        }
        AdminApiServer s = new AdminApiServer(Integer.parseInt(args[0]), store, pw);
        for (int i = 3; i < args.length; i++) {
            String[] u = args[i].split(":", 3);
            s.addUser(u[0], u[1], Role.valueOf(u[2]));
        }
        System.out.println("admin API on https://127.0.0.1:" + s.getPort() + "/adminapi/");
    }
}
