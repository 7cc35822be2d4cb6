/*
 * Dialog listing three exit choices whose adapter reports a tap through itemAtIndexDidChosen. That
 * callback forwards the chosen position to a weakly held ExitDialogDelegate and then dismisses the
 * dialog. The delegate is passed only through newInstance or setDelegate and is not written to the
 * fragment's arguments, so a dialog recreated by the system has none.
 */
package com.dorverix.anatomy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dorverix.anatomy.adapters.ExitChoicesAdapter;

import java.lang.ref.WeakReference;

public class ExitDialogFragment extends DialogFragment implements ExitChoicesAdapter.ExitChoicesAdapterDelegate {

    private ListView mListViewChoices;
    private ExitChoicesAdapter mAdapter;
    private String[] mChoices;
    /**
     * Held weakly so the open dialog does not keep its delegate alive.
     */
    private WeakReference<ExitDialogDelegate> mDelegate;

    public void setDelegate(WeakReference<ExitDialogDelegate> delegate) {
        mDelegate = delegate;
    }

    public WeakReference<ExitDialogDelegate> getDelegate() {
        return mDelegate;
    }

    public static ExitDialogFragment newInstance(WeakReference<ExitDialogDelegate> delegate) {
        ExitDialogFragment edf = new ExitDialogFragment();
        edf.setDelegate(delegate);
        return edf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the floating theme gives a borderless popup window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FloatingWindowTheme);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // remove fading
        FrameLayout content = (FrameLayout) getDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Combining both flags centers the dialog on the screen.
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_exit, container, false);
        mListViewChoices = (ListView) v.findViewById(R.id.listViewChoices);
        // The array order sets the positions the delegate receives: 0 is other apps, 1 is rate, 2
        // is close.
        mChoices = new String[3];
        mChoices[0] = getActivity().getString(R.string.cito_exit_choice_other_apps);
        mChoices[1] = getActivity().getString(R.string.cito_exit_choice_rate);
        mChoices[2] = getActivity().getString(R.string.cito_exit_choice_close);
        mAdapter = new ExitChoicesAdapter(getActivity(), mChoices, this);
        mListViewChoices.setAdapter(mAdapter);
        return v;
    }

    // ExitChoicesAdapter delegate

    @Override
    public void itemAtIndexDidChosen(Integer position) {
        // communicate to ExitDialogDelegate
        if (mDelegate != null) {
            mDelegate.get().itemAtIndexDidChosen(this, position);
        }
        // Dismisses after any choice, whether or not a delegate was set.
        dismiss();
    }

    /**
     * Implemented by whoever opens the dialog to learn which choice was tapped.
     */
    public interface ExitDialogDelegate {
        void itemAtIndexDidChosen(ExitDialogFragment f, Integer position);
    }
}
