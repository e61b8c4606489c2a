/*
 * Builds the app-wide object graph and injects the App, MainActivity and two fragments. The
 * builder requires an App, and initialize then wires each provider from the ones it depends on, so
 * the order of the assignments follows the order of the dependencies. Three ViewModel providers go
 * into a map keyed by class, and one cached ViewModelFactory built on it is handed to the activity
 * and both fragments. Injection runs through AndroidInjector factories: the App receives a
 * dispatching injector that knows only MainActivity, and each MainActivity component builds its
 * own injector that also knows the two fragments.
 */
package com.bellanix.facedetector.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.bellanix.facedetector.App;
import com.bellanix.facedetector.AppInjector;
import com.bellanix.facedetector.billing.AppDependencies;
import com.bellanix.facedetector.billing.AppFactory;
import com.bellanix.facedetector.billing.BillingViewModel;
import com.bellanix.facedetector.billing.RepositoryFactory;
import com.bellanix.facedetector.detection.DataSourceFactory;
import com.bellanix.facedetector.detection.FaceDetectorProvider;
import com.bellanix.facedetector.preferences.PreferenceStore;
import com.bellanix.facedetector.preferences.PreferencesModule;
import com.bellanix.facedetector.preferences.PreferencesStoreFactory;
import com.bellanix.facedetector.presentation.celebrityComponent.CelebrityViewModelFactory;
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment;
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityInjector;
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel;
import com.bellanix.facedetector.presentation.fillingDB.FillingDbInjector;
import com.bellanix.facedetector.presentation.fillingDB.SimilarFaceFragment;
import com.bellanix.facedetector.presentation.main.MainActivity;
import com.bellanix.facedetector.presentation.main.MainActivityInjector;
import com.bellanix.facedetector.presentation.main.MainViewModel;
import com.bellanix.facedetector.presentation.main.MainViewModelProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {

    private Provider<Context> contextProvider;
    private Provider<App> appProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<PreferenceStore> preferencesRepositoryProvider;
    private Provider<AppHelper> appHelperProvider;
    private Provider<FaceServiceClient> faceClientProvider;
    private Provider<FaceDetectorProvider> dataSourceProvider;
    private Provider<SimilarFaceViewModel> similarFaceViewModelProvider;
    private Provider<AppDependencies> dependencyProvider;
    private Provider<BillingViewModel> billingViewModelProvider;
    private Provider<FirebaseAnalytics> analyticsProvider;
    private Provider<MainViewModel> mainViewModelProvider;
    /**
     * Maps each ViewModel class to the provider that creates it; this is the whole input of the
     * ViewModelFactory.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    /**
     * The only entry in the app-level injector map; the MainActivity component also reuses it in
     * its own map.
     */
    private Provider<MainActivitySubcomponent.MainActivitySubcomponentFactory> mainActivityBuilderProvider;
    /**
     * Lets the anonymous provider in initialize hand this component to MainActivityBuilder, since
     * this inside that class means the anonymous object.
     */
    private final DaggerAppComponent self = this;

    private DaggerAppComponent(AppModule appModule,
                               ContextModule contextModule,
                               PreferencesModule preferencesModule,
                               AnalyticsModule analyticsModule,
                               App applicationParam) {
        initialize(appModule, contextModule, preferencesModule, analyticsModule, applicationParam);
    }

    /**
     * Call setApp with a non-null App before build, or build throws.
     */
    public static AppComponent.Builder builder() {
        return new DaggerAppComponentBuilder();
    }

    private DispatchingAndroidInjector<Object> androidInjector() {
        // A new dispatching injector is built on each call; the second, empty map means no
        // injector is looked up by class name.
        return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
    }

    private void initialize(
            final AppModule appModule,
            final ContextModule contextModuleParam,
            final PreferencesModule preferencesModuleParam,
            final AnalyticsModule analyticsModuleParam,
            final App applicationParam) {
        // Each get() returns a new MainActivityBuilder bound to this component.
        this.mainActivityBuilderProvider = new Provider<MainActivitySubcomponent.MainActivitySubcomponentFactory>() {
            @Override
            public MainActivitySubcomponent.MainActivitySubcomponentFactory get() {
                return new MainActivityBuilder(self);
            }
        };

        // InstanceFactory returns the App given to the builder on every get().
        this.appProvider = InstanceFactory.create(applicationParam);
        // Wrapping with DoubleCheck.provider marks the cached bindings; unwrapped ones, such as
        // dataSourceProvider and the ViewModel providers, create a new object on each get().
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(contextModuleParam, appProvider));
        // contextProvider must be assigned before this line, because create stores the provider
        // object it is given, and a later assignment would leave null inside this factory; the
        // same holds for every create call below.
        this.dataSourceProvider = DataSourceFactory.create(contextProvider);
        this.appHelperProvider = DoubleCheck.provider(RemoteRepositoryFactory.create(appModule, appProvider));
        this.faceClientProvider = DoubleCheck.provider(FaceServiceClientFactory.create(appModule));
        this.sharedPreferencesProvider = DoubleCheck.provider(PreferencesStoreFactory.create(preferencesModuleParam, appProvider));
        // Reads sharedPreferencesProvider, so it comes after it; being cached, it gives the three
        // view models one shared PreferenceStore.
        this.preferencesRepositoryProvider = DoubleCheck.provider(PreferencesRepositoryFactory.create(appModule, sharedPreferencesProvider));
        // Takes five providers that are all assigned above; each get() builds a new
        // SimilarFaceViewModel, while the Context, AppHelper, face client and preference store it
        // receives are the cached ones.
        this.similarFaceViewModelProvider = CelebrityViewModelFactory.create(dataSourceProvider, contextProvider, appHelperProvider, faceClientProvider, preferencesRepositoryProvider);
        this.dependencyProvider = DoubleCheck.provider(AppFactory.create(appProvider));
        // Not cached, so each get() gives a new BillingViewModel over the shared AppDependencies
        // and PreferenceStore.
        this.billingViewModelProvider = RepositoryFactory.create(dependencyProvider, preferencesRepositoryProvider);
        this.analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(analyticsModuleParam, appProvider));
        // Gives MainViewModel the same cached PreferenceStore and FirebaseAnalytics that any other
        // consumer receives.
        this.mainViewModelProvider = MainViewModelProvider.create(preferencesRepositoryProvider, analyticsProvider);
        // builder(3) sizes the map for exactly three entries; the raw Provider casts let each
        // typed provider sit in a map of Provider<ViewModel>.
        this.viewModelMap = MapProviderFactory
                .<Class<? extends ViewModel>, ViewModel>builder(3)
                .put(SimilarFaceViewModel.class, (Provider) similarFaceViewModelProvider)
                .put(BillingViewModel.class, (Provider) billingViewModelProvider)
                .put(MainViewModel.class, (Provider) mainViewModelProvider)
                .build();
        // Cached, so the activity and both fragments get the same ViewModelFactory object; the
        // view model providers in its map are not cached.
        this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryProvider.create(viewModelMap));
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    private App injectApp(App instance) {
        // Gives the App a dispatching injector whose only known class is MainActivity; the
        // fragments are found through the injector MainActivity receives.
        AppInjector.injectDispatchingAndroidInjector(instance, androidInjector());
        return instance;
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
        // singletonMap holds just the MainActivity entry and cannot be changed.
        return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(MainActivity.class, (Provider) mainActivityBuilderProvider);
    }

    private static final class DaggerAppComponentBuilder implements AppComponent.Builder {

        private App application;

        @Override
        public DaggerAppComponentBuilder setApp(App application) {
            // A null App throws NullPointerException at once instead of at build time.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // Throws IllegalStateException when setApp was never called.
            Preconditions.checkBuilderRequirement(application, App.class);
            // Every module is built here with its no-argument constructor, so the builder offers
            // no way to pass in other module objects.
            return new DaggerAppComponent(new AppModule(),
                    new ContextModule(),
                    new PreferencesModule(),
                    new AnalyticsModule(),
                    application);
        }
    }

    /**
     * Creates one MainActivity component per activity instance handed to create.
     */
    private static final class MainActivityBuilder implements MainActivitySubcomponent.MainActivitySubcomponentFactory {

        private final DaggerAppComponent appComponent;

        private MainActivityBuilder(DaggerAppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MainActivitySubcomponent create(MainActivity arg) {
            // A null activity throws NullPointerException before any component is built.
            Preconditions.checkNotNull(arg);
            return new MainActivityComponentImpl(appComponent, arg);
        }
    }

    private static final class MainActivityComponentImpl implements MainActivitySubcomponent {

        /**
         * Captured by the two anonymous providers in initialize so the fragment builders are tied
         * to this component.
         */
        private final MainActivityComponentImpl self = this;

        private final DaggerAppComponent appComponent;

        private Provider<SimilarCelebritySubcomponent.SimilarCelebritySubcomponentFactory> similarCelebrityBuilderProvider;

        private Provider<FillingDbSubcomponent.FillingDbSubcomponentFactory> fillingDbBuilderProvider;

        private MainActivityComponentImpl(DaggerAppComponent appComponent, MainActivity mainActivityParam) {
            this.appComponent = appComponent;
            initialize(mainActivityParam);
        }

        private DispatchingAndroidInjector<Object> androidInjector() {
            // Built anew on each call from the three-entry map of this component.
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
        }

        private void initialize(final MainActivity mainActivityParam) {
            // Each get() returns a new builder bound to both the app component and this activity
            // component.
            this.similarCelebrityBuilderProvider = new Provider<SimilarCelebritySubcomponent.SimilarCelebritySubcomponentFactory>() {
                @Override
                public SimilarCelebritySubcomponent.SimilarCelebritySubcomponentFactory get() {
                    return new SimilarCelebrityBuilder(appComponent, self);
                }
            };
            this.fillingDbBuilderProvider = new Provider<FillingDbSubcomponent.FillingDbSubcomponentFactory>() {
                @Override
                public FillingDbSubcomponent.FillingDbSubcomponentFactory get() {
                    return new FillingDbBuilder(appComponent, self);
                }
            };
        }

        @Override
        public void inject(MainActivity arg) {
            injectMainActivity(arg);
        }

        private MainActivity injectMainActivity(MainActivity instance) {
            // The activity receives the fragment-aware injector first and then the shared
            // ViewModelFactory taken from the app component.
            MainActivityInjector.injectAndroidInjector(instance, androidInjector());
            MainActivityInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
            return instance;
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Three entries: MainActivity again through the app-level provider, plus the two
            // fragment factories, so fragments hosted in this activity find their injectors here;
            // the raw Map cast lets the typed providers fit the declared value type.
            return (Map) MapBuilder.newMapBuilder(3).put(MainActivity.class, appComponent.mainActivityBuilderProvider).put(SimilarCelebrityFragment.class, similarCelebrityBuilderProvider).put(SimilarFaceFragment.class, fillingDbBuilderProvider).build();
        }

        /**
         * Creates one SimilarCelebrityFragment component per fragment instance.
         */
        private static final class SimilarCelebrityBuilder implements SimilarCelebritySubcomponent.SimilarCelebritySubcomponentFactory {

            private final DaggerAppComponent appComponent;
            private final MainActivityComponentImpl mainActivityComponent;

            private SimilarCelebrityBuilder(DaggerAppComponent appComponent, MainActivityComponentImpl mainActivityComponent) {
                this.appComponent = appComponent;
                this.mainActivityComponent = mainActivityComponent;
            }

            @Override
            public SimilarCelebritySubcomponent create(SimilarCelebrityFragment arg) {
                // A null fragment throws NullPointerException before any component is built.
                Preconditions.checkNotNull(arg);
                return new SimilarCelebrityComponentImpl(appComponent, mainActivityComponent, arg);
            }
        }

        private static final class SimilarCelebrityComponentImpl implements SimilarCelebritySubcomponent {

            private final SimilarCelebrityComponentImpl self = this;
            private final DaggerAppComponent appComponent;
            private final MainActivityComponentImpl mainActivityComponent;

            private SimilarCelebrityComponentImpl(DaggerAppComponent appComponent, MainActivityComponentImpl mainActivityComponent, SimilarCelebrityFragment similarCelebrityFragmentParam) {
                this.appComponent = appComponent;
                this.mainActivityComponent = mainActivityComponent;
            }

            @Override
            public void inject(SimilarCelebrityFragment arg) {
                injectSimilarCelebrity(arg);
            }

            private SimilarCelebrityFragment injectSimilarCelebrity(SimilarCelebrityFragment instance) {
                // The fragment receives only the shared ViewModelFactory from the app component.
                SimilarCelebrityInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
                return instance;
            }
        }

        /**
         * Creates one SimilarFaceFragment component per fragment instance.
         */
        private static final class FillingDbBuilder implements FillingDbSubcomponent.FillingDbSubcomponentFactory {

            private final DaggerAppComponent appComponent;
            private final MainActivityComponentImpl mainActivityComponent;

            private FillingDbBuilder(DaggerAppComponent appComponent, MainActivityComponentImpl mainActivityComponent) {
                this.appComponent = appComponent;
                this.mainActivityComponent = mainActivityComponent;
            }

            @Override
            public FillingDbSubcomponent create(SimilarFaceFragment arg) {
                // A null fragment throws NullPointerException before any component is built.
                Preconditions.checkNotNull(arg);
                return new FillingDbComponentImpl(appComponent, mainActivityComponent, arg);
            }
        }

        private static final class FillingDbComponentImpl implements FillingDbSubcomponent {

            private final FillingDbComponentImpl self = this;
            private final DaggerAppComponent appComponent;
            private final MainActivityComponentImpl mainActivityComponent;

            private FillingDbComponentImpl(
                    DaggerAppComponent appComponent,
                    MainActivityComponentImpl mainActivityComponent,
                    SimilarFaceFragment similarFaceFragmentParam) {
                this.appComponent = appComponent;
                this.mainActivityComponent = mainActivityComponent;
            }

            @Override
            public void inject(SimilarFaceFragment arg) {
                injectSimilarFaceFragment(arg);
            }

            private SimilarFaceFragment injectSimilarFaceFragment(SimilarFaceFragment instance) {
                // The fragment receives only the shared ViewModelFactory from the app component.
                FillingDbInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
                return instance;
            }
        }
    }
}
