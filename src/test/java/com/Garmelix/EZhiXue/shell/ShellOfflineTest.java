package com.Garmelix.EZhiXue.shell;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.receiver.MyReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Launch, login and session (SHELL) with no network. */
public class ShellOfflineTest extends AppTestBase {

    /** SHELL-08 with no network: the auto-login is not sent and a notice says so. */
    @Test
    public void anOpenedPushWithNoNetworkSaysSo() throws Exception {
        loginAs("zhanglin");
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"class_name\":\"BTNoticeDetailUnit\",\"pushId\":\"1\",\"pageSign\":\"1\",\"linked_id\":\"1\",\"message_type\":\"0\"}");
        new MyReceiver().onReceive(context(), push);
        settle();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
