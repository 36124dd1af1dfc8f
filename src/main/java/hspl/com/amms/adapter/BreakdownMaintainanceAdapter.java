/*
 * RecyclerView adapter that shows breakdown tickets as cards with ticket number, outlet, issue,
 * status, date and time, and passes a tapped ticket to the IBreakdownMaintainanceAdapter given at
 * construction. It keeps the caller's list by reference, so changes to that list appear once the
 * caller notifies the adapter.
 */
package hspl.com.amms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.model.BreakdownResponse;

import java.util.ArrayList;

public class BreakdownMaintainanceAdapter extends RecyclerView.Adapter<BreakdownMaintainanceAdapter.MyHolder> {

    ArrayList<BreakdownResponse> arrayList = new ArrayList<>();
    private Context context;
    private int row_index;
    /**
     * Called on every row tap, so a non-null listener has to be passed in.
     */
    private final IBreakdownMaintainanceAdapter adapter;
    public BreakdownMaintainanceAdapter(ArrayList<BreakdownResponse> arrayList, Context context,IBreakdownMaintainanceAdapter iBreakdownMaintainanceAdapter) {
        this.arrayList = arrayList;
        this.context = context;
       this.adapter=iBreakdownMaintainanceAdapter;

    }

    @Override
    public BreakdownMaintainanceAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewTypeNew) {
        View view = LayoutInflater.from(context).inflate(R.layout.breakdown_list_item, parent, false);
        return new BreakdownMaintainanceAdapter.MyHolder(view);

    }

    @Override
    public void onBindViewHolder(final BreakdownMaintainanceAdapter.MyHolder holder, final int position) {
        BreakdownResponse breakdownResponse = arrayList.get(position);


        holder.mTxtTicketNo.setText("Ticket No : "+breakdownResponse.getTicketNo());
        holder.mTxtoutletName.setText("Outlet Name : "+breakdownResponse.getOutletName());
        holder.mTxtissue.setText("Issue : "+breakdownResponse.getReason());
        String status = breakdownResponse.getCallStatus();
        holder.mTxtcallStatus.setText("Status : "+status);
        // Date and time come from one DateTime string split at spaces: "d t" gives date "d" and
        // time "t". With no space, parts[1] throws after the date is set, and the catch leaves the
        // time view showing whatever a recycled holder showed before.
        try {
            if (breakdownResponse.getDateTime()!=null){
                String[] parts = breakdownResponse.getDateTime().split(" ");
                holder.mTxtDate.setText("Date : "+parts[0]);
                holder.mTxtTime.setText("Time : "+parts[1]);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Both branches set a colour, so a recycled card never keeps the green of an earlier
        // closed ticket; the match ignores case, so "CLOSE" also turns green.
        if (status.equalsIgnoreCase("close")){
            holder.row_linearlayout.setCardBackgroundColor(context.getResources().getColor(R.color.md_green_500));
        } else {
            holder.row_linearlayout.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the item up again by the position captured when the row was bound.
                adapter.onItemClick(arrayList.get(position));
            }
        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Implemented by the hosting screen; its parameter receives the tapped BreakdownResponse
     * itself.
     */
    public interface IBreakdownMaintainanceAdapter {
        void onItemClick(BreakdownResponse position);
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not repeat the
     * lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView mTxtTicketNo;
        TextView mTxtoutletName;
        TextView mTxtissue,mTxtDate,mTxtTime;
        TextView mTxtcallStatus;
        CardView row_linearlayout;
        public MyHolder(View view) {
            super(view);
            mTxtTicketNo = (TextView) view.findViewById(R.id.txt_TicketNo);
            mTxtoutletName = (TextView) view.findViewById(R.id.txt_outletName);
            mTxtissue = (TextView) view.findViewById(R.id.txt_issue);
            mTxtDate = (TextView) view.findViewById(R.id.txt_date);
            mTxtTime = (TextView) view.findViewById(R.id.txt_Time);
            mTxtcallStatus = (TextView) view.findViewById(R.id.txt_ticketStatus);
            row_linearlayout = view.findViewById(R.id.row_linrLayout);

        }
    }

}
