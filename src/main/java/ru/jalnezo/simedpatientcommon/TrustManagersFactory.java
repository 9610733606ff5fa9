/*
 * Builds a TrustManagerFactory whose only trust anchor is the certificate held in pemCertificate.
 * initTrustStore passes the PEM text to fromPem, which strips the armor lines and newlines with
 * pemKeyContent. fromBase64String then decodes the remaining body to bytes, and fromInputStream
 * parses those bytes as X.509, stores the result in a fresh in-memory key store and initializes
 * the factory from it. No state is kept apart from the PEM field, so each call builds a new key
 * store and a new factory.
 */
package ru.jalnezo.simedpatientcommon;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManagerFactory;

public class TrustManagersFactory {

    /**
     * Log tag used when fromInputStream reports a failure.
     */
    private static final String TAG = "TrustManagerFactory";
    // Bundled CA certificate in PEM form
    String pemCertificate = "-----BEGIN CERTIFICATE-----\n" +
            "MIIHQjCCBSqgAwIBAgICEAIwDQYJKoZIhvcNAQELBQAwcDELMAkGA1UEBhMCUlUx\n" +
            "PzA9BgNVBAoMNlRoZSBNaW5pc3RyeSBvZiBEaWdpdGFsIERldmVsb3BtZW50IGFu\n" +
            "ZCBDb21tdW5pY2F0aW9uczEgMB4GA1UEAwwXUnVzc2lhbiBUcnVzdGVkIFJvb3Qg\n" +
            "Q0EwHhcNMjIwMzAyMTEyNTE5WhcNMjcwMzA2MTEyNTE5WjBvMQswCQYDVQQGEwJS\n" +
            "VTE/MD0GA1UECgw2VGhlIE1pbmlzdHJ5IG9mIERpZ2l0YWwgRGV2ZWxvcG1lbnQg\n" +
            "YW5kIENvbW11bmljYXRpb25zMR8wHQYDVQQDDBZSdXNzaWFuIFRydXN0ZWQgU3Vi\n" +
            "IENBMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA9YPqBKOk19NFymrE\n" +
            "wehzrhBEgT2atLezpduB24mQ7CiOa/HVpFCDRZzdxqlh8drku408/tTmWzlNH/br\n" +
            "HuQhZ/miWKOf35lpKzjyBd6TPM23uAfJvEOQ2/dnKGGJbsUo1/udKSvxQwVHpVv3\n" +
            "S80OlluKfhWPDEXQpgyFqIzPoxIQTLZ0deirZwMVHarZ5u8HqHetRuAtmO2ZDGQn\n" +
            "vVOJYAjls+Hiueq7Lj7Oce7CQsTwVZeP+XQx28PAaEZ3y6sQEt6rL06ddpSdoTMp\n" +
            "BnCqTbxW+eWMyjkIn6t9GBtUV45yB1EkHNnj2Ex4GwCiN9T84QQjKSr+8f0psGrZ\n" +
            "vPbCbQAwNFJjisLixnjlGPLKa5vOmNwIh/LAyUW5DjpkCx004LPDuqPpFsKXNKpa\n" +
            "L2Dm6uc0x4Jo5m+gUTVORB6hOSzWnWDj2GWfomLzzyjG81DRGFBpco/O93zecsIN\n" +
            "3SL2Ysjpq1zdoS01CMYxie//9zWvYwzI25/OZigtnpCIrcd2j1Y6dMUFQAzAtHE+\n" +
            "qsXflSL8HIS+IJEFIQobLlYhHkoE3avgNx5jlu+OLYe0dF0Ykx1PGNjbwqvTX37R\n" +
            "Cn32NMjlotW2QcGEZhDKj+3urZizp5xdTPZitA+aEjZM/Ni71VOdiOP0igbw6asZ\n" +
            "2fxdozZ1TnSSYNYvNATwthNmZysCAwEAAaOCAeUwggHhMBIGA1UdEwEB/wQIMAYB\n" +
            "Af8CAQAwDgYDVR0PAQH/BAQDAgGGMB0GA1UdDgQWBBTR4XENCy2BTm6KSo9MI7NM\n" +
            "XqtpCzAfBgNVHSMEGDAWgBTh0YHlzlpfBKrS6badZrHF+qwshzCBxwYIKwYBBQUH\n" +
            "AQEEgbowgbcwOwYIKwYBBQUHMAKGL2h0dHA6Ly9yb3N0ZWxlY29tLnJ1L2NkcC9y\n" +
            "b290Y2Ffc3NsX3JzYTIwMjIuY3J0MDsGCCsGAQUFBzAChi9odHRwOi8vY29tcGFu\n" +
            "eS5ydC5ydS9jZHAvcm9vdGNhX3NzbF9yc2EyMDIyLmNydDA7BggrBgEFBQcwAoYv\n" +
            "aHR0cDovL3JlZXN0ci1wa2kucnUvY2RwL3Jvb3RjYV9zc2xfcnNhMjAyMi5jcnQw\n" +
            "gbAGA1UdHwSBqDCBpTA1oDOgMYYvaHR0cDovL3Jvc3RlbGVjb20ucnUvY2RwL3Jv\n" +
            "b3RjYV9zc2xfcnNhMjAyMi5jcmwwNaAzoDGGL2h0dHA6Ly9jb21wYW55LnJ0LnJ1\n" +
            "L2NkcC9yb290Y2Ffc3NsX3JzYTIwMjIuY3JsMDWgM6Axhi9odHRwOi8vcmVlc3Ry\n" +
            "LXBraS5ydS9jZHAvcm9vdGNhX3NzbF9yc2EyMDIyLmNybDANBgkqhkiG9w0BAQsF\n" +
            "AAOCAgEARBVzZls79AdiSCpar15dA5Hr/rrT4WbrOfzlpI+xrLeRPrUG6eUWIW4v\n" +
            "Sui1yx3iqGLCjPcKb+HOTwoRMbI6ytP/ndp3TlYua2advYBEhSvjs+4vDZNwXr/D\n" +
            "anbwIWdurZmViQRBDFebpkvnIvru/RpWud/5r624Wp8voZMRtj/cm6aI9LtvBfT9\n" +
            "cfzhOaexI/99c14dyiuk1+6QhdwKaCRTc1mdfNQmnfWNRbfWhWBlK3h4GGE9JK33\n" +
            "Gk8ZS8DMrkdAh0xby4xAQ/mSWAfWrBmfzlOqGyoB1U47WTOeqNbWkkoAP2ys94+s\n" +
            "Jg4NTkiDVtXRF6nr6fYi0bSOvOFg0IQrMXO2Y8gyg9ARdPJwKtvWX8VPADCYMiWH\n" +
            "h4n8bZokIrImVKLDQKHY4jCsND2HHdJfnrdL2YJw1qFskNO4cSNmZydw0Wkgjv9k\n" +
            "F+KxqrDKlB8MZu2Hclph6v/CZ0fQ9YuE8/lsHZ0Qc2HyiSMnvjgK5fDc3TD4fa8F\n" +
            "E8gMNurM+kV8PT8LNIM+4Zs+LKEV8nqRWBaxkIVJGekkVKO8xDBOG/aN62AZKHOe\n" +
            "GcyIdu7yNMMRihGVZCYr8rYiJoKiOzDqOkPkLOPdhtVlgnhowzHDxMHND/E2WA5p\n" +
            "ZHuNM/m0TXt2wTTPL7JH2YC0gPz/BvvSzjksgzU5rLbRyUKQkgU=\n" +
            "-----END CERTIFICATE-----";

