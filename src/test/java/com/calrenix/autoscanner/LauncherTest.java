/*
 * Checks the path from launch to the scanner screens. The application is the context that
 * AutoScannerApplication exposes, and the launch intent names MainActivity. Its two buttons open
 * the scanner choice dialog with the texts for a VIN or a licence plate. Choosing a source starts
 * the scanner for a result, and an empty result list ends in the not-found toast.
 */
package com.calrenix.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calrenix.autoscanner.common.Global;
import com.calrenix.autoscanner.scanner.common.LibConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The app's start: its application, the launcher screen and the scanner choice it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Reads the text of a TextView in the dialog by id; it throws if the view is missing or is not
     * a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensTheScannerChoiceForEachKind() {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, AutoScannerApplication.Companion.getContext());
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Setting up the screen makes it the current one in Global.
        assertSame(main, Global.getActivity());

        main.findViewById(R.id.btn_vin).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("VIN scanner", text(choice, R.id.text));
        assertEquals("Live scanner", text(choice, R.id.takePictureBtn));
        assertEquals("Choose from gallery", text(choice, R.id.pickGalleryBtn));
        choice.findViewById(R.id.btn_cancel).performClick();
        assertFalse(choice.isShowing());

        main.findViewById(R.id.btn_license_plate).performClick();
        // The licence plate button shows the same dialog object as the VIN button, relabelled,
        // because the launcher keeps one choice dialog.
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertEquals("Licence plate scanner", text(choice, R.id.text));
        choice.findViewById(R.id.takePictureBtn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The mode travels as a serializable extra under "mode_extra"; live capture for a licence
        // plate gives LICENSE_PLATE_LIVE_SCAN.
        assertEquals(LibConstants.DetectMode.LICENSE_PLATE_LIVE_SCAN, scan.getSerializableExtra("mode_extra"));
    }

    @Test
    public void scanThatFoundNothingShowsTheNotFoundMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_license_plate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickGalleryBtn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // An empty list under "result" counts as nothing found, so the toast appears and the
        // result text stays empty.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", new ArrayList<>()));
        assertEquals("No licence plate found", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_result)).getText().toString());
    }
}
