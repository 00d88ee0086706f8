/*
 * Tests LoginUserServiceGreenDaoImpl directly on the DAO session the Application opened: saving
 * keeps a single current user, logout empties the store, and a location is written only when a
 * user is stored.
 */
package com.sylarix.drow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login-user store on the session the app opened at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginUserServiceTest {

    /**
     * Created per test instance, after that test's Application has opened the session.
     */
    private final LoginUserService service =
            new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());

    private static LoginUser user(String mainId) {
        LoginUser user = new LoginUser();
        user.setMainId(mainId);
        return user;
    }

    @Test
    public void saveKeepsOnlyTheLatestUserAndLogoutEmptiesTheStore() {
        service.saveCurrentUser(user("first"));
        service.saveCurrentUser(user("second"));

        // Saving a second user replaces the first, so the table holds one row, the latest.
        assertEquals(1, MyApplication.getSession().getLoginUserDao().count());
        assertEquals("second", service.getCurrentUser().getMainId());

        service.logout();
        assertNull(service.getCurrentUser());
    }

    @Test
    public void saveCurrentLocationWritesOnTheCurrentUserOnly() {
        // With no current user, saving a location stores nothing and creates no user.
        service.saveCurrentLocation(31.2, 121.5, "上海");
        assertNull(service.getCurrentUser());

        service.saveCurrentUser(user("m1"));
        service.saveCurrentLocation(31.2, 121.5, "上海");

        // Clearing the session's cache makes the next read come from the database, so the values
        // checked are the stored ones.
        MyApplication.getSession().clear();
        LoginUser stored = service.getCurrentUser();
        assertEquals("31.2", stored.getCurrentLatitude());
        // Latitude and longitude come back as strings of the doubles passed in.
        assertEquals("121.5", stored.getCurrentLontitude());
        assertEquals("上海", stored.getCurrentLocation());
    }
}
