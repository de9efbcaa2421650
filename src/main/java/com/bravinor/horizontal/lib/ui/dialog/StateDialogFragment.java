/*
 * Gives dialog subclasses a save and restore pair. onSaveInstanceState collects their state into a
 * nested Bundle, and onCreate passes it back when the fragment is recreated.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类：把子类自己要保存的状态（通常是监听器）放进一个单独的 Bundle，
 * 在重建时于 onCreate 里交回 onRestoreState。
 */
public abstract class StateDialogFragment extends DialogFragment {
    /**
     * All subclass state lives under this one key, so its entries cannot clash with the
     * framework's own.
     */
    private static final String KEY_STATE = "state_dialog_fragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null on first creation. On recreation the restore runs inside super.onCreate,
        // before a subclass's own onCreate code.
        if (savedInstanceState != null) {
            Bundle state = savedInstanceState.getBundle(KEY_STATE);
            if (state != null) {
                onRestoreState(state);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        onSaveState(state);
        outState.putBundle(KEY_STATE, state);
    }

    /** 保存子类状态，默认什么都不存 */
    public void onSaveState(Bundle outState) {
    }

    /** 恢复 onSaveState 存下的状态 */
    public void onRestoreState(Bundle savedInstanceState) {
    }
}
