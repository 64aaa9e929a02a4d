/*
 * Wires the app's Hilt dependency graph in nested levels: a singleton component built from the
 * application context module, an activity-retained subcomponent, then activity, fragment and
 * view-model components that each keep references to the levels above. Each level comes from a
 * builder whose required value must be set before build(). App-wide objects are made lazily by
 * numbered SwitchingProvider branches and cached with DoubleCheck, so every level reads the same
 * database, DAOs, repositories and AdController. Activity and fragment inject methods push those
 * shared objects into fields, while view-model providers build their view models on request.
 */
package app.di;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import ads.AdController;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.album.AlbumFragment;
import app.album.AlbumListFragment;
import app.album.AlbumMembersInjector;

import app.gallery.label.LabelCategoryFragment;

import app.provider.AdControllerFactory;
import app.provider.DispatcherFactory;

import kotlinx.coroutines.CoroutineDispatcher;

import browse.BrowseChildFragment;
import browse.BrowseFragment;
import browse.BrowseMembersInjector;

import collection.CollectionFragment;

import com.fenvaro.camera10.MyApp;

import com.fenvaro.photos.gallery.data.db.AppMediaDatabase;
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
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity;

import dao.LabelDao;
import dao.MediaDao;

import files.FilesChildFragment;
import files.FilesDetailFragment;
import files.FilesFragment;
import files.FilesListFragment;

import app.folder.FolderFragment;

import gallery.inject.DetailActivityFieldInjector;
import gallery.inject.DetailFragmentFieldInjector;

import app.pin.PinSetupFragment;

import app.media.MediaFragment;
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

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

/**
 * Abstract and holding only static members, so it cannot be instantiated itself; newBuilder() is
 * the way in and the nested classes form the component levels.
 */
public abstract class AppComponent {

    /**
     * Returns a fresh builder on each call; BaseApplication's ComponentSupplier uses it to create
     * the singleton graph.
     */
    public static AppComponentBuilder newBuilder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        /**
         * Stays null until setApplicationModule runs; build() checks it and hands it to the
         * singleton component, which reads the application context from it.
         */
        public ApplicationContextModule applicationContextModule;

        /**
         * Rejects null at once through checkNotNull, which throws NullPointerException, and
         * returns this so the call can be chained into build().
         */
        public AppComponentBuilder setApplicationModule(ApplicationContextModule module) {
            applicationContextModule = (ApplicationContextModule) Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Passes the stored module to Preconditions.checkBuilderRequirement before the singleton
         * component is created. The module is null if setApplicationModule was never called.
         */
        public BaseViewModelComponent build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // Each call makes a separate graph with its own cached providers, so objects are
            // shared only within one SingletonComponentImpl, not across builds.
            return new SingletonComponentImpl(applicationContextModule);
        }

