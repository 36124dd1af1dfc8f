/*
 * Runs one CILSALES SOAP call off the UI thread. A progress dialog is shown first, then the
 * background thread waits 5000 ms and passes the params array unchanged to
 * CilsalesServerSocket.POST. Back on the UI thread, the dialog is dismissed and the raw reply
 * string, which is null on any failure, goes to the callback. Like any AsyncTask, an instance can
 * be executed only once.
 */
package hspl.com.amms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import hspl.com.amms.interfaces.ActivityCallbackInterface;

public class CilsalesCommonAsyncTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;

    ActivityCallbackInterface activityCallback = null;
    Context mContaxt;

    public CilsalesCommonAsyncTask(Context mContaxt, ActivityCallbackInterface activityCallbackinterface1, String str) {
        this.mContaxt = mContaxt;
        this.activityCallback = activityCallbackinterface1;
        this.progressDialog = new CustomProgressDialog(mContaxt, str);
        // The dialog's window background is made transparent, so only the content drawn by
        // CustomProgressDialog is visible around the spinner.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Because of this fixed sleep, every call takes at least five seconds before the
            // request is even sent. An interrupt only ends the wait early.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        return CilsalesServerSocket.POST(params);
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any exception thrown while dismissing the dialog or inside the callback is caught
            // and dropped. The finally block then clears the dialog reference, so this instance
            // holds no dialog once the result has been delivered.
            activityCallback.getResultBack(result);
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

}
