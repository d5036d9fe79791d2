/*
 * Builds a fixed catalogue of 25 wallpaper source descriptors and answers which of them the user
 * can currently draw from. Each descriptor is an anonymous WallpaperSource that supplies its
 * wallpaper model class and creates a fresh fetcher, then gets an integer tipo, a machine name,
 * display resources, a group key and, for some, a product SKU. The catalogue is built on first use
 * and kept in a static list, so every later call sees the same descriptor objects in the same
 * order. The full catalogue is narrowed to the isEnabled() ones, then to those that
 * AcquisitionContext enables for this Context, with extra emptiness checks for the local and
 * favorites sources.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

import android.content.Context;

import app.billing.EntitlementChecker;
import wallpaper.source.ArtwolfSource;
import wallpaper.source.BingSource;
import wallpaper.source.ChromecastSource;
import wallpaper.source.LifeOfPixSource;
import wallpaper.source.LocalWallpaperSource;
import wallpaper.source.NasaSource;
import wallpaper.source.PexelsAnimalsSource;
import wallpaper.source.FavoriteWallpaperSource;
import wallpaper.source.UnsplashCollectionSource;
import wallpaper.source.UnsplashComSource;
import wallpaper.source.UnsplashQuerySource;
import wallpaper.source.UnsplashSource;
import wallpaper.source.AbstractWallpaperSource;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.artwolf.ArtwolfWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.lifeofpix.LifeOfPixWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.pexels_animals.PexelsAnimalsWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash.UnsplashWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;

import preferences.AcquisitionContext;
import local.LocalFolderLoader;
import favorites.FavoriteWallpaperRepository;

/**
 * All members are static, so callers use the class directly and never hold an instance; shared
 * state lives only in the cached catalogue field below.
 */
public class WallpaperSources {

    /**
     * Cached catalogue of every descriptor, enabled or not, filled once by
     * getListaWallpaperSourceDisponibili and kept for the life of the class; null means it has not
     * been built yet.
     */
    private static List<WallpaperSource> listaWallpaperSourceDisponibili;

    /**
     * Returns the sources the user can actually use right now: enabled descriptors that
     * AcquisitionContext also enables by tipo, dropping the local and favorites sources while they
     * have nothing to show. The result is a new list in catalogue order, and it may be empty.
     * Example: if only tipos 2 and 7 are enabled for the user and the local folder holds no
     * wallpapers, the loop keeps Nasa (tipo 2) and skips tipo 7, returning a one-element list.
     */
    public static List<WallpaperSource> getListaWallpaperSourceAttive(Context context){

        // A new AcquisitionContext is built from the Context on every call, so each result
        // reflects the current per-tipo settings rather than a cached view.
        AcquisitionContext acquisitionContext = new AcquisitionContext(context);

        // Starts from the isEnabled() subset, so descriptors switched off with setEnabled(false)
        // are excluded here whatever AcquisitionContext says about their tipo.
        List<WallpaperSource> listaSource = getListaWallpaperSourcesEnabled();

        List<WallpaperSource> listaSourceAttivate = new ArrayList<>();

        for( WallpaperSource wallpaperSource : listaSource){

            // The per-user check is keyed only by the integer tipo, so tipos must stay unique and
            // stable; renumbering a descriptor changes which setting controls it.
            if (acquisitionContext.isSourceEnabled(wallpaperSource.getTipo())) {

                //se è la fonte sfondi locali, non la aggiungo alla lista se non ci sono sfondi nella cartella
                if (wallpaperSource.getTipo() == 7) {

                    // The literal 7 matches the tipo set in getSourceSfondiLocali; if either
                    // number changes, local wallpapers lose this emptiness check and fall into the
                    // plain branch below. A loader is created only when this source is reached.
                    LocalFolderLoader manager = new LocalFolderLoader( context);

                    // An enabled local source with an empty folder is left out, so callers never
                    // get a source that cannot produce a wallpaper.
                    if (manager.hasWallpapers()) {

                        listaSourceAttivate.add(wallpaperSource);
                    }

                //se è la fonte preferiti, non la aggiungo alla lista se non ci sono preferiti
                } else if (wallpaperSource.getTipo() == 10) {

                    // The literal 10 matches the tipo set in getSourceSfondiPreferiti; the
                    // repository is queried fresh on each call, so a newly added favorite makes
                    // the source appear on the next call.
                    FavoriteWallpaperRepository manager = new FavoriteWallpaperRepository( context);

                    if (manager.hasFavorites()) {

                        listaSourceAttivate.add(wallpaperSource);
                    }

                } else {

                    // Every other enabled tipo is added with no content check, including remote
                    // sources, whose availability is not tested here.
                    listaSourceAttivate.add(wallpaperSource);
                }
            }
        }

        // The returned list is new, so callers may reorder or trim it, but its elements are the
        // shared cached descriptors and changing them changes the catalogue for everyone.
        return listaSourceAttivate;
    }