    /**
     * Returns a factory whose trust managers accept only chains that lead to the bundled
     * certificate, or null when certificate parsing or key store setup fails, so callers must
     * check for null before calling getTrustManagers.
     */
    public TrustManagerFactory initTrustStore(Context context){
        TrustManagerFactory trustManagerFactory = fromPem(pemCertificate);

        return trustManagerFactory;
    }

    private TrustManagerFactory fromPem(String pem) {
        String base64cert = pemKeyContent(pem);

        return fromBase64String(base64cert);
    }

    private TrustManagerFactory fromBase64String(String base64cert) {
        // Decoding runs before the try block in fromInputStream, so a malformed Base64 body throws
        // IllegalArgumentException out to the caller instead of producing a null result.
        byte[] decoded = Base64.decode(base64cert, Base64.NO_WRAP);
        ByteArrayInputStream caInput = new ByteArrayInputStream(decoded);

        return fromInputStream(caInput);
    }

    private TrustManagerFactory fromInputStream(InputStream caInput) {
        try {

            // Any failure from here on, such as bytes that do not form a valid certificate, is
            // caught below and turned into a null return.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // generateCertificate reads one certificate from the stream, which here holds exactly
            // the decoded body.
            Certificate ca = cf.generateCertificate(caInput);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty key store; calling
            // setCertificateEntry on a store that was never loaded throws KeyStoreException.
            keyStore.load(null, null);
            // This is the only entry and platform CA certificates are not added, so only server
            // chains anchored at this one certificate pass validation.
            keyStore.setCertificateEntry("ca", ca);

            String tfmAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

            TrustManagerFactory tfm = TrustManagerFactory.getInstance(tfmAlgorithm);
            // Initializing from the key store makes its certificate entries the trust anchors for
            // every trust manager this factory returns.
            tfm.init(keyStore);

            return tfm;

        } catch (Exception e) {
            // The exception goes both to standard error and to logcat before the method returns
            // null.
            e.printStackTrace();
            Log.e(TAG, "fromInputStream ", e);
            return null;
        }
    }

    /**
     * Turns PEM text into bare Base64 by deleting newlines and the BEGIN/END lines of either a
     * certificate or a public key; for example "-----BEGIN CERTIFICATE-----\nAAAA\nBBBB\n-----END
     * CERTIFICATE-----" becomes "AAAABBBB".
     */
    private String pemKeyContent(String s) {
        return s.replace("\\s+", "")
                .replace("\n", "")
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "");
    }

}
