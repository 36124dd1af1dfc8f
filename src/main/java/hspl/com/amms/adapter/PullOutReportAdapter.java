/*
 * RecyclerView adapter that lists pull-out records with outlet UID, outlet name, pull-out number
 * and visicooler, each after a text label, and passes the tapped PulloutResult to the
 * IPullOutReportAdapter given at construction.
 */
package hspl.com.amms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.model.PulloutResult;

import java.util.ArrayList;

public class PullOutReportAdapter extends RecyclerView.Adapter<PullOutReportAdapter.MyHolder> {
    private Context c;
    private ArrayList<PulloutResult> pulloutResults;
    private final IPullOutReportAdapter iPullOutReportAdapter;

    public PullOutReportAdapter(ArrayList<PulloutResult> pulloutResults, Context c, IPullOutReportAdapter iPullOutReportAdapter) {
        // Kept by reference; changes the caller makes need a notify call before they appear.
        this.pulloutResults = pulloutResults;
        this.c = c;
        this.iPullOutReportAdapter = iPullOutReportAdapter;
    }

    @Override
    public PullOutReportAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction, so that context must be able to inflate
        // layouts.
        View view = LayoutInflater.from(c).inflate(R.layout.pull_out_report_list_item, parent, false);
        return new PullOutReportAdapter.MyHolder(view);
    }




    @Override
    public void onBindViewHolder(PullOutReportAdapter.MyHolder holder, final int position) {
        PulloutResult pulloutResult = pulloutResults.get(position);
        // Getter values are joined to fixed labels; by Java string concatenation a null value
        // shows as the text "null".
        holder.txt_outletuid.setText("Outlet UID : "+ pulloutResult.getOutletUId());
        holder.txt_outlettnm.setText("Outlet Name : "+ pulloutResult.getOutletName());
        holder.txt_pulloutno.setText("Pullout No : "+ pulloutResult.getPullOutNo());
        holder.txt_visitype.setText("Visicooler : "+pulloutResult.getVisicooler());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at click time, using the position captured when the row was
                // bound.
                iPullOutReportAdapter.onItemClick(pulloutResults.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return pulloutResults.size();
    }

    /**
     * Implemented by the host screen to handle a tapped pull-out record.
     */
    public interface IPullOutReportAdapter {
        void onItemClick(PulloutResult position);
    }
    /**
     * Looks up the four label views once when the row is inflated.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView txt_outletuid,txt_outlettnm,txt_pulloutno,txt_visitype;
        public MyHolder(View view) {
            super(view);
            txt_outletuid = (TextView) view.findViewById(R.id.txt_outletuid);
            txt_outlettnm = (TextView) view.findViewById(R.id.txt_outletname);
            txt_pulloutno = (TextView) view.findViewById(R.id.txt_pulloutno);
            txt_visitype = (TextView) view.findViewById(R.id.txt_visicooler);
        }
    }
}