    /**
     * Returns the whole catalogue, building it on the first call; nothing here checks the enabled
     * flag, so disabled descriptors are included. Each getSource method runs at most once, while
     * the field is null.
     */
    private static List<WallpaperSource> getListaWallpaperSourceDisponibili() {

        //lazy loading
        if (listaWallpaperSourceDisponibili == null) {

            // The field is assigned before it is filled, so a second call that arrives during the
            // fill would see a partly built list instead of rebuilding it.
            listaWallpaperSourceDisponibili = new ArrayList<>();

            // Insertion order is the order of every list this class returns and the order in which
            // lookups by tipo scan, so moving a line here changes what callers show first.
            listaWallpaperSourceDisponibili.add( getSourceUnsplash());
            listaWallpaperSourceDisponibili.add( getSourceUnsplashCom());
            listaWallpaperSourceDisponibili.add( getSourceBing());
            listaWallpaperSourceDisponibili.add( getSourceNasa());
            listaWallpaperSourceDisponibili.add( getSourceChromecast());
            listaWallpaperSourceDisponibili.add( getSourceLifeOfPix());
            listaWallpaperSourceDisponibili.add( getSourcePexelsAnimals());
            listaWallpaperSourceDisponibili.add( getSourceArtWolf());
            listaWallpaperSourceDisponibili.add( getSourceSfondiLocali());
            listaWallpaperSourceDisponibili.add( getSourceSfondiPreferiti());

            // The wallpaper-of-the-day descriptor is in the catalogue so
            // getWallpaperSourceByTipo(25) can find it, but it is disabled and so never reaches
            // the enabled or active lists.
            listaWallpaperSourceDisponibili.add( getSourceSfondiDelGiorno());

            // The collection descriptors that follow carry tipos 11 to 24; together with the ten
            // above and tipo 25, the 25 entries use each tipo from 1 to 25 once.
            listaWallpaperSourceDisponibili.add( getSourceCollectionJungle());
            listaWallpaperSourceDisponibili.add( getSourceCollectionSavanna());
            listaWallpaperSourceDisponibili.add( getSourceCollectionFlowers());
            listaWallpaperSourceDisponibili.add( getSourceCollectionMountain());
            listaWallpaperSourceDisponibili.add( getSourceCollectionSky());

            listaWallpaperSourceDisponibili.add( getSourceCollectionCars());
            listaWallpaperSourceDisponibili.add( getSourceCollectionMotocycle());
            listaWallpaperSourceDisponibili.add( getSourceCollectionFerrari());

            listaWallpaperSourceDisponibili.add( getSourceCollectionMonument());
            listaWallpaperSourceDisponibili.add( getSourceCollectionArchitecture());

            listaWallpaperSourceDisponibili.add( getSourceCollectionSpace());
            listaWallpaperSourceDisponibili.add( getSourceCollectionAnimals2());

            listaWallpaperSourceDisponibili.add( getSourceCollectionTexturesPatterns());
            listaWallpaperSourceDisponibili.add( getSourceCollectionAbstractPainting());

        }

        // Every call after the first returns this same list object, so the descriptors are shared
        // rather than rebuilt per caller.
        return listaWallpaperSourceDisponibili;
    }

