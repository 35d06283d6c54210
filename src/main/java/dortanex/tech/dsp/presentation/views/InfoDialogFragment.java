/*
 * Dialog the banner's info button opens: the Informer disclosure of the ad's advertiser.
 */
package dortanex.tech.dsp.presentation.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dortanex.tech.dsp.common.AdConfig;

public class InfoDialogFragment extends DialogFragment {
    @Nullable private final AdConfig adConfig;

    public InfoDialogFragment(@Nullable AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Informer informer = new Informer(requireContext());
        // Without a config, the dialog still opens, showing an unbound informer.
        if (adConfig != null) {
            informer.bind(requireContext(), adConfig);
        }
        // The informer view is the dialog's whole content, with no title or buttons.
        return new AlertDialog.Builder(requireContext()).setView(informer).create();
    }
}
