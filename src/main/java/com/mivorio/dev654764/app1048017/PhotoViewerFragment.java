/*
 * Builds one pager page from values stored in its argument Bundle: the asset path, title, caption
 * and whether the caption panel shows. onCreateView tags the photo with its asset path and asks
 * the ImageLoader for the image. A cached image is set at once; otherwise ImageLoadTask sets it
 * later, but only if the tag still matches. setCaptionsVisible writes the new state back into the
 * arguments, so a view built later, or rebuilt, starts in that state.
 */
package com.mivorio.dev654764.app1048017;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The loader lives only in this field, not in the Bundle, so a fragment the system
        // recreates has it null; onCreateView covers that case.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        if (imageLoader == null) {
            // A page restored by the pager after recreation gets the app's loader.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // The tag must be set before load, because the task's onPostExecute only sets the image
        // while the tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, setCaptionsVisible only records the state and leaves the detached
        // panel alone.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when crossFade is set. A page whose view
     * is not made yet takes the state when it is.
     */
    public void setCaptionsVisible(final boolean visible, boolean crossFade) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Cancelling first keeps a running fade-out's end action from hiding a panel that has just
        // been shown, since that action only runs when the animation ends normally.
        panel.animate().cancel();
        if (!crossFade) {
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f);
        } else {
            panel.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                    // Full opacity is restored once the panel is hidden, which is the same state
                    // the non-faded path leaves.
                    panel.setAlpha(1f);
                }
            });
        }
    }
}
