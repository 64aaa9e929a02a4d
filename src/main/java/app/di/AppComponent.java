package app.di;

import Jc.B_2;
import Jc.E_2;

import ads.AdController;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.O_2;

import app.album.AlbumFragment;
import app.album.AlbumListFragment;
import app.album.AlbumMembersInjector;

import app.gallery.label.LabelCategoryFragment;

import app.provider.AdControllerFactory;
import app.provider.DispatcherFactory;

import bi.M_2;

import browse.BrowseChildFragment;
import browse.BrowseFragment;
import browse.BrowseMembersInjector;

import collection.CollectionFragment;

import com.fenvaro.camera10.MyApp;

import fenvaro.gallery.data.db.AppMediaDatabase;
import fenvaro.gallery.ui.base.album.SimpleAlbumActivity;
import fenvaro.gallery.ui.base.clean.CleanMediaActivity;
import fenvaro.gallery.ui.base.detail.BaseDetailFragment;
import fenvaro.gallery.ui.base.detail.DetailPagerFragment;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;
import fenvaro.gallery.ui.base.detail.MediaDetailFragment;
import fenvaro.gallery.ui.base.libs.AlbumChildActivity;
import fenvaro.gallery.ui.base.libs.FileManagerHomeFragment;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivity;
import fenvaro.gallery.ui.base.libs.GalleryLibsDetailActivity;
import fenvaro.gallery.ui.base.picker.GalleryPickerActivity;
import fenvaro.gallery.ui.base.picker.MediaPickerFragment;
import fenvaro.gallery.ui.base.select.MediaSelectFragment;
import fenvaro.gallery.ui.base.select.SelectDetailActivity;

import dao.LabelDao;
import dao.MediaDao;

import files.FilesChildFragment;
import files.FilesDetailFragment;
import files.FilesFragment;
import files.FilesListFragment;

import folder.FolderFragment;

import gallery.inject.DetailActivityFieldInjector;
import gallery.inject.DetailFragmentFieldInjector;

import lock.PinSetupFragment;

import media.MediaFragment;
import media.MediaGridFragment;
import media.MediaListFragment;
import media.MediaMembersInjector;

import module.AlbumSourceFactory;
import module.DatabaseFactory;
import module.LabelDaoFactory;
import module.MediaDaoFactory;
import module.MediaRepositoryFactory;
import module.MediaSourceFactory;
import module.SettingsRepositoryFactory;

import repository.AlbumSource;
import repository.LabelSource;
import repository.MediaRepository;
import repository.MediaSource;
import repository.SettingsRepository;

import tools.ToolsFragment;

import viewmodel.LabelEditViewModel;
import viewmodel.LabelEditViewModelBindsKey;
import viewmodel.LabelEditViewModelKeyName;
import viewmodel.LabelEditViewModelKeyProvider;
import viewmodel.LabelViewModel;
import viewmodel.LabelViewModelBindsKey;
import viewmodel.LabelViewModelKeyName;
import viewmodel.LabelViewModelKeyProvider;

import java.util.Map;
import java.util.Set;

public abstract class AppComponent {

    /**
     * Starting point for the application graph. setApplicationModule is to be called before
     * build().
     */
    public static AppComponentBuilder newBuilder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        public eg.a_2 applicationContextModule;

        public AppComponentBuilder setApplicationModule(eg.a_2 module) {
            applicationContextModule = (eg.a_2) gg.c_2.b(module);
            return this;
        }

        /**
         * Passes the stored module to gg.c_2.a before the singleton component is created. The
         * module is null if setApplicationModule was never called.
         */
        public BaseViewModelComponent build() {
            gg.c_2.a(applicationContextModule, eg.a_2.class);
            return new SingletonComponentImpl(applicationContextModule);
        }

