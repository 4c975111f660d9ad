/*
 * Displays a single image fetched by URL. newInstance puts the URL into the fragment arguments,
 * and onCreateView reads it back and has Glide load it into the layout's ImageView with Glide's
 * default cross-fade.
 */
package me.brivira.orientpressevents.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import me.brivira.orientpressevents.R;

public class GalleryFragment extends Fragment {

    private ImageView ivImage;
    private String imageUrl;

    public static GalleryFragment newInstance(String url) {
        GalleryFragment fragment = new GalleryFragment();
        // Kept in the arguments, which a fragment rebuilt after rotation gets back.
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ivImage = view.findViewById(R.id.iv_img);
        // Instances must come from newInstance, otherwise getArguments() is null here.
        imageUrl = getArguments().getString("url");

        // The load starts only after inflation, because Glide needs ivImage as its target.
        Glide.with(getContext())
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivImage);

        return view;
    }
}
