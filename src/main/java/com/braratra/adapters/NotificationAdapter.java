/*
 * Binds each pair of list id and NotificationItem to a row that shows a title, a message, an icon,
 * an optional image and an optional underlined link. Glide loads the icon and the image from their
 * URLs, and bundled drawables are used when a URL is empty or loading fails. A click on the link
 * calls back into the owning NotificationActivity, and the first value of each pair is reported as
 * the row's stable id.
 */
package com.braratra.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braratra.activities.NotificationActivity;
import com.braratra.lite.R;
import com.braratra.model.NotificationItem;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class NotificationAdapter extends DragItemAdapter<Pair<Long, NotificationItem>, DragItemAdapter.ViewHolder> {
    private Context context;
    private NotificationActivity activity;
    private int layoutId;
    private int grabHandleId;
    private boolean dragOnLongPress;

    public NotificationAdapter(Context context, ArrayList<Pair<Long, NotificationItem>>
            itemList, int layout_id, int grabbing_handle_id, boolean dragOnLongPress) {
        this.context = context;
        // The context must be a NotificationActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (NotificationActivity) context;
        layoutId = layout_id;
        grabHandleId = grabbing_handle_id;
        this.dragOnLongPress = dragOnLongPress;
        // Stable ids come from getUniqueItemId, which returns the first value of each pair, so
        // those values must be unique within one list.
        setHasStableIds(true);
        setItemList(itemList);
    }

    public NotificationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new NotificationViewHolder(view);
    }

    public void bindItemView(NotificationViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The swipe listener in NotificationActivity reads this tag to find out which pair was
        // swiped.
        holder.itemView.setTag(mItemList.get(position));
        final NotificationItem notification = mItemList.get(position).second;
        holder.titleView.setText(notification.getTitle());
        holder.messageView.setText(notification.getMessage());

        // Loads the notification icon, falling back to the default one

        if (notification.getIconUrl().length() > 0) {
            Glide.with(context).load(notification.getIconUrl())
                    .placeholder(R.drawable.notification_icon)
                    .error(R.drawable.notification_icon)
                    .override(80, 80)
                    .into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.notification_icon);
        }

        // Rows are recycled, so each branch sets the visibility explicitly; otherwise a row
        // without an image could keep showing the image view from a previous notification.
        if (notification.getImageUrl().length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(notification.getImageUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        if (notification.getExtraUrl().length() > 0) {
            holder.extraUrlView.setVisibility(View.VISIBLE);
            // Underlines whatever text the layout already put in this view; the URL itself is
            // never displayed.
            SpannableString content = new SpannableString(holder.extraUrlView.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.extraUrlView.setText(content);
            holder.extraUrlView.setOnClickListener(new View.OnClickListener() {
                // The title and URL are copied when the row is bound, so a click opens the values
                // of the notification bound at that moment.
                private String title = notification.getTitle();
                private String extraUrl = notification.getExtraUrl();
                @Override
                public void onClick(View view) {
                    activity.openPage(title, extraUrl);
                }
            });
        } else {
            holder.extraUrlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast succeeds.
        bindItemView((NotificationViewHolder) holder, position);
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    /**
     * Looks up the row's child views once, so that binding does not search the layout again.
     */
    class NotificationViewHolder extends DragItemAdapter.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView messageView;
        private TextView extraUrlView;
        private ImageView imageView;

        NotificationViewHolder(View itemView) {
            // Passes the adapter's grab handle id and long-press flag on to
            // DragItemAdapter.ViewHolder.
            super(itemView, grabHandleId, dragOnLongPress);
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            messageView = itemView.findViewById(R.id.message);
            extraUrlView = itemView.findViewById(R.id.extra_url);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Routes creation through createItemViewHolder, so every holder is a NotificationViewHolder.
     */
    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
