package com.valribex.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loginScreenShows() throws Exception {
        Activity a = Screens.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.valribex.mobile.usercenter.LoginActivity"));
        System.out.println(Screens.texts(a));
        assertTrue(a != null);
    }
}
