/*
 * Shows a list of question-and-answer pairs on an animated screen. onCreateView hides the toolbar
 * and background, sets up the toolbar and a vertical list backed by faqItems, then schedules a
 * load half a second later. The load reads two parallel string arrays off the main thread and
 * appends the pairs to the list one row at a time. animateEnter reveals the hidden views and
 * animateExit slides the list away, and each passes the caller's listener to one animation only.
 * Back navigation posts a DialogEvent of type 2 on the shared EventBus.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaqAdapter;

import java.util.ArrayList;
import java.util.List;

import events.DialogEvent;
import events.EventBus;

import app.model.FaqItem;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Fragment per la schermata help
 */
public class FaqFragment extends BaseAnimFragment {
    private Toolbar toolbar;
    private ImageView background;
    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    /**
     * The adapter and the loader share this list: onPostExecute appends to this same object and
     * then notifies the adapter, so it must not be replaced after setupRecycler hands it over.
     */
    private List<FaqItem> faqItems;

    @Override
    public void animateExit(Context context, Animation.AnimationListener animationListener) {
        // Only the list's animation carries the caller's listener; the background and toolbar
        // animate at the same time without one.
        AnimationHelper.slideDownFadeOut(context, recyclerView, false, 0, animationListener);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbar, false, 0, null);
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener animationListener) {
        // This undoes the INVISIBLE set in onCreateView before animating. The list was never
        // hidden and is not animated here.
        toolbar.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);
        AnimationHelper.fadeIn(context, background, false, animationListener);
        AnimationHelper.slideDownFadeIn(context, toolbar, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq, container, false);

        toolbar = v.findViewById(R.id.toolbarFragmentFaq);
        recyclerView = v.findViewById(R.id.recyclerFaq);
        background = v.findViewById(R.id.bgFragmentFaq);

        // Nascondo tutty i componenti
        toolbar.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);

        setupToolbar();
        setupRecycler();
        scheduleReload();
        return v;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(v -> goBack(v));
    }

    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new FadeSlideItemAnimator());
        faqItems = new ArrayList<>();
        adapter = new FaqAdapter(getActivity().getApplicationContext(), faqItems);
        recyclerView.setAdapter(adapter);
    }

    private void scheduleReload() {
        // The Handler binds to the calling thread's looper, here the main thread, so the reload
        // runs there 500 ms after the view is built.
        new Handler().postDelayed(() -> scrollToTopAndReload(), 500);
    }

    private void scrollToTopAndReload() {
        // The fragment may have been detached during the delay; without this check, getActivity()
        // in loadFaqItems would be null.
        if (getActivity() == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        loadFaqItems();
    }

    private void loadFaqItems() {
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, List<FaqItem>>() {
            @Override
            protected List<FaqItem> doInBackground(Void... voids) {
                // Questions and answers are paired by index, so the answers array needs at least
                // as many entries as the questions array.
                String[] domande = context.getResources().getStringArray(R.array.array_faq_domande);
                String[] risposte = context.getResources().getStringArray(R.array.array_faq_risposte);
                List<FaqItem> newFaqItems = new ArrayList<>();
                for (int i = 0; i < domande.length; i++) {
                    FaqItem faqItem = new FaqItem(domande[i], risposte[i]);
                    newFaqItems.add(faqItem);
                }
                return newFaqItems;
            }

            @Override
            protected void onPostExecute(List<FaqItem> newFaqItems) {
                // This runs on the main thread. One insertion notice per item lets the item
                // animator animate each row; with three pairs the calls are notifyItemInserted(0),
                // then (1), then (2).
                for (FaqItem faqItem : newFaqItems) {
                    faqItems.add(faqItem);
                    adapter.notifyItemInserted(faqItems.size() - 1);
                }
            }
        }.execute();
    }

    /**
     * Gestisce il click sul pulsante "back" della schermata help.
     */
    private static void goBack(View view) {
        DialogEvent dialogEventModel = new DialogEvent();
        dialogEventModel.setType(2);
        EventBus.getInstance().post(dialogEventModel);
    }
}
