/*
 * Requests this device's open breakdown tickets through CilsalesCommonAsyncTask on start and lists
 * them in a RecyclerView, or shows a no-data text when the reply is null or empty. getResultBack
 * splits the reply into BreakdownResponse items and attaches an adapter whose tap handler stores
 * the ticket number under "TicketNo" in preferences, where BreakdownCallClosure reads it, then
 * opens BreakDownStatusActivity with the ticket and its status.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.BreakdownMaintainanceAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.BreakdownResponse;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Lists the open breakdown tickets of this device. A tap keeps the ticket number under "TicketNo"
 * and opens its details.
 */
public class BreakdownMaintainance extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Points at this activity, so the ticket reply reaches getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    private RecyclerView rvBreakdown;
    private TextView txtNoData;
    /**
     * Filled in getResultBack and handed to the adapter; items are only ever appended.
     */
    private final ArrayList<BreakdownResponse> breakdownResponses = new ArrayList<>();
    /**
     * Supplies the device UID sent with the ticket request.
     */
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakdown_maintainance);
        databaseHandler = new DatabaseHandler(this);
        init();
    }

    private void init() {
        rvBreakdown = (RecyclerView) findViewById(R.id.rv_breakdown);
        rvBreakdown.setLayoutManager(new LinearLayoutManager(this));
        txtNoData = (TextView) findViewById(R.id.txt_nodata);
        Button btnBack = (Button) findViewById(R.id.lay_back);
        btnBack.setOnClickListener(this);
        callbackInterface = this;
        // The list starts out with no adapter until the reply arrives.
        getOpenTickets();
    }

    private void getOpenTickets() {
        // Offline, an error dialog is shown and the list stays empty.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            new CilsalesCommonAsyncTask(BreakdownMaintainance.this, callbackInterface, "Getting Breakdown")
                    .execute("0", AppConstant.NAMESPACE_CILSALES, AppConstant.METHOD_NAME, AppConstant.ACTION_NAME_CILSALES,
                            AppConstant.ACCESS_KEY, AppConstant.VMSVendor_GetopenTicketsSE, "UID", databaseHandler.getDEVICEUID());
        } else {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    /**
     * Records are separated by "~", fields by "|": TicketNo|OutletName|Issue|CallStatus|DateTime.
     */
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "Open Tickets==" + result);
        // A null or empty reply shows the no-data text instead of the list.
        if (result != null && !result.equalsIgnoreCase("")) {
            rvBreakdown.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            // "T1|Shop A|Not cooling|Open|x~T2|Shop B|Leak|Open|y" gives two records; within each
            // record, limit -1 keeps empty trailing fields, such as a blank date, in their slots.
            String[] records = result.split(Pattern.quote("~"));
            for (String record : records) {
                String[] data = record.split(Pattern.quote("|"), -1);
                BreakdownResponse breakdownResponse = new BreakdownResponse();
                breakdownResponse.setTicketNo(data[0]);
                breakdownResponse.setOutletName(data[1]);
                breakdownResponse.setReason(data[2]);
                breakdownResponse.setCallStatus(data[3]);
                breakdownResponse.setDateTime(data[4]);
                breakdownResponses.add(breakdownResponse);
            }
            // The adapter gets the whole list and a tap handler for each item.
            BreakdownMaintainanceAdapter adapter = new BreakdownMaintainanceAdapter(breakdownResponses, this, item -> {
                // Stored in preferences because BreakdownCallClosure reads the ticket number from
                // there; the ticket and status also go as extras to the status screen.
                MyPrefrences.setValueInPref(BreakdownMaintainance.this, "TicketNo", item.getTicketNo());
                Intent intent = new Intent(BreakdownMaintainance.this, BreakDownStatusActivity.class);
                intent.putExtra("TicketNo", item.getTicketNo());
                intent.putExtra("Status", item.getCallStatus());
                startActivity(intent);
            });
            rvBreakdown.setAdapter(adapter);
        } else {
            // Shown when there is nothing to list.
            rvBreakdown.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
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
        // Closes this screen and returns to the previous one.
        finish();
    }
}
