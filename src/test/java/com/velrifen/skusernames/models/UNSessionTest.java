/*
 * Checks that UNSession keeps the current user and two flags (the search result count and the
 * featured flag) after TestSupport.resetSession, which stands for the restart in the test's name.
 * Every value read after a reset must therefore come from storage, not from the earlier instance.
 * It also checks that deleteUser clears only the user and leaves both flags in place.
 */
package com.velrifen.skusernames.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrifen.skusernames.TestSupport;
import com.velrifen.skusernames.entities.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UNSessionTest {

    @Test
    public void keepsTheUserAndTheFlagsAcrossARestartAndDeletesOnlyTheUser() throws Exception {
        TestSupport.resetSession();
        UNSession session = UNSession.getInstance();
        // A session with no saved user hands back a user with id 0 and an empty username.
        assertEquals(0, session.getCurrentUser().getId());
        assertEquals("", session.getCurrentUser().getUsername());

        // Constructor arguments in order, as the asserts below confirm: id, username, comment,
        // isMale, hasAvatar, avatar URL, popularity, popular-purchased date, age, appId, country
        // code, isPopular.
        session.setCurrentUser(new Users(7, "ann", "hi", true, true, "http://a/1", 4,
                "2026-01-02 03:04:05", 30, 2, "fr", true));
        session.saveSearchResult(12);
        session.saveGetFeatured(true);

        TestSupport.resetSession();
        UNSession restarted = UNSession.getInstance();
        Users user = restarted.getCurrentUser();
        assertEquals(7, user.getId());
        assertEquals("ann", user.getUsername());
        assertEquals("hi", user.getComment());
        assertTrue(user.isMale());
        assertTrue(user.hasAvatar());
        assertEquals("http://a/1", user.getAvatarUrl());
        assertEquals(4, user.getPopularity());
        assertEquals("2026-01-02 03:04:05", user.getPopularPurchasedDate());
        assertEquals(30, user.getAge());
        assertEquals(2, user.getAppId());
        assertEquals("fr", user.getCountryCode());
        assertTrue(user.isPopular());
        assertEquals(12, restarted.getSearchResult());
        assertTrue(restarted.isGetFeatured());

        // After deleteUser and another reset, the user falls back to id 0 while the search result
        // of 12 and the featured flag survive.
        restarted.deleteUser();
        TestSupport.resetSession();
        assertEquals(0, UNSession.getInstance().getCurrentUser().getId());
        assertEquals(12, UNSession.getInstance().getSearchResult());
        assertTrue(UNSession.getInstance().isGetFeatured());
        // Saving false replaces the stored true, so the flag can be turned off as well as on.
        UNSession.getInstance().saveGetFeatured(false);
        assertFalse(UNSession.getInstance().isGetFeatured());
    }
}
