package com.Garmelix.EZhiXue.signin;

import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.SignIn;
import com.Garmelix.EZhiXue.service.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Automatic sign-in (SIGN-18): the service signs in once a section is open and the phone is at school. */
public class AutoSignInTest extends SignInTestBase {

    @Test
    public void signsInOncePerSectionAtSchool() throws Exception {
        loginWithPermissions("zhanglin");
        MyApplication.xdb.delete(SignIn.class);
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        waitFor(() -> store().find("teacherSigns", "user_id", "101") != null);
        Map<String, Object> sign = store().find("teacherSigns", "user_id", "101");
        assertEquals("广东省深圳市福田区福华路1号", sign.get("address"));
        waitFor(() -> {
            try {
                return MyApplication.xdb.findFirst(SignIn.class) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        service.destroy();
    }

    @Test
    public void staysQuietAwayFromSchool() throws Exception {
        loginWithPermissions("zhanglin");
        System.setProperty("location.lat", "22.600000");
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        settle();
        assertNull(store().find("teacherSigns", "user_id", "101"));
        service.destroy();
    }
}
