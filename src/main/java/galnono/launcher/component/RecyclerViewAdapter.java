/*
 * Binds a list of Item rows to a RecyclerView. onCreateViewHolder picks one layout from type for
 * all rows, and onBindViewHolder fills the name and, where the layout has one, the icon. A tap
 * reports the row's position through the Listener.
 */
package galnono.launcher.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import galnono.launcher.R;
import galnono.launcher.item.Item;

/**
 * type "modal bottom sheet" shows each item's icon and name, type "download" only the file name.
 * A tap on a row hands that row's position to the listener.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final String type;
    private final List<Item> list;
    private Listener listener;

    public RecyclerViewAdapter(String type, List<Item> list) {
        this.type = type;
        // The list is kept as given, not copied, so a change made through getList is what
        // getItemCount and binding see; the adapter must be notified after such a change.
        this.list = list;
    }

    public interface Listener {
        void onClick(int position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<Item> getList() {
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than "download" gets the bottom-sheet layout.
        int layout = type.equals("download") ? R.layout.item_download : R.layout.item_modal_bottom_sheet;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = list.get(position);
        holder.textView.setText(item.getName());
        // The download row has no imageView, so the icon is set only for bottom-sheet rows.
        if (holder.imageView != null) holder.imageView.setImageResource(item.getDrawable());
        // The position is read at tap time, so it stays right after rows above were removed. The
        // listener is called directly, so setListener has to come before rows can be tapped.
        holder.itemView.setOnClickListener(view -> listener.onClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final ImageView imageView;

        ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
