/*
 * Feeds AdvertiseItem rows to an Android list, building each row as an AdvertiseItemView and
 * reusing recycled rows through a ViewHolder stored in the row's tag. Icons load asynchronously
 * through ImageLoader. IconCallback compares the icon view's tag so that only the row's current
 * item receives its image. The adapter also handles download button clicks: it finds the item from
 * the index stored in the button, reports the click to ADSDK and passes the item to
 * AdvertiseHelper.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdvertiseHelper;
import mobi.zendanix.sdk.ad.image.ImageLoadTask;
import mobi.zendanix.sdk.ad.image.ImageLoader;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.ui.DownloadButton;

public class AdvertiseAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<AdvertiseItem> advertiseItems;

    /**
     * Nulls are rejected here so that getCount, getView and onClick need no null checks; the list
     * reference is stored as given.
     */
    public AdvertiseAdapter(Context context, List<AdvertiseItem> advertiseItems) {
        if(context == null){
            throw new IllegalArgumentException("context can not be null");
        }

        if(advertiseItems == null){
            throw new IllegalArgumentException("advertiseItems can not be null");
        }
        this.context = context;
        this.advertiseItems = advertiseItems;
    }

    @Override
    public int getCount() {
        return advertiseItems.size();
    }

    @Override
    public Object getItem(int position) {
        return advertiseItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return advertiseItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertiseItem item = advertiseItems.get(position);

        ViewHolder holder;
        if(convertView == null){
            AdvertiseItemView itemView = new AdvertiseItemView(context);
            // The whole row gets this listener too, but onClick acts only on a DownloadButton, so
            // a tap elsewhere on the row does nothing here.
            itemView.setOnClickListener(this);
            itemView.setBackgroundColor(Color.WHITE);

            holder = new ViewHolder();
            holder.iconView = itemView.getIconView();
            holder.titleView = itemView.getTitleView();
            holder.descriptionView = itemView.getDescriptionView();
            holder.downloadButton = itemView.getDownloadButton();
            holder.downloadButton.setOnClickListener(this);

            convertView = itemView;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // A recycled row is reset to the default icon so it does not show the previous item's
            // icon while the new one loads.
            holder.iconView.setImageDrawable(AdvertiseItemView.defaultIcon);
        }

        // The tag names the row's current item, so a late icon of an earlier item is dropped.
        holder.iconView.setTag(item);
        ImageLoader.load(context, item.getImg(), new IconCallback(holder.iconView));
        holder.titleView.setText(item.getAppName());
        holder.descriptionView.setText(item.getDescription());
        // The position is stored on each bind, so a row first shown at position 3 and reused for
        // position 10 now reports 10.
        holder.downloadButton.setIndex(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(v instanceof DownloadButton){
            DownloadButton downloadButton = (DownloadButton) v;

            // get throws if the stored index is outside the list; the null check below covers only
            // null entries.
            AdvertiseItem item = advertiseItems.get(downloadButton.getIndex());

            if(item != null){
                ADSDK.getInstance(context).reportClick(item);

                AdvertiseHelper.handleClick(context, item);
            }
        }
    }

    public static class ViewHolder{
        public ImageView iconView;
        public TextView titleView;
        public TextView descriptionView;
        public DownloadButton downloadButton;
    }

    /**
     * The tag is captured in the constructor, so getView must set the icon view's tag before it
     * creates this callback.
     */
    public static class IconCallback implements ImageLoadTask.ImageCallback{

        private ImageView imageView;
        private Object tag;

        public IconCallback(ImageView imageView) {
            this.imageView = imageView;
            this.tag = imageView.getTag();
        }

        @Override
        public void onImageLoaded(Drawable drawable) {
            // Identity comparison: if the view was rebound to another item before loading
            // finished, the tags differ and the drawable is dropped.
            if (imageView.getTag() == tag)
                imageView.setImageDrawable(drawable);
        }
    }

}
