/*
 * RecyclerView adapter for the home-screen menu: each MainModel becomes a row with its name and
 * image, and a tap passes that model to the IDataAdapter callback.
 */
package hspl.com.amms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.model.MainModel;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private final IDataAdapter iDataAdapter;
    private ArrayList<MainModel> arrMainmodelst;
    private Context context;

    public DataAdapter(ArrayList<MainModel> arrmainmodelst, Context context, IDataAdapter iDataAdapter)
    {
        // Kept by reference, so the caller owns the list and must notify the adapter after
        // changing it.
        this.arrMainmodelst = arrmainmodelst;
        this.context = context;
        this.iDataAdapter=iDataAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homescreen_listitem, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_android;
        private ImageView img_android;


        public ViewHolder(View view) {
            super(view);
            tv_android =  view.findViewById(R.id.txt_menuname);
            img_android =  view.findViewById(R.id.menu_Image);


        }
    }


    @Override
    public void onBindViewHolder(final DataAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.tv_android.setText(arrMainmodelst.get(i).getMenu_name());
        // getMenu_image holds a drawable resource ID as decimal text and is parsed on every bind;
        // a non-numeric value throws NumberFormatException.
        viewHolder.img_android.setImageResource(Integer.parseInt(arrMainmodelst.get(i).getMenu_image()));





        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the model at the bound index when the click happens.
                iDataAdapter.onItemClick( arrMainmodelst.get(i));
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrMainmodelst.size();
    }

    /**
     * Implemented by the host screen; receives the MainModel of the tapped row.
     */
    public interface IDataAdapter{
    void onItemClick(MainModel pos);
    }
}
