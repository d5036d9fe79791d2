/*
 * A full-screen dialog fragment whose background and card start invisible and are revealed by
 * animateEnter. On exit, animateExit fades the background and slides the card down. Its one button
 * posts a DialogEvent of type 2 on the shared EventBus.
 */
package app.fragments;

import app.navigation.AnimationHelper;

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

import ph.norvilor.tangodev.randomwallpaper.R;

public class NewFeaturesDialogFragment extends BaseAnimFragment {

    private View card;
    private ImageView backgroundImage;

    /**
     * Builds a fresh DialogEvent on every click; the type number is the only data it carries.
     */
    private static void postDialogEvent(View v) {
        DialogEvent event = new DialogEvent();
        event.setType(2);
        EventBus.getInstance().post(event);
    }

    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        // Only the background animation reports to the caller's listener; the card animation runs
        // with none.
        AnimationHelper.fadeOut(context, backgroundImage, false, listener);
        AnimationHelper.slideDownFadeOut(context, card, false, 0, null);
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {
        // Visibility is set before the animations start because onCreateView leaves both views
        // invisible.
        backgroundImage.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);
        AnimationHelper.fadeIn(context, backgroundImage, false, listener);
        AnimationHelper.slideUpFadeIn(context, card, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_new_features, container, false);

        backgroundImage = view.findViewById(R.id.bgFragmentDialogNewFeatures);
        card = view.findViewById(R.id.cardFragmentDialogNewFeatures);
        // Kept hidden until animateEnter, so neither view appears before its entry animation.
        backgroundImage.setVisibility(View.INVISIBLE);
        card.setVisibility(View.INVISIBLE);

        Button buttonFineNewFeatures = view.findViewById(R.id.buttonFragmentDialogNewFeatures);
        buttonFineNewFeatures.setOnClickListener(NewFeaturesDialogFragment::postDialogEvent);

        return view;
    }

}
