/*
 * Sets up TLS for an OkHttpClient from X.509 certificate streams and an optional BKS client key
 * store. setCertificates runs the steps in order: prepareTrustManager and prepareKeyManager each
 * return null on missing input or failure, chooseTrustManager picks the first X509TrustManager,
 * and MyTrustManager wraps it together with the system default. The resulting SSLContext's socket
 * factory is installed on the client. If one of the caught exceptions occurs first, it is printed
 * and the client keeps its previous factory.
 */
package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsDelegate {

    /**
     * Trust-only setup. With no key store and no password, prepareKeyManager returns null and
     * SSLContext.init receives null key managers.
     */
    public void setCertificates(OkHttpClient okHttpClient, InputStream... certificates) {
        setCertificates(okHttpClient, certificates, null, null);
    }

    /**
     * Returns null when there are no certificates or when any step fails. Every stream is closed
     * once they are read, also when one of them fails to parse.
     */
    public TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store. A KeyStore must be loaded before
            // setCertificateEntry, which otherwise throws KeyStoreException.
            keyStore.load(null);
            int index = 0;
            try {
                for (InputStream certificate : certificates) {
                    // Aliases are the stream positions 0, 1, 2 and so on, so each certificate gets
                    // its own entry and none replaces another.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                }
            } finally {
                for (InputStream certificate : certificates) {
                    try {
                        if (certificate != null)
                            certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
            // 创建TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // 用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            trustManagerFactory.init(keyStore);
            // These trust managers accept only chains that lead to the certificates loaded above.
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Accepts a server chain when the platform's default trust store accepts it. Only if that
     * check fails does it try the local trust manager built from the supplied certificates.
     */
    public class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                // Without local certificates the default check's exception is the one the
                // handshake sees; else the second check's, if it throws.
                if (localTrustManager == null) throw ce;
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Loads a BKS client key store and returns key managers for it; the same password unlocks both
     * the store and its keys. Returns null on null input or on any failure, and leaves closing
     * bksFile to the caller.
     */
    public KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        if (bksFile == null || password == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Either prepare step may return null. With no certificates, MyTrustManager gets a null local
     * manager and checks against the default store only. With no key store, SSLContext.init gets
     * null key managers.
     */
    public void setCertificates(OkHttpClient okHttpClient, InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The prepared trust managers are not passed directly. Only the first X509 one is
            // wrapped, and the wrapper is the context's sole trust manager.
            sslContext.init(keyManagers, new TrustManager[]{new MyTrustManager(chooseTrustManager(trustManagers))},
                    new SecureRandom());
            // Replaces the client's socket factory, so every later HTTPS call made with this
            // client uses the new context.
            okHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null when the array is null or holds
     * none.
     */
    private X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        if (trustManagers == null) return null;
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

}
