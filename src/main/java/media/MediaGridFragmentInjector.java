package media;

/**
 * Contract for injecting the dependencies of a MediaGridFragment; the DI component implements it.
 */
public interface MediaGridFragmentInjector {

    void injectMediaGridFragment(MediaGridFragment mediaGridFragment);

}
