package com.ralnorix.talk;

import com.ralnorix.talk.keystore.AndroidKeyStoreProvider;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the in-memory Android Keystore stand-in registered before the application
 * starts, so that TalkAppApplication's Tink key setup runs as on a phone.
 */
public class TalkTestRunner extends RobolectricTestRunner {

    static {
        AndroidKeyStoreProvider.install();
    }

    public TalkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
