/*
 * Renders the debug page's flat list of rows in a RecyclerView and picks each row's layout by its
 * class: a SectionItem shows a title, and anything else is cast to InfoItem and shows a title, a
 * value and an optional button. DebugInfoTask fills the list through setItems on the main thread.
 * A button click is routed by the button's text either to a dialog naming the bundled Mintegral
 * native class and SDK version, or to a clipboard copy of the row's value.
 */
package com.fenvitro.unified.sdk.d;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.d.model.InfoItem;
import com.fenvitro.unified.sdk.d.model.SectionItem;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.nativead.MobvistaNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the debug page's rows: SectionItem headers and InfoItem rows. A row's button "Check"
 * lists the mediation networks the app holds, "Copy" puts the row's value on the clipboard.
 */
public class DebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_INFO = 1;

    private final DebugActivity activity;
    /**
     * Holds SectionItem and InfoItem objects only; any other type fails the cast in
     * onBindViewHolder.
     */
    private final List<Object> items = new ArrayList<>();

    public DebugAdapter(DebugActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list and redraws every row. The entries are copied into this list, so
     * later changes to newItems show only after the next call.
     */
    public void setItems(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SectionItem ? TYPE_SECTION : TYPE_INFO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? R.layout.fenvitro_item_debug_section : R.layout.fenvitro_item_debug_info;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; views are
        // looked up by id on each bind instead of being held.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof SectionItem) {
            ((TextView) holder.itemView.findViewById(R.id.tv_section)).setText(((SectionItem) item).title);
            return;
        }
        final InfoItem info = (InfoItem) item;
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) holder.itemView.findViewById(R.id.tv_value)).setText(info.value);
        Button button = holder.itemView.findViewById(R.id.btn_action);
        // Holders are recycled, so visibility, text and listener are all set again on each bind; a
        // row without a button hides it.
        button.setVisibility(info.button == null ? View.GONE : View.VISIBLE);
        button.setText(info.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is on the exact button text, so any other label makes the click do
                // nothing.
                if ("Check".equals(info.button)) {
                    showMediation();
                } else if ("Copy".equals(info.button)) {
                    copy(info);
                }
            }
        });
    }

    private void showMediation() {
        new AlertDialog.Builder(activity)
                .setTitle("Mediation")
                .setMessage("Mintegral: " + MobvistaNative.class.getName()
                        + "\nSdk Version: " + MintegralHelper.getSdkVersion())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void copy(InfoItem info) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(info.title, info.value));
        Toast.makeText(activity, info.title + " copied", Toast.LENGTH_SHORT).show();
    }
}
