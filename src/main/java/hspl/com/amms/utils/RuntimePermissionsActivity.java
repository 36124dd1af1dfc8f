/*
 * Lets a screen ask for a set of permissions and continue in onPermissionsGranted with the same
 * request code. Permissions already granted are not asked for again, and with none missing the
 * callback runs at once. In onRequestPermissionsResult, any refusal shows an alert whose OK asks
 * again for the same permissions, so the callback runs only once every one is granted.
 */
package hspl.com.amms.utils;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a screen needs. When all are granted, onPermissionsGranted
 * runs; when one is refused, the explanation is shown and its OK asks again.
 */
public abstract class RuntimePermissionsActivity extends BaseActivity {

    /**
     * This is set by each requestAppPermissions call and read when a refusal arrives. Overlapping
     * requests show the text of the latest one.
     */
    private int mErrorString;

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        mErrorString = stringId;
        List<String> notGranted = new ArrayList<>();
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, notGranted.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which happens when the request is interrupted, counts as a
        // refusal rather than a grant.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            onPermissionsGranted(requestCode);
        } else {
            final Dialog dialog = CommonDialogs.showDialogOK(this, getResources().getString(mErrorString), "Alert", R.drawable.exclamation);
            // setOnClickListener replaces whatever listener the dialog already had on OK. Tapping
            // OK asks again for every permission in this result, not only the refused ones.
            dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, permissions, requestCode);
                }
            });
        }
    }
}
