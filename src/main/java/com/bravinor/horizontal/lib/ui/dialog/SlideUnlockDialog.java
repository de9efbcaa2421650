/*
 * Shows a titled message with a slide control and a cancel button. Sliding to the end dismisses
 * the dialog and then calls the listener's onUnLock. The listener is written to the saved-state
 * bundle under the key imp and read back on restore, which is why its interface extends
 * Serializable. Title and message come from the arguments set in newInstance.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravinor.horizontal.lib.ui.R;
import com.bravinor.horizontal.lib.ui.widgets.SlideUnlockView;
import com.bravinor.horizontal.lib.util.DialogUtils;

import java.io.Serializable;

public class SlideUnlockDialog extends StateDialogFragment {

    /**
     * May stay null and is checked before each use. It survives recreation only through the
     * Serializable round trip in onSaveState and onRestoreState.
     */
    protected SlideUnlockListenerImp slideUnlockListenerImp;
    public void setSlideUnlockListener(SlideUnlockListenerImp imp) {
        slideUnlockListenerImp = imp;
    }

    public static SlideUnlockDialog newInstance(String title, String message) {
        SlideUnlockDialog slideUnlockDialog = new SlideUnlockDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("msg", message);
        slideUnlockDialog.setArguments(b);
        return slideUnlockDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
    }

    /**
     * Saves nothing when no listener is set, which leaves onRestoreState with no imp entry to
     * read.
     */
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        if (slideUnlockListenerImp != null) {
            outState.putSerializable("imp", (Serializable) slideUnlockListenerImp);
        }
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        // Both the bundle and its entry are checked, so a restore without a saved listener keeps
        // the current field value.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("imp");
            if (serializable != null) {
                slideUnlockListenerImp = (SlideUnlockListenerImp) serializable;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View content = inflater.inflate(R.layout.dialog_slideunlock_content, null);

        TextView message = content.findViewById(R.id.slideUnlockText);
        message.setText(getArguments().getString("msg"));

        SlideUnlockView slideUnlockView = content.findViewById(R.id.slideUnlockView);
        // Slide progress is ignored; only reaching the unlocked state triggers any action.
        slideUnlockView.setmCallBack(new SlideUnlockView.CallBack() {
            @Override
            public void onSlide(int distance) {
            }

            @Override
            public void onUnlocked() {
                // Dismissal is requested before the listener runs, so onUnLock is always called
                // after that request.
                dismiss();
                if (slideUnlockListenerImp != null) {
                    slideUnlockListenerImp.onUnLock();
                }
            }
        });

        // Only a negative button, labelled with the cancel string, is added; the slide is the only
        // path to onUnLock.
        Dialog dialog = new CustomDialog.Builder(context)
                .setContentView(content)
                .setTitle(getArguments().getString("title"))
                .setNegativeButton(context.getResources().getString(R.string.button_setup_cancel), dialogClickListerner)
                .create();
        Window w = dialog.getWindow();
        if (w != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            int dw = outMetrics.widthPixels;
            WindowManager.LayoutParams paras = w.getAttributes();
            // Width is 60% of the real screen width, for example 1152 pixels on a 1920-pixel
            // display. dimAmount 0 leaves the screen behind undarkened, and the height stays as
            // the window sets it.
            paras.width = (int) (dw * 0.6);
            paras.dimAmount = 0.0f;
            w.setAttributes(paras);
        }

        return dialog;
    }

    DialogInterface.OnClickListener dialogClickListerner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -2 is DialogInterface.BUTTON_NEGATIVE; any other value is ignored.
            switch (which) {
                case -2:
                    dismiss();
                    break;
            }
        }
    };


    public interface SlideUnlockListenerImp extends Serializable {
        void onUnLock();
    }
}
