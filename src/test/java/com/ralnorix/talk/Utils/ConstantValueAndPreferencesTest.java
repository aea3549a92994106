/*
 * Covers three things: the dial code looked up from the default locale's country, the
 * mobile-number format check, and Preferences' defaults, shared user object and clearing.
 */
package com.ralnorix.talk.Utils;

import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.TalkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(TalkTestRunner.class)
public class ConstantValueAndPreferencesTest {

    @Test
    public void dialCodeFollowsTheCountryAndIsEmptyWhenUnlisted() {
        // The lookup follows Locale.getDefault(), so changing it here is enough to pick the
        // country.
        Locale.setDefault(new Locale("en", "IN"));
        assertEquals("91", ConstantValue.GetCountryZipCode(RuntimeEnvironment.getApplication()));
        // An unlisted country code yields an empty string, not null.
        Locale.setDefault(new Locale("en", "ZZ"));
        assertEquals("", ConstantValue.GetCountryZipCode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mobileNumbersAreSevenToFifteenDigits() {
        // The bounds are checked on both sides: 7 and 15 digits pass, while 6 and 16 fail.
        assertTrue(ConstantValue.isValidMobile("5550001"));
        assertTrue(ConstantValue.isValidMobile("555000111122223"));
        assertFalse(ConstantValue.isValidMobile("555000"));
        assertFalse(ConstantValue.isValidMobile("5550001111222233"));
        // A hyphen fails the check, and null is rejected without throwing.
        assertFalse(ConstantValue.isValidMobile("555-0001"));
        assertFalse(ConstantValue.isValidMobile(null));
    }

    @Test
    public void preferencesGiveEmptyTextAndNoUserUntilSet() {
        // An unset key reads as empty text.
        assertEquals("", Preferences.getString("region_code"));
        assertNull(Preferences.getUserData());

        UserData user = new UserData();
        user.setUid("100002");
        Preferences.setUserData(user);
        // One shared instance: a change made through it is seen by later readers.
        Preferences.getUserData().setWallet("40");
        // Both reads return the same object, which is why the wallet change above is visible
        // without saving again.
        assertSame(Preferences.getUserData(), Preferences.getUserData());
        assertEquals("40", Preferences.getUserData().getWallet());

        // After clearing, no user is stored and the app reports that nobody is logged in.
        Preferences.removePref();
        assertNull(Preferences.getUserData());
        assertFalse(ConstantValue.is_logIn(RuntimeEnvironment.getApplication()));
    }
}
