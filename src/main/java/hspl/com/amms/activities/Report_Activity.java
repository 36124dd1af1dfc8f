/*
 * Shows the device's calls for today, downloaded from a web service and filtered by call type.
 * onCreate wires the views, reads the device UID from the local database and starts the download.
 * The download finishes in getResultBack, which parses the response into report_modelArrayList and
 * shows it. The spinner then rebuilds the list from that field, picking rows by their report code.
 * The reportType field set by the spinner is read by bindList, so a selection must happen before
 * bindList shows the right label.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.ReportAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.Report_Model;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Report_Activity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private RecyclerView rv_reports;
    private TextView reportsTodaysCallTxtView, reportsvisimissingFirTxtView;
    private Spinner reportsCallTypeSpinner;
    private Button reortsBtnBack;
    /**
     * Device UID read from DatabaseHandler in findViews; it is the only value in the request that
     * varies.
     */
    private String strImei = "";
    /**
     * Full result of the download; getResultBack only appends to it, and every filter reads from
     * it.
     */
    private final ArrayList<Report_Model> report_modelArrayList = new ArrayList<>();
    private ArrayList<Report_Model> filteredArraylist = new ArrayList<>();
    /**
     * Spinner label of the current selection, passed to ReportAdapter and used as the label
     * prefix.
     */
    private String reportType;
    private ActivityCallbackInterface callbackInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);

        findViews();
        // The request starts before the spinner is set up, so the first selection may run against
        // a list that is still empty.
        CallWs();

        setSpinnerdata();
    }

    private void findViews() {
        final DatabaseHandler db = new DatabaseHandler(this);
        reportsTodaysCallTxtView = (TextView) findViewById(R.id.reportsTodaysCallTxtView);
        LinearLayout reportsLinLay = (LinearLayout) findViewById(R.id.reportsLinLay);
        reportsCallTypeSpinner = (Spinner) findViewById(R.id.reportsCallTypeSpinner);
        rv_reports = (RecyclerView) findViewById(R.id.rv_reports);
        reportsvisimissingFirTxtView = (TextView) findViewById(R.id.reportsvisimissingFirTxtView);
        reortsBtnBack = (Button) findViewById(R.id.reortsBtnBack);
        reortsBtnBack.setOnClickListener(this);
        strImei = db.getDEVICEUID();
        callbackInterface = this;
    }

    private void setSpinnerdata() {
        List<String> list = new ArrayList<>();
        list.add("ALL");
        list.add("Registration");
        list.add("Preventive Maintainance");
        list.add("Deployment");
        list.add("Visi Missing FIR");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        reportsCallTypeSpinner.setAdapter(dataAdapter);
        reportsCallTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Spinner positions map to report codes as 0 to all rows, 1 to "1", 2 to "2", 3 to
                // "4" and 4 to "5", so code "3" is never shown on its own.
                reportType = arg0.getItemAtPosition(position).toString();
                filteredArraylist = new ArrayList<>();
                if (position == 0) {
                    filteredArraylist = getfilteredArrayList("0");
                    bindList(report_modelArrayList);
                    // For "ALL" the label counts the full list, e.g. "ALL=7" after seven records
                    // were parsed.
                    reportsvisimissingFirTxtView.setText(reportType + "=" + report_modelArrayList.size());
                }
                if (position == 1) {
                    filteredArraylist = getfilteredArrayList("1");
                    bindList(filteredArraylist);
                    reportsvisimissingFirTxtView.setText(reportType + "=" + filteredArraylist.size());
                } else if (position == 2) {
                    filteredArraylist = getfilteredArrayList("2");
                    bindList(filteredArraylist);
                    reportsvisimissingFirTxtView.setText(reportType + "=" + filteredArraylist.size());
                } else if (position == 3) {
                    // Set Deploymrnt report List
                    filteredArraylist = getfilteredArrayList("4");
                    bindList(filteredArraylist);
                    reportsvisimissingFirTxtView.setText(reportType + "=" + filteredArraylist.size());
                } else if (position == 4) {
                    // Visi missing FiR Report
                    filteredArraylist = getfilteredArrayList("5");
                    bindList(filteredArraylist);
                    reportsvisimissingFirTxtView.setText(reportType + "=" + filteredArraylist.size());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == reortsBtnBack) {
            onBackPressed();
        }
    }

    /**
     * Arguments go to DynamicCommonAsyncTask by position, and its result comes back through
     * getResultBack because callbackInterface is this activity.
     */
    public void CallWs() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            new DynamicCommonAsyncTask(this, callbackInterface, "Downloading Reports").
                    execute("2", "http://203.0.113.10/", "TodaysCalls", "http://203.0.113.10/TodaysCalls", "YOUR_API_KEY",
                            strImei);

        } else {
            // Without a connection no request is sent, so the list stays empty until the activity
            // is recreated.
            final Dialog dialog = CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection), "Error", R.drawable.cancel);
            dialog.show();
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "Report Activity Result===" + result);
        Report_Model report_model = new Report_Model();

        String strReportPara, strUID, strOutletName, strVisiCooler, strTicketNo, strVisiType;


        strReportPara = strUID = strOutletName = strVisiCooler = strTicketNo = strVisiType = "";

        // Records are separated by '~', fields within a record by '|'
        if (result.contains("~")) {
            String sp = Pattern.quote("~");
            String test[] = result.split(sp);
            for (int i = 0; i <= test.length - 1; i++) {
                String sp2 = Pattern.quote("|");

                // The limit of -1 keeps trailing empty fields, so "1|U1|Shop|C1||" still gives six
                // entries with an empty ticket. Field order is code, UID, outlet, cooler, visi
                // type, ticket.
                String test2[] = test[i].split(sp2, -1);
                strReportPara = test2[0];
                strUID = test2[1];
                strOutletName = test2[2];
                strVisiCooler = test2[3];
                strVisiType = test2[4];
                strTicketNo = test2[5];

                Report_Model report_model1 = new Report_Model();
                report_model1.setReportPara(strReportPara);
                report_model1.setUid(strUID);
                report_model1.setOutletName(strOutletName);
                report_model1.setVisiCooler(strVisiCooler);
                report_model1.setTicketNo(strTicketNo);
                report_model1.setVisiType(strVisiType);

                report_modelArrayList.add(report_model1);
            }

        } else if (result.equalsIgnoreCase("INVALID|||")) {
            Dialog dialog1 = CommonDialogs.showDialogOK(Report_Activity.this, getResources().getString(R.string.invalid_user), "Error", R.drawable.cancel);
            dialog1.show();
        } else if (!result.isEmpty()) {

            String sp2 = Pattern.quote("|");

            String test2[] = result.split(sp2, -1);

            strReportPara = test2[0];
            strUID = test2[1];
            strOutletName = test2[2];
            strVisiCooler = test2[3];
            strVisiType = test2[4];
            strTicketNo = test2[5];

            report_model.setReportPara(strReportPara);
            report_model.setUid(strUID);
            report_model.setOutletName(strOutletName);
            report_model.setVisiCooler(strVisiCooler);
            report_model.setTicketNo(strTicketNo);
            report_model.setVisiType(strVisiType);

            report_modelArrayList.add(report_model);
        }
        // Runs for every branch, including the invalid-user case, so the count always matches the
        // list that is shown.
        reportsTodaysCallTxtView.setText("Todays Calls : " + report_modelArrayList.size());
        bindList(report_modelArrayList);
    }

    /**
     * Returns a new list of the same model objects whose report code equals s, ignoring case. It
     * returns an empty list when nothing matches, and the full list is left unchanged.
     */
    private ArrayList<Report_Model> getfilteredArrayList(String s) {
        ArrayList<Report_Model> tempList = new ArrayList<>();

        for (Report_Model callDetailsReportModel : report_modelArrayList)
            if (callDetailsReportModel.getReportPara().equalsIgnoreCase(s)) {
                tempList.add(callDetailsReportModel);
            }
        return tempList;
    }

    /**
     * The parameter hides the field of the same name. The list shown is the argument, while the
     * label uses the size of the full field list. The spinner listener sets the label again
     * afterwards with the size it wants.
     */
    private void bindList(ArrayList<Report_Model> report_modelArrayList) {
        reportsvisimissingFirTxtView.setText(reportType + "=" + this.report_modelArrayList.size());
        // A new layout manager and adapter are created on every call, so each selection replaces
        // the previous list outright. Item clicks are ignored.
        rv_reports.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ReportAdapter adapte = new ReportAdapter(getApplicationContext(), report_modelArrayList, reportType, new ReportAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
            }
        });
        rv_reports.setAdapter(adapte);
    }
}
