/*
 * RecyclerView adapter that lists outlets with UID, name, beat and address plus an underlined
 * CONTINUE link, and can narrow the list by outlet name. The constructor keeps the caller's list
 * as the displayed list and copies its items into a second list, which filter uses as the full
 * set. Row taps and CONTINUE taps go to separate OnItemClickListener methods.
 */
package hspl.com.amms.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.model.Outlet_Model;

import java.util.ArrayList;
import java.util.Locale;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.MyHolder> {
    private Context c;
    public interface OnItemClickListener {
        /**
         * Receives the tapped model and its UID.
         */
        void onItemClickListener(Outlet_Model outlet_uid,String uid);
        /**
         * Receives the clicked CONTINUE view and the row position.
         */
        void iconTextViewOnClick(View v, int position);
    }
    private OnItemClickListener clickListener;
    /**
     * Displayed list; after construction it is the caller's own list, so filter changes the
     * caller's list as well.
     */
    ArrayList<Outlet_Model> outletModelArrayList = new ArrayList<>();
    /**
     * Snapshot of the items at construction, which filter rebuilds from; items added to the
     * caller's list later are not in it and vanish on the next filter call.
     */
    private ArrayList<Outlet_Model> arraylist;
    public OutletAdapter(ArrayList<Outlet_Model> outletModelArrayList, Context c,  OnItemClickListener clickListener) {
        this.outletModelArrayList = outletModelArrayList;
        this.c = c;
        this.arraylist = new ArrayList<Outlet_Model>();
        this.arraylist.addAll(outletModelArrayList);
        this.clickListener = clickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(c).inflate(R.layout.outlet_listitem_new, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final Outlet_Model outletModel = outletModelArrayList.get(position);
        holder.txt_outletuid.setText("UID : "+ outletModel.getOutlet_UID());
        holder.txt_outlettnm.setText("Outlet Name : "+ outletModel.getOutlet_Name());
        holder.txt_beatnm.setText("Beat Name : "+ outletModel.getBeatName());
        holder.txt_outletaddress.setText("Address : "+ outletModel.getOutlet_Address());

        // The underline is a span over the whole word, so the link look needs no styling in the
        // layout.
        SpannableString content = new SpannableString("CONTINUE");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.btnContinue.setText(content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the list item at the bound position together with the UID of the model
                // bound to this row.
                clickListener.onItemClickListener(outletModelArrayList.get(position), outletModel.getOutlet_UID());
            }
        });

        holder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.iconTextViewOnClick(view,position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return outletModelArrayList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView btnContinue;
        TextView txt_outletuid,txt_outlettnm,txt_outletaddress,txt_beatnm;
        public MyHolder(View view) {
            super(view);
            txt_outletuid = (TextView) view.findViewById(R.id.txt_outletuid);
            txt_outlettnm = (TextView) view.findViewById(R.id.txt_outlettnm);
            txt_beatnm = (TextView) view.findViewById(R.id.txt_beatnm);
            txt_outletaddress = (TextView) view.findViewById(R.id.txt_outletaddress);
            btnContinue = view.findViewById(R.id.txt_continue);

        }
    }




    // Filter the list by outlet name
    public void filter(String charText) {
        // Both sides are lowercased with the default locale so case is ignored, and the test is a
        // substring match, so "mart" matches "Supermart".
        charText = charText.toLowerCase(Locale.getDefault());
        outletModelArrayList.clear();
        // An empty query restores every item from the snapshot.
        if (charText.length() == 0) {
            outletModelArrayList.addAll(arraylist);
        }
        else
        {
            for (Outlet_Model outletModel : arraylist)
            {
                if (outletModel.getOutlet_Name().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    outletModelArrayList.add(outletModel);
                }
            }
        }
        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged();
    }
}
