/*
 * Shows one image out of a list of URLs and opens the full gallery when that image is tapped.
 * newInstance stores the list and an index in the arguments. onCreateView reads them back, has
 * Glide load the URL at that index with a 300 ms cross-fade, and wires a tap to start
 * GalleryActivity with the same list and index.
 */
package me.brivira.orientpressevents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.activity.GalleryActivity;

public class ImageFragment extends Fragment {

    private ArrayList<String> imageUrls;
    private int position;
    private ImageView ivImg;

    public static ImageFragment newInstance(ArrayList<String> urls, int pos) {
        ImageFragment fragment = new ImageFragment();
        // Kept in the arguments, which a fragment rebuilt after rotation gets back.
        Bundle args = new Bundle();
        args.putStringArrayList("images", urls);
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        ivImg = view.findViewById(R.id.iv_img);
        // Instances must come from newInstance, otherwise getArguments() is null here.
        imageUrls = getArguments().getStringArrayList("images");
        // The index must lie inside the list, or get below throws IndexOutOfBoundsException.
        position = getArguments().getInt("position");

        Glide.with(getContext())
                .load(imageUrls.get(position))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(ivImg);

        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GalleryActivity.class);
                // The gallery receives the whole list plus the tapped index as current_item, so it
                // can open on the image shown here.
                intent.putStringArrayListExtra("images", imageUrls);
                intent.putExtra("current_item", position);
                getContext().startActivity(intent);
            }
        });

        return view;
    }
}
