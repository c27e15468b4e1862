/*
 * Builds one pager page from arguments set in newInstance: the asset path, title, caption and a
 * caption-visible flag. onCreateView fills the title and caption views and asks the image cache
 * for the photo, passing an ImageLoadTask for that view and path. showCaption writes the flag back
 * into the arguments, so a page rebuilt from them later starts in the last state chosen.
 */
package com.ixlerel.dev886095.app979808;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo with its title and caption over it. Long-pressing the
 * photo opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private View captionPanel;

    /**
     * The cache is kept in a plain field, not in the arguments, so a fragment the system recreates
     * has none; onCreateView then falls back to the shared ImageCache instance.
     */
    public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
                                                  final boolean captionVisible, final ImageCache imageCache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        final ImageView photo = view.findViewById(R.id.photo);
        final String path = args.getString(PATH);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The view is tagged with its path before the request; when the cache hands back a
        // drawable at once, the tag is cleared again.
        photo.setTag(path);
        photo.setImageDrawable(imageCache.getBitmap(path, new ImageLoadTask(photo, path)));
        if (photo.getDrawable() != null) {
            photo.setTag(null);
        }
        // Registration is made through the activity, so a long press opens the menu built by the
        // activity's onCreateContextMenu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the caption, fading it when animate is set; the page keeps the choice. */
    public void showCaption(final boolean visible, final boolean animate) {
        // The arguments are updated first, even when the view does not exist yet; the method then
        // returns without touching the panel if there is no view or it already shows the requested
        // state, so no fade replays.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // A 250 ms fade, from 0 to 1 alpha when showing and 1 to 0 when hiding; the visibility
            // has already been switched before the fade starts.
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(250);
            captionPanel.startAnimation(fade);
        }
    }
}
