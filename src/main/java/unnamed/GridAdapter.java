/*
 * List adapter that shows a fixed window of six Label entries as text-and-image cells, starting at
 * offset in the shared list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import syrorel.rakshabandhangreetings.R;

public class GridAdapter extends BaseAdapter {

    private Context context;
    ArrayList<Label> items;
    int offset=0;

    public GridAdapter(Context context, ArrayList<Label> items, int offset){
        this.context = context;
        this.items = items;
        this.offset = offset;
    }

    @Override
    public int getCount() {
        // Always six cells, whatever the list size, so items must hold at least offset + 6 entries
        // or getView throws.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled cell when one is given and only inflates a new layout otherwise.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.grid_single,null);
        }
        TextView textView = convertView.findViewById(R.id.grid_text);
        ImageView imageView = convertView.findViewById(R.id.grid_image);

        // Position p maps to items[offset + p]; with offset 6, cell 0 shows entry 6.
        textView.setText(items.get(offset+position).name);
        Glide.with(context).load(items.get(offset + position).getLabel()).into(imageView);
        return convertView;
    }
}
