/*
 * Shows a searchable list of outlets passed in through the OUTLETARRAY intent extra and opens the
 * details screen for one of them after the user confirms. init sets up a vertical RecyclerView
 * with an OutletAdapter and shows a no-data label when the list is missing or empty. It also sends
 * each edit of the search field, lowercased, to the adapter's filter. Tapping an item's icon
 * raises a yes/no dialog whose OK starts VisiFIR_OutletDetails with that outlet's UID.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class VisiFIRList_activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    /**
     * Outlets from the intent; when the extra is absent it stays null and no adapter is created.
     */
    private ArrayList<Outlet_Model> outletModelArrayList;
    private EditText edtSearch;
    /**
     * Null when outletModelArrayList is null; the search listener checks for that before
     * filtering.
     */
    private OutletAdapter outletAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visifirlist);
        if (getIntent() != null) {
            // The extra is read as an ArrayList of Outlet_Model; when it is missing the field is
            // null.
            outletModelArrayList = (ArrayList<Outlet_Model>) getIntent().getSerializableExtra("OUTLETARRAY");
        }
        init();
    }

    private void init() {
        rv = (RecyclerView) findViewById(R.id.rv_outlet_details);
        Button lay_back = (Button) findViewById(R.id.lay_back);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it need not
        // re-measure itself on each data change.
        rv.setHasFixedSize(true);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        lay_back.setOnClickListener(this);

        TextView txt_nodata = (TextView) findViewById(R.id.txt_nodata);

        // The no-data label depends only on the initial list; it is not updated when a search
        // filters rows out.
        if (outletModelArrayList == null || outletModelArrayList.size() == 0) {

            txt_nodata.setVisibility(View.VISIBLE);
        } else {
            txt_nodata.setVisibility(View.GONE);
        }
        edtSearch = (EditText) findViewById(R.id.outlet_search);
        if (outletModelArrayList != null) {

            outletAdapter = new OutletAdapter(outletModelArrayList, this, new OutletAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(Outlet_Model item, String strID) {
                    // Row clicks only log the item; navigation happens through the icon.
                    Log.e("TAG==", "Model Data==" + item.toString());
                }

                @Override
                public void iconTextViewOnClick(View v, final int position) {
                    final Dialog dialog = CommonDialogs.showAlertDialogyesno(VisiFIRList_activity.this,
                            getResources().getString(R.string.app_name), getResources().getString(R.string.alert_continue), R.drawable.exclamation);
                    dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(VisiFIRList_activity.this, VisiFIR_OutletDetails.class);
                            intent.putExtra("OUTLETUID", outletModelArrayList.get(position).getOutlet_UID());
                            startActivity(intent);
                        }
                    });
                }
            });
        }
        // When there is no list the adapter is null, which leaves the view empty.
        rv.setAdapter(outletAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Lowercased with the device locale before filtering; clearing the box still
                    // calls filter, with empty text.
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

        int id = v.getId();
        if (id == R.id.lay_back) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // Same as the Back button: uses the default handling, which finishes the activity.
        super.onBackPressed();

    }
}