    /**
     * Copies the catalogue keeping only descriptors whose isEnabled() is true, preserving
     * catalogue order; it does not consult user settings, which getListaWallpaperSourceAttive adds
     * on top.
     */
    public static List<WallpaperSource> getListaWallpaperSourcesEnabled() {
        // A new list per call keeps callers from adding to or removing from the cached catalogue
        // through the returned list.
        List<WallpaperSource> playstoreList = new ArrayList<>();

        for( WallpaperSource wallpaperSource : getListaWallpaperSourceDisponibili()){

            // Descriptors that never call setEnabled keep whatever default WallpaperSource gives
            // them; the ones built here with setEnabled(false) are always dropped.
            if( wallpaperSource.isEnabled()){

                playstoreList.add( wallpaperSource);
            }
        }

        return playstoreList;
    }

    /**
     * Descriptor for tipo 6, which creates an ArtwolfSource fetcher and maps to ArtwolfWallpaper;
     * it is built with setEnabled(false), so it exists only for lookups by tipo.
     */
    private static WallpaperSource getSourceArtWolf() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return ArtwolfWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new ArtwolfSource();
            }
        };

        // The tipo is the key used by getWallpaperSourceByTipo and
        // AcquisitionContext.isSourceEnabled, so it must not collide with any other descriptor's
        // tipo.
        wallpaperSource.setTipo( 6);
        wallpaperSource.setMachineName( "TIPO_ARTWOLF");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceArtwolf);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setEnabled(false);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 9 backed by BingSource and BingWallpaper; like ArtWolf it is disabled,
     * so it never appears in the enabled or active lists.
     */
    private static WallpaperSource getSourceBing() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return BingWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new BingSource();
            }
        };

        wallpaperSource.setTipo( 9);
        wallpaperSource.setMachineName( "TIPO_BING");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceBing);
        // Only Bing, Chromecast and the UnsplashCom descriptor set an icon resource; the others
        // leave it at the WallpaperSource default.
        wallpaperSource.setIconResId( R.drawable.logo_bing);
        wallpaperSource.setImageResId( R.drawable.img_fonte_bing);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setEnabled(false);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 3 backed by ChromecastSource; it does not call setEnabled, so whether it
     * is listed depends on the WallpaperSource default and then on the user setting for tipo 3.
     */
    private static WallpaperSource getSourceChromecast() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return ChromecastWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new ChromecastSource();
            }
        };

        wallpaperSource.setTipo( 3);
        wallpaperSource.setMachineName( "TIPO_CHROMECAST");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceChromecast);
        wallpaperSource.setIconResId( R.drawable.logo_chromecast);
        wallpaperSource.setImageResId( R.drawable.img_fonte_chromecast);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 24 that searches by a query rather than a collection id and parses
     * results as UnsplashComWallpaper.
     */
    private static WallpaperSource getSourceCollectionAbstractPainting() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                // The query is already percent-encoded, with %20 standing for the space, so it is
                // passed on as written rather than encoded again here.
                return new UnsplashQuerySource("abstract%20painting");
            }

            // Purchase state for this collection comes from EntitlementChecker.hasAbstractPainting
            // with the caller's AcquisitionContext; descriptors without this override keep the
            // base isAcquistata.
            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                return new EntitlementChecker(acquisitionContext).hasAbstractPainting();
            }
        };

        wallpaperSource.setTipo( 24);
        wallpaperSource.setMachineName( "TIPO_COLL_ABSTRACT_PAINTING");
        wallpaperSource.setPaginated( true);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollAbstractPainting);
        wallpaperSource.setImageResId( R.drawable.img_coll_abstract_painting );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_ABSTRACT");
        // The SKU ties this descriptor to the purchasable product; it is set only on descriptors
        // that also override isAcquistata.
        wallpaperSource.setSkuProdottoAbbinato( "coll_abstract_painting" );

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 23 drawn from a fixed Unsplash collection id rather than a search
     * query, with purchase state from EntitlementChecker.hasAnimals.
     */
    private static WallpaperSource getSourceCollectionAnimals2() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                // The id string is handed unchanged to UnsplashCollectionSource; a new fetcher is
                // created on every getWallpaperManager call, so no paging state carries over
                // between calls.
                return new UnsplashCollectionSource("Jpg6Kidl-Hk");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                return new EntitlementChecker(acquisitionContext).hasAnimals();
            }
        };

        wallpaperSource.setTipo( 23);
        wallpaperSource.setMachineName( "TIPO_COLL_ANIMALS_2");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollAnimals2);
        wallpaperSource.setImageResId( R.drawable.img_coll_animals_2 );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_ANIMALS");
        wallpaperSource.setSkuProdottoAbbinato( "coll_animals_2" );

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 12 in the buildings group, reading a fixed Unsplash collection and
     * checking purchase through EntitlementChecker.hasArchitecture.
     */
    private static WallpaperSource getSourceCollectionArchitecture() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashCollectionSource("rnSKDHwwYUk");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasArchitecture();
            }

        };

        // Paginated is true for every collection descriptor, telling users of this descriptor that
        // results come in pages rather than as one batch.
        wallpaperSource.setTipo( 12);
        wallpaperSource.setMachineName( "TIPO_COLL_ARCHITECTURE");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting( false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollArchitecture);
        wallpaperSource.setImageResId( R.drawable.img_coll_architecture );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_BUILDINGS");
        wallpaperSource.setSkuProdottoAbbinato( "coll_architecture" );

        return wallpaperSource;
    }

    /**
     * Collection for tipo 15 searching for car; it has no isAcquistata override and no SKU, so its
     * purchase state is whatever the base WallpaperSource returns.
     */
    private static WallpaperSource getSourceCollectionCars() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("car");
            }
        };

        wallpaperSource.setTipo( 15);
        wallpaperSource.setMachineName( "TIPO_COLL_CARS");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting( false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollCars);
        wallpaperSource.setImageResId( R.drawable.img_coll_cars );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_CARS_MOTORCYCLES");

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 17 searching for ferrari, sharing the cars and motorcycles group
     * with tipos 15 and 16; purchase state comes from EntitlementChecker.hasFerrari.
     */
    private static WallpaperSource getSourceCollectionFerrari() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("ferrari");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasFerrari();
            }

        };

        wallpaperSource.setTipo( 17);
        wallpaperSource.setMachineName( "TIPO_COLL_FERRARI");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollFerrari);
        wallpaperSource.setImageResId( R.drawable.img_coll_ferrari );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_CARS_MOTORCYCLES");
        wallpaperSource.setSkuProdottoAbbinato( "coll_ferrari" );

        return wallpaperSource;
    }

    /**
     * Collection for tipo 20 searching for flowers in the nature group, with no purchase override
     * or SKU.
     */
    private static WallpaperSource getSourceCollectionFlowers() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("flowers");
            }

        };

        wallpaperSource.setTipo( 20);
        wallpaperSource.setMachineName( "TIPO_COLL_FLOWERS");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollFlowers);
        wallpaperSource.setImageResId( R.drawable.img_coll_flowers );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_NATURE");

        return wallpaperSource;
    }

    /**
     * Collection for tipo 18 searching for jungle in the nature group, with no purchase override
     * or SKU.
     */
    private static WallpaperSource getSourceCollectionJungle() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("jungle");
            }

        };

        wallpaperSource.setTipo( 18);
        wallpaperSource.setMachineName( "TIPO_COLL_JUNGLE");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollJungle);
        wallpaperSource.setImageResId( R.drawable.img_coll_jungle );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_NATURE");

        return wallpaperSource;
    }

    /**
     * Collection for tipo 19 searching for monument in the buildings group, with no purchase
     * override or SKU.
     */
    private static WallpaperSource getSourceCollectionMonument() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("monument");
            }

        };

        wallpaperSource.setTipo( 19);
        wallpaperSource.setMachineName( "TIPO_COLL_MONUMENT");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollMonument);
        wallpaperSource.setImageResId( R.drawable.img_coll_monument );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_BUILDINGS");

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 16 searching for motorcycle, gated by
     * EntitlementChecker.hasMotorcycle and tied to its own SKU.
     */
    private static WallpaperSource getSourceCollectionMotocycle() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("motorcycle");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasMotorcycle();
            }

        };

        wallpaperSource.setTipo( 16);
        wallpaperSource.setMachineName( "TIPO_COLL_MOTORCYCLE");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollMotorcycle);
        wallpaperSource.setImageResId( R.drawable.img_coll_motorcycle );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_CARS_MOTORCYCLES");
        wallpaperSource.setSkuProdottoAbbinato( "coll_motorcycle" );

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 14 searching for mountain in the nature group, gated by
     * EntitlementChecker.hasMountain.
     */
    private static WallpaperSource getSourceCollectionMountain() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("mountain");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasMountain();
            }

        };

        wallpaperSource.setTipo( 14);
        wallpaperSource.setMachineName( "TIPO_COLL_MOUNTAIN");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollMountain);
        wallpaperSource.setImageResId( R.drawable.img_coll_mountain );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_NATURE");
        wallpaperSource.setSkuProdottoAbbinato( "coll_mountain" );

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 13 searching for savanna in the nature group, gated by
     * EntitlementChecker.hasSavanna.
     */
    private static WallpaperSource getSourceCollectionSavanna() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("savanna");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasSavanna();
            }

        };

        wallpaperSource.setTipo( 13);
        wallpaperSource.setMachineName( "TIPO_COLL_SAVANNA");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollSavanna);
        wallpaperSource.setImageResId( R.drawable.img_coll_savanna );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_NATURE");
        wallpaperSource.setSkuProdottoAbbinato( "coll_savanna" );

        return wallpaperSource;
    }

    /**
     * Collection for tipo 22 searching for sky in the nature group, with no purchase override or
     * SKU.
     */
    private static WallpaperSource getSourceCollectionSky() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("sky");
            }
        };

        wallpaperSource.setTipo( 22);
        wallpaperSource.setMachineName( "TIPO_COLL_SKY");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollSky);
        wallpaperSource.setImageResId( R.drawable.img_coll_sky );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_NATURE");

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 21 searching for space; it shares the universe group with the Nasa
     * source and is gated by EntitlementChecker.hasSpace.
     */
    private static WallpaperSource getSourceCollectionSpace() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashQuerySource("space");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasSpace();
            }

        };

        wallpaperSource.setTipo( 21);
        wallpaperSource.setMachineName( "TIPO_COLL_SPACE");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollSpace);
        wallpaperSource.setImageResId( R.drawable.img_coll_space );
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_UNIVERSE");
        wallpaperSource.setSkuProdottoAbbinato( "coll_space" );

        return wallpaperSource;
    }

    /**
     * Paid collection for tipo 11 reading a fixed Unsplash collection id in the abstract group,
     * gated by EntitlementChecker.hasTextures.
     */
    private static WallpaperSource getSourceCollectionTexturesPatterns() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashCollectionSource("iUIsnVtjB0Y");
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasTextures();
            }

        };

        wallpaperSource.setTipo( 11);
        wallpaperSource.setMachineName( "TIPO_COLL_TEXTURES_PATTERNS");
        wallpaperSource.setPaginated( true );
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceCollTexturesPatterns);
        wallpaperSource.setImageResId( R.drawable.img_coll_textures_patterns);
        wallpaperSource.setRemoteSource( true );
        wallpaperSource.setGruppo("GROUP_ABSTRACT");
        wallpaperSource.setSkuProdottoAbbinato( "coll_textures_patterns" );

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 4 backed by LifeOfPixSource; it is disabled and sets no image resource,
     * so it appears only through getWallpaperSourceByTipo.
     */
    private static WallpaperSource getSourceLifeOfPix() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return LifeOfPixWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new LifeOfPixSource();
            }
        };

        wallpaperSource.setTipo( 4);
        wallpaperSource.setMachineName( "TIPO_LOP");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceLop);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setEnabled(false);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 2 backed by NasaSource, marked remote and paginated; it does not call
     * setEnabled, so its listing follows the WallpaperSource default and the user setting.
     */
    private static WallpaperSource getSourceNasa() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return NasaWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new NasaSource();
            }
        };

        wallpaperSource.setTipo( 2);
        wallpaperSource.setMachineName( "TIPO_NASA");
        wallpaperSource.setPaginated( true);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceNasa);
        wallpaperSource.setImageResId(R.drawable.img_fonte_nasa);
        wallpaperSource.setRemoteSource( true);
        wallpaperSource.setGruppo("GROUP_UNIVERSE");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 5 backed by PexelsAnimalsSource in the animals group; it is marked not
     * remote although it is a web source by name, and it has no purchase override.
     */
    private static WallpaperSource getSourcePexelsAnimals() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return PexelsAnimalsWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new PexelsAnimalsSource();
            }
        };

        wallpaperSource.setTipo( 5);
        wallpaperSource.setMachineName( "TIPO_PEXELS_ANIMALS");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourcePexelsAnimals);
        wallpaperSource.setImageResId(R.drawable.img_fonte_coll_animals);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setGruppo("GROUP_ANIMALS");

        return wallpaperSource;
    }

    /**
     * Minimal descriptor for tipo 25 that sets only tipo, machine name and a disabled flag,
     * leaving label, images, group and paging at their WallpaperSource defaults.
     */
    private static WallpaperSource getSourceSfondiDelGiorno() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return WallpaperOfTheDay.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                // This descriptor has no fetcher and returns null, so code that reaches it through
                // getWallpaperSourceByTipo(25) must not ask it to load wallpapers.
                return null;
            }
        };

        wallpaperSource.setTipo( 25);
        wallpaperSource.setMachineName( "TIPO_WOTD");
        wallpaperSource.setEnabled( false);

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 7 reading images from local storage through LocalWallpaperSource;
     * getListaWallpaperSourceAttive lists it only while LocalFolderLoader reports wallpapers.
     */
    private static WallpaperSource getSourceSfondiLocali() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return SfondoLocaleWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new LocalWallpaperSource();
            }
        };

        // Tipo 7 is also written as a literal in getListaWallpaperSourceAttive, so both places
        // must change together.
        wallpaperSource.setTipo( 7);
        wallpaperSource.setMachineName( "TIPO_SFONDO_LOCALE");
        wallpaperSource.setPaginated( true);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceSfondiLocali);
        wallpaperSource.setImageResId(R.drawable.img_fonte_miei_sfondi);
        wallpaperSource.setRemoteSource( false);
        wallpaperSource.setGruppo("GROUP_OTHER");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 10 serving saved favorites; it is purchase-gated through
     * EntitlementChecker.hasFavoritesSource and listed as active only while favorites exist.
     */
    private static WallpaperSource getSourceSfondiPreferiti() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                // Unlike every other descriptor, this one returns null for its wallpaper class, so
                // code that reads the model class from a source must cope with null for tipo 10.
                return null;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new FavoriteWallpaperSource();
            }

            @Override
            public boolean isAcquistata(AcquisitionContext acquisitionContext) {
                    return new EntitlementChecker(acquisitionContext).hasFavoritesSource();
            }

        };

        // Tipo 10 is also written as a literal in getListaWallpaperSourceAttive, so both places
        // must change together.
        wallpaperSource.setTipo( 10);
        wallpaperSource.setMachineName( "TIPO_PREFERITO");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(false);
        wallpaperSource.setLabelResId(R.string.wallpaperSourcePreferiti);
        wallpaperSource.setImageResId( R.drawable.img_fonte_preferiti );
        wallpaperSource.setRemoteSource( false );
        wallpaperSource.setGruppo("GROUP_OTHER");
        wallpaperSource.setSkuProdottoAbbinato( "fonte_preferiti" );

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 1 backed by UnsplashSource; it is disabled, and it is the only
     * descriptor built with reverse sorting set to true.
     */
    private static WallpaperSource getSourceUnsplash() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashSource();
            }
        };

        wallpaperSource.setTipo( 1);
        wallpaperSource.setMachineName( "TIPO_UNSPLASH");
        wallpaperSource.setPaginated( false);
        wallpaperSource.setReverseSorting(true);
        wallpaperSource.setLabelResId(R.string.wallpaperSourceUnsplash);
        wallpaperSource.setRemoteSource( true);
        wallpaperSource.setEnabled(false);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /**
     * Descriptor for tipo 8, the enabled Unsplash source, backed by UnsplashComSource and parsed
     * as UnsplashComWallpaper like the collection descriptors.
     */
    private static WallpaperSource getSourceUnsplashCom() {
        WallpaperSource wallpaperSource = new WallpaperSource() {
            @Override
            public Class<? extends Wallpaper> getWallpaperClass() {
                return UnsplashComWallpaper.class;
            }

            @Override
            public AbstractWallpaperSource getWallpaperManager() {
                return new UnsplashComSource();
            }
        };

        wallpaperSource.setTipo( 8);
        wallpaperSource.setMachineName( "TIPO_UNSPLASH_COM");
        wallpaperSource.setPaginated( true);
        wallpaperSource.setReverseSorting(false);
        // It reuses the same label resource as the disabled tipo 1 descriptor; because tipo 1 is
        // disabled, the enabled list shows the label only once.
        wallpaperSource.setLabelResId(R.string.wallpaperSourceUnsplash);
        wallpaperSource.setIconResId(R.drawable.logo_unsplash);
        wallpaperSource.setImageResId(R.drawable.img_fonte_unsplash);
        wallpaperSource.setRemoteSource( true);
        wallpaperSource.setGruppo("GROUP_ASSORTED");

        return wallpaperSource;
    }

    /*
        recupera la wallpaper source dal tipo (int); restituisce null se nessuna fonte ha quel tipo
     */
    public static WallpaperSource getWallpaperSourceByTipo( int tipo){

        // Searches the full catalogue, so disabled descriptors such as tipo 25 are found too; a
        // match does not mean the source is enabled or active for the user.
        List<WallpaperSource> lista = getListaWallpaperSourceDisponibili();

        for( WallpaperSource wallpaperSource : lista){

            // Returns the first descriptor with this tipo in catalogue order; tipos are distinct
            // today, so at most one can match.
            if( wallpaperSource.getTipo() == tipo){

                return wallpaperSource;
            }
        }

        // Any tipo outside 1 to 25, including zero or negative values, reaches here and yields
        // null, so callers must check the result.
        return null;
    }

    /**
     * True only when the tipo is in the active list for this Context, so it applies the enabled
     * flag, the user setting and the local or favorites emptiness checks.
     */
    public static boolean isWallpaperSourceAttiva(int tipo, Context context) {

        // The full active list is rebuilt on every call, including a new AcquisitionContext and
        // possibly a folder or favorites check, so calling this inside a loop repeats all that
        // work each time.
        List<WallpaperSource> wallpaperSources = getListaWallpaperSourceAttive( context);

        for( WallpaperSource wallpaperSource : wallpaperSources){

            if( wallpaperSource.getTipo() == tipo){

                return true;
            }
        }

        return false;
    }
}