        public AppComponentBuilder() {}
    }

    /**
     * Application-wide graph. The constructor calls initialize, which assigns each provider field
     * once, so every provider is in place before any get().
     */
    public static final class SingletonComponentImpl extends BaseViewModelComponent {
        public gg.d_2 adControllerProvider;
        public gg.d_2 settingsRepositoryProvider;
        public gg.d_2 databaseProvider;
        public gg.d_2 mediaDaoProvider;
        public gg.d_2 mediaSourceProvider;
        public gg.d_2 albumSourceProvider;
        public gg.d_2 labelDaoProvider;
        public gg.d_2 dispatcherProvider;
        public gg.d_2 mediaRepositoryProvider;
        /**
         * This self reference is handed to each SwitchingProvider. Providers read sibling provider
         * fields at get() time, not at construction.
         */
        public final SingletonComponentImpl singletonComponent = this;
        public final eg.a_2 applicationContextModule;

        public SingletonComponentImpl(eg.a_2 module) {
            applicationContextModule = module;
            initialize(module);
        }

        @Override
        public Set a() {
            return E_2.y();
        }

        @Override
        public void injectApp(MyApp app) {}

        @Override
        public bg.b_2 c() {
            return new SubComponentBuilder(singletonComponent);
        }

        /**
         * The assignment order differs from the ids, and each field's id must match its case in
         * SwitchingProvider.get. For example, databaseProvider is case 5 and
         * mediaRepositoryProvider is case 2. get() reads other providers only when called, so the
         * line order here does not matter. All fields must still be set before the first get().
         */
        public final void initialize(eg.a_2 module) {
            adControllerProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 0));
            settingsRepositoryProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 1));
            databaseProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 5));
            mediaDaoProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 4));
            mediaSourceProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 3));
            albumSourceProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 6));
            labelDaoProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 7));
            dispatcherProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 8));
            mediaRepositoryProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, 2));
        }

        /**
         * Builds a new LabelSource on every call, around the DAO from labelDaoProvider. Only case
         * 2 of SwitchingProvider calls it.
         */
        public LabelSource labelSource() {
            return new LabelSource((LabelDao) labelDaoProvider.get());
        }

        // Creates the singleton binding selected by id.
        public static final class SwitchingProvider implements gg.d_2 {
            public final SingletonComponentImpl singletonComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singleton, int providerId) {
                singletonComponent = singleton;
                id = providerId;
            }

            @Override
            public Object get() {
                // Dependencies run one way. Case 2 needs 3, 6, 7 (through labelSource) and 8.
                // Cases 3 and 6 need 4, and cases 4 and 7 need 5. A new binding must not depend
                // back on a case that depends on it, or get() would call into the provider being
                // built.
                switch (id) {
                    case 0:
                        return AdControllerFactory.provide();
                    case 1:
                        return SettingsRepositoryFactory.provide(eg.c_2.a(singletonComponent.applicationContextModule));
                    case 2:
                        return MediaRepositoryFactory.provide((MediaSource) singletonComponent.mediaSourceProvider.get(), (AlbumSource) singletonComponent.albumSourceProvider.get(), singletonComponent.labelSource(), (M_2) singletonComponent.dispatcherProvider.get());
                    case 3:
                        return MediaSourceFactory.provide(eg.c_2.a(singletonComponent.applicationContextModule), (MediaDao) singletonComponent.mediaDaoProvider.get());
                    case 4:
                        return MediaDaoFactory.provide((AppMediaDatabase) singletonComponent.databaseProvider.get());
                    case 5:
                        return DatabaseFactory.provide(eg.c_2.a(singletonComponent.applicationContextModule));
                    case 6:
                        return AlbumSourceFactory.provide(eg.c_2.a(singletonComponent.applicationContextModule), (MediaDao) singletonComponent.mediaDaoProvider.get());
                    case 7:
                        return LabelDaoFactory.provide((AppMediaDatabase) singletonComponent.databaseProvider.get());
                    case 8:
                        return DispatcherFactory.provide();
                    // Reached only when a provider was created with an id outside 0 to 8.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component built from a saved-state holder. Its one binding, the retained lifecycle, sits
     * under id 0.
     */
    public static final class SubComponent extends BaseSubComponent {
        public gg.d_2 retainedLifecycleProvider;
        public final SubComponent subComponent = this;
        public final SingletonComponentImpl singletonComponent;

        public SubComponent(SingletonComponentImpl singleton, dg.g_2 savedStateHandleHolder) {
            singletonComponent = singleton;
            initialize(savedStateHandleHolder);
        }

        /**
         * Each call returns a new activity builder that shares this sub component and the
         * singleton graph.
         */
        @Override
        public bg.a_2 a() {
            return new ActivityComponentBuilder(singletonComponent, subComponent);
        }

        @Override
        public Xf.a_2 b() {
            return (Xf.a_2) retainedLifecycleProvider.get();
        }

        public final void initialize(dg.g_2 savedStateHandleHolder) {
            retainedLifecycleProvider = gg.a_2.b(new SwitchingProvider(singletonComponent, subComponent, 0));
        }

        public static final class SwitchingProvider implements gg.d_2 {
            public final SingletonComponentImpl singletonComponent;
            public final SubComponent subComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singleton, SubComponent sub, int providerId) {
                singletonComponent = singleton;
                subComponent = sub;
                id = providerId;
            }

            @Override
            public Object get() {
                // Id 0 is the only binding here, so any other id is a wiring error.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return dg.c_2.a();
            }
        }
    }

    /**
     * Per-view-model graph. The keys in a() use the BindsKey constants, while
     * ActivityComponent.getViewModelKeys uses the KeyName constants for the same two view models.
     * A new view model needs an entry in both maps.
     */
    public static final class ViewModelComponent extends MapViewModelBase {
        public gg.d_2 labelEditViewModelProvider;
        public gg.d_2 labelViewModelProvider;
        public final ViewModelComponent viewModelComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        public ViewModelComponent(SingletonComponentImpl singleton, SubComponent sub, O_2 savedStateHandle, Xf.c_2 viewModelLifecycle) {
            singletonComponent = singleton;
            subComponent = sub;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        @Override
        public Map a() {
            return gg.b_2.a(B_2.o(LabelEditViewModelBindsKey.KEY, labelEditViewModelProvider, LabelViewModelBindsKey.KEY, labelViewModelProvider));
        }

        @Override
        public Map b() {
            return B_2.n();
        }

        /**
         * These providers are stored as they are, not wrapped by gg.a_2.b like the singleton
         * providers.
         */
        public final void initialize(O_2 savedStateHandle, Xf.c_2 viewModelLifecycle) {
            labelEditViewModelProvider = new SwitchingProvider(singletonComponent, subComponent, viewModelComponent, 0);
            labelViewModelProvider = new SwitchingProvider(singletonComponent, subComponent, viewModelComponent, 1);
        }

        // Creates a new view model for the given id on every call.
        public static final class SwitchingProvider implements gg.d_2 {
            public final SingletonComponentImpl singletonComponent;
            public final SubComponent subComponent;
            public final ViewModelComponent viewModelComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singleton, SubComponent sub, ViewModelComponent viewModel, int providerId) {
                singletonComponent = singleton;
                subComponent = sub;
                viewModelComponent = viewModel;
                id = providerId;
            }

            @Override
            public Object get() {
                // Id 0 builds LabelEditViewModel and id 1 builds LabelViewModel. Only
                // LabelViewModel takes the MediaRepository.
                int providerId = id;
                if (providerId != 0) {
                    if (providerId != 1) {
                        throw new AssertionError(id);
                    }
                    return new LabelViewModel(eg.b_2.a(singletonComponent.applicationContextModule), (MediaRepository) singletonComponent.mediaRepositoryProvider.get(), (SettingsRepository) singletonComponent.settingsRepositoryProvider.get());
                }
                return new LabelEditViewModel(eg.b_2.a(singletonComponent.applicationContextModule), (SettingsRepository) singletonComponent.settingsRepositoryProvider.get());
            }
        }
    }

    /**
     * Activity-level graph. Each activity inject method either sets the singleton ad controller or
     * has an empty body when that activity gets nothing.
     */
    public static final class ActivityComponent extends BaseActivityComponent {
        public final ActivityComponent activityComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        public ActivityComponent(SingletonComponentImpl singleton, SubComponent sub, Activity activity) {
            singletonComponent = singleton;
            subComponent = sub;
        }

        /**
         * Pairs the view-model keys with a fresh ViewModelComponentBuilder bound to this
         * activity's parent components.
         */
        @Override
        public cg.a_2.c_2 a() {
            return cg.b_2.a(getViewModelKeys(), new ViewModelComponentBuilder(singletonComponent, subComponent));
        }

        @Override
        public void injectGalleryDetailActivity(GalleryDetailActivity activity) {
            injectGalleryDetailActivityFields(activity);
        }

        @Override
        public void injectGalleryLibsDetailActivity(GalleryLibsDetailActivity activity) {
            injectGalleryLibsDetailActivityFields(activity);
        }

        @Override
        public void injectGalleryLibsActivity(GalleryLibsActivity activity) {}

        @Override
        public void injectGalleryPickerActivity(GalleryPickerActivity activity) {}

        @Override
        public void injectCleanMediaActivity(CleanMediaActivity activity) {}

        @Override
        public void injectSelectDetailActivity(SelectDetailActivity activity) {
            injectSelectDetailActivityFields(activity);
        }

        @Override
        public void injectSimpleAlbumActivity(SimpleAlbumActivity activity) {}

        /**
         * Each call returns a new fragment builder tied to this activity component.
         */
        @Override
        public bg.c_2 i() {
            return new FragmentComponentBuilder(singletonComponent, subComponent, activityComponent);
        }

        @Override
        public void injectAlbumChildActivity(AlbumChildActivity activity) {}

        public Map getViewModelKeys() {
            return gg.b_2.a(B_2.o(LabelEditViewModelKeyName.KEY, LabelEditViewModelKeyProvider.provide(), LabelViewModelKeyName.KEY, LabelViewModelKeyProvider.provide()));
        }

        /**
         * All three detail activities go through DetailActivityFieldInjector and receive the ad
         * controller from adControllerProvider.
         */
        public final GalleryDetailActivity injectGalleryDetailActivityFields(GalleryDetailActivity activity) {
            DetailActivityFieldInjector.injectAdController(activity, (AdController) singletonComponent.adControllerProvider.get());
            return activity;
        }

        public final GalleryLibsDetailActivity injectGalleryLibsDetailActivityFields(GalleryLibsDetailActivity activity) {
            DetailActivityFieldInjector.injectAdController(activity, (AdController) singletonComponent.adControllerProvider.get());
            return activity;
        }

        public final SelectDetailActivity injectSelectDetailActivityFields(SelectDetailActivity activity) {
            DetailActivityFieldInjector.injectAdController(activity, (AdController) singletonComponent.adControllerProvider.get());
            return activity;
        }
    }

    /**
     * Fragment-level graph. Each fragment family uses its own members injector: Detail, Media,
     * Album or Browse. Each inject*Fields method calls the helper that accepts that fragment type,
     * so moving a fragment to another family means changing its helper.
     */
    public static final class FragmentComponent extends BaseFragmentComponent {
        public final FragmentComponent fragmentComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;
        public final ActivityComponent activityComponent;

        public FragmentComponent(SingletonComponentImpl singleton, SubComponent sub, ActivityComponent activity, Fragment fragment) {
            singletonComponent = singleton;
            subComponent = sub;
            activityComponent = activity;
        }

        public final DetailPagerFragment injectDetailPagerFragmentFields(DetailPagerFragment fragment) {
            DetailFragmentFieldInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final MediaDetailFragment injectMediaDetailFragmentFields(MediaDetailFragment fragment) {
            DetailFragmentFieldInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final LabelCategoryFragment injectLabelCategoryFragmentFields(LabelCategoryFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final CollectionFragment injectCollectionFragmentFields(CollectionFragment fragment) {
            AlbumMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final AlbumFragment injectAlbumFragmentFields(AlbumFragment fragment) {
            AlbumMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final PinSetupFragment injectPinSetupFragmentFields(PinSetupFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final FolderFragment injectFolderFragmentFields(FolderFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final FilesFragment injectFilesFragmentFields(FilesFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final FilesDetailFragment injectFilesDetailFragmentFields(FilesDetailFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final MediaSelectFragment injectMediaSelectFragmentFields(MediaSelectFragment fragment) {
            DetailFragmentFieldInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final BrowseFragment injectBrowseFragmentFields(BrowseFragment fragment) {
            BrowseMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        /**
         * Delegates to the activity component, so fragments use their host activity's view-model
         * keys along with a new ViewModelComponentBuilder.
         */
        @Override
        public cg.a_2.c_2 a() {
            return activityComponent.a();
        }

        @Override
        public void injectFilesDetailFragment(FilesDetailFragment fragment) {
            injectFilesDetailFragmentFields(fragment);
        }

        @Override
        public void injectFilesChildFragment(FilesChildFragment fragment) {}

        @Override
        public void injectAlbumListFragment(AlbumListFragment fragment) {
            injectAlbumListFragmentFields(fragment);
        }

        @Override
        public void injectFilesListFragment(FilesListFragment fragment) {}

        @Override
        public void injectBrowseFragment(BrowseFragment fragment) {
            injectBrowseFragmentFields(fragment);
        }

        @Override
        public void injectToolsFragment(ToolsFragment fragment) {}

        @Override
        public void injectMediaFragment(MediaFragment fragment) {
            injectMediaFragmentFields(fragment);
        }

        @Override
        public void injectBrowseChildFragment(BrowseChildFragment fragment) {}

        @Override
        public void injectFileManagerHomeFragment(FileManagerHomeFragment fragment) {}

        @Override
        public void injectMediaSelectFragment(MediaSelectFragment fragment) {
            injectMediaSelectFragmentFields(fragment);
        }

        @Override
        public void injectDetailPagerFragment(DetailPagerFragment fragment) {
            injectDetailPagerFragmentFields(fragment);
        }

        @Override
        public void injectFolderFragment(FolderFragment fragment) {
            injectFolderFragmentFields(fragment);
        }

        @Override
        public void injectFilesFragment(FilesFragment fragment) {
            injectFilesFragmentFields(fragment);
        }

        @Override
        public void injectLabelCategoryFragment(LabelCategoryFragment fragment) {
            injectLabelCategoryFragmentFields(fragment);
        }

        @Override
        public void injectCollectionFragment(CollectionFragment fragment) {
            injectCollectionFragmentFields(fragment);
        }

        @Override
        public void injectMediaPickerFragment(MediaPickerFragment fragment) {}

        @Override
        public void injectMediaListFragment(MediaListFragment fragment) {}

        @Override
        public void injectMediaDetailFragment(MediaDetailFragment fragment) {
            injectMediaDetailFragmentFields(fragment);
        }

        @Override
        public void injectPinSetupFragment(PinSetupFragment fragment) {
            injectPinSetupFragmentFields(fragment);
        }

        @Override
        public void injectAlbumFragment(AlbumFragment fragment) {
            injectAlbumFragmentFields(fragment);
        }

        @Override
        public void injectBaseDetailFragment(BaseDetailFragment fragment) {
            injectBaseDetailFragmentFields(fragment);
        }

        @Override
        public void injectMediaGridFragment(MediaGridFragment fragment) {}

        public final MediaFragment injectMediaFragmentFields(MediaFragment fragment) {
            MediaMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final AlbumListFragment injectAlbumListFragmentFields(AlbumListFragment fragment) {
            AlbumMembersInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }

        public final BaseDetailFragment injectBaseDetailFragmentFields(BaseDetailFragment fragment) {
            DetailFragmentFieldInjector.injectAdController(fragment, (AdController) singletonComponent.adControllerProvider.get());
            return fragment;
        }
    }

    /**
     * build() passes both fields to gg.c_2.a, and each is null unless b() and a() were called
     * first. The fields are never cleared, so a reused builder keeps earlier values.
     */
    public static final class ViewModelComponentBuilder implements bg.d_2 {
        public O_2 savedStateHandle;
        public Xf.c_2 viewModelLifecycle;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        @Override
        public MapViewModelBase build() {
            gg.c_2.a(savedStateHandle, O_2.class);
            gg.c_2.a(viewModelLifecycle, Xf.c_2.class);
            return new ViewModelComponent(singletonComponent, subComponent, savedStateHandle, viewModelLifecycle);
        }

        @Override
        public ViewModelComponentBuilder b(O_2 handle) {
            savedStateHandle = (O_2) gg.c_2.b(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder a(Xf.c_2 lifecycle) {
            viewModelLifecycle = (Xf.c_2) gg.c_2.b(lifecycle);
            return this;
        }

        public ViewModelComponentBuilder(SingletonComponentImpl singleton, SubComponent sub) {
            singletonComponent = singleton;
            subComponent = sub;
        }
    }

    /**
     * a(fragment) is to be called before build(). Otherwise build() passes a null fragment to
     * gg.c_2.a.
     */
    public static final class FragmentComponentBuilder implements bg.c_2 {
        public Fragment fragment;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;
        public final ActivityComponent activityComponent;

        @Override
        public BaseFragmentComponent build() {
            gg.c_2.a(fragment, Fragment.class);
            return new FragmentComponent(singletonComponent, subComponent, activityComponent, fragment);
        }

        @Override
        public FragmentComponentBuilder a(Fragment fragment) {
            this.fragment = (Fragment) gg.c_2.b(fragment);
            return this;
        }

        public FragmentComponentBuilder(SingletonComponentImpl singleton, SubComponent sub, ActivityComponent activity) {
            singletonComponent = singleton;
            subComponent = sub;
            activityComponent = activity;
        }
    }

    /**
     * a(activity) is to be called before build(). Otherwise build() passes a null activity to
     * gg.c_2.a.
     */
    public static final class ActivityComponentBuilder implements bg.a_2 {
        public Activity activity;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        @Override
        public ActivityComponentBuilder a(Activity activity) {
            this.activity = (Activity) gg.c_2.b(activity);
            return this;
        }

        @Override
        public BaseActivityComponent build() {
            gg.c_2.a(activity, Activity.class);
            return new ActivityComponent(singletonComponent, subComponent, activity);
        }

        public ActivityComponentBuilder(SingletonComponentImpl singleton, SubComponent sub) {
            singletonComponent = singleton;
            subComponent = sub;
        }
    }

    /**
     * Builds a SubComponent over the singleton graph. a(holder) is to precede build().
     */
    public static final class SubComponentBuilder implements bg.b_2 {
        public dg.g_2 savedStateHandleHolder;
        public final SingletonComponentImpl singletonComponent;

        @Override
        public BaseSubComponent build() {
            gg.c_2.a(savedStateHandleHolder, dg.g_2.class);
            return new SubComponent(singletonComponent, savedStateHandleHolder);
        }

        @Override
        public SubComponentBuilder a(dg.g_2 holder) {
            savedStateHandleHolder = (dg.g_2) gg.c_2.b(holder);
            return this;
        }

        public SubComponentBuilder(SingletonComponentImpl singleton) {
            singletonComponent = singleton;
        }
    }
}
