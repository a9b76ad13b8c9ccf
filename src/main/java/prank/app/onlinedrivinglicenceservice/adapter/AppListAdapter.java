/*
 * Binds a list of AppItems to a RecyclerView. Each row inflates item_app and shows the name in
 * tvAppName, and a tap fires ACTION_VIEW on the item's link, with a long toast when nothing can
 * open it. The list is held by reference, so getItemCount follows later changes to that same list,
 * but nothing here notifies the view of them.
 */
package prank.app.onlinedrivinglicenceservice.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import prank.app.onlinedrivinglicenceservice.R;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

/**
 * The app grid: each cell shows an app's name, and a tap opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> appList;

    /** The third argument is the grid's kind; only one kind (1) exists. */
    public AppListAdapter(Context context, ArrayList<AppItem> appList, int kind) {
        // The kind argument is not stored, so the adapter behaves the same for any value.
        this.context = context;
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // app is final so that the listener made on this bind opens this item's link. A recycled
        // holder gets a new listener on its next bind.
        final AppItem app = appList.get(position);
        holder.appName.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink())));
                } catch (ActivityNotFoundException e) {
                    // The toast wording assumes store links, but it shows for any link that no
                    // installed app can open.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Keeps the name view found once per holder, so binding needs no lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}
