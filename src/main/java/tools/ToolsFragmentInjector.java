package tools;

/**
 * Contract for injecting the dependencies of a ToolsFragment; the DI component implements it.
 */
public interface ToolsFragmentInjector {

    void injectToolsFragment(ToolsFragment toolsFragment);

}
