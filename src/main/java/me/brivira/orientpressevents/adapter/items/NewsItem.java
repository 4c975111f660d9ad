/*
 * Shows one News entry as a list row. The holder looks up its image, title and date views once in
 * its constructor, and bind fills them from the News each time the row is bound. Bind also sets a
 * click listener that opens NewsDetailsActivity with that News as an intent extra.
 */
package me.brivira.orientpressevents.adapter.items;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;
import me.brivira.orientpressevents.adapter.base.BaseItem;
import me.brivira.orientpressevents.adapter.base.BindableViewHolder;
import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.widget.FontTextView;

public class NewsItem extends BaseItem<News, NewsItem.NewsViewHolder> {

    public NewsItem(News news) {
        super(news);
    }

    @Override
    public NewsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NewsViewHolder(view, adapter);
    }

    @Override
    public int getItemViewType() {
        return ViewType.VIEW_TYPE_NEWS;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news;
    }

    protected static class NewsViewHolder extends BindableViewHolder<News> {

        private ImageView ivImg;
        private FontTextView tvTitle, tvDate;

        public NewsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The lookups run once per holder. Holders are recycled across rows, so bind must
            // reset every view it touches.
            ivImg = view.findViewById(R.id.iv_img);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDate = view.findViewById(R.id.tv_date);
        }

        @Override
        public void bind(final News itemObject) {
            // Bind image
            String url = itemObject.getImageUrl();
            // A null or empty URL hides the image view, so the row collapses and a recycled row
            // does not show an earlier entry's picture.
            if (url != null && url.length() != 0) {
                ivImg.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously with a 300 ms cross-fade. Loading into the
                // same view replaces any request still pending for it.
                Glide.with(ivImg.getContext())
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(ivImg);
            } else {
                ivImg.setVisibility(View.GONE);
            }

            // Bind title
            tvTitle.setText(itemObject.getTitle());

            // Bind date
            tvDate.setText(itemObject.getDateSentFormatted());

            // Bind click listener
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // itemObject is captured as final, and the listener is replaced on each bind,
                    // so a click opens the News bound most recently rather than one from an
                    // earlier use of the recycled holder.
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    // The receiving activity must read the same "news" key. Passing News through
                    // putExtra requires it to be Serializable or Parcelable.
                    intent.putExtra("news", itemObject);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
