/*
 * Builds the launcher screen before each test so the dialogs have a window to show over. The tests
 * check that ResultDialog lists the candidates, hands a tapped one to its listener and closes on
 * cancel. They also check that CustomDialog centres its content with a cancel button on the top
 * right corner, and that the button dismisses the dialog or, when set to, only hides it.
 */
package com.calrenix.autoscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenix.autoscanner.MainActivity;
import com.calrenix.autoscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The result list and the custom dialog, over the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private MainActivity main;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A candidate holding only its text.
     */
    private static VinPlateResult result(String text) {
        VinPlateResult result = new VinPlateResult();
        result.vinPlateText = text;
        return result;
    }

    @Test
    public void resultDialogHandsTheTappedCandidateToItsListenerAndCancelCloses() {
        VinPlateResult second = result("CD67890");
        ArrayList<VinPlateResult> chosen = new ArrayList<>();
        // false selects the licence plate wording; chosen::add is the listener, so each tap lands
        // in the list.
        ResultDialog dialog = new ResultDialog(false, new ArrayList<>(Arrays.asList(result("AB12345"), second)), chosen::add);
        dialog.show();
        assertEquals("Choose the right licence plate", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView list = dialog.findViewById(R.id.rv_result);
        // A RecyclerView creates its rows only during layout, so the list is measured 480 wide
        // with free height and laid out by hand before the rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals("AB12345", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, chosen.size());
        assertSame(second, chosen.get(0));
        // Selecting does not close the dialog by itself; closing is left to the listener.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogPlacesItsLayoutWithACancelButtonOnTheTopRightCorner() {
        CustomDialog dialog = new CustomDialog(main);
        dialog.setContentView(android.R.layout.simple_list_item_1);
        dialog.show();
        View content = dialog.getContentView();
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) content.getLayoutParams();
        int width = content.getMinimumWidth();
        // Content is centred across the 320-pixel screen, 30 pixels from the top: content 300 wide
        // gives x 10.
        assertEquals((320 - width) / 2, place.x);
        assertEquals(30, place.y);
        assertEquals(content.getMinimumHeight(), place.height);

        View cancel = dialog.findViewById(1);
        AbsoluteLayout.LayoutParams corner = (AbsoluteLayout.LayoutParams) cancel.getLayoutParams();
        // The 40-wide button starts 20 before the content's right edge, so it straddles that edge;
        // with width 300 it spans 280 to 320.
        assertEquals(width - 20, corner.x);
        assertEquals(10, corner.y);
        assertEquals(40, corner.width);

        cancel.performClick();
        assertFalse(dialog.isShowing());
        // A click on it dismisses the dialog, not just hides it.
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void customDialogThatOnlyHidesComesBackToFront() {
        CustomDialog dialog = new CustomDialog(main);
        dialog.setHideOnly(true);
        dialog.setContentView(android.R.layout.simple_list_item_1);
        dialog.show();
        dialog.findViewById(1).performClick();
        // The hide is checked only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // With hideOnly, the dialog is hidden but not dismissed, so bringToFront can show it
        // again.
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        dialog.bringToFront();
        assertTrue(dialog.isShowing());
    }
}
