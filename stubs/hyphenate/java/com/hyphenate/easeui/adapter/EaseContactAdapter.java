// Stands in for EaseUI's (locally modified module) EaseContactAdapter (4-argument form): a row per
// contact with nick and round avatar. A row layout given by the app is used with its views named
// "name" and "avatar"; with none (0) the row is built in code.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
    private final int res;

    /** The last argument is the caller's list flag; the stand-in shows every list the same way. */
    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects, String flag) {
        super(context, resource, objects);
        this.res = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EaseUser user = getItem(position);
        Context context = getContext();
        if (res == 0) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setText(user.getNick());
            return row;
        }
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(res, parent, false);
        TextView name = (TextView) row.findViewById(idOf("name"));
        if (name != null) {
            name.setText(user.getNick());
        }
        ImageView avatar = (ImageView) row.findViewById(idOf("avatar"));
        if (avatar != null) {
            Glide.with(context).load(user.getAvatar()).transform(new GlideCircleTransform(context)).into(avatar);
        }
        return row;
    }

    private int idOf(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
