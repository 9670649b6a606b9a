/*
 * Drives the launcher activity, built and set up by Robolectric, through the helpers it inherits:
 * the loading dialog, toasts, the soft keyboard, the activity result listeners and the
 * registration of the current screen in Global. Each test builds its own screen.
 */
package com.calrenix.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calrenix.autoscanner.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The helpers that every screen has from BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void loadingDialogKeepsItsFirstMessageAndHides() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.onShowLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog opens with the default text "Loading…".
        assertEquals("Loading…", shadowOf((ProgressDialog) loading).getMessage().toString());
        screen.onHideLoading();
        assertFalse(loading.isShowing());
        // Showing again reuses the same dialog, and a new message does not replace the first: the
        // text stays "Loading…".
        screen.onShowLoading("Reading");
        assertTrue(loading.isShowing());
        assertEquals("Loading…", shadowOf((ProgressDialog) loading).getMessage().toString());
    }

    @Test
    public void toastsAndKeyboard() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.showToastMessage("short");
        // A plain toast is short; showLongToast gives a long one with the given text.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        screen.showLongToast("long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
        // The result text view serves only as a view to attach the keyboard to.
        View field = screen.findViewById(R.id.tv_result);
        screen.onShowKeyBoard(field);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        screen.onHideKeyBoard(field);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Hiding with no view throws NullPointerException instead of being ignored.
        assertThrows(NullPointerException.class, () -> screen.onHideKeyBoard(null));
    }

    @Test
    public void activityResultsReachEveryListenerInOrder() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<String> heard = new ArrayList<>();
        // Listeners are called in the order they were added, each with the request code of the
        // started activity, here 42.
        screen.addOnActivityResultListener((requestCode, resultCode, data) -> heard.add("first " + requestCode));
        screen.addOnActivityResultListener((requestCode, resultCode, data) -> heard.add("second " + requestCode));
        Intent request = new Intent(Intent.ACTION_VIEW);
        screen.startActivityForResult(request, 42);
        // receiveResult delivers the result as if the started activity had finished, so it reaches
        // onActivityResult.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("[first 42, second 42]", heard.toString());
    }

    @Test
    public void everyScreenRegistersItselfAsTheCurrentOne() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen set up last becomes the current activity and context.
        assertSame(second, Global.getActivity());
        assertSame(second, Global.getContext());
        // Resuming the first screen registers it again, so Global follows whichever screen came to
        // the front last.
        first.pause().resume();
        assertSame(first.get(), Global.getActivity());
        assertSame(first.get(), Global.getContext());
    }
}
