/*
 * Checks AppUtils.sendPinnedRequest against a local HTTPS echo server whose certificate hash is
 * the pin. startServer has keytool make a key pair, takes the SHA-256 hex of the certificate as
 * the pin, and serves /companion/v1/ over TLS on a free port. request builds an argument map of
 * defaults that each test overrides one key at a time. The shared request counter lets a test
 * prove that a refused request never reached the server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Talks to an HTTPS server of its own on companion.host, a private address that only this test
 * JVM's network namespace holds.
 */
public class PinnedRequestTest {
    /**
     * Used both as the bind address and as the certificate's IP subject alternative name.
     */
    private static final String HOST = System.getProperty("companion.host");
    private static final String TOKEN = "token_0123456789abcdefghijklmnopqrstuv";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpsServer server;
    private static String base;
    private static String pin;
    /**
     * Shared by all tests, so a test compares its value before and after instead of expecting
     * zero.
     */
    private static final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        File keys = new File(folder.getRoot(), "server.p12");
        // The san=ip entry lets the certificate match a URL that names HOST by IP address.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "EC", "-dname", "CN=companion", "-ext", "san=ip:" + HOST,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret",
                "-keypass", "secret").inheritIO().start();
        // A nonzero exit from keytool fails setup before the missing keystore is read.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        // The pin is the SHA-256 of the certificate's DER encoding, written as two lowercase hex
        // digits per byte, 64 characters in all.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(store.getCertificate("server").getEncoded());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        pin = hex.toString();

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given; the server only presents its own key and asks nothing of
        // clients.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 takes a free port; base is built from the port actually bound after start.
        server = HttpsServer.create(new InetSocketAddress(HOST, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Echoes the method, the bearer token, the X-Trace header, the content type and the body.
        server.createContext("/companion/v1/", exchange -> {
            requests.incrementAndGet();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            // A path ending in /large gets 32769 zero bytes; any other path gets the echo line,
            // where an absent header shows as "null".
            byte[] reply = path.endsWith("/large") ? new byte[32769] : (exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("X-Trace") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // 201 when the request had a body and 200 otherwise, so a test can see whether a body
            // was sent.
            exchange.sendResponseHeaders(body.length > 0 ? 201 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "https://" + HOST + ":" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Defaults are a GET to the echo path with the right pin; the pairs given replace or add keys,
     * and a null value is stored as null.
     */
    private static CompanionRequest request(Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", base + "/companion/v1/echo");
        arguments.put("pin", pin);
        arguments.put("method", "GET");
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        return new CompanionRequest("request", arguments);
    }

    private static String text(Map reply) {
        return new String((byte[]) reply.get("bytes"), StandardCharsets.UTF_8);
    }

    @Test
    public void getAndPostReachThePinnedServer() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Trace", "trace-1");
        Map get = AppUtils.sendPinnedRequest(request("token", TOKEN, "headers", headers));
        assertEquals(200, get.get("status"));
        // An empty body with no content type leaves a trailing space after "null".
        assertEquals("GET Bearer " + TOKEN + " trace-1 null ", text(get));

        Map post = AppUtils.sendPinnedRequest(request("method", "POST", "body", "{\"a\":1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(201, post.get("status"));
        // Without a token the Authorization header is absent, and the JSON body goes out with an
        // application/json content type.
        assertEquals("POST null null application/json {\"a\":1}", text(post));
    }

    @Test
    public void refusedRequestsFailBeforeConnecting() {
        int before = requests.get();
        Map<String, String> badHeader = new HashMap<>();
        badHeader.put("Cookie", "x");
        // Each row changes one argument: another host, no port, a path outside /companion/v1/, a
        // dot segment, plain http, an uppercase pin, a lowercase method, a short token, a Cookie
        // header, and a null url.
        Object[][] refused = {
                {"url", "https://127.0.0.1:" + server.getAddress().getPort() + "/companion/v1/echo"},
                {"url", "https://" + HOST + "/companion/v1/echo"},
                {"url", base + "/other/echo"},
                {"url", base + "/companion/v1/../echo"},
                {"url", "http" + base.substring(5) + "/companion/v1/echo"},
                {"pin", pin.toUpperCase()},
                {"method", "get"},
                {"token", "short"},
                {"headers", badHeader},
                {"url", null},
        };
        for (Object[] change : refused) {
            assertThrows(java.util.Arrays.toString(change), IllegalArgumentException.class,
                    () -> AppUtils.sendPinnedRequest(request(change)));
        }
        // An unchanged counter shows that no refused request reached the server.
        assertEquals(before, requests.get());
    }

    @Test
    public void aWrongPinOrABodyPastTheLimitFails() throws Exception {
        // Flipping the first hex digit gives a pin of the same length and form that does not
        // match, so only the TLS handshake can reject it.
        String wrongPin = (pin.charAt(0) == '0' ? "1" : "0") + pin.substring(1);
        assertThrows(SSLHandshakeException.class, () -> AppUtils.sendPinnedRequest(request("pin", wrongPin)));
        // The same 32769-byte reply fails without a token and is returned whole with one.
        assertThrows(IllegalArgumentException.class,
                () -> AppUtils.sendPinnedRequest(request("url", base + "/companion/v1/large")));
        Map allowed = AppUtils.sendPinnedRequest(request("url", base + "/companion/v1/large", "token", TOKEN));
        assertArrayEquals(new byte[32769], (byte[]) allowed.get("bytes"));
    }
}
