/*
 * Stand-in for the phone's Android Keystore, which Robolectric lacks: a JCA provider named
 * "AndroidKeyStore" whose KeyStore keeps keys in memory for the life of the JVM and whose AES
 * KeyGenerator stores each key it makes under the alias of the KeyGenParameterSpec it was given.
 * For tests only.
 */
package com.ralnorix.talk.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Offers KeyStore.AndroidKeyStore and KeyGenerator.AES. The KeyGenParameterSpec is read by
 * reflection (getKeystoreAlias(), getKeySize()) because in Robolectric it comes from the sandbox
 * class loader, not from the loader of this class.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    private static final long serialVersionUID = 1L;

    /** Every key ever stored, by alias, shared by all KeyStore objects of this provider. */
    private static final Map<String, StoredKey> KEYS = new LinkedHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
        putService(new SpiService(this, "KeyStore", NAME, InMemoryKeyStore.class, InMemoryKeyStore::new));
        putService(new SpiService(this, "KeyGenerator", "AES", AesKeyGenerator.class, AesKeyGenerator::new));
    }

    /** Registers the provider with the JVM unless one named "AndroidKeyStore" already is. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** A service that creates its implementation directly instead of by class name. */
    private static final class SpiService extends Service {

        private final Supplier<Object> factory;

        SpiService(Provider provider, String type, String algorithm, Class<?> implementation,
                   Supplier<Object> factory) {
            super(provider, type, algorithm, implementation.getName(), null, null);
            this.factory = factory;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return factory.get();
        }
    }

    private static final class StoredKey {
        final SecretKey key;
        final Date created;

        StoredKey(SecretKey key) {
            this.key = key;
            this.created = new Date();
        }
    }

    private static StoredKey stored(String alias) {
        synchronized (KEYS) {
            return KEYS.get(alias);
        }
    }

    private static void store(String alias, SecretKey key) {
        synchronized (KEYS) {
            KEYS.put(alias, new StoredKey(key));
        }
    }

    /** The keystore: it only has to be loaded with null, and it holds key entries only. */
    private static final class InMemoryKeyStore extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("The Android Keystore is loaded with null");
            }
        }

        @Override
        public void engineLoad(KeyStore.LoadStoreParameter param) {
            if (param != null) {
                throw new IllegalArgumentException("The Android Keystore is loaded with null");
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            StoredKey entry = stored(alias);
            return entry == null ? null : entry.key;
        }

        /** Like the device keystore, entries are read without a password. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            StoredKey entry = stored(alias);
            return entry == null ? null : new KeyStore.SecretKeyEntry(entry.key);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys are supported");
            }
            store(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("Encoded key entries are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (KEYS) {
                KEYS.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(new ArrayList<>(KEYS.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return stored(alias) != null;
        }

        @Override
        public int engineSize() {
            synchronized (KEYS) {
                return KEYS.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return stored(alias) != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            StoredKey entry = stored(alias);
            return entry == null ? null : new Date(entry.created.getTime());
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The Android Keystore cannot be exported");
        }
    }

    /** Makes an AES key and stores it under the alias named by the KeyGenParameterSpec. */
    private static final class AesKeyGenerator extends KeyGeneratorSpi {

        private String alias;
        private int keySizeBits;
        private SecureRandom random;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (params == null) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            // Any object with these two getters is accepted, while the Android Keystore rejects a
            // spec that is not a KeyGenParameterSpec. Purposes, block modes, paddings and
            // user-authentication settings are never read, so none of them restricts the key.
            Object aliasValue = callGetter(params, "getKeystoreAlias");
            Object sizeValue = callGetter(params, "getKeySize");
            if (!(aliasValue instanceof String) || ((String) aliasValue).isEmpty()
                    || !(sizeValue instanceof Integer)) {
                throw new InvalidAlgorithmParameterException("Not a usable KeyGenParameterSpec: " + params);
            }
            int size = (Integer) sizeValue == -1 ? 256 : (Integer) sizeValue;
            if (size != 128 && size != 192 && size != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
            }
            this.alias = (String) aliasValue;
            this.keySizeBits = size;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialised");
            }
            byte[] bytes = new byte[keySizeBits / 8];
            random.nextBytes(bytes);
            // This is a plain SecretKeySpec, so its raw bytes come back from getEncoded() and it
            // works with any cipher mode. An Android Keystore key gives null from getEncoded() and
            // allows only the block modes and paddings its spec named.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            store(alias, key);
            return key;
        }

        private static Object callGetter(Object target, String name)
                throws InvalidAlgorithmParameterException {
            try {
                return target.getClass().getMethod(name).invoke(target);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw new InvalidAlgorithmParameterException(
                        "Not a KeyGenParameterSpec: " + target.getClass().getName(), e);
            } catch (InvocationTargetException e) {
                throw new InvalidAlgorithmParameterException(
                        "Reading " + name + " failed", e.getCause());
            }
        }
    }
}
