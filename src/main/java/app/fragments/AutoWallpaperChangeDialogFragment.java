/*
 * A dialog-style screen with a backdrop image and a card holding one button. onCreateView inflates
 * the layout and leaves both views INVISIBLE, so nothing shows until the host calls animateEnter,
 * which makes them visible and animates them in; animateExit animates them out again. In both
 * hooks only the backdrop animation gets the caller's listener, while the card animates alongside
 * with none. Pressing the button posts a DialogEvent of type 2 on the shared EventBus.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import events.DialogEvent;
import events.EventBus;
import app.navigation.AnimationHelper;

import ph.norvilor.tangodev.randomwallpaper.R;

public class AutoWallpaperChangeDialogFragment extends BaseAnimFragment {

    private ImageView background;
    private View card;

    @Override
    public void animateExit(final Context context, Animation.AnimationListener onAnimationEnd) {
        AnimationHelper.fadeOut(context, background, false, onAnimationEnd);
        AnimationHelper.slideDownFadeOut(context, card, false, 0, null);
    }

    @Override
    public void animateEnter(final Context context, Animation.AnimationListener onAnimationEnd) {
        background.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, onAnimationEnd);
        AnimationHelper.slideUpFadeIn(context, card, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_auto_wallpaper_change, container, false);

        background = view.findViewById(R.id.bgFragmentDialogAutoWallpaperChange);
        card = view.findViewById(R.id.cardFragmentDialogAutoWallpaperChange);

        // Hidden here so the views do not appear at full opacity before animateEnter fades them
        // in.
        background.setVisibility(View.INVISIBLE);
        card.setVisibility(View.INVISIBLE);

        Button btn = view.findViewById(R.id.buttonFragmentDialogAutoWallpaperChange);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogEvent evt = new DialogEvent();
                evt.setType(2);
                EventBus.getInstance().post(evt);

            }

        });

        return view;
    }
}
