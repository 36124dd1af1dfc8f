/*
 * Binds a list of Report_Model objects to report_list_item rows in a RecyclerView.
 * onCreateViewHolder inflates a row and MyHolder looks up its five TextViews once, so
 * onBindViewHolder only fills in the text. A row tap is passed on as the row's position to the
 * OnItemClickListener given in the constructor.
 */
package hspl.com.amms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.model.Report_Model;

import java.util.ArrayList;

/**
 * One row per call of today's report: call type, outlet UID and name, visicooler and ticket.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyHolder> {
    private final Context context;
    /**
     * Stored as passed in, not copied. After the caller changes this list, the adapter must be
     * told (for example with notifyDataSetChanged) for the rows to update.
     */
    private final ArrayList<Report_Model> reportModels;
    /**
     * Must not be null: every row click calls it.
     */
    private final OnItemClickListener onItemClickListener;

    /**
     * reportType is the spinner's label ("ALL", "Registration", ...); rows show each call's own type.
     */
    public ReportAdapter(Context context, ArrayList<Report_Model> reportModels, String reportType, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.reportModels = reportModels;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ReportAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.report_list_item, parent, false);
        return new ReportAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportAdapter.MyHolder holder, final int position) {
        Report_Model reportModel = reportModels.get(position);
        holder.txt_calltype.setText("Call Type : " + reportModel.getReportPara());
        holder.txt_outletuid.setText("Outlet UID : " + reportModel.getUid());
        holder.txt_outletname.setText("Outlet Name : " + reportModel.getOutletName());
        holder.txt_visicooler.setText("Visicooler : " + reportModel.getVisiCooler());
        holder.txt_ticketno.setText("Ticket No : " + reportModel.getTicketNo());

        // A new listener is set on every bind. The position it passes is the one captured when the
        // row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.itemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and no clicks.
        return reportModels.size();
    }

    /**
     * The caller maps the position back to its own list, usually the same list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView txt_calltype, txt_outletuid, txt_outletname, txt_visicooler, txt_ticketno;

        public MyHolder(View view) {
            super(view);
            // All five ids must exist in report_list_item; otherwise findViewById returns null and
            // binding fails.
            txt_calltype = (TextView) view.findViewById(R.id.txt_calltype);
            txt_outletuid = (TextView) view.findViewById(R.id.txt_outletuid);
            txt_outletname = (TextView) view.findViewById(R.id.txt_outletname);
            txt_visicooler = (TextView) view.findViewById(R.id.txt_visicooler);
            txt_ticketno = (TextView) view.findViewById(R.id.txt_ticketno);
        }
    }
}
