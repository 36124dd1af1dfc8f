/*
 * Shows a searchable list of outlets passed in the "OUTLETARRAY" extra and lets the user open
 * registration for one or start a new outlet. OutletAdapter renders the list and reports two
 * events. Its icon callback asks for confirmation, then opens OutletRegFinalActivity with that
 * outlet's UID. Its item callback shows or hides the new-outlet button depending on the RD code it
 * passes. Each edit of the search box sends the lowercased text to the adapter's filter.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.OutletAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.model.Outlet_Model;
import hspl.com.amms.utils.CommonDialogs;

import java.util.ArrayList;
import java.util.Locale;

public class OutletDetails extends BaseActivity implements View.OnClickListener {

    private ArrayList<Outlet_Model> outletModelArrayList;
    private EditText edtSearch;
    /**
     * Created only when the outlet list is non-null, and searches go through it.
     */
    private OutletAdapter outletAdapter;
    private Button lay_newoutlet;
    /**
     * Kept in a field so the button lambdas can dismiss the dialog they belong to.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_details);
        if (getIntent() != null)
            outletModelArrayList = (ArrayList<Outlet_Model>) getIntent().getSerializableExtra("OUTLETARRAY");
        init();
    }

    private void init() {
        RecyclerView rv_otutletdtails = findViewById(R.id.rv_outlet_details);
        lay_newoutlet = findViewById(R.id.lay_newoutlet);
        Button btn_back = findViewById(R.id.lay_back);
        rv_otutletdtails.setHasFixedSize(true);
        rv_otutletdtails.setLayoutManager(new LinearLayoutManager(this));
        rv_otutletdtails.setItemAnimator(new DefaultItemAnimator());
        rv_otutletdtails.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        btn_back.setOnClickListener(this);
        lay_newoutlet.setOnClickListener(this);
        LinearLayout linearLayout = findViewById(R.id.lay_titlelayout);
        TextView tv_nodata = findViewById(R.id.txt_nodata);
        // An empty list shows the no-data text and the new-outlet button, while a non-empty list
        // hides both until the adapter's item callback changes the button.
        if (outletModelArrayList.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            lay_newoutlet.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            lay_newoutlet.setVisibility(View.GONE);
        }
        edtSearch = findViewById(R.id.outlet_search);

        if (outletModelArrayList != null) {
            outletAdapter = new OutletAdapter(outletModelArrayList, this, new OutletAdapter.OnItemClickListener() {
                @Override
                public void iconTextViewOnClick(View view, int position) {
                    dialog = CommonDialogs.showAlertDialogyesno(OutletDetails.this, getResources().getString(R.string.app_name), getResources().getString(R.string.alert_continue), R.drawable.exclamation);
                    dialog.findViewById(R.id.button_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.findViewById(R.id.button_ok).setOnClickListener(v -> {
                        dialog.dismiss();
                        Intent intent = new Intent(OutletDetails.this, OutletRegFinalActivity.class);
                        // The UID comes from outletModelArrayList at the position the adapter
                        // reports.
                        intent.putExtra("OUTLETUID", outletModelArrayList.get(position).getOutlet_UID());
                        startActivity(intent);
                    });
                }

                @Override
                public void onItemClickListener(Outlet_Model outletModel, String rdCode) {
                    // An empty RD code shows and enables the new-outlet button, and any other
                    // value hides and disables it.
                    if (rdCode.equalsIgnoreCase("")) {
                        lay_newoutlet.setVisibility(View.VISIBLE);
                        lay_newoutlet.setEnabled(true);
                    } else {
                        lay_newoutlet.setVisibility(View.GONE);
                        lay_newoutlet.setEnabled(false);
                    }
                }
            });
        }
        // If the list was null, outletAdapter is still null here and the RecyclerView gets no
        // adapter.
        rv_otutletdtails.setAdapter(outletAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // The text is lowercased with the device's default locale before filtering.
                    // Any exception from the filter is caught and printed so typing cannot crash
                    // the screen.
                    String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                    if (text != null && outletAdapter != null)
                        outletAdapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_newoutlet:
                // Opens the new-outlet screen without finishing this one, so back returns here.
                startActivity(new Intent(this, ActivityNewOutlet.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
