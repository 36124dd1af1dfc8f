/*
 * RecyclerView adapter that shows registered outlet records with visi type, registration date and
 * QR code, and passes the tapped OutletRegModel to the IOutletRegAdapter given at construction.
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
import hspl.com.amms.model.OutletRegModel;

import java.util.ArrayList;

public class OutletRegAdapter extends RecyclerView.Adapter<OutletRegAdapter.MyHolder> {

    ArrayList<OutletRegModel> outletRegModeArrayList = new ArrayList<>();
    private Context c;
    private int row_index;
    private final IOutletRegAdapter iOutletAdapter;
    public OutletRegAdapter(ArrayList<OutletRegModel> outletModelArrayList, Context c, IOutletRegAdapter iOutletRegAdapter) {
        // The caller's list is kept by reference, so the caller owns the data and must notify the
        // adapter after changing it.
        this.outletRegModeArrayList = outletModelArrayList;
        this.c = c;
        this.iOutletAdapter=iOutletRegAdapter;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(c).inflate(R.layout.outlet_reg_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final OutletRegModel outletRegModel = outletRegModeArrayList.get(position);
        // Values are shown as they are, with no label text, unlike the prefixed fields in the
        // other lists.
        holder.mTxtVisiType.setText(outletRegModel.getStrVisiType());
        holder.mTxtRegDate.setText(outletRegModel.getStrRegDate());
        holder.mTxtQrCode.setText(outletRegModel.getStrQRCode());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the item again by the position captured when the row was bound.
                iOutletAdapter.onItemClick(outletRegModeArrayList.get(position));
            }
        });


    }


    @Override
    public int getItemCount() {
        return outletRegModeArrayList.size();
    }

    public interface OnItemClickListener {
        void iconTextViewOnClick(View v, int position);
    }

    /**
     * Implemented by the host screen; receives the model of the tapped row.
     */
    public interface IOutletRegAdapter {
        void onItemClick(OutletRegModel position);
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView mTxtVisiType;
        TextView mTxtRegDate;
        TextView mTxtQrCode;
        CardView row_linearlayout;
        public MyHolder(View view) {
            super(view);
            mTxtVisiType = (TextView) view.findViewById(R.id.txt_visiType);
            mTxtRegDate = (TextView) view.findViewById(R.id.txt_regDate);
            mTxtQrCode = (TextView) view.findViewById(R.id.txt_qrcode);
            row_linearlayout = view.findViewById(R.id.row_linrLayout);


        }
    }



}
