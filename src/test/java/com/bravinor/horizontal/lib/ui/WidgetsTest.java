/*
 * Exercises the widget library under Robolectric the way the screens drive it. Each test builds a
 * widget, feeds it clicks, an editor action or synthetic touch gestures, and then checks the
 * listener callbacks and the visible state. The slide tests show a SlideUnlockDialog inside a
 * resumed activity and idle the main looper so that layout gives the slider a width before
 * dragging. The tab tests pair a VerticalTabLayout with a ViewPager through Pages, which serves as
 * both pager adapter and tab adapter.
 */
package com.bravinor.horizontal.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.dialog.SlideUnlockDialog;
import com.bravinor.horizontal.lib.ui.editview.EditOneTextView;
import com.bravinor.horizontal.lib.ui.loopview.LoopView;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.ui.verticaltablayout.adapter.TabAdapter;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;
import com.bravinor.horizontal.lib.ui.widgets.SlideUnlockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widget library as the screens use it: switches, range fields, slide-to-confirm, message wheel, tab strip. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The application context is enough for widgets built directly. The dialog needs a real
     * activity for its fragment manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchReportsEachClickAsACheckedChange() {
        SwitchButton button = new SwitchButton(context);
        List<Boolean> reported = new ArrayList<>();
        // Collects each reported isChecked value in click order.
        button.setOnCheckedChangeListener((view, isChecked) -> reported.add(isChecked));
        button.performClick();
        button.performClick();
        // The first click reports true and the second false, so the switch ends where it began,
        // unchecked.
        assertEquals(Arrays.asList(true, false), reported);
        assertFalse(button.isChecked());
    }

    @Test
    public void valueAboveTheMaximumIsClampedWhenEditingIsDone() {
        EditOneTextView view = new EditOneTextView(context);
        view.initMinMax(15, 35, false); // the frame page's maximum attitude angle
        view.initValue("Max angle", "20");
        List<Float> committed = new ArrayList<>();
        view.setOnEditTextChangedImp(committed::add);
        // The editable field is taken as the view's second child. Changing the child order breaks
        // this cast.
        EditText field = (EditText) view.getChildAt(1);
        field.setText("50");
        // The editor's Done action triggers the clamp and the commit; setText alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 50 is above the maximum of 35, so the value becomes 35 and is shown with two decimals.
        assertEquals("35.00", view.getETStartValue());
        // Exactly one commit arrives, carrying the clamped 35 rather than the typed 50.
        assertEquals(Arrays.asList(35f), committed);
    }

    @Test
    public void slidingToTheEndConfirmsAndClosesTheDialog() {
        boolean[] unlocked = {false};
        SlideUnlockDialog dialog = showSlideDialog(unlocked);
        SlideUnlockView slide = dialog.getDialog().findViewById(R.id.slideUnlockView);
        // Moving to the full width carries the thumb to the end of the track.
        drag(slide, slide.getWidth());
        // Idling runs the callbacks the release posted, including the dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlocked[0]);
        // A dismissed DialogFragment may drop its dialog or only hide it, so either state counts
        // as closed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void shortSlideDoesNotConfirm() {
        boolean[] unlocked = {false};
        SlideUnlockDialog dialog = showSlideDialog(unlocked);
        SlideUnlockView slide = dialog.getDialog().findViewById(R.id.slideUnlockView);
        // Half the width stops short of the end, so the listener is not called and the dialog
        // stays up.
        drag(slide, slide.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlocked[0]);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void tappingTheMessageWheelHidesItAndTellsTheScreen() {
        LoopView wheel = new LoopView(context);
        wheel.setNotLoop();
        wheel.setItems(Arrays.asList("GPS weak", "Battery low", "Tank empty"));
        int[] gone = {0};
        wheel.setGoneViewImp(() -> gone[0]++);
        drag(wheel, 0, 100, 0, 20); // a drag scrolls the messages, the wheel stays
        assertEquals(View.VISIBLE, wheel.getVisibility());
        drag(wheel, 0, 100, 0, 100); // a tap
        assertEquals(View.GONE, wheel.getVisibility());
        // The gone callback fires once, for the tap only; the earlier 80-pixel drag does not
        // trigger it.
        assertEquals(1, gone[0]);
    }

    @Test
    public void tabStripAndPagerFollowEachOther() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new Pages("Spray", "Safety", "RTK"));
        VerticalTabLayout tabs = new VerticalTabLayout(context);
        tabs.setupWithViewPager(pager);
        assertEquals(3, tabs.getTabCount());
        // The pager starts at item 0, so setup checks the first tab.
        assertTrue(tabs.getTabAt(0).isChecked());

        // Moving the pager must move the checked tab.
        pager.setCurrentItem(2);
        assertTrue(tabs.getTabAt(2).isChecked());
        assertFalse(tabs.getTabAt(0).isChecked());

        // Clicking a tab must move the pager. Exactly one tab stays checked at a time.
        tabs.getTabAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getTabAt(1).isChecked());
        assertFalse(tabs.getTabAt(2).isChecked());
    }

    @Test
    public void tabStripIsRebuiltWhenThePagesChange() {
        ViewPager pager = new ViewPager(context);
        Pages pages = new Pages("Spray", "Safety", "Frame", "RTK");
        pager.setAdapter(pages);
        VerticalTabLayout tabs = new VerticalTabLayout(context);
        tabs.setupWithViewPager(pager);
        pages.titles.remove(2); // the frame page is dropped for this aircraft
        // Notifying the adapter makes the tab layout rebuild its tabs from the shortened list.
        pages.notifyDataSetChanged();
        // Four titles minus one leave three tabs, and the first one is checked again.
        assertEquals(3, tabs.getTabCount());
        assertTrue(tabs.getTabAt(0).isChecked());
    }

    private static SlideUnlockDialog showSlideDialog(boolean[] unlocked) {
        // setup runs create, start and resume, so the fragment manager can commit the dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlideUnlockDialog dialog = SlideUnlockDialog.newInstance("Take off", "Slide to take off");
        dialog.setSlideUnlockListener(() -> unlocked[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "slide");
        // show commits the fragment asynchronously. Idling runs the transaction and the layout
        // pass so the dialog and its slider exist with a size.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog.getDialog());
        // The drag targets are derived from this width, so a zero width would make both slide
        // tests meaningless.
        assertTrue(dialog.getDialog().findViewById(R.id.slideUnlockView).getWidth() > 0);
        return dialog;
    }

    /** A finger down on the thumb at the left end, moved right to x, then lifted. */
    private static void drag(View view, float toX) {
        float y = view.getHeight() / 2f;
        // The touch starts at x equal to half the height, a point in the first height-wide square
        // at the left end, and moves along the vertical centre line.
        drag(view, view.getHeight() / 2f, y, toX, y);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share the down time t, with event times 50 ms apart. The move and the
        // up land on the same point, so the up adds no further motion.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Pages of plain views whose tabs carry the page titles, as the settings pager's tabs do. */
    private static class Pages extends PagerAdapter implements TabAdapter {
        /**
         * This is a mutable copy so a test can remove titles; the list from Arrays.asList alone
         * cannot shrink.
         */
        final List<String> titles;

        Pages(String... titles) {
            this.titles = new ArrayList<>(Arrays.asList(titles));
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so a removed page does not linger.
            return POSITION_NONE;
        }

        @Override
        public ITabView.TabBadge getBadge(int position) {
            // The tabs carry titles only: there are no badges, no icons, and 0 for the background.
            return null;
        }

        @Override
        public ITabView.TabIcon getIcon(int position) {
            return null;
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {
            // The title is read from the current list, so after a removal each position indexes
            // the shortened list.
            return new ITabView.TabTitle.Builder().setContent(titles.get(position)).build();
        }

        @Override
        public int getBackground(int position) {
            return 0;
        }
    }
}