        public AppComponentBuilder() {}
    }

    /**
     * Root of the graph: owns the app-wide providers, injects MyApp and hands out
     * retained-component builders; lower components reach shared objects through its provider
     * fields.
     */
    public static final class SingletonComponentImpl extends BaseViewModelComponent {
        /**
         * The nine provider fields stay null until initialize() runs in the constructor; each
         * wraps a SwitchingProvider in DoubleCheck, so its object is built on the first get() and
         * then reused.
         */
        public Provider adControllerProvider;
        public Provider settingsRepositoryProvider;
        public Provider databaseProvider;
        public Provider mediaDaoProvider;
        public Provider mediaSourceProvider;
        public Provider albumSourceProvider;
        public Provider labelDaoProvider;
        public Provider dispatcherProvider;
        public Provider mediaRepositoryProvider;
        /**
         * Self reference passed to SwitchingProviders and builders so they can read this
         * component's provider fields later.
         */
        public final SingletonComponentImpl singletonComponent = this;
        public final ApplicationContextModule applicationContextModule;

        /**
         * The module is kept in a final field because SwitchingProvider cases 1, 3, 5 and 6 and
         * the view-model providers read the context or application from it.
         */
        public SingletonComponentImpl(ApplicationContextModule module) {
            applicationContextModule = module;
            // Must run before any provider is read, since SwitchingProvider branches call get() on
            // the other provider fields and would hit null otherwise.
            initialize(module);
        }

        @Override
        public Set getDisableFragmentGetContextFix() {
            // Returns an empty set, so no value is bound for the FragmentGetContextFix flag and
            // the library default is used.
            return ImmutableSet.of();
        }

        @Override
        public void injectApp(MyApp app) {}

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new SubComponentBuilder tied to this singleton; the caller must
            // give it a SavedStateHandleHolder before build().
            return new SubComponentBuilder(singletonComponent);
        }

        /**
         * The numbers are branch ids in SwitchingProvider.get(), not field order, and assignment
         * order does not matter because nothing is created here. For example,
         * mediaRepositoryProvider.get() runs case 2, which gets mediaSourceProvider (case 3),
         * which gets mediaDaoProvider (case 4), which gets databaseProvider (case 5); DoubleCheck
         * keeps each result, so labelDaoProvider (case 7) later reuses the same database.
         */
        public final void initialize(ApplicationContextModule module) {
            adControllerProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 0));
            settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 1));
            databaseProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 5));
            mediaDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 4));
            mediaSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 3));
            albumSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 6));
            labelDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 7));
            dispatcherProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 8));
            mediaRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, 2));
        }

        /**
         * Not cached: each call wraps the cached LabelDao in a new LabelSource. Case 2 calls it,
         * and since that result is cached by DoubleCheck, the repository keeps the one LabelSource
         * it was given.
         */
        public LabelSource labelSource() {
            return new LabelSource((LabelDao) labelDaoProvider.get());
        }

        // Creates the singleton binding selected by id.
        public static final class SwitchingProvider implements Provider {
            /**
             * Back reference used to read the module and the other cached provider fields when a
             * branch runs.
             */
            public final SingletonComponentImpl singletonComponent;
            /**
             * Chooses the branch in get(); it must match a case from 0 to 8 or get() throws.
             */
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singleton, int providerId) {
                singletonComponent = singleton;
                id = providerId;
            }

            @Override
            public Object get() {
                // Each case builds a new object on every call; the DoubleCheck wrapper set up in
                // initialize() is what limits each binding to one instance, so a bare
                // SwitchingProvider must not be used as a singleton source.
                switch (id) {
                    case 0:
                        return AdControllerFactory.provide();
                    case 1:
                        // The context comes from the application module set on the builder; cases
                        // 3, 5 and 6 read it the same way.
                        return SettingsRepositoryFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
                    case 2:
                        // Builds the repository from three cached providers plus a fresh
                        // LabelSource, creating any dependency not yet made; the casts throw
                        // ClassCastException if cases 3, 6 or 8 return other types.
                        return MediaRepositoryFactory.provide((MediaSource) singletonComponent.mediaSourceProvider.get(), (AlbumSource) singletonComponent.albumSourceProvider.get(), singletonComponent.labelSource(), (CoroutineDispatcher) singletonComponent.dispatcherProvider.get());
                    case 3:
                        return MediaSourceFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule), (MediaDao) singletonComponent.mediaDaoProvider.get());
                    case 4:
                        // Uses the cached database from case 5, which case 7 also uses, so both
                        // DAOs work on one database instance.
                        return MediaDaoFactory.provide((AppMediaDatabase) singletonComponent.databaseProvider.get());
                    case 5:
                        return DatabaseFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
                    case 6:
                        // Shares the cached MediaDao with MediaSource (case 3) and with the field
                        // set on GalleryPickerActivity.
                        return AlbumSourceFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule), (MediaDao) singletonComponent.mediaDaoProvider.get());
                    case 7:
                        return LabelDaoFactory.provide((AppMediaDatabase) singletonComponent.databaseProvider.get());
                    case 8:
                        return DispatcherFactory.provide();
                    default:
                        // Any id outside 0 to 8 throws AssertionError carrying that id.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Activity-retained level: keeps the singleton reference, caches one ActivityRetainedLifecycle
     * and creates activity builders that carry both levels down.
     */
    public static final class SubComponent extends BaseSubComponent {
        public Provider retainedLifecycleProvider;
        public final SubComponent subComponent = this;
        public final SingletonComponentImpl singletonComponent;

        public SubComponent(SingletonComponentImpl singleton, SavedStateHandleHolder savedStateHandleHolder) {
            singletonComponent = singleton;
            initialize(savedStateHandleHolder);
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call gives a new builder; the activity it receives must be set before build().
            return new ActivityComponentBuilder(singletonComponent, subComponent);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // DoubleCheck makes repeated calls return the same lifecycle for this subcomponent; a
            // different SubComponent gets its own.
            return (ActivityRetainedLifecycle) retainedLifecycleProvider.get();
        }

        public final void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            // Only one binding lives at this level, so the branch id is 0.
            retainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(singletonComponent, subComponent, 0));
        }

        public static final class SwitchingProvider implements Provider {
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
                // Only id 0 is valid here; any other throws AssertionError.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Per-view-model graph. The keys in getHiltViewModelMap() use the BindsKey constants, while
     * ActivityComponent.getViewModelKeys uses the KeyName constants for the same two view models.
     * A new view model needs an entry in both maps.
     */
    public static final class ViewModelComponent extends MapViewModelBase {
        /**
         * Set by initialize() without DoubleCheck, so each get() through the map yields a separate
         * view model.
         */
        public Provider labelEditViewModelProvider;
        public Provider labelViewModelProvider;
        public final ViewModelComponent viewModelComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        public ViewModelComponent(SingletonComponentImpl singleton, SubComponent sub, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            singletonComponent = singleton;
            subComponent = sub;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        @Override
        public Map getHiltViewModelMap() {
            // Builds a new map per call, but its values are the two provider fields fixed in
            // initialize(), so lookups hit the same providers each time.
            return LazyClassKeyMap.of(ImmutableMap.of(LabelEditViewModelBindsKey.KEY, labelEditViewModelProvider, LabelViewModelBindsKey.KEY, labelViewModelProvider));
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // Empty: no view model in this graph is bound for creation with assisted arguments.
            return ImmutableMap.of();
        }

        /**
         * These providers are stored as they are, not wrapped by DoubleCheck.provider like the singleton
         * providers.
         */
        public final void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            // Ids 0 and 1 pick the LabelEditViewModel and LabelViewModel branches in
            // SwitchingProvider.get().
            labelEditViewModelProvider = new SwitchingProvider(singletonComponent, subComponent, viewModelComponent, 0);
            labelViewModelProvider = new SwitchingProvider(singletonComponent, subComponent, viewModelComponent, 1);
        }

        // Creates a new view model for the given id on every call.
        public static final class SwitchingProvider implements Provider {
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
                // Id 0 builds a LabelEditViewModel from the application and settings repository;
                // id 1 builds a LabelViewModel that also takes the media repository; any other id
                // throws AssertionError. The repositories come from the singleton's cached
                // providers, so all view models share them.
                int providerId = id;
                if (providerId != 0) {
                    if (providerId != 1) {
                        throw new AssertionError(id);
                    }
                    // Uses provideApplication rather than provideContext, so the view model gets
                    // the Application object held by the module.
                    return new LabelViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule), (MediaRepository) singletonComponent.mediaRepositoryProvider.get(), (SettingsRepository) singletonComponent.settingsRepositoryProvider.get());
                }
                return new LabelEditViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule), (SettingsRepository) singletonComponent.settingsRepositoryProvider.get());
            }
        }
    }

    /**
     * Per-activity level: injects the shared AdController or MediaDao into specific activities,
     * supplies the view-model factory and creates fragment builders.
     */
    public static final class ActivityComponent extends BaseActivityComponent {
        public final ActivityComponent activityComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        public ActivityComponent(SingletonComponentImpl singleton, SubComponent sub, Activity activity) {
            singletonComponent = singleton;
            subComponent = sub;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call pairs the key map with a new ViewModelComponentBuilder bound to this
            // activity's singleton and subcomponent, so every view-model component made through it
            // reads the same cached repositories.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(singletonComponent, subComponent));
        }

        @Override
        public void injectGalleryDetailActivity(GalleryDetailActivity activity) {
            // Delegates to the field helper, which sets the cached AdController; the other two
            // detail activities follow the same pattern.
            injectGalleryDetailActivityFields(activity);
        }

        @Override
        public void injectGalleryLibsDetailActivity(GalleryLibsDetailActivity activity) {
            injectGalleryLibsDetailActivityFields(activity);
        }

        /**
         * Empty bodies here and for CleanMediaActivity, SimpleAlbumActivity and
         * AlbumChildActivity: these activities get nothing from the graph.
         */
        @Override
        public void injectGalleryLibsActivity(GalleryLibsActivity activity) {}

        @Override
        public void injectGalleryPickerActivity(GalleryPickerActivity activity) {
            // Sets the public field directly with the cached MediaDao, the same instance
            // MediaSource and AlbumSource receive.
            activity.mediaDao = (MediaDao) singletonComponent.mediaDaoProvider.get();
        }

        @Override
        public void injectCleanMediaActivity(CleanMediaActivity activity) {}

        @Override
        public void injectSelectDetailActivity(SelectDetailActivity activity) {
            injectSelectDetailActivityFields(activity);
        }

        @Override
        public void injectSimpleAlbumActivity(SimpleAlbumActivity activity) {}

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // New builder per call carrying all three levels; fragment(...) must be set before
            // build().
            return new FragmentComponentBuilder(singletonComponent, subComponent, activityComponent);
        }

        @Override
        public void injectAlbumChildActivity(AlbumChildActivity activity) {}

        public Map getViewModelKeys() {
            // The values come from the KeyProvider calls, made afresh each time this method runs.
            return LazyClassKeyMap.of(ImmutableMap.of(LabelEditViewModelKeyName.KEY, LabelEditViewModelKeyProvider.provide(), LabelViewModelKeyName.KEY, LabelViewModelKeyProvider.provide()));
        }

        public final GalleryDetailActivity injectGalleryDetailActivityFields(GalleryDetailActivity activity) {
            // The AdController comes from a DoubleCheck provider, so every activity and fragment
            // injected from one graph receives the same instance.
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
     * Per-fragment level: each inject method either sets the shared AdController through one of
     * four helper classes or does nothing.
     */
    public static final class FragmentComponent extends BaseFragmentComponent {
        public final FragmentComponent fragmentComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;
        /**
         * Kept so getHiltInternalFactoryFactory() can defer to the activity.
         */
        public final ActivityComponent activityComponent;

        public FragmentComponent(SingletonComponentImpl singleton, SubComponent sub, ActivityComponent activity, Fragment fragment) {
            singletonComponent = singleton;
            subComponent = sub;
            activityComponent = activity;
        }

        public final DetailPagerFragment injectDetailPagerFragmentFields(DetailPagerFragment fragment) {
            // DetailFragmentFieldInjector serves this fragment, MediaDetailFragment,
            // MediaSelectFragment and BaseDetailFragment; the other injected fragments use
            // MediaMembersInjector, AlbumMembersInjector or BrowseMembersInjector.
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
            // AlbumMembersInjector covers CollectionFragment, AlbumFragment and AlbumListFragment.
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

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Reuses the activity's factory, so fragments see the same view-model keys and the
            // same singleton and subcomponent as their activity.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectFilesDetailFragment(FilesDetailFragment fragment) {
            injectFilesDetailFragmentFields(fragment);
        }

        /**
         * Empty here and for FilesListFragment, ToolsFragment, BrowseChildFragment,
         * FileManagerHomeFragment, MediaPickerFragment, MediaListFragment and MediaGridFragment:
         * nothing is injected into them.
         */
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
            // BrowseFragment is the only fragment here set through BrowseMembersInjector.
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
            // MediaMembersInjector also serves the LabelCategory, PinSetup, Folder, Files and
            // FilesDetail fragments.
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
     * build() passes both fields to Preconditions.checkBuilderRequirement, and each is null unless
     * savedStateHandle() and viewModelLifecycle() were called
     * first. The fields are never cleared, so a reused builder keeps earlier values.
     */
    public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        /**
         * Null until savedStateHandle(...) is called.
         */
        public SavedStateHandle savedStateHandle;
        public ViewModelLifecycle viewModelLifecycle;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        @Override
        public MapViewModelBase build() {
            // The handle is checked before the lifecycle, so when both are missing the handle is
            // the one reported.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // Each build() makes a separate ViewModelComponent with its own providers over the
            // shared singleton graph.
            return new ViewModelComponent(singletonComponent, subComponent, savedStateHandle, viewModelLifecycle);
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // checkNotNull throws NullPointerException on null, so once set this field is never
            // null.
            savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            viewModelLifecycle = (ViewModelLifecycle) Preconditions.checkNotNull(lifecycle);
            return this;
        }

        /**
         * The parents are fixed here; only the handle and lifecycle are supplied later.
         */
        public ViewModelComponentBuilder(SingletonComponentImpl singleton, SubComponent sub) {
            singletonComponent = singleton;
            subComponent = sub;
        }
    }

    /**
     * fragment(fragment) is to be called before build(). Otherwise build() passes a null fragment
     * to Preconditions.checkBuilderRequirement.
     */
    public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        /**
         * Set only through fragment(...), which rejects null.
         */
        public Fragment fragment;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;
        public final ActivityComponent activityComponent;

        @Override
        public BaseFragmentComponent build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            // Creates a new FragmentComponent per build, linked to the activity component that
            // made this builder.
            return new FragmentComponent(singletonComponent, subComponent, activityComponent, fragment);
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
            return this;
        }

        public FragmentComponentBuilder(SingletonComponentImpl singleton, SubComponent sub, ActivityComponent activity) {
            singletonComponent = singleton;
            subComponent = sub;
            activityComponent = activity;
        }
    }

    /**
     * activity(activity) is to be called before build(). Otherwise build() passes a null activity
     * to Preconditions.checkBuilderRequirement.
     */
    public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        /**
         * Set only through activity(...), which rejects null.
         */
        public Activity activity;
        public final SingletonComponentImpl singletonComponent;
        public final SubComponent subComponent;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public BaseActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Creates a new ActivityComponent per build over the same singleton and subcomponent.
            return new ActivityComponent(singletonComponent, subComponent, activity);
        }

        public ActivityComponentBuilder(SingletonComponentImpl singleton, SubComponent sub) {
            singletonComponent = singleton;
            subComponent = sub;
        }
    }

    /**
     * Builds a SubComponent over the singleton graph. savedStateHandleHolder(holder) is to precede build().
     */
    public static final class SubComponentBuilder implements ActivityRetainedComponentBuilder {
        /**
         * Stays null until savedStateHandleHolder(...) runs; build() checks it.
         */
        public SavedStateHandleHolder savedStateHandleHolder;
        public final SingletonComponentImpl singletonComponent;

        @Override
        public BaseSubComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            // A new SubComponent per build, each with its own cached retained lifecycle.
            return new SubComponent(singletonComponent, savedStateHandleHolder);
        }

        @Override
        public SubComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            // checkNotNull rejects null, so build() can fail its check only when this was never
            // called.
            savedStateHandleHolder = (SavedStateHandleHolder) Preconditions.checkNotNull(holder);
            return this;
        }

        public SubComponentBuilder(SingletonComponentImpl singleton) {
            singletonComponent = singleton;
        }
    }
}
