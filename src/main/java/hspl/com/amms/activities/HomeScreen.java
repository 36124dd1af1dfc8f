/*
 * Builds the home menu from two parallel arrays and opens the screen for a tapped entry only when
 * that entry's access flag in optArray is "1". optArray is read from preferences. The adapter
 * passes each tap to onClickMenu with the entry's title, which is compared against fixed titles.
 * When the breakdown flag is 1, init also requests the pending-breakdown message, whose reply
 * arrives through getResultBack into the text view. Back asks for confirmation before closing the
 * activities in the task.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.DataAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.MainModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Drawable ids stored as text, one per title. prepareData pairs icon[i] with menuTitle[i], so
     * both arrays must keep the same length and order.
     */
    private final String[] icon ={String.valueOf(R.drawable.registration),
                                  String.valueOf(R.drawable.pmaintance),
                                  String.valueOf (R.drawable.bmaintance),
                                  String.valueOf(R.drawable.report),
                                  String.valueOf(R.drawable.deployment),
                                  String.valueOf(R.drawable.pull_out),
                                  String.valueOf(R.drawable.policeman)};
    /**
     * These titles are also the keys onClickMenu compares against, ignoring case, so renaming one
     * here needs the same change there.
     */
    private final String[] menuTitle = {"Registration",
                                        "Preventive Maintenance",
                                        "Breakdown Maintenance",
                                        "Reports",
                                        "Deployment",
                                        "Pull Out",
                                        "Visi Missing FIR"};
    /**
     * Access flags by position, as onClickMenu reads them: 0 Registration, 1 Preventive
     * Maintenance, 2 Breakdown Maintenance, 3 Reports, 4 Deployment. The value "1" means enabled.
     */
    private List<String> optArray = new ArrayList<>();
    /**
     * After init's loop this holds the last entry of optArray, or stays "0" when the list is
     * empty.
     */
    private String strOption = "0";
    private DatabaseHandler databaseHandler;
    private ActivityCallbackInterface callbackInterface;
    private String oifNo;
    private TextView txt_breakdown_txt;
    /**
     * Parsed from optArray index 2; only the value 1 triggers the breakdown request.
     */
    private int breakdownAccess = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        databaseHandler = new DatabaseHandler(this);
        init();
    }

    private void init() {
        RecyclerView rv_home = (RecyclerView) findViewById(R.id.rv_home);
        callbackInterface = this;
        txt_breakdown_txt = (TextView) findViewById(R.id.txt_breakdown_txt);

        optArray = MyPrefrences.getArray(this, optArray);
        if (optArray.size() != 0) {
            // Each pass overwrites both fields, so strOption ends as the last entry and
            // breakdownAccess is the same parse every time. get(2) needs at least three entries
            // and a numeric value there, or it throws.
            for (int i = 0; i < optArray.size(); i++) {
                strOption = optArray.get(i);
                breakdownAccess = Integer.parseInt(optArray.get(2));
            }

            // Stored as text under "Breakdown Access", and only when optArray has entries.
            MyPrefrences.setValueInPref(this, "Breakdown Access",String.valueOf(breakdownAccess));
        }
        rv_home.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Every tap goes to onClickMenu with the tapped model's menu name; this class's View click
        // listener plays no part.
        DataAdapter adapter = new DataAdapter(prepareData(), getApplicationContext(), model -> onClickMenu(strOption, model.getMenu_name()));
        rv_home.setAdapter(adapter);

        if (breakdownAccess == 1) {
            CallWs();
        }
    }


    private ArrayList<MainModel> prepareData() {

        ArrayList<MainModel> model = new ArrayList<>();
        for (int i = 0; i < menuTitle.length; i++) {
            MainModel main = new MainModel();
            main.setMenu_name(menuTitle[i]);

            main.setMenu_image(icon[i]);

            model.add(main);
        }
        return model;
    }


    /**
     * Each branch reads its optArray flag before the title test, and && evaluates left to right.
     * Any tap therefore reads indexes 0, 4, 3, 1 and 2 in turn until one branch matches, so
     * optArray needs at least five entries. With flags ["1","0","1","0","1"], tapping Reports
     * finds "0" at index 3 and shows the not-enabled dialog. Visi Missing FIR and Pull Out open
     * without checking any flag.
     */
    public void onClickMenu(String strOption, String strMenu) {

        if (optArray.get(0).equalsIgnoreCase("1")
                && strMenu.equalsIgnoreCase("Registration")) {
            Intent i_fuel = new Intent(this, OutletRegistrationActivity.class);
            startActivity(i_fuel);
        } else if (optArray.get(4).equalsIgnoreCase("1")
                && strMenu.equalsIgnoreCase("Deployment")) {
            // Records which menu entry led onward in the shared HOME preference: "Deployment"
            // here, "PullOut" for the Pull Out entry.
            MyPrefrences.setValueInPref(HomeScreen.this, "HOME", "Deployment");
            deploymentOnClick();
        } else if (optArray.get(3).equalsIgnoreCase("1")
                && strMenu.equalsIgnoreCase("Reports")) {
            Intent i_fuel = new Intent(this, Report_Activity.class);
            startActivity(i_fuel);
        } else if (optArray.get(1).equalsIgnoreCase("1")
                && strMenu.equalsIgnoreCase("Preventive Maintenance")) {
            Intent i = new Intent(this, PreventiveM_Activity.class);
            startActivity(i);
        } else if (optArray.get(2).equalsIgnoreCase("1")
                && strMenu.equalsIgnoreCase("Breakdown Maintenance")) {
            Intent i_fuel = new Intent(this, BreakdownMaintainance.class);
            startActivity(i_fuel);
        } else if (strMenu.equalsIgnoreCase("Visi Missing FIR")) {
            startActivity(new Intent(this, VisiMissingFIR_activity.class));
        } else if (strMenu.equalsIgnoreCase("Pull Out")) {
            MyPrefrences.setValueInPref(HomeScreen.this, "HOME", "PullOut");
            Intent i = new Intent(this, PullOutActivity.class);
            startActivity(i);
        } else
            CommonDialogs.showDialogOK(HomeScreen.this, "This Option is not enabled for you",
                    "Error", R.drawable.cancel).show();
    }


    public void deploymentOnClick() {
        startActivity(new Intent(this, DeploymentOutletSearch.class));

    }

    @Override
    public void onClick(View view) {

    }
    /**
     * OK closes this activity and, from API 16 on, every activity below it in the task; cancel
     * only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog myDialog = CommonDialogs.showAlertDialog(HomeScreen.this, "Confirmation",
                "Are you sure you want to exit?", R.drawable.exclamation);
        View ok_button = myDialog.findViewById(R.id.button_ok);
        ok_button.setOnClickListener(view -> {
            myDialog.dismiss();
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
        });
        View cancel_button = myDialog.findViewById(R.id.button_cancel);
        cancel_button.setOnClickListener(view -> myDialog.dismiss());
    }

    public void CallWs() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Sends the device UID from the local database as the UID parameter; the reply comes
            // back in getResultBack.
            CilsalesCommonAsyncTask callWS = new CilsalesCommonAsyncTask(HomeScreen.this, callbackInterface, "Getting Breakdown");
            callWS.execute("0",
                    "https://api.backend.example/",
                    "GetData",
                    "https://api.backend.example/GetData",
                    "YOUR_API_KEY",
                    "HH_PendingBreakDown",
                    "UID",databaseHandler.getDEVICEUID());
        } else {
            CommonDialogs.showDialogOK(HomeScreen.this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    @Override
    public void getResultBack(String breakDownPending) {
        // A null reply is shown as a fixed zero-pending message; any other reply is shown as
        // received.
        String breakDown = breakDownPending == null ? "0 Breakdown calls are pending" : breakDownPending;
        txt_breakdown_txt.setText(breakDown);
    }
}
