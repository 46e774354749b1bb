/*
 * Binds a list of city beans to rows inflated from a layout the caller picks, and writes each
 * city's name into tvCity. The list is held by reference and swapped through setData. A tap on a
 * row goes to the optional ItemClickListener with the RecyclerView, the row, the bean and the
 * row's adapter position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.city.bean.SelectCityBean;

import java.util.List;

import recycler.ItemClickListener;
import recycler.ViewHolder;

/** The A–Z city rows of the city picker; a tap reports the city and its position in the list. */
public class CityItemAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private List<SelectCityBean> cities;
    private ItemClickListener listener;

    public CityItemAdapter(Context context, int layoutId, List<SelectCityBean> cities) {
        this.context = context;
        this.layoutId = layoutId;
        this.cities = cities;
    }

    /**
     * Only replaces the list reference and notifies nothing, so the rows change only after a
     * notify call on the adapter.
     */
    public void setData(List<SelectCityBean> cities) {
        this.cities = cities;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectCityBean city = cities.get(position);
        holder.setText(R.id.tvCity, city.getCity());
        // The position in this adapter's list, also when the rows sit below headers of another adapter.
        holder.getConvertView().setOnClickListener(v -> {
            // The position is the one captured at bind time, and the row's parent is the
            // RecyclerView that holds it.
            if (listener != null) listener.onItemClick((ViewGroup) v.getParent(), v, city, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as setData(null) would leave, counts as no rows instead of failing.
        return cities == null ? 0 : cities.size();
    }
}
