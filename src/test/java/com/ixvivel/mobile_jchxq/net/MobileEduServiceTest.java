/*
 * Calls MobileEduService directly. login blocks until the callback runs and keeps the callback
 * itself in answer, whose code, msg and data fields the tests read. The first test checks login
 * with a right and a wrong password. The second registers a listener for key 10000, stores unit
 * type 2, and checks that one notification reaches the listener and updates Constants.UNIT_TYPE.
 */
package com.ixvivel.mobile_jchxq.net;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.bean.User;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.TimeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MobileEduServiceTest extends AppTestBase {

    private RequestCallBackModel answer;

    private void login(String userName, String password) throws Exception {
        // Reset first so waitFor cannot be satisfied by the previous call's answer.
        answer = null;
        MobileEduService.getInstance(RuntimeEnvironment.getApplication()).userLogin(userName,
                TimeUtil.md5Encrypt(password), "device", "userLogin", new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String result, String reqName) {
                        super.onSuccess(result, reqName);
                        // Stored after super.onSuccess has handled the result, so the callback's
                        // fields are ready to read.
                        answer = this;
                    }
                });
        waitFor(() -> answer != null);
    }

    @Test
    public void loginAnswersTheUserForTheRightPasswordAndTheServersMessageForAWrongOne() throws Exception {
        login("shigong", "123456");
        assertEquals(1, answer.code);
        // data is the user JSON, parsed with the app's own JsonTools.
        User user = JsonTools.fromJson(answer.data, User.class);
        assertEquals("张伟", user.getDisplayName());
        assertEquals(2, user.getUnitType());

        login("shigong", "654321");
        // A wrong password gives code 0 and the server's message instead of user data.
        assertEquals(0, answer.code);
        assertEquals("用户名或密码错误", answer.msg);
    }

    @Test
    public void loginNotificationReachesTheApplicationAndEveryOtherListener() {
        // A one-element array so the anonymous listener can increment the count.
        final int[] heard = {0};
        AppObserverUtils.registerObserver(10000, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                heard[0]++;
            }
        });
        // Unit type 2 is stored before notifying. Constants.UNIT_TYPE reading 2 afterwards shows
        // the notification made the application reload it.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("key_unit_type", 2);

        AppObserverUtils.notifyDataChange(10000, null, null);

        assertEquals(1, heard[0]);
        assertEquals(2, Constants.UNIT_TYPE);
    }
}
