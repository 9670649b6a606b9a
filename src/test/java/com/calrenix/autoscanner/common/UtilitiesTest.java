/*
 * Checks the app's small helpers under Robolectric: AppLog's line format and its switchable
 * asserting, DateTimeUtils' formatting and parsing, ApplicationUtils' screen size, dp conversion,
 * JSON building and keyboard hiding, and PermissionUtils' request for missing permissions. The
 * ASSERT flag is global state, so it is reset after every test.
 */
package com.calrenix.autoscanner.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.WindowManager;

import com.calrenix.autoscanner.MainActivity;
import com.calrenix.autoscanner.common.utils.ApplicationUtils;
import com.calrenix.autoscanner.common.utils.DateTimeUtils;
import com.calrenix.autoscanner.common.utils.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The logger and the date, screen, JSON and permission helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @After
    public void assertingOff() {
        // Without this, a test that turned asserting on would leave it on for the tests that
        // follow.
        AppLog.INSTANCE.setASSERT(false);
    }

    private static String lastLine(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void logLinesNameTheCallerAndThreadAndAssertingThrowsOnlyWhenSet() {
        // Each line starts with the thread id in brackets and the calling class and method, then
        // the message.
        String prefix = "[" + Thread.currentThread().getId() + "] UtilitiesTest.logLinesNameTheCallerAndThreadAndAssertingThrowsOnlyWhenSet: ";
        AppLog.d("Cars", "hello");
        assertEquals(prefix + "hello", lastLine("Cars"));

        // With asserting off, the failure is only logged, under the tag "java.lang.Exception:
        // checked".
        AppLog.INSTANCE.asserting(null, "checked");
        assertTrue(lastLine("java.lang.Exception: checked").startsWith(prefix));
        AppLog.INSTANCE.setASSERT(true);
        // With ASSERT set, the call throws IllegalStateException carrying the message; a null
        // message throws NullPointerException even when a cause is given.
        assertEquals("checked", assertThrows(IllegalStateException.class, () -> AppLog.INSTANCE.asserting(null, "checked")).getMessage());
        assertThrows(NullPointerException.class, () -> AppLog.INSTANCE.asserting(new Exception("cause"), null));
    }

    @Test
    public void datesReadBackAndBadTextGivesMinusOne() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5, 14, 7, 0);
        long time = day.getTimeInMillis();
        // Times format as hours and minutes on a 24-hour clock, and the date-time string is the
        // time, a comma, then the date.
        assertEquals("14:07", DateTimeUtils.INSTANCE.getTimeString(time));
        String date = DateTimeUtils.INSTANCE.getDateString(time);
        assertEquals("14:07, " + date, DateTimeUtils.INSTANCE.getDateTimeString(time));
        day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The date string parses back to midnight of the same day in the default time zone; text
        // in another format gives -1 instead of throwing.
        assertEquals(day.getTimeInMillis(), DateTimeUtils.INSTANCE.getTimeMillisFromDate(date));
        assertEquals(-1, DateTimeUtils.INSTANCE.getTimeMillisFromDate("2024-03-05"));
    }

    /**
     * The final and transient fields are left out of the JSON built from this class, so only plate
     * appears.
     */
    static class Car {
        final String vin = "1HGCM82633A004352";
        String plate = "AB12345";
        transient int seen = 3;
    }

    @Test
    public void screenSizeDpAndJson() {
        // The host's default display is 320 by 470 pixels.
        assertEquals(320, ApplicationUtils.Companion.getScreenWidth());
        assertEquals(470, ApplicationUtils.Companion.getScreenHeight());
        Application application = RuntimeEnvironment.getApplication();
        int dpi = application.getResources().getDisplayMetrics().densityDpi;
        // dp2px truncates dp × dpi / 160, with or without a context: at 240 dpi, 25 dp gives 37.5,
        // so 37.
        assertEquals((int) (25f * dpi / 160f), ApplicationUtils.Companion.dp2px(application, 25f));
        assertEquals((int) (25f * dpi / 160f), ApplicationUtils.Companion.dp2px(25f));

        assertEquals("{\"plate\":\"AB12345\"}", ApplicationUtils.Companion.makeJsonObject(new Car()).toString());
        assertEquals("[{\"plate\":\"AB12345\"}]", ApplicationUtils.Companion.makeJsonArray(Collections.singletonList(new Car())).toString());
        // Passing a list to makeJsonObject fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> ApplicationUtils.Companion.makeJsonObject(Collections.emptyList()));
    }

    @Test
    public void hidingTheKeyboardWithoutAViewSetsTheScreenToKeepItHidden() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a view, the window of the screen just set up is set to keep the keyboard hidden
        // and to resize for it.
        ApplicationUtils.Companion.hideKeyboard();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                screen.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void permissionsAreRequestedOnlyWhereMissing() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera is granted but both storage permissions are missing, so the call returns false
        // and requests just those two under the given code.
        assertFalse(PermissionUtils.INSTANCE.checkAndRequestPermissions(screen, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once all are granted, the call returns true and requests nothing: the last request still
        // has code 7.
        assertTrue(PermissionUtils.INSTANCE.checkAndRequestPermissions(screen, 8));
        assertEquals(7, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}
