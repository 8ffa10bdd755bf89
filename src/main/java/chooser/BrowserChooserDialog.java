package chooser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Lists the apps that can take the search by label. The one picked is started; the activity
 * finishes when an app is picked or the dialog is dismissed. MainActivity sets both fields
 * before it shows the dialog.
 */
public class BrowserChooserDialog extends DialogFragment {
   public static PackageManager packageManager;
   public static List<Intent> intents;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      CharSequence[] labels = new CharSequence[intents.size()];
      for (int i = 0; i < labels.length; i++) {
         labels[i] = packageManager.resolveActivity(intents.get(i), 0).loadLabel(packageManager);
      }
      return new AlertDialog.Builder(requireContext())
            .setItems(labels, (dialog, which) -> startActivity(intents.get(which)))
            .create();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      if (getActivity() != null) {
         getActivity().finish();
      }
   }
}
