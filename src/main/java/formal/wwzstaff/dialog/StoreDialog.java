/*
 * Shows an untitled dialog that only inflates the store layout and has no other behaviour.
 */
package formal.wwzstaff.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalvotix.activity.R;

public class StoreDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before inflating, because it cannot be requested once the
        // window has content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.store, container, false);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same style and theme as the other dialogs in this package.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light);
    }
}
