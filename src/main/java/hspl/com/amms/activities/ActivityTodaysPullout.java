/*
 * Fetches today's pullout records for this device and lists them. onCreate reads the device UID
 * from the local database. init then wires the views and asks the server for the records, passing
 * that UID as the only parameter. The reply comes back through getResultBack on this same
 * activity. There it is split into PulloutResult objects and shown in the RecyclerView, or the
 * no-data text is shown instead.
 */
package hspl.com.amms.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.PullOutReportAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.PulloutResult;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ActivityTodaysPullout extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private ActivityCallbackInterface activityCallbackInterface;
    private RecyclerView rvTodaysPullout;
    /**
     * getResultBack appends every parsed record here, and the adapter is built over this list
     * after parsing.
     */
    private final ArrayList<PulloutResult> pulloutResults=new ArrayList<>();
    private TextView txtNoData;
    /**
     * Stays "" when the database has no UID, and is then sent as an empty parameter value.
     */
    private String strIMEI="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_pullout);
        DatabaseHandler databaseHandler=new DatabaseHandler(this);
        // TextUtils.isEmpty is true for both null and "", so either case keeps the "" default.
        if (!TextUtils.isEmpty(databaseHandler.getDEVICEUID())) {
            strIMEI = databaseHandler.getDEVICEUID();

        }
        init();
    }

    private void init() {
        rvTodaysPullout=findViewById(R.id.rv_todayspullout);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rvTodaysPullout.setLayoutManager(linearLayoutManager);
        txtNoData=findViewById(R.id.txt_nodata);
        Button btnBack = findViewById(R.id.lay_back);
        btnBack.setOnClickListener(this);
        // Must be assigned before getTodaysPullOut runs, because that call hands this reference to
        // the task that delivers the reply.
        activityCallbackInterface=this;
        getTodaysPullOut();
    }

    private void getTodaysPullOut() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {

            // The string arguments are positional. The last two are a parameter name and its
            // value, which here is the device UID.
            new CilsalesCommonAsyncTask(ActivityTodaysPullout.this, activityCallbackInterface, "Getting Today's Pullout ").execute("0", "https://api.example/", "GetData", "https://api.example/GetData", "YOUR_API_PASSWORD", "ATS_GetTodaysPulloutForHH", "IMEINumber", strIMEI);
        } else CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                getResources().getString(R.string.error), R.drawable.cancel).show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
            finish();
    }

    @Override
    public void getResultBack(String result) {
        Log.v("TAG==","Today's Pull Out=="+result);
        if(result!=null){
            // A "~" means several records. For example, "x|P1|U1|Shop A|V1~x|P2|U2|Shop B|V2"
            // gives two records.
            if(result.contains("~")){
                rvTodaysPullout.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                // Pattern.quote is needed because split takes a regex, in which "|" would mean
                // alternation rather than a literal bar.
                String[] records=result.split(Pattern.quote("~"));
                for (int i = 0; i <records.length ; i++) {
                    // Each record needs at least five fields. The -1 limit keeps a trailing empty
                    // one, so "1|2|3|4|" yields 5 elements.
                    String[] data=records[i].split(Pattern.quote("|"), -1);
                    // Field 0 is skipped. Fields 1 to 4 map to pullout number, outlet UID, outlet
                    // name and visicooler.
                    String strPulloutNo=data[1];
                    String strOutletUId=data[2];
                    String strOutletName=data[3];
                    String strVisicooles=data[4];
                    PulloutResult pulloutResult=new PulloutResult();
                    pulloutResult.setPullOutNo(strPulloutNo);
                    pulloutResult.setOutletUId(strOutletUId);
                    pulloutResult.setOutletName(strOutletName);
                    pulloutResult.setVisicooler(strVisicooles);
                    pulloutResults.add(pulloutResult);
                }

                // The item click callback is empty, so tapping a row does nothing.
                PullOutReportAdapter pullOutReportAdapter=new PullOutReportAdapter(pulloutResults, this, new PullOutReportAdapter.IPullOutReportAdapter() {
                    @Override
                    public void onItemClick(PulloutResult bean) {

                    }
                });
                rvTodaysPullout.setAdapter(pullOutReportAdapter);

            }else if(!result.contains("~") && result.contains("|")){
                rvTodaysPullout.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);

                    String[] data=result.split(Pattern.quote("|"), -1);
                    String strPulloutNo=data[1];
                    String strOutletUId=data[2];
                    String strOutletName=data[3];
                    String strVisicooles=data[4];
                    PulloutResult pulloutResult=new PulloutResult();
                    pulloutResult.setPullOutNo(strPulloutNo);
                    pulloutResult.setOutletUId(strOutletUId);
                    pulloutResult.setOutletName(strOutletName);
                    pulloutResult.setVisicooler(strVisicooles);
                    pulloutResults.add(pulloutResult);

                PullOutReportAdapter pullOutReportAdapter=new PullOutReportAdapter(pulloutResults, this, new PullOutReportAdapter.IPullOutReportAdapter() {
                    @Override
                    public void onItemClick(PulloutResult bean) {

                    }
                });
                rvTodaysPullout.setAdapter(pullOutReportAdapter);

            }else{
                // Any other non-null reply, such as "" or text with no "|", hides the list. A null
                // reply changes nothing on screen.
                rvTodaysPullout.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        }

    }
}
