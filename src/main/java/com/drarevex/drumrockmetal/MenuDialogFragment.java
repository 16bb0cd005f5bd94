/*
 * Shows a small title-less dialog of four buttons, placed from the top-left of the screen at an x
 * offset the caller passes in. showDialog stores that offset in the fragment's arguments, and
 * onCreate reads it and clamps small values. onCreateView binds the host activity as the callback
 * target and wires the buttons. onStart positions the window from the offset. onDestroyView drops
 * the activity reference that onCreateView took.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Each button forwards to the host activity's KitMenuCallbacks and then closes the dialog.
 */
public final class MenuDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to a
     * destroyed activity.
     */
    private KitMenuCallbacks listener;
    /**
     * Pixel offset from the left edge; the vertical offset is half of it.
     */
    private int anchorX;

    /**
     * The offset travels in the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment. The fragment is added under the tag "OptionsDialog".
     */
    public static MenuDialogFragment showDialog(Activity activity, int buttonX) {

        Bundle bundle = new Bundle();
        bundle.putInt("AnchorWidth", buttonX);

        final MenuDialogFragment dialog = new MenuDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "OptionsDialog");
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id runs no callback but still dismisses the dialog.
        switch (view.getId()) {
            case R.id.button_play:
                listener.showLoopsMenu();
                break;
            case R.id.button_switch_hit_hat:
                listener.switchKit();
                break;
            case R.id.button_options_menu:
                listener.showOptions();
                break;
            case R.id.button_goto_main_menu:
                listener.goToMainMenu();
                break;
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            anchorX = getArguments().getInt("AnchorWidth");
            Log.d("Options", "onCreate: mDialogXPosition starting value is: " + anchorX);

            // Values under 10 are replaced. For example, a buttonX of 5 becomes 40, placing the
            // dialog at (40, 20).
            if (anchorX < 10)
                anchorX = 40;

            Log.d("Options", "onCreate: mDialogXPosition is: " + anchorX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_menu_buttons, container, false);
        // Removes the title bar so the dialog shows only the buttons.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The host activity must implement KitMenuCallbacks, or this cast throws
        // ClassCastException.
        listener = (KitMenuCallbacks) getActivity();

        Button button;

        // All four buttons share this fragment as listener; onClick tells them apart by view id.
        button = view.findViewById(R.id.button_play);
        button.setOnClickListener(this);

        button = view.findViewById(R.id.button_switch_hit_hat);
        button.setOnClickListener(this);

        button = view.findViewById(R.id.button_options_menu);
        button.setOnClickListener(this);

        button = view.findViewById(R.id.button_goto_main_menu);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no dialog or no window, the default placement is kept.
        if (getDialog() == null) return;

        Dialog dialog = getDialog();
        if (dialog.getWindow() == null) return;

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // TOP|LEFT gravity makes x and y offsets from the top-left corner. For example, an anchorX
        // of 120 places the dialog at x 120 and y 60.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = anchorX;
        windowParams.y = anchorX / 2;
        window.setAttributes(windowParams);
    }
}
