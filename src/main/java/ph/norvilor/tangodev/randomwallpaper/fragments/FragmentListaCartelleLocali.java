/*
 * Shows the stored local wallpaper folders in a two-column grid and keeps the grid in step with
 * LocalFolderListChangeEvent messages from the EventBus. Loading runs on a background AsyncTask
 * that reads WallpaperLocaliDatabaseService. The result is copied into the same list object the
 * adapter holds, and then the empty-list message is updated. The fragment is registered on the bus
 * while its view exists: an add event reloads the whole list, and a removal event removes the
 * matching folder in place.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaCartelleLocali;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.LocalFolderListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperlocali.WallpaperLocaliDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentListaCartelleLocali extends ScrollAwareChildFragment {

	//Variabili di uso temporaneo
	private RecyclerView recyclerListaCartelleLocali;
	private TextView textViewEmptyMessageListaCartelleLocali;
	private AdapterListaCartelleLocali adapterListaCartelleLocali;
	/**
	 * Created in initRecyclerView and handed to the adapter, so it is always changed in place and
	 * never replaced by a new list.
	 */
	private List<CartellaSfondiLocali> listaCartelleSfondiLocali;

	private void caricaListaCartelleSfondiLocali () {
		// The application context is taken now, on the main thread, because doInBackground runs
		// later and the activity may be gone by then.
		final Context applicationContext = getActivity().getApplicationContext();
		new AsyncTask <Void, Void, List<CartellaSfondiLocali>> () {

			@Override
			protected List<CartellaSfondiLocali> doInBackground(Void... voids) {
				WallpaperLocaliDatabaseService wallpaperLocaliDatabaseService = new WallpaperLocaliDatabaseService(applicationContext);
				return wallpaperLocaliDatabaseService.caricaListaCartelleLocali();
			}

			@Override
			protected void onPostExecute(List<CartellaSfondiLocali> listaCartelle) {
				super.onPostExecute(listaCartelle);
				// If the fragment is no longer attached by the time the query ends, the result is
				// dropped without touching the views.
				if (getActivity() == null) {
					return;
				}
				// Clearing and refilling keeps the list object shared with the adapter.
				listaCartelleSfondiLocali.clear();
				listaCartelleSfondiLocali.addAll(listaCartelle);
				adapterListaCartelleLocali.notifyDataSetChanged();

				onListaCartelleLocaliChange();
			}

		}.execute();
	}

	// Inizializzo la recyclerView delle cartelle sfondi locali
	private void initRecyclerView() {
		// A grid of two columns; the adapter and the backing list are created here, before
		// resetAndLoad uses them.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerListaCartelleLocali.setLayoutManager(layoutManager);
		listaCartelleSfondiLocali = new ArrayList<>();
		adapterListaCartelleLocali = new AdapterListaCartelleLocali(getActivity().getApplicationContext(), listaCartelleSfondiLocali);
		recyclerListaCartelleLocali.setAdapter(adapterListaCartelleLocali);
		recyclerListaCartelleLocali.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only the vertical delta is passed on, following the same scroll-reporting rule
				// as the other child fragments.
				notifyScroll(dy);
			}
		});
	}

	/**
	 * The empty message fades in only when it is INVISIBLE and the list is empty, and it is hidden
	 * only when it is VISIBLE and the list has items. A view in any other visibility state is left
	 * alone.
	 */
	private void onListaCartelleLocaliChange () {
		if(listaCartelleSfondiLocali.isEmpty()) {
			if (textViewEmptyMessageListaCartelleLocali.getVisibility() == View.INVISIBLE) {
				textViewEmptyMessageListaCartelleLocali.setVisibility(View.VISIBLE);
				RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), textViewEmptyMessageListaCartelleLocali, false, null);
			}
		} else {
			if (textViewEmptyMessageListaCartelleLocali.getVisibility() == View.VISIBLE) {
				textViewEmptyMessageListaCartelleLocali.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Carico (dall'inizio) la lista delle cartelle sfondi locali
	private void resetAndLoad() {
		// Rimuovo dalla recycle view tutti gli elementi caricati
		if (listaCartelleSfondiLocali.size() > 0) {
			// The adapter is notified only when there were items to clear, so an empty list causes
			// no refresh.
			listaCartelleSfondiLocali.clear();
			recyclerListaCartelleLocali.getAdapter().notifyDataSetChanged();
		}

		// Riporto la lista all'inizio e resetto lo scroll
		recyclerListaCartelleLocali.scrollToPosition(0);
		// Scrolls the grid back to the top and asks the parent to reset its scroll state before
		// new data arrives.
		requestResetScroll();

		// Carico la lista con un breve ritardo
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The load starts 500 ms later, so the fragment may have been detached by then; in
				// that case nothing is loaded.
				if (getActivity() == null) {
					return;
				}
				caricaListaCartelleSfondiLocali();
			}
		}, 500);
	}

	// Binding to layout
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_lista_cartelle_locali, container, false);

		//TextView da mostrare quando la lista è vuota
		textViewEmptyMessageListaCartelleLocali = (TextView) view.findViewById(R.id.textViewEmptyMessageListaCartelleLocali);

		//RecyclerView per lista di cartelle sfondi locali
		recyclerListaCartelleLocali = (RecyclerView) view.findViewById(R.id.recyclerListaCartelleLocali);
		initRecyclerView();

		resetAndLoad();

		// The fragment is registered after the views and list exist, because any event received
		// from then on uses them.
		EventBus.getInstance().register(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters in step with the view being destroyed, so events stop reaching a fragment
		// whose views are gone.
		EventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onReceiveLocalFolderListChangeEvent(LocalFolderListChangeEvent event) {
		try {
			// Any addition reloads everything through resetAndLoad, with its 500 ms delay.
			if (event.isAdd()) {
				resetAndLoad();
			} else {
				if (!event.isAdd()) {
					CartellaSfondiLocali cartellaDaRimuovere = null;
					// Folders are matched by id. If several share the id, the last one found is
					// removed, and if none matches (for example, while a reload is still pending)
					// nothing changes.
					for(CartellaSfondiLocali cartellaSfondiLocali: listaCartelleSfondiLocali) {
						if (cartellaSfondiLocali.getId() == event.getCartellaEliminata().getId()) {
							cartellaDaRimuovere = cartellaSfondiLocali;
						}
					}
					if (cartellaDaRimuovere != null) {
						// The index is looked up before the removal so that notifyItemRemoved can
						// animate just that cell.
						int positionToRemove = listaCartelleSfondiLocali.indexOf(cartellaDaRimuovere);
						listaCartelleSfondiLocali.remove(positionToRemove);
						adapterListaCartelleLocali.notifyItemRemoved(positionToRemove);

						// Eseguo tutti i controlli in merito al cambiamento della lista di sfondi
						onListaCartelleLocaliChange();
					}
				}
			}
		} catch (Exception e) {
			// Any exception while handling the event is logged and not rethrown, so the bus
			// dispatch continues.
			CusLog.e("Errore onReceiveLocalFolderListChangeEvent", e);
		}
	}

}
