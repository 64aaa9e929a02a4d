package collection;

/**
 * Contract for injecting the dependencies of a CollectionFragment; the DI component implements it.
 */
public interface CollectionFragmentInjector {

    void injectCollectionFragment(CollectionFragment collectionFragment);

}
