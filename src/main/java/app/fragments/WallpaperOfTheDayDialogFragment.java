/*
 * Shows a card for the wallpaper of the day fetched from the API, with its title and thumbnail, a
 * close button and a button that opens that wallpaper. onCreateView hides the background and the
 * card for animateEnter, wires both buttons and starts the request at once. On success the result
 * is stored, the title is set and Picasso loads the thumbnail; the content then replaces the
 * spinner whether or not the thumbnail loads. On failure an error message and the type-2
 * DialogEvent are posted instead.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.squareup.picasso.Picasso;

import retrofit.client.Response;

import events.DialogEvent;
import events.EventBus;
import events.MessageEvent;
import events.WallpaperOfTheDayEvent;

import app.navigation.AnimationHelper;

import app.api.ApiClient;
import retrofit.RetrofitError;

import app.messages.MessageType;

import logging.Logger2;

import com.squareup.picasso.Callback;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;

public class WallpaperOfTheDayDialogFragment extends BaseAnimFragment {
    private ImageView backgroundImage;
    private View cardView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private CircularProgressView progressView;
    private ImageView thumbnailImage;
    /**
     * Set only in the request's success callback and stays null until then; onWallpaperClick posts
     * whatever it holds.
     */
    private WallpaperOfTheDay wallpaperOfTheDay;

    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        // The caller's listener is tied to the background fade-out; the card slides down without a
        // callback.
        AnimationHelper.fadeOut(context, backgroundImage, false, listener);
        AnimationHelper.slideDownFadeOut(context, cardView, false, 0, null);
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {
        // Both views were hidden in onCreateView and are made visible before their enter
        // animations.
        backgroundImage.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, backgroundImage, false, listener);
        AnimationHelper.slideUpFadeIn(context, cardView, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_dialog_wallpaper_of_the_day, viewGroup, false);

        backgroundImage = rootView.findViewById(R.id.bgFragmentDialogWallpaperOfTheDay);
        cardView = rootView.findViewById(R.id.cardFragmentDialogWallpaperOfTheDay);
        thumbnailImage = rootView.findViewById(R.id.imageFragmentDialogWallpaperOfTheDay);
        progressView = rootView.findViewById(R.id.progressFragmentDialogWallpaperOfTheDay);
        contentLayout = rootView.findViewById(R.id.contentFragmentDialogWallpaperOfTheDay);
        titleView = rootView.findViewById(R.id.titleFragmentDialogWallpaperOfTheDay);

        backgroundImage.setVisibility(View.INVISIBLE);
        cardView.setVisibility(View.INVISIBLE);

        ImageView closeBtn = rootView.findViewById(R.id.closeDialogBtn);
        closeBtn.setOnClickListener((v) -> {
            onCloseClick(v);
        });
        rootView.findViewById(R.id.buttonFragmentDialogWallpaperOfTheDay).setOnClickListener((v) -> {
            onWallpaperClick(v);
        });

        // The request starts while the enter animation may still be running, independently of it.
        loadWallpaperOfTheDay();

        return rootView;
    }

    private void loadWallpaperOfTheDay() {
        ApiClient.getInstance().getApi().loadWallpaperOfTheDay(new retrofit.Callback<WallpaperOfTheDay>() {
            @Override
            public void failure(RetrofitError apiError) {
                // Logs the error, tells the user through a MessageEvent, then posts the same
                // type-2 DialogEvent as the close button.
                Logger2.error("Errore loadWallpaperOfTheDay", apiError);
                EventBus.getInstance().post(new MessageEvent(R.string.messaggioErroreDefault, MessageType.ERROR));
                DialogEvent e = new DialogEvent();
                e.setType(2);
                EventBus.getInstance().post(e);
            }

            @Override
            public void success(WallpaperOfTheDay wallpaperOfTheDay, Response meta) {
                // Qualified with the outer class because the callback parameter has the same name
                // as the field.
                WallpaperOfTheDayDialogFragment.this.wallpaperOfTheDay = wallpaperOfTheDay;

                titleView.setText(wallpaperOfTheDay.getLabel(getContext()));
                Picasso.get()
                        .load(wallpaperOfTheDay.getThumbnailUrl())
                        .into(thumbnailImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Both outcomes call showContent, so a thumbnail that fails to
                                // load still leaves the spinner replaced by the title and buttons.
                                showContent();
                            }

                            @Override
                            public void onError(Exception e) {
                                showContent();
                            }
                        });
            }
        });
    }

    private void showContent() {
        // GONE removes the spinner from the layout, so the content takes its space.
        progressView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private static void onCloseClick(View view) {
        DialogEvent e = new DialogEvent();
        e.setType(2);
        EventBus.getInstance().post(e);
    }

    /**
     * Posts the type-2 DialogEvent first, then a WallpaperOfTheDayEvent carrying the stored
     * result.
     */
    private void onWallpaperClick(View view) {
        DialogEvent e = new DialogEvent();
        e.setType(2);
        EventBus.getInstance().post(e);

        EventBus.getInstance().post(new WallpaperOfTheDayEvent(wallpaperOfTheDay));
    }
}
