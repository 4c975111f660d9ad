/*
 * Shows picked files as rows with a name, a readable size and a delete icon. Each bind slides the
 * row in from the left. Tapping delete slides the row out, and only when that animation ends does
 * it pass the row's position to FilesAdapterClickListener. Removing the item from the list and
 * notifying the adapter are left to that listener.
 */
package me.brivira.orientpressevents.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.text.DecimalFormat;
import java.util.List;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.interfaces.FilesAdapterClickListener;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder>
{

  private LayoutInflater           mInflater;
  private List<ChosenFile>              mData;
  private FilesAdapterClickListener listener;
  private Context mContext;


  public FilesAdapter(Context context, List<ChosenFile> data, FilesAdapterClickListener listener)
  {
    this.mInflater = LayoutInflater.from(context);
    this.mData = data;
    this.listener = listener;
    this.mContext = context;
  }
  private String getFileName(Uri uri)
  {
    String result = null;
    if (uri.getScheme().equals("content")) {
      Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }
    if (result == null) {
      result = uri.getPath();
      int cut = result.lastIndexOf('/');
      if (cut != -1) {
        result = result.substring(cut + 1);
      }
    }
    return result;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                       int viewType)
  {
    View view = mInflater.inflate(R.layout.news_details_recycler_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder,
                               int position)
  {
    // The row starts invisible and becomes visible only when the slide-in starts, so it does not
    // flash at its final place first.
    holder.root.setVisibility(View.INVISIBLE);

    ChosenFile file = mData.get(position);
    holder.tvName.setText(file.getDisplayName());
    holder.ivDelete.setVisibility(View.VISIBLE);
    holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    holder.tvSize.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    holder.tvSize.setVisibility(View.VISIBLE);
    // 1048576 is 1024 × 1024. Sizes under one megabyte are shown in kilobytes instead. For
    // example, 524288 bytes gives 0.5, which is below 1, so it becomes 512 kb. 1572864 bytes stays
    // as "1.5 mb", because "#.#" keeps at most one decimal.
    float size = file.getSize()/1048576f;
    String ext = "mb";
    if(size < 1){
      size = file.getSize()/1024f;
      ext = "kb";
    }
    holder.tvSize.setText(new DecimalFormat("#.#").format(size)+" "+ ext);

    holder.ivDelete.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // With no listener the delete icon does nothing, not even the slide-out.
        if(listener!=null)
        {
          Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
          animation.setAnimationListener(new Animation.AnimationListener()
          {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
              // The position is read when the animation ends, not at bind time, so it reflects the
              // row's current place. It is RecyclerView.NO_POSITION (-1) if the holder is no
              // longer bound by then.
              listener.onFileClicked(holder.getAdapterPosition());
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
          });
          holder.root.startAnimation(animation);

        }
      }
    });
    // The slide-in runs on every bind, including when a recycled holder is rebound while
    // scrolling.
    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);

    animation.setAnimationListener(new Animation.AnimationListener(){
      public void onAnimationStart(Animation a){
        holder.root.setVisibility(View.VISIBLE);
      }

      public void onAnimationRepeat(Animation a){}

      public void onAnimationEnd(Animation a){}
    });
    holder.root.startAnimation(animation);

  }

  @Override
  public int getItemCount()
  {
    return mData.size();
  }


  /**
   * Uses the news_details_recycler_item layout also used by NewsLinkAdapter, with its delete and
   * size views switched on in onBindViewHolder.
   */
  class ViewHolder extends RecyclerView.ViewHolder
  {
    TextView tvName;
    ImageView ivDelete;
    TextView tvSize;
    LinearLayout root;

    ViewHolder(View itemView)
    {
      super(itemView);
      tvName = itemView.findViewById(R.id.news_details_recycler_item_text);
      ivDelete = itemView.findViewById(R.id.news_details_recycler_item_delete);
      tvSize = itemView.findViewById(R.id.news_details_recycler_item_size);
      root = itemView.findViewById(R.id.news_details_recycler_item_root);
    }
  }
}
