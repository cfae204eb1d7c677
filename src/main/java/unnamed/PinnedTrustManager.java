/*
 * Trusts a server only when the SHA-256 digest of its leaf certificate's encoded form is the
 * pinned 32 bytes. Nothing else is trusted, and no client is.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {
    private final byte[] pin;

    public PinnedTrustManager(byte[] pin) {
        this.pin = pin.clone();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted.");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No server certificate.");
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(chain[0].getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
        // MessageDigest.isEqual takes the same time wherever the bytes differ.
        if (!MessageDigest.isEqual(digest, pin)) {
            throw new CertificateException("The server certificate does not match the pin.");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
