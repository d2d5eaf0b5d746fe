/*
 * A bottom sheet lists entries from Get.modalBottom in a RecyclerView. A tap dismisses the sheet
 * and passes the tapped entry's own id, not its row position, to the host activity through Click.
 * The listener is bound in onAttach only when the host implements Click, and cleared in onDetach.
 */
package galnono.launcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import galnono.launcher.component.Get;
import galnono.launcher.component.RecyclerViewAdapter;

public class ModalBottomSheet extends BottomSheetDialogFragment {

    private Click listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet, parent, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        Get get = new Get();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter("modal bottom sheet", get.modalBottom());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setListener(position -> {
            dismiss();
            // The id is read from the adapter's list at the tapped position, so reordering rows
            // does not change which id is sent.
            listener.onItem(adapter.getList().get(position).getId());
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Click leaves listener null.
        if (context instanceof Click)
            listener = (Click) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Click {
        void onItem(int id);
    }

}
