/*
 * Shows a read-only FAQ list built from two string-array resources, one of questions and one of
 * answers. onCreateView binds the toolbar, its shadow container, the background and the
 * RecyclerView, hides the toolbar container and background for show to reveal, sets up the adapter
 * around listaFaq and calls resetAndLoad. After 500 ms, caricaFaq pairs the arrays off the main
 * thread and appends the entries one at a time. The back arrow posts a hide event on the EventBus,
 * while show and hide run the entry and exit animations.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaFaq;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.faq.FaqEntry;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentFaq extends AnimatedFragment
{
    //region Variabili
    private RecyclerView recyclerFaq;
    /**
     * List handed to the adapter; it is changed only in caricaFaq's onPostExecute, with a
     * notifyItemInserted after each add.
     */
    private List<FaqEntry> listaFaq;
    private AdapterListaFaq adapterListaFaq;

    private ImageView bgFragmentFaq;
    private ZDepthShadowLayout containerToolbarFragmentFaq;
    private Toolbar toolbarFragmentFaq;
    //endregion

    public FragmentFaq()
    {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        toolbarFragmentFaq = view.findViewById(R.id.toolbarFragmentFaq);
        containerToolbarFragmentFaq = view.findViewById(R.id.containerToolbarFragmentFaq);
        recyclerFaq = view.findViewById(R.id.recyclerFaq);
        bgFragmentFaq = view.findViewById(R.id.bgFragmentFaq);


        // Hidden so show can reveal them with animations; recyclerFaq stays visible.
        containerToolbarFragmentFaq.setVisibility(View.INVISIBLE);
        bgFragmentFaq.setVisibility(View.INVISIBLE);


        initBackButton();
        initRecyclerView();
        resetAndLoad();

        return view;
    }


    private void initBackButton()
    {
        toolbarFragmentFaq.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }


    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFaq.setLayoutManager(linearLayoutManager);

        CustomItemAnimator customItemAnimator = new CustomItemAnimator();
        recyclerFaq.setItemAnimator(customItemAnimator);

        listaFaq = new ArrayList<>();

        adapterListaFaq = new AdapterListaFaq(getActivity().getApplicationContext(), listaFaq);

        recyclerFaq.setAdapter(adapterListaFaq);
    }


    private void resetAndLoad()
    {
        // Posted on the main thread's Handler with a 500 ms delay, and skipped if the fragment has
        // no Activity by then, since caricaFaq dereferences getActivity().
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(getActivity() == null)
                {
                    return;
                }

                recyclerFaq.scrollToPosition(0);

                caricaFaq();
            }
        }, 500);
    }


    private void caricaFaq()
    {
        // Captured on the main thread so the background work never calls getActivity().
        final Context applicationContext = getActivity().getApplicationContext();

        new AsyncTask<Void, Void, List<FaqEntry>>()
        {
            @Override
            protected List<FaqEntry> doInBackground(Void... voids)
            {
                Context context = applicationContext;

                String[] arrayDomande = context.getResources().getStringArray(R.array.array_faq_domande);
                String[] arrayRisposte = context.getResources().getStringArray(R.array.array_faq_risposte);

                // This local listaFaq shadows the field; only onPostExecute touches the field the
                // adapter uses.
                List<FaqEntry> listaFaq = new ArrayList<>();

                // Entries pair by index, so the answers array must be at least as long as the
                // questions array or arrayRisposte[i] throws ArrayIndexOutOfBoundsException. Extra
                // answers are ignored; for example, 4 questions and 5 answers give 4 entries.
                for(int i = 0; i < arrayDomande.length; i++)
                {
                    FaqEntry faqEntry = new FaqEntry(arrayDomande[i], arrayRisposte[i]);
                    listaFaq.add(faqEntry);
                }

                return listaFaq;
            }



            @Override
            protected void onPostExecute(List<FaqEntry> faqEntries)
            {
                // Entries are appended after whatever listaFaq already holds, and each is
                // announced at its own index so the item animator plays one insertion per row.
                for(FaqEntry faqEntry : faqEntries)
                {
                    listaFaq.add(faqEntry);
                    adapterListaFaq.notifyItemInserted(listaFaq.size() - 1);
                }
            }
        }.execute();
    }




    //region Animazioni
    @Override
    public void show(Context context, Animation.AnimationListener animationListener)
    {
        // Both views were set INVISIBLE in onCreateView and must be visible before animating; only
        // the background fade reports to animationListener.
        containerToolbarFragmentFaq.setVisibility(View.VISIBLE);
        bgFragmentFaq.setVisibility(View.VISIBLE);

        RevealAnimationUtils.fadeInView(context, bgFragmentFaq, false, animationListener);
        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentFaq, false, null);
    }



    @Override
    public void hide(Context context, Animation.AnimationListener animationListener)
    {
        // The caller's listener follows the recycler's slide-down; the background and toolbar exit
        // animations run without one.
        RevealAnimationUtils.slideDownAndFadeOutView(context, recyclerFaq, false, 0, animationListener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentFaq, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentFaq, false, 0, null);
    }
    //endregion
}
